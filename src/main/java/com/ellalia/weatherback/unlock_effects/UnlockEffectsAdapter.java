/*
 * Backs a RecyclerView of effects: each row loads the effect's drawable with Glide and shows
 * either its required points or a done mark when the effect is unlocked. Tapping a row's image
 * posts an EffectSelectedEvent on the event bus for whichever effect sits at that holder's current
 * position. The adapter keeps its own copy of the list, and setEffects replaces that copy in place
 * before redrawing every row.
 */
package com.ellalia.weatherback.unlock_effects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.util.EventBusHelper;
import com.ellalia.weatherback.unlock_effects.ui.custom.PointsView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class UnlockEffectsAdapter extends
        RecyclerView.Adapter<UnlockEffectsAdapter.EffectViewHolder> {

    private List<WbEffectViewModel> effects;
    private Context context;

    public UnlockEffectsAdapter(Context context, List<WbEffectViewModel> effects) {
        this.context = context;
        // Copied so that the clear in setEffects empties this list and never the caller's.
        this.effects = new ArrayList<>(effects);
    }


    @Override
    public int getItemCount() {
        return effects.size();
    }


    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_unlock_effect_item, parent, false);
        EffectViewHolder vh = new EffectViewHolder(view);
        // The listener is attached once per holder and reads the position at click time, so it
        // stays correct after the holder is rebound to another effect.
        vh.effectImage.setOnClickListener(v -> onEffectClick(vh, v));
        return vh;
    }

    private void onEffectClick(EffectViewHolder vh, View v) {
        EventBusHelper.postEvent(new UnlockEffectsView.EffectSelectedEvent(effects.get(vh.getAdapterPosition())));
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        Glide.with(context).load(effects.get(position).getDrawableResId()).into(holder.effectImage);

        // Both branches set both views because recycled holders keep the visibility left over from
        // their previous item.
        if (effects.get(position).isUnlocked()) {
            holder.pointsView.setVisibility(View.GONE);
            holder.doneImage.setVisibility(View.VISIBLE);
        } else {
            holder.pointsView.setVisibility(View.VISIBLE);
            holder.pointsView.setPoints(String.valueOf(effects.get(position).getRequiredPoints()));
            holder.doneImage.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the contents in place and redraws all rows; the passed list's elements are copied
     * in, and the list itself is not kept.
     */
    public void setEffects(List<WbEffectViewModel> effects) {
        this.effects.clear();
        this.effects.addAll(effects);
        notifyDataSetChanged();
    }

    static class EffectViewHolder extends RecyclerView.ViewHolder {
        ImageView effectImage;
        PointsView pointsView;
        ImageView doneImage;

        public EffectViewHolder(View itemView) {
            super(itemView);
            effectImage = itemView.findViewById(R.id.iv_effect_unlock);
            pointsView = itemView.findViewById(R.id.points_effect_unlock);
            doneImage = itemView.findViewById(R.id.iv_effect_unlock_done);
        }
    }

}

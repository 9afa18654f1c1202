/*
 * Shows the effect items as icons in a RecyclerView and tracks one selected position. A tap
 * rebinds the old and new selected rows and posts the tapped item's label on the event bus inside
 * a ValueHolder.
 */
package com.ellalia.weatherback.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.home.domain.EffectItem;
import com.ellalia.weatherback.home.ui.events.ValueHolder;
import com.ellalia.weatherback.util.EventBusHelper;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import androidx.appcompat.content.res.AppCompatResources;
import com.bumptech.glide.Glide;

public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.EffectViewHolder> {

    private Context context;
    private List<EffectItem> effects;
    /**
     * Index of the highlighted item; the constructor overrides the NO_POSITION default with 1,
     * which is SUN in the EffectsCatalog order.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    EffectsAdapter(Context context, List<EffectItem> effects) {
        this.context = context;
        // Copies the list so later changes to the caller's list do not change what the adapter
        // shows.
        this.effects = new ArrayList<>(effects);
        this.selectedPosition = 1;
    }

    private void onItemClicked(EffectViewHolder holder, View v) {
        // Rebinds the previous row first so it loses its selected state, then stores and rebinds
        // the tapped row; e.g. moving from 1 to 4 refreshes rows 1 and 4.
        notifyItemChanged(selectedPosition);
        notifyItemChanged(selectedPosition = holder.getAdapterPosition());

        EventBusHelper.post(new ValueHolder(effects.get(selectedPosition).getLabel()));
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    @Override
    public void onBindViewHolder(final EffectViewHolder holder, int position) {
        Glide.with(context)
                .load(effects.get(position).getIconRes())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.icon);
        // Selected state is set on every bind, because recycled holders keep the state of the row
        // they showed before.
        holder.icon.setSelected(position == selectedPosition);
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        EffectViewHolder vh = new EffectViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_home_effect_item, parent, false));
        ImageViewCompat.setImageTintList(vh.icon, AppCompatResources.getColorStateList(parent.getContext(), R.color.icon_effect_background));
        vh.icon.setOnClickListener(v -> onItemClicked(vh, v));
        return vh;
    }

    static class EffectViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        EffectViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_effect_item);
        }
    }
}

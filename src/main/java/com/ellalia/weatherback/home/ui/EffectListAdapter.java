/*
 * Backs a RecyclerView that shows one thumbnail per effect, followed by a single cancel item, and
 * tracks which row is selected. The adapter keeps its own copy of the effect list and a selected
 * index. That index may point at an effect or at the trailing cancel row. onCreateViewHolder wires
 * click handlers once per holder. Each click moves the selection, asks RecyclerView to rebind the
 * old and new rows, and posts an event through EventBusHelper: the chosen effect model for a
 * thumbnail, or the stored effect key string for cancel.
 */
package com.ellalia.weatherback.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.home.domain.WbEffectViewModel;
import com.ellalia.weatherback.home.ui.events.EffectModelEvent;
import com.ellalia.weatherback.home.ui.events.StringEvent;
import com.ellalia.weatherback.util.EventBusHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Shows the list of effects to be chosen. The list consists of effect thumbnails and ends with a cancel button.
 */
public class EffectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Copied in the constructor, so later changes to the caller's list do not reach the adapter;
     * its size decides where the cancel row sits.
     */
    private final List<WbEffectViewModel> effects;
    /**
     * Sent unchanged in a StringEvent when the cancel row is clicked.
     */
    private final String effectKey;

    private Context context;

    /**
     * Adapter position of the highlighted row; a value equal to effects.size() highlights the
     * cancel row.
     */
    private int selectedPosition;

    public EffectListAdapter(Context context, List<WbEffectViewModel> effects, String effect, int selectedPos) {
        this.context = context;
        this.effects = new ArrayList<>(effects);
        this.selectedPosition = selectedPos;
        this.effectKey = effect;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                EffectViewHolder effectHolder = new EffectViewHolder(LayoutInflater.from(context).inflate(R.layout.view_effect_rect, parent, false));
                // Listeners are set here once per holder and read the holder's current adapter
                // position at click time, so they stay correct after the holder is rebound to
                // another row.
                effectHolder.effectBox.setOnClickListener(v -> onEffectClicked(effectHolder, v));
                holder = effectHolder;
                break;
            case 2:
                CancelViewHolder cancelHolder = new CancelViewHolder(LayoutInflater.from(context).inflate(R.layout.iv_cancel_effect, parent, false));
                cancelHolder.cancelButton.setOnClickListener(v -> onCancelClicked(cancelHolder, v));
                holder = cancelHolder;
                break;
            default:
                throw new IllegalArgumentException("How the view type is not one of these?");

        }

        return holder;
    }

    private void onEffectClicked(EffectViewHolder effectHolder, View v) {
        // The old row is notified before the index changes, so it rebinds without the highlight,
        // and the new one is notified after, so it rebinds with it; skipping either call leaves
        // two rows marked or none.
        notifyItemChanged(selectedPosition);
        selectedPosition = effectHolder.getAdapterPosition();
        notifyItemChanged(selectedPosition);

        // Post the selected effect
        EventBusHelper.postEvent(new EffectModelEvent(effects.get(selectedPosition)));
    }

    private void onCancelClicked(CancelViewHolder cancelHolder, View v) {
        notifyItemChanged(selectedPosition);
        selectedPosition = cancelHolder.getAdapterPosition();
        notifyItemChanged(selectedPosition);

        // Post the string event corresponding to the effect category
        EventBusHelper.postEvent(new StringEvent(effectKey));
    }

    @Override
    public int getItemCount() {
        // One extra row for the cancel button, e.g. 3 effects give 4 rows with cancel at position
        // 3; an empty list still shows the cancel row.
        return effects.size() + 1;
    }

    // 1 = effect thumbnail, 2 = trailing cancel button
    @Override
    public int getItemViewType(int position) {
        int type;
        if (position < effects.size()) {
            type = 1;

        } else
            type = 2;
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's view type rather than the position, matching the cast to the
        // holder class created in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case 1:
                final EffectViewHolder effectHolder = (EffectViewHolder) holder;
                Timber.d("onBindViewHolder called,selectedPos=%s & position=%s", selectedPosition, position);
                // Loads the effect's drawable resource into the thumbnail, caching both the source
                // and the transformed result on disk.
                Glide.with(context)
                        .load(effects.get(position).getDrawableResId())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .into(effectHolder.effectBox);

                Timber.d("At position %s data object is locked:%s", position, effects.get(position).isLocked());
                // Set on every bind because recycled holders keep the label from an earlier bind.
                effectHolder.lockedLabel.setVisibility(effects.get(position).isLocked() ? View.VISIBLE : View.GONE);

                // Selection is reapplied on every bind, which is how the notifyItemChanged calls
                // in the click handlers move the highlight.
                effectHolder.effectBox.setSelected((position == selectedPosition));
                break;
            case 2:
                CancelViewHolder cancelViewHolder = (CancelViewHolder) holder;

                cancelViewHolder.cancelButton.setSelected((position == selectedPosition));
                break;
            default:
                break;
        }
    }

    public static class EffectViewHolder extends RecyclerView.ViewHolder {

        ImageView effectBox, lockedLabel;

        EffectViewHolder(View itemView) {
            super(itemView);
            effectBox = itemView.findViewById(R.id.iv_effect_box);
            lockedLabel = itemView.findViewById(R.id.iv_locked_label);
        }
    }

    static class CancelViewHolder extends RecyclerView.ViewHolder {
        ImageView cancelButton;

        CancelViewHolder(View itemView) {
            super(itemView);
            cancelButton = itemView.findViewById(R.id.iv_effect_cancel);
        }
    }
}

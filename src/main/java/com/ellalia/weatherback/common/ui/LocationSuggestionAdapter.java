/*
 * Shows location suggestions in a RecyclerView and posts the tapped one on the event bus as a
 * SelectLocationEvent. The adapter keeps its own copy of the items. setItems replaces that copy's
 * contents and rebinds every row, and onBindViewHolder hides the divider on the last row only.
 * onCreateViewHolder attaches click handlers once per holder, and they look the item up by the
 * holder's adapter position when the tap happens.
 */
package com.ellalia.weatherback.common.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.util.EventBusHelper;
import com.ellalia.weatherback.onboarding.domain.SuggestionItem;

import java.util.ArrayList;
import java.util.List;

public class LocationSuggestionAdapter extends RecyclerView.Adapter<LocationSuggestionAdapter.SuggestionViewHolder> {
    private List<SuggestionItem> items;

    public LocationSuggestionAdapter(List<SuggestionItem> items) {
        // Copying detaches the adapter from the caller's list, so later edits to that list don't
        // reach the rows until setItems is called.
        this.items = new ArrayList<>(items);
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.view_manual_location_suggestion_item, parent, false);
        final SuggestionViewHolder holder = new SuggestionViewHolder(v);
        // The position is read when the tap happens, not when the row is bound, so a row that has
        // moved still maps to its current item. The root and the title share one listener, so a
        // tap on either posts the same event.
        View.OnClickListener clickListener = view -> onItemClicked(holder, view);
        holder.itemRoot.setOnClickListener(clickListener);
        holder.titleView.setOnClickListener(clickListener);
        return holder;
    }

    private void onItemClicked(SuggestionViewHolder holder, View view) {
        EventBusHelper.postEvent(new SelectLocationEvent(items.get(holder.getAdapterPosition())));
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getDisplayName());
        // With 3 items, position 2 hides its divider while positions 0 and 1 show theirs.
        if (position == items.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            // Recycled holders may still carry the hidden divider of a former last row.
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<SuggestionItem> items) {
        this.items.clear();
        this.items.addAll(items);
        // Rebinding every row moves the hidden divider to the new last row after a replace.
        notifyDataSetChanged();
    }

    static class SuggestionViewHolder extends RecyclerView.ViewHolder {

        View itemRoot;
        TextView titleView;
        ImageView dividerView;

        SuggestionViewHolder(View itemView) {
            super(itemView);
            // The item view was inflated without being attached to the parent, so it has no parent
            // yet and getRootView returns the item view itself.
            itemRoot = itemView.getRootView();
            titleView = itemView.findViewById(R.id.tv_city_suggestion_title);
            dividerView = itemView.findViewById(R.id.iv_city_suggestion_divider);
        }
    }
}

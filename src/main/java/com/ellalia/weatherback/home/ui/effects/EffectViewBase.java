/*
 * Shared base for the effect screens: each subclass names its effect, and the two helpers fill a
 * horizontal list of effects through EffectListAdapter, passing the effects, a type string and a
 * position on to the adapter unchanged.
 */
package com.ellalia.weatherback.home.ui.effects;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalia.weatherback.base.BaseFragment;
import com.ellalia.weatherback.home.domain.WbEffectViewModel;
import com.ellalia.weatherback.home.ui.EffectListAdapter;

import java.util.ArrayList;

/**
 * Base for effect screens; getTitle returns null, and getEffectName supplies the label used as the
 * list type.
 */
public abstract class EffectViewBase extends BaseFragment {

    /**
     * Supplies no title string to BaseFragment.
     */
    @Override protected String getTitle() {
        return null;
    }
    public abstract String getEffectName();

    /**
     * Adds nothing beyond BaseFragment; subclasses override it to read their arguments after
     * calling super.
     */
    @Override protected void setupToolbar(View view) {
        super.setupToolbar(view);


    }

    /**
     * Both helpers do nothing when the recycler is null. This one uses getEffectName as the
     * adapter's type, while setupNamedRecycler takes the type from the caller, so one screen can
     * show lists of different types.
     */
    protected void setupRecycler(RecyclerView recyclerView, int position, ArrayList<WbEffectViewModel> effects) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(new EffectListAdapter(getContext(), effects, getEffectName(), position));
        }
    }

    protected void setupNamedRecycler(RecyclerView recyclerView, int position, ArrayList<WbEffectViewModel> effects, String type ) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(new EffectListAdapter(getContext(), effects, type, position));
        }
    }
}

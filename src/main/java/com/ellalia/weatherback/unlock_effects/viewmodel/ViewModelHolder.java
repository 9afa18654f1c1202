/*
 * Wraps a single view model in a final field, so one object can be passed around and its reference
 * never changes.
 */
package com.ellalia.weatherback.unlock_effects.viewmodel;

import com.ellalia.weatherback.unlock_effects.WbEffectViewModel;

/**
 * Holds a view model instance.
 */
public class ViewModelHolder {
    private final WbEffectViewModel viewModel;

    public ViewModelHolder(WbEffectViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public WbEffectViewModel getViewModel() {
        return viewModel;
    }
}

/*
 * Fragment that shows HelpViewModel items as a vertical list in a RecyclerView. newInstance copies
 * the models into an ArrayList under the "help_view_models" argument, and onCreate copies them
 * back out into viewModels. setupToolbar then hands that list to a HelpAdapter. It needs onCreate
 * to have filled viewModels and rvSettingsHelp to be bound already, since it dereferences the
 * field directly.
 */
package com.ellalia.weatherback.settings.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseFragment;
import com.ellalia.weatherback.settings.domain.HelpViewModel;

import java.util.ArrayList;
import java.util.List;

public class HelpView extends BaseFragment {

    @BindView(R.id.rv_settings_help) RecyclerView rvSettingsHelp;

    private List<HelpViewModel> viewModels;

    public static HelpView newInstance(List<HelpViewModel> models) {

        Bundle args = new Bundle();
        // Store the data
        ArrayList<HelpViewModel> array = new ArrayList<HelpViewModel>(models);
        // The Bundle key must match the one onCreate reads back, and the items must stay
        // Parcelable to be stored this way.
        args.putParcelableArrayList("help_view_models", array);

        HelpView fragment = new HelpView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.help);
    }

    @Override
    protected void setupToolbar(View rootView) {
        super.setupToolbar(rootView);
        rvSettingsHelp.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter receives the list copied out of the arguments in onCreate, not the caller's
        // original list.
        rvSettingsHelp.setAdapter(new HelpAdapter(viewModels));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get back arguments
        viewModels = new ArrayList<>(getArguments().getParcelableArrayList("help_view_models"));
        setHasOptionsMenu(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_help_settings;
    }

}

/*
 * Shows a single-choice list of five localized menu labels and reports each tapped position to the
 * hosting activity. onAttach stores the activity as the MenuItemListener before onActivityCreated
 * builds the adapter. The position passed on is the index into the labels array.
 */
package com.ellalia.weatherback.main;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ellalia.weatherback.R;

public class MenuFragment extends ListFragment {
    /**
     * Set in onAttach, which runs before any list click can arrive.
     */
    private MenuItemListener listener;
    private Resources resources;
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Position follows the values array order: 0 home, 1 about, 2 settings, 3 rate, 4 share;
        // reordering the array changes what the listener receives.
        listener.onMenuItemSelected(position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resources = getResources();
        String[] values = new String[] { resources.getString(R.string.home),
                resources.getString(R.string.about), resources.getString(R.string.settings),
                resources.getString(R.string.rate_this_app),  resources.getString(R.string.share) };
        ArrayAdapter adapter =  new ArrayAdapter(getActivity(),
                android.R.layout.simple_list_item_1, values);
        setListAdapter(adapter);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (MenuItemListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's description so a host without the interface fails at
            // attach time instead of at the first click.
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
    }
}

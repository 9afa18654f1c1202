/*
 * A CoordinatorLayout for entering a location by hand. It holds a search field and button, a
 * progress bar, an error label, the chosen location text and a suggestion list. Pressing the
 * button posts the field's text as a SearchQueryEvent on the event bus, and results come back in
 * through setLoading, showSuggestions and showError. Suggestions are drawn by a
 * LocationSuggestionAdapter, whose taps leave as SelectLocationEvent. The view keeps no search
 * state beyond what its child views display.
 */
package com.ellalia.weatherback.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.util.EventBusHelper;
import com.ellalia.weatherback.onboarding.domain.SuggestionItem;

import java.util.ArrayList;
import java.util.List;

public class ManualLocationView extends CoordinatorLayout {

    private final LocationSuggestionAdapter adapter;
    private AppCompatEditText searchInput;
    private TextView errorView;
    private RecyclerView suggestionList;
    private ProgressBar progressBar;
    private Button searchButton;
    private TextView locationValueView;

    public ManualLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter must exist before initViews runs, because initViews attaches it to the
        // RecyclerView.
        adapter = new LocationSuggestionAdapter(new ArrayList<>());
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this view as the root adds the layout's children inside it, which is why
        // the findViewById calls below find them.
        ViewGroup.inflate(context, R.layout.view_custom_location_manual, this);
        locationValueView = findViewById(R.id.tv_location_manual_value);
        searchInput = findViewById(R.id.et_location_manual_search);
        searchButton = findViewById(R.id.btn_location_manual_search);
        suggestionList = findViewById(R.id.rv_location_manual_suggestions);
        progressBar = findViewById(R.id.progress_location_manual);
        errorView = findViewById(R.id.tv_location_manual_error);
        // Suggestions are laid out top to bottom, not reversed.
        suggestionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        suggestionList.setAdapter(adapter);

        bindListeners();
        requestLayout();
        invalidate();
    }

    private void bindListeners() {
        searchButton.setOnClickListener(this::onSearchClicked);
    }

    private void onSearchClicked(View view) {
        // The raw text is posted untrimmed, so an empty field posts an empty query.
        EventBusHelper.postEvent(new SearchQueryEvent(searchInput.getText().toString()));
    }

    public void clearSuggestions() {
        // setItems copies into the adapter's own list, so this fresh empty list isn't kept.
        adapter.setItems(new ArrayList<>());
    }

    public void hide() {
        // GONE also removes the view from layout. showLocation is the way to make it visible
        // again.
        setVisibility(GONE);
    }

    public void showLocation(String location) {
        setVisibility(VISIBLE);
        setLocationText(location);
    }

    /**
     * The button is disabled while the progress bar shows, which blocks repeat queries.
     * setLoading(false) or showSuggestions enables it again.
     */
    public void setLoading(boolean isLoadingNew) {
        progressBar.setVisibility(isLoadingNew ? VISIBLE : GONE);
        searchButton.setEnabled(!isLoadingNew);
        progressBar.invalidate();
    }

    public void showError(String message) {
        // No method here hides the label again; later calls only replace its text.
        errorView.setVisibility(VISIBLE);
        errorView.setText(message);
        errorView.invalidate();
    }

    public void setLocationText(String location) {
        locationValueView.setText(location);
        locationValueView.invalidate();
    }

    public void showSuggestions(List<SuggestionItem> value) {
        // The button is enabled here even without a setLoading(false) call, and the progress bar
        // keeps whatever visibility it had.
        searchButton.setEnabled(true);
        adapter.setItems(value);
    }
}

/*
 * Shows an info screen whose content depends on whether the app is unlocked. After the layout is
 * inflated and bound, onViewCreated asks UnlockChecker and shows either the paid layout or the
 * free layout. In the free case it also shows either the sale title and subtitle or the regular
 * pro button. Tapping a sale view posts an UpgradeEvent on the EventBus instead of buying here.
 */
package com.ellalia.weatherback.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.util.EventBus;
import com.ellalia.weatherback.util.UnlockChecker;
import com.ellalia.weatherback.main.event.UpgradeEvent;

/**
 * Fragment that shows app info and, depending on the unlock state, either the paid content
 * or the offer to upgrade to the pro version.
 */
public class InfoFragment extends Fragment {

    /**
     * This flag is static, so one enableSale call affects every instance. It is read only in
     * onViewCreated, so it has no effect on a view that is already built.
     */
    private static boolean saleEnabled = false;

    private Unbinder unbinder;

    @BindView(R.id.info_clickable_layout)
    protected LinearLayout getProContainer;

    @BindView(R.id.layout_normal_buy)
    protected Button proVersionButton;

    @BindView(R.id.layout_sale_head)
    protected TextView saleButtonTitle;

    @BindView(R.id.layout_sale_subtitle)
    protected TextView saleButtonSubtitle;

    @BindView(R.id.content_free_view_holder)
    protected View mFreeLayout;

    @BindView(R.id.content_paid_view_holder)
    protected View mPaidLayout;

    private void startPurchaseFlow() {
        // Posts an UpgradeEvent with true for whichever EventBus subscriber handles upgrading.
        EventBus.post(new UpgradeEvent(true));
    }

    public void enableSale() {
        saleEnabled = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the info menu does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_info, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_info, container, false);
        // The bound view fields are valid only from here until unbind runs in onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references so the fragment does not hold a destroyed view.
        unbinder.unbind();
    }

    @OnClick
    protected void onSalesClick() {
        startPurchaseFlow();
    }

    @OnClick
    protected void onSubtitleSalesClick() {
        startPurchaseFlow();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean unlocked = UnlockChecker.isUnlocked(getContext());
        if (unlocked) {
            mPaidLayout.setVisibility(View.VISIBLE);
            mFreeLayout.setVisibility(View.GONE);
        } else {
            mFreeLayout.setVisibility(View.VISIBLE);
            mPaidLayout.setVisibility(View.GONE);

            // Only one offer is made visible; neither branch hides the other, so the layout's
            // default visibility decides it.
            if (saleEnabled) {
                saleButtonTitle.setVisibility(View.VISIBLE);
                saleButtonSubtitle.setVisibility(View.VISIBLE);
            } else {
                proVersionButton.setVisibility(View.VISIBLE);
            }
        }
    }
}

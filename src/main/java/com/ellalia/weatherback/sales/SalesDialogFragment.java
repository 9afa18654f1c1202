/*
 * Dialog fragment that shows the sales layout and, when its unlock button is tapped, posts an
 * UnlockClickEvent on the event bus. Whatever subscribes to that event does the unlocking, not
 * this class.
 */
package com.ellalia.weatherback.sales;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseDialogFragment;
import com.ellalia.weatherback.event.BusMessage;
import com.ellalia.weatherback.util.EventBusHelper;

public class SalesDialogFragment extends BaseDialogFragment {

    /**
     * Assigned by SalesDialogFragment_ViewBinding, which is why the field cannot be private.
     */
    @BindView(R.id.btn_sales_dialog_unlock)
    protected Button unlockButton;

    private void onUnlockClick(View view) {
        EventBusHelper.postMessage(new UnlockClickEvent());
    }

    /**
     * The arguments are an empty Bundle, so the fragment carries no state of its own.
     */
    public static SalesDialogFragment newInstance(){
        Bundle args = new Bundle();
        SalesDialogFragment fragment = new SalesDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The listener is set after super.initViews and dereferences unlockButton, so the button
        // must already be bound at this point.
        unlockButton.setOnClickListener(view1 -> onUnlockClick(view1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sales;
    }

    /**
     * This is a non-static inner class, so each event instance keeps a reference to the fragment
     * that posted it.
     */
    public class UnlockClickEvent extends BusMessage {}
}

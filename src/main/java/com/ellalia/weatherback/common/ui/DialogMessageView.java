/*
 * A dialog showing a title and message from its arguments, with OK and Cancel buttons. Each button
 * tells the listener, if one is set, and then dismisses the dialog.
 */
package com.ellalia.weatherback.common.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseDialogFragment;

/**
 * A question with OK and Cancel; the answer goes to the callback and closes the dialog.
 */
public class DialogMessageView extends BaseDialogFragment {

    public interface Callback {
        void onOk();

        void onCancel();
    }

    private Callback listener;

    /**
     * The title and message go in the arguments Bundle, which is kept when the fragment is
     * recreated; the listener field is not kept and must be set again.
     */
    public static DialogMessageView newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        DialogMessageView dialog = new DialogMessageView();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_message;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ((TextView) view.findViewById(R.id.tv_dialog_message_title)).setText(requireArguments().getString("title"));
        ((TextView) view.findViewById(R.id.tv_dialog_message_text)).setText(requireArguments().getString("message"));
        // With no listener set, either button only dismisses.
        view.findViewById(R.id.btn_dialog_message_ok).setOnClickListener(v -> {
            if (listener != null) listener.onOk();
            dismiss();
        });
        view.findViewById(R.id.btn_dialog_message_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
            dismiss();
        });
    }
}

/*
 * Screen operations the invite presenter drives: strings, closing, launching the invite for a
 * result, and showing the fragment.
 */
package com.ellalia.weatherback.invite_friend.ui;

import android.content.Intent;

import com.ellalia.weatherback.base.MessageView;

public interface InviteContract extends MessageView
{
    String getString(int id);

    void dismiss();

    void startInviteIntent(Intent intent, int requestCode);

    void showInviteFragment();
}

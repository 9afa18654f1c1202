/*
 * Drives the invite screen. On start it asks the view to show the fragment and obtains the
 * database root and FirebaseAuth, then it reacts to bus events posted by InviteView. An invite
 * click builds an App Invite intent with a deep link, and the view launches it with request code
 * 123. The controller feeds the outcome to onInvitesResult, which either shows a failure message
 * or records the current user as sender of each invitation id and flags the user as having sent
 * invites. auth and database are only set in onStart, so result handling depends on onStart having
 * run.
 */
package com.ellalia.weatherback.invite_friend.ui;

import android.content.Intent;
import android.net.Uri;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BasePresenter;
import com.ellalia.weatherback.util.AppContext;
import com.ellalia.weatherback.invite_friend.ui.events.InviteClickEvent;
import com.ellalia.weatherback.invite_friend.ui.events.NevermindClickEvent;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import timber.log.Timber;

import org.greenrobot.eventbus.Subscribe;

public class InvitePresenter extends BasePresenter<InviteContract> {
    private FirebaseAuth auth;
    private DatabaseReference database;

    @Override
    protected boolean isLifecycleAware() {
        return true;
    }

    /**
     * Builds an https URI whose host comes from the app_code string, with the target URL in the
     * link query parameter and this app's package name in apn.
     */
    private Uri buildInviteLink(Uri url)
    {
        String appCode = getView().getString(R.string.app_code);
        String apnPackage = AppContext.getContext().getPackageName();

        return new Uri.Builder()
                .scheme("https")
                .authority(appCode + ".app.goo.gl")
                .path("/")
                .appendQueryParameter("link", url.toString())
                .appendQueryParameter("apn", apnPackage)
                .build();
    }


    /**
     * Writes the signed-in user's uid under invitation/<invitationId>/SenderID, so a user must be
     * signed in when this runs.
     */
    private void recordInvitationSender(String invitationId)
    {
        String uid = auth.getCurrentUser().getUid();
        database.child("invitation").child(invitationId).child("SenderID").setValue(uid);
    }

    /**
     * Sets users/<uid>/invites to true; later sends write the same value again.
     */
    private void markInvitesSent()
    {
        String uid = auth.getCurrentUser().getUid();
        database.child("users").child(uid).child("invites").setValue(true);
    }

    @Override
    public void release() {
        auth = null;
        database = null;
    }

    public void onInvitesResult(boolean isMessageSent, int resultCode, Intent intent)
    {
        if (!isMessageSent)
        {
            getView().showMessage(getView().getString(R.string.send_failed));
        }
        else
        {
            // Extracts, from the result intent, the ids of the invitations just sent.
            String[] ids = AppInviteInvitation.getInvitationIds(resultCode, intent);
            for (String id : ids)
            {
                Timber.tag("InvitePresenter");
                Timber.d("Sent invitations to :" + id);
                recordInvitationSender(id);
            }
            markInvitesSent();
        }
    }

    @Subscribe
    public void onInviteClick(InviteClickEvent event)
    {
        Uri url = Uri.parse("http://app.example/promo/");
        // The promo URL becomes the link parameter of the deep link attached to the invitation.
        Uri deepLink = buildInviteLink(url);
        Intent intent = new AppInviteInvitation.IntentBuilder(getView().getString(R.string.invitation_title))
                .setMessage(getView().getString(R.string.invitation_message))
                .setDeepLink(deepLink)
                .build();
        // 123 is the request code that InviteController checks in onActivityResult.
        getView().startInviteIntent(intent, 123);
    }

    @Subscribe
    public void onNevermindClick(NevermindClickEvent event) {
       getView().dismiss();
    }

    @Override
    public void onStart() {
        getView().showInviteFragment();
        database = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
    }
}

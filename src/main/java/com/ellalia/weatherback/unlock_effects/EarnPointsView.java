/*
 * Fragment listing the ways to earn points: share, invite, tap and survey. A tap on a share,
 * invite or tap row is turned into an EarnMethodEvent posted on the event bus, with the method's
 * id string as its payload. When the view is set up, setupToolbar either renders a saved ViewState
 * from the arguments or, if there is none, enables invite and posts an InitialLoadEvent instead.
 * The EarnMethodUi methods setAvailable, setCompleted and setCountdownText switch on the same id
 * strings to update the matching row. The survey row starts a Pollfish survey and reacts to its
 * listener callbacks, reporting completion as a survey_earn_method event.
 */
package com.ellalia.weatherback.unlock_effects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseFragment;
import com.ellalia.weatherback.event.BusMessage;
import com.ellalia.weatherback.event.Event;
import com.ellalia.weatherback.util.EventBusHelper;
import com.ellalia.weatherback.util.PrefsUtils;
import com.ellalia.weatherback.unlock_effects.ui.custom.EarnMethodView;

import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;
import com.pollfish.interfaces.PollfishUserRejectedSurveyListener;
import com.pollfish.main.PollFish;
import timber.log.Timber;

public class EarnPointsView extends BaseFragment implements
        EarnMethodUi,
        PollfishSurveyCompletedListener,
        PollfishSurveyNotAvailableListener,
        PollfishSurveyReceivedListener,
        PollfishUserNotEligibleListener,
        PollfishUserRejectedSurveyListener {

    /**
     * The four method rows are assigned by EarnPointsView_ViewBinding and set back to null by its
     * unbind.
     */
    @BindView(R.id.earn_method_share)
    protected EarnMethodView earnMethodShare;

    @BindView(R.id.earn_method_invite)
    protected EarnMethodView earnMethodInvite;

    @BindView(R.id.earn_method_survey)
    protected EarnMethodView earnMethodSurvey;

    @BindView(R.id.earn_method_tap)
    protected EarnMethodView earnMethodTap;

    /**
     * The arguments start as an empty Bundle, so setupToolbar finds no view_state_key and takes
     * the default path unless a caller adds a state first.
     */
    public static EarnPointsView newInstance() {
        Bundle args = new Bundle();
        EarnPointsView fragment = new EarnPointsView();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Attached only on the default path, when no saved ViewState exists; it posts the same invite
     * id as the other invite handlers.
     */
    private void onInviteMethodDefaultClicked(View v) {
        postEarnMethodEvent("invite_earn_method");
    }

    private void onInviteMethodClicked(View v) {
        postEarnMethodEvent("invite_earn_method");
    }

    /**
     * Attached by setAvailable; it sends the same id as onTapMethodStateClicked, so which handler
     * is installed does not change the event.
     */
    private void onTapMethodClicked(View v) {
        postEarnMethodEvent("tap_earn_method");
    }

    /**
     * Progress is shown before starting the survey; onPollfishSurveyReceived and onPollfishSurveyNotAvailable hide it again, so every path that ends
     * the survey must reach one of them. The cast assumes the host activity is an
     * UnlockEffectsController.
     */
    private void onSurveyMethodClicked(View v) {
        //Let the controller show a progress view
        ((UnlockEffectsController)getActivity()).showLoading();
        // PollFish.initWith receives the host activity, while the params below name this fragment
        // as every survey listener, so the outcome comes back through the on* callbacks further
        // down.
        FragmentActivity activity = getActivity();
        PollFish.ParamsBuilder surveyBuilder = new PollFish.ParamsBuilder("YOUR_SURVEY_API_KEY");
        surveyBuilder.releaseMode(true);
        surveyBuilder.rewardMode(true);
        surveyBuilder.pollfishSurveyCompletedListener(this);
        surveyBuilder.pollfishSurveyNotAvailableListener(this);
        surveyBuilder.pollfishSurveyReceivedListener(this);
        surveyBuilder.pollfishUserNotEligibleListener(this);
        surveyBuilder.pollfishUserRejectedSurveyListener(this);
        surveyBuilder.build();
        PollFish.initWith(activity, surveyBuilder);
    }

    private void onShareMethodClicked(View v) {
        postEarnMethodEvent("share_earn_method");
    }

    /**
     * The *StateClicked handlers are attached by renderViewState, and the plain ones by
     * setAvailable; each pair posts the same id.
     */
    private void onTapMethodStateClicked(View v) {
        postEarnMethodEvent("tap_earn_method");
    }

    private void onInviteMethodStateClicked(View v) {
        postEarnMethodEvent("invite_earn_method");
    }

    private void onShareMethodStateClicked(View v) {
        postEarnMethodEvent("share_earn_method");
    }

    /**
     * Each of tap, invite and share either shows its done icon or stays active with a click
     * handler. For an active tap row the summary is also filled with tapCount: a count of 3, for
     * example, formats earn_with_tap_summary with "3". Completed rows get no listener here, and
     * the invite and share summaries are left as they are.
     */
    private void renderViewState(ViewState viewState) {
        Timber.d("Rendering earn view state \n %s", viewState.toString());
        if (viewState.tapsCompleted) {
            earnMethodTap.showDoneIcon();
        } else {
            earnMethodTap.setSummaryView(String.format(getString(R.string.earn_with_tap_summary), String.valueOf(viewState.tapCount)));
            earnMethodTap.setOnClickListener(this::onTapMethodStateClicked);
        }

        if (viewState.invitesCompleted) {
            earnMethodInvite.showDoneIcon();
        } else {
            earnMethodInvite.setOnClickListener(this::onInviteMethodStateClicked);
        }

        if (viewState.shareCompleted) {
            earnMethodShare.showDoneIcon();
        } else {
            earnMethodShare.setOnClickListener(this::onShareMethodStateClicked);
        }
    }


    /**
     * Common exit for the share, invite, tap and survey choices: the id is wrapped in an
     * EarnMethodEvent and posted through EventBusHelper.postEvent.
     */
    private void postEarnMethodEvent(String earnMethodName) {
        EventBusHelper.postEvent(new EarnMethodEvent(earnMethodName));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_unlock_earn_points;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected void setupToolbar(View v) {
        super.setupToolbar(v);
        // Without arguments nothing is rendered, and because the method returns here the survey
        // row is never configured either; the problem is only logged.
        if (getArguments() == null) {
            Timber.e(new NullPointerException("Somehow getArguments() is null and cannot proceed with render"));
            return;
        }

        if(getArguments().getParcelable("view_state_key") !=null)
        {
            renderViewState(getArguments().getParcelable("view_state_key"));
        } else {
            // Default path: only invite is made clickable here, tap and share wait for
            // setAvailable, and the InitialLoadEvent posted next signals that no state was
            // restored.
            earnMethodInvite.setClickable(true);
            earnMethodInvite.setOnClickListener(this::onInviteMethodDefaultClicked);
            EventBusHelper.postMessage(new InitialLoadEvent());
        }

        // The survey reward comes from the survey_points preference, defaulting to 5 when it was
        // never stored, and is shown as plain text, so a stored 12 shows "12". This runs on both
        // the saved-state and the default path.
        long currencyReward = PrefsUtils.getDefaultPreferences().getLong("survey_points", 5);
        earnMethodSurvey.setPointsText(String.valueOf(currencyReward));
        earnMethodSurvey.setOnClickListener(this::onSurveyMethodClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets an earn method available
     *
     * @param earnMethodId the earn method id
     */
    @Override
    public void setAvailable(String earnMethodId) {
        // earnMethodId must not be null, because switching on a null String throws
        // NullPointerException; ids that match no case, survey_earn_method among them, change
        // nothing.
        switch (earnMethodId) {
            case "invite_earn_method": {
                // Clickability is enabled before the listener is installed, so the row reacts to
                // taps again after an earlier setCompleted.
                earnMethodInvite.setClickable(true);
                earnMethodInvite.setOnClickListener(this::onInviteMethodClicked);
            }
            break;
            case "tap_earn_method": {
                earnMethodTap.setClickable(true);
                earnMethodTap.setOnClickListener(this::onTapMethodClicked);
            }
            break;
            case "share_earn_method": {
                earnMethodShare.setClickable(true);
                earnMethodShare.setOnClickListener(this::onShareMethodClicked);
                break;
            }
        }
    }

    /**
     * Sets an earn method completed
     *
     * @param earnMethodId the earn method id
     */
    @Override
    public void setCompleted(String earnMethodId) {
        // Timber.tag applies only to the next log call on this thread, so only the debug line
        // below carries the EarnView tag.
        Timber.tag("EarnView");
        Timber.d("Showing earn method %s as completed", earnMethodId);
        switch (earnMethodId) {
            case "invite_earn_method": {
                // Completed rows show the done icon and are also made non-clickable; the listener
                // set earlier is not removed.
                earnMethodInvite.showDoneIcon();
                earnMethodInvite.setClickable(false);
            }
            break;
            case "tap_earn_method": {
                earnMethodTap.showDoneIcon();
                earnMethodTap.setClickable(false);
            }
            break;
            case "share_earn_method": {
                earnMethodShare.showDoneIcon();
                earnMethodShare.setClickable(false);
            }
            break;
        }
    }

    /**
     * Updates the countdown text for a specific earn method
     *
     * @param earnMethodId the specific earn method id
     * @param countdownText The countdown text as a String
     */
    @Override
    public void setCountdownText(String earnMethodId, String countdownText) {
        // Writes the text into the summary of the matching row, replacing whatever renderViewState
        // or setRewardText put there for tap; unmatched ids are ignored.
        switch (earnMethodId) {
            case "invite_earn_method": {
                earnMethodInvite.setSummaryView(countdownText);
            }
            break;
            case "tap_earn_method": {
                earnMethodTap.setSummaryView(countdownText);
            }
            break;
            case "share_earn_method": {
                earnMethodShare.setSummaryView(countdownText);
                break;
            }
        }
    }

    /**
     * Updates the earnable reward text
     *
     * @param earnableReward the points the user can gain from tapping
     */
    @Override
    public void setRewardText(String earnableReward) {
        // Only the tap row changes: "10", for example, is placed into earn_with_tap_summary
        // through String.format, replacing any countdown text.
        earnMethodTap.setSummaryView(String.format(getString(R.string.earn_with_tap_summary), earnableReward));
    }


    @Override
    public void onPollfishSurveyReceived(boolean tapPointsEarned, int tapPointsCount) {
        // Hides the loading view that onSurveyMethodClicked showed; the getActivity check skips
        // this once the fragment is no longer attached.
        if(getActivity() != null){
            ((UnlockEffectsController)getActivity()).hideLoading();
        }
    }


    @Override
    public void onPollfishSurveyCompleted(boolean tapPointsEarned, int tapPointsCount) {
        // Completion is reported like the other methods, as an EarnMethodEvent carrying
        // survey_earn_method; the loading view is not touched here.
        postEarnMethodEvent("survey_earn_method");
    }

    @Override
    public void onUserRejectedSurvey() {
        // getString needs an attached fragment, hence the context check before building the toast.
        if(getContext() != null){
            Toast.makeText(getContext(), getString(R.string.survey_error_user_rejected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUserNotEligible() {
        // As with a rejected survey, ineligibility only shows a toast; the loading view is left as
        // it is.
        if(getContext()!=null){
            Toast.makeText(getContext(), getString(R.string.survey_error_user_not_eligible), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPollfishSurveyNotAvailable() {
        // Both hiding the loading view and the toast need an attached fragment, so they share one
        // check.
        if(getActivity() != null){
            ((UnlockEffectsController)getActivity()).hideLoading();
            Toast.makeText(getContext(),getString(R.string.survey_error_not_available), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The payload is the earn method id string, for example tap_earn_method.
     */
    static class EarnMethodEvent extends Event<String> {
        EarnMethodEvent(String name) {
            super(name);
        }
    }

    /**
     * Carries no data; setupToolbar posts it when no saved state exists.
     */
    static class InitialLoadEvent extends BusMessage {
    }

    /**
     * Snapshot of which earn methods are done, plus the tap count, stored in the arguments under
     * view_state_key and read back by renderViewState. It is written to the parcel in the order
     * tapsCompleted, tapCount, watchAdsCompleted, shareCompleted, invitesCompleted, and
     * ViewStateBuilder.readFromParcel reads the values back in that order.
     */
    static class ViewState implements Parcelable {
        boolean tapsCompleted;
        long tapCount;
        boolean watchAdsCompleted;
        boolean surveyAvailable;
        boolean shareCompleted;
        boolean invitesCompleted;

        /**
         * The argument order is taps done, tap count, ads done, share done, invites done, and
         * build() must follow it; swapping the last two booleans would quietly exchange share and
         * invite state.
         */
        public ViewState(boolean showTapsCompleted,
                         int currentTapsCount,
                         boolean showWatchAdsCompleted,
                         boolean showShareCompleted,
                         boolean showInvitesAsCompleted

        ) {
            this.shareCompleted = showShareCompleted;
            this.tapsCompleted = showTapsCompleted;
            this.tapCount = currentTapsCount;
            this.watchAdsCompleted = showWatchAdsCompleted;
            this.invitesCompleted = showInvitesAsCompleted;
        }

        @Override
        public String toString() {
            // Used by the debug log in renderViewState; the labels use the constructor parameter
            // names rather than the field names.
            return "ViewState{" +
                    "showTapsCompleted=" + tapsCompleted +
                    ", currentTapsCount=" + tapCount +
                    ", showWatchAdsCompleted=" + watchAdsCompleted +
                    ", surveyAvailable=" + surveyAvailable +
                    ", showShareCompleted=" + shareCompleted +
                    ", showInvitesAsCompleted=" + invitesCompleted +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.tapsCompleted ? (byte) 1 : (byte) 0);
            // tapCount is written as a long; the builder reads it back with readLong and then
            // casts it to int.
            dest.writeLong(this.tapCount);
            dest.writeByte(this.watchAdsCompleted ? (byte) 1 : (byte) 0);
            dest.writeByte(this.shareCompleted ? (byte) 1 : (byte) 0);
            dest.writeByte(this.invitesCompleted ? (byte) 1 : (byte) 0);
        }

        /**
         * Lets createFromParcel read every field into locals first and then build through the
         * normal constructor.
         */
        static class ViewStateBuilder {
            private boolean tapsCompleted;
            private int tapCount;
            private boolean watchAdsCompleted;
            private boolean shareCompleted;
            private boolean invitesCompleted;

            public ViewStateBuilder() {
            }

            // Reads the values in the order written by writeToParcel
            public ViewStateBuilder readFromParcel(Parcel in) {
                tapsCompleted = in.readByte() != 0;
                tapCount = (int) in.readLong();
                watchAdsCompleted = in.readByte() != 0;
                shareCompleted = in.readByte() != 0;
                invitesCompleted = in.readByte() != 0;
                return this;
            }

            public ViewState build() {
                return new ViewState(tapsCompleted, tapCount, watchAdsCompleted, shareCompleted, invitesCompleted);
            }
        }

        public static final Parcelable.Creator<ViewState> CREATOR = new Parcelable.Creator<ViewState>() {
            @Override
            public ViewState createFromParcel(Parcel source) {
                ViewStateBuilder builder = new ViewStateBuilder();
                // All five values are read in parcel order before the ViewState is constructed.
                return builder.readFromParcel(source).build();
            }

            @Override
            public ViewState[] newArray(int size) {
                return new ViewState[size];
            }
        };

    }
}

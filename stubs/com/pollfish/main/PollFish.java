// Stand-in for the Pollfish survey SDK (com.pollfish:pollfish, not served here), a survey and reward
// network that isn't rebuilt: with no network to ask, no survey is ever available, which is what the
// SDK reports, later on the main thread, when it has none to offer.
package com.pollfish.main;

import android.app.Activity;

import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;
import com.pollfish.interfaces.PollfishUserRejectedSurveyListener;

public class PollFish {

    public static void initWith(Activity activity, ParamsBuilder params) {
        if (params.surveyNotAvailableListener != null) {
            activity.getWindow().getDecorView().post(params.surveyNotAvailableListener::onPollfishSurveyNotAvailable);
        }
    }

    public static class ParamsBuilder {

        private PollfishSurveyNotAvailableListener surveyNotAvailableListener;

        public ParamsBuilder(String apiKey) {
        }

        public ParamsBuilder releaseMode(boolean releaseMode) {
            return this;
        }

        public ParamsBuilder rewardMode(boolean rewardMode) {
            return this;
        }

        public ParamsBuilder pollfishSurveyCompletedListener(PollfishSurveyCompletedListener listener) {
            return this;
        }

        public ParamsBuilder pollfishSurveyNotAvailableListener(PollfishSurveyNotAvailableListener listener) {
            surveyNotAvailableListener = listener;
            return this;
        }

        public ParamsBuilder pollfishSurveyReceivedListener(PollfishSurveyReceivedListener listener) {
            return this;
        }

        public ParamsBuilder pollfishUserNotEligibleListener(PollfishUserNotEligibleListener listener) {
            return this;
        }

        public ParamsBuilder pollfishUserRejectedSurveyListener(PollfishUserRejectedSurveyListener listener) {
            return this;
        }

        public ParamsBuilder build() {
            return this;
        }
    }
}

/*
 * Sets an earn method's completed or available state, its countdown text and the reward text.
 */
package com.ellalia.weatherback.unlock_effects;

public interface EarnMethodUi {
    void setCompleted(String method);

    void setAvailable(String method);

    void setCountdownText(String watchAdEarnMethod, String countdown);

    void setRewardText(String rewardText);
}

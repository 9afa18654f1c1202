// Stand-in for a Pollfish survey listener (see com.pollfish.main.PollFish).
package com.pollfish.interfaces;

public interface PollfishUserNotEligibleListener {
    void onUserNotEligible();
}

package com.ellalia.weatherback.base;

/**
 * What every screen can do for its presenter: show a short message.
 */
public interface MessageView {
    /**
     * BaseActivity has a matching method that shows the text as a short Toast.
     */
    void showMessage(String message);
}

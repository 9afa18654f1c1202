package com.ellalia.weatherback.base;

/**
 * A screen's logic, attached to its view by BaseActivity. A lifecycle-aware presenter is registered
 * on the event bus while its screen is started, so it gets the events its views post.
 */
public abstract class BasePresenter<V extends MessageView> {

    private V view;

    void attach(V view) {
        this.view = view;
    }

    /**
     * Null before attach and after detach.
     */
    public V getView() {
        return view;
    }

    /** The screen is started; the view is attached. */
    public void onStart() {
    }

    /** The screen is finishing: free what the presenter holds. */
    public void release() {
    }

    public void detach() {
        view = null;
    }

    public void onDestroy() {
    }

    /**
     * When false, BaseActivity never puts the presenter on the event bus and never calls onStart.
     */
    protected boolean isLifecycleAware() {
        return false;
    }
}

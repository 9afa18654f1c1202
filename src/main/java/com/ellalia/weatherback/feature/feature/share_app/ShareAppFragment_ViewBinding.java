/*
 * Connects ShareAppFragment to its inflated layout. The constructor looks up the +1 button and the
 * three share rows, storing the button in the fragment and wiring each row to its click handler
 * through a debouncing listener; unbind reverses all of it.
 */
package com.ellalia.weatherback.feature.feature.share_app;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;
import com.google.android.gms.plus.PlusOneButton;

public class ShareAppFragment_ViewBinding implements Unbinder {
  private ShareAppFragment target;

  private View facebookShareView;

  private View twitterShareView;

  private View plusShareView;

  /**
   * Each lookup throws if its id is absent from source, so the layout must contain all four views.
   */
  public ShareAppFragment_ViewBinding(final ShareAppFragment target, View source) {
    this.target = target;

    View view;
    target.plusOneButton = Utils.findRequiredViewAsType(source, R.id.btn_share_plus, "field 'plusOneButton'", PlusOneButton.class);
    view = Utils.findRequiredView(source, R.id.layout_button_facebook_share, "method 'onFacebookShareClick'");
    facebookShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_button_twitter_share, "method 'onTwitterShareClick'");
    twitterShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTwitterShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_button_google_plus_share, "method 'onPlusShareClick'");
    plusShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlusShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShareAppFragment target = this.target;
    // A second unbind call fails here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.plusOneButton = null;

    // Listeners are removed so the rows stop calling into a fragment that has been unbound.
    facebookShareView.setOnClickListener(null);
    facebookShareView = null;
    twitterShareView.setOnClickListener(null);
    twitterShareView = null;
    plusShareView.setOnClickListener(null);
    plusShareView = null;
  }
}

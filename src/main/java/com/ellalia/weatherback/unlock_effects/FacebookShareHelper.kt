/*
 * Shares a text with a link through one app package and reports the outcome through callbacks.
 * share checks that the app is installed, stores the success and cancel callbacks, and starts the
 * activity for a result. The host must forward its onActivityResult here, where the request code
 * is matched, one callback runs and both are cleared.
 */
package com.ellalia.weatherback.unlock_effects

import android.app.Activity
import android.content.Intent
import com.ellalia.weatherback.R

/**
 * Shares the app through the Facebook app with a share intent; the outcome comes back through
 * onActivityResult.
 */
class FacebookShareHelper {

  private var onSuccess: (() -> Unit)? = null
  private var onCancel: (() -> Unit)? = null

  fun share(activity: Activity, onSuccess: () -> Unit, onCancel: () -> Unit, onError: (String) -> Unit) {
    val intent = Intent(Intent.ACTION_SEND)
      .setType("text/plain")
      .setPackage(FACEBOOK_PACKAGE)
      .putExtra(Intent.EXTRA_TEXT, "I just downloaded Weather Live Wallpaper for Android! https://share.example/app")
    // If no activity resolves, onError gets a message and no callbacks are stored.
    if (intent.resolveActivity(activity.packageManager) == null) {
      onError(activity.getString(R.string.facebook_not_installed))
      return
    }
    this.onSuccess = onSuccess
    this.onCancel = onCancel
    activity.startActivityForResult(intent, REQUEST_CODE)
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Results for other request codes are ignored, so the host can forward every result.
    if (requestCode != REQUEST_CODE) return
    if (resultCode == Activity.RESULT_OK) onSuccess?.invoke() else onCancel?.invoke()
    // Clearing the callbacks keeps a repeated result from running them a second time.
    onSuccess = null
    onCancel = null
  }

  companion object {
    private const val FACEBOOK_PACKAGE = "com.facebook.katana"
    private const val REQUEST_CODE = 545
  }
}

/*
 * Lets the user pick a background, either by tapping a preview of the current system wallpaper or
 * by choosing to browse. Each choice posts an event through EventBusHelper and then closes the
 * dialog. The actual picking is left to whoever receives the event.
 */
package com.ellalia.weatherback.home.ui

import android.app.WallpaperManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ellalia.weatherback.R
import com.ellalia.weatherback.home.ui.events.BooleanEvent
import com.ellalia.weatherback.home.ui.events.PickSystemWallpaperEvent
import com.ellalia.weatherback.util.EventBusHelper

class ChooseBackgroundDialog : DialogFragment() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.dialog_choose_background, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The wallpaper is read once, when the view is created.
    val wallpaper = WallpaperManager.getInstance(activity)
        .drawable

    view.findViewById<ImageView>(R.id.recentWallpaperImageView)
        .setImageDrawable(wallpaper)

    view.findViewById<TextView>(R.id.browseTextView).setOnClickListener { v: View ->
      onBrowseClick(v)
    }

    view.findViewById<ImageView>(R.id.recentWallpaperImageView).setOnClickListener { v: View ->
      onRecentWallpaperClick(v)
    }
  }

  private fun onRecentWallpaperClick(view: View) {
    EventBusHelper.postMessage(PickSystemWallpaperEvent())
    dismiss()
  }

  private fun onBrowseClick(view: View) {
    // Browsing is signalled by a BooleanEvent carrying true and sent with postEvent, while the
    // wallpaper choice goes through postMessage.
    EventBusHelper.postEvent(BooleanEvent(true))
    dismiss()
  }
}

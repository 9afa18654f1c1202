/*
 * Bus message with no payload; its type alone asks for the system wallpaper.
 */
package com.ellalia.weatherback.home.ui.events;

import com.ellalia.weatherback.event.BusMessage;

public class PickSystemWallpaperEvent extends BusMessage {
    public PickSystemWallpaperEvent(){}
}

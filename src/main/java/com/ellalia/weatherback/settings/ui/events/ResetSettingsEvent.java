/*
 * Bus message with no fields, so only its type tells it apart from other messages.
 */
package com.ellalia.weatherback.settings.ui.events;

import com.ellalia.weatherback.event.BusMessage;

public class ResetSettingsEvent extends BusMessage {
}

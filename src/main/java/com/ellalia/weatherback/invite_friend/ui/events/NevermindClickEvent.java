/*
 * Bus message with no payload; its type alone reports a dismissal tap.
 */
package com.ellalia.weatherback.invite_friend.ui.events;

import com.ellalia.weatherback.event.BusMessage;

public class NevermindClickEvent extends BusMessage {

    public NevermindClickEvent() {
    }
}

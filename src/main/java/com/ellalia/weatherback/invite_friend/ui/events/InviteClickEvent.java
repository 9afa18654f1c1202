/*
 * Bus message with no payload; its type alone reports an invite tap.
 */
package com.ellalia.weatherback.invite_friend.ui.events;

import com.ellalia.weatherback.event.BusMessage;

public class InviteClickEvent extends BusMessage {

    public InviteClickEvent() {
    }
}

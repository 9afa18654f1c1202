package com.ellalia.weatherback.event;

/**
 * Base type for plain messages posted on the event bus.
 */
public class BusMessage {
}

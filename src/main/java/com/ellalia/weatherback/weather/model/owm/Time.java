/*
 * Holds one forecast period with its bounds, temperature and symbol child elements.
 */
package com.ellalia.weatherback.weather.model.owm;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Time range element
 */
@Root(strict = false)
public class Time {
    /**
     * The from and to bounds stay as raw strings, with no date parsing done here.
     */
    @Attribute(name = "from")
    public String from;
    @Attribute(name = "to")
    public String to;
    @Element(name = "temperature")
    public Temperature temperature;
    @Element(name = "symbol")
    public Symbol symbol;
}

package com.ellalia.weatherback.weather.model.owm;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Sun element: sunrise and sunset as UTC date-time strings.
 */
@Root(strict = false)
public class Sun {
    /**
     * Simple XML attributes are required by default, so a sun element without rise or set fails to
     * parse. strict = false only lets other attributes and children through.
     */
    @Attribute(name = "rise")
    public String sunrise;

    @Attribute(name = "set")
    public String sunset;
}

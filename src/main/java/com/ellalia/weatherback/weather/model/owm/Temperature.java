/*
 * Holds a temperature's unit and value attributes, parsed by Simple XML and ignoring unlisted
 * content.
 */
package com.ellalia.weatherback.weather.model.owm;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Weather temperature element
 */
@Root(strict = false)
public class Temperature {
    @Attribute(name = "unit")
    public String unit;
    @Attribute(name = "value")
    public float value;
}

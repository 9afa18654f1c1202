/*
 * Holds a weather symbol's number and name attributes; with strict false, unlisted XML content is
 * ignored.
 */
package com.ellalia.weatherback.weather.model.owm;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Weather symbol element
 */
@Root(strict = false)
public class Symbol {
    @Attribute(name = "number")
    public int number;
    @Attribute(name = "name")
    public String name;
}

/*
 * Immutable wrapper that stores one string, set at construction and read back through getValue.
 */
package com.ellalia.weatherback.home.ui.events;

public class ValueHolder {
    private final String value;

    public ValueHolder(String value){
        this.value = value;
    }

    public String getValue(){
        return this.value;
    }
}

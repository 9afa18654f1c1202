/*
 * Realm-stored pair of a place name and a region. The two-argument constructor fills both fields
 * through the setters, and the Label getters return the same values as the plain getters.
 */
package com.ellalia.weatherback.domain.model;

import io.realm.RealmObject;

public class SavedPlace extends RealmObject {

    private String name;
    private String region;

    public SavedPlace() {}

    public SavedPlace(String name, String region) {
        setName(name);
        setRegion(region);
    }

    public String getRegionLabel() {
        return getRegion();
    }

    public String getNameLabel() {
        return getName();
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

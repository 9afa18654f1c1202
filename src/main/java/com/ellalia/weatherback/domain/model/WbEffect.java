/*
 * Realm-stored record of one unlockable effect: an id, a category, a point cost, a texture
 * resource number, a resource id and two flags. The full constructor fills every field except
 * currentlyUsed through the setters, and it sets the lock flag once from the point cost and a
 * check against the app context. The Label getters and setLockedFlag only forward to the plain
 * accessors.
 */
package com.ellalia.weatherback.domain.model;

import com.ellalia.weatherback.util.AppContext;
import com.ellalia.weatherback.util.AppUtils;

import io.realm.RealmObject;

public class WbEffect extends RealmObject {

    private String id;
    private String category;
    private int requiredPoints;
    private boolean locked;
    private boolean currentlyUsed;
    private int textureResource;
    private String resourceId;

    /**
     * The lock flag is worked out only here, and AppContext.getContext is read at construction
     * time. Later changes to requiredPoints or to the pro state do not update the flag, so
     * setLocked or setLockedFlag must be called to change it.
     */
    public WbEffect(String id, String category, int requiredPoints, String resourceId,
                    int textureResource) {
        setId(id);
        setCategory(category);
        setRequiredPoints(requiredPoints);
        setLocked(AppUtils.isProUnlocked(AppContext.getContext()) || requiredPoints > 0);
        setResourceId(resourceId);
        setTextureResource(textureResource);
    }

    /**
     * Realm creates managed objects through this public no-argument constructor. It leaves every
     * field at its default, so locked is false, requiredPoints is 0 and the strings are null.
     */
    public WbEffect() {}

    public String getCategoryLabel() {
        return getCategory();
    }

    public String getIdLabel() {
        return getId();
    }

    public int getRequiredPointsLabel() {
        return getRequiredPoints();
    }

    public boolean isLockedLabel() {
        return isLocked();
    }

    public String getResourceLabel() {
        return getResourceId();
    }

    public int getTextureLabel() {
        return getTextureResource();
    }

    public boolean isCurrentlyUsed() {
        return currentlyUsed;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getRequiredPoints() {
        return requiredPoints;
    }

    public void setRequiredPoints(int requiredPoints) {
        this.requiredPoints = requiredPoints;
    }

    public int getTextureResource() {
        return textureResource;
    }

    public void setTextureResource(int textureResource) {
        this.textureResource = textureResource;
    }

    /**
     * Prints every stored field, including currentlyUsed, which has no setter in this class.
     */
    @Override
    public String toString() {
        return "WbEffect{"
                + "id='" + getId() + '\''
                + ", category='" + getCategory() + '\''
                + ", requiredPoints=" + getRequiredPoints()
                + ", isLocked=" + isLocked()
                + ", isCurrentlyUsed=" + isCurrentlyUsed()
                + ", textureResource=" + getTextureResource()
                + ", resourceID=" + getResourceId()
                + '}';
    }

    public void setLockedFlag(boolean locked) {
        setLocked(locked);
    }
}

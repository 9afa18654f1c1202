package com.ellalia.weatherback.particle;

/**
 * The GL life cycle of a renderer: prepare builds the shader, its locations, buffers and textures;
 * release frees them and reset forgets the locations, so a later prepare starts clean.
 */
public abstract class BaseRenderer {

    /** Horizontal position of the wallpaper, 0..1, 0.5 in the middle. */
    protected float parallax = 0.5f;

    public void prepare() {
        // fetchLocations must follow prepareShader, because GL locations are read from a linked
        // program.
        prepareShader();
        fetchLocations();
        createBuffers();
        loadTextures();
    }

    public void release() {
        // Attributes are disabled before the buffers they point at are deleted.
        disableAttributes();
        deleteBuffers();
        releaseShader();
        releaseTextures();
    }

    public void reset() {
        resetLocations();
    }

    public void setParallax(float parallax) {
        // Stored as given, with no clamping to 0..1.
        this.parallax = parallax;
    }

    protected abstract void prepareShader();

    protected abstract void fetchLocations();

    protected abstract void createBuffers();

    protected abstract void loadTextures();

    protected abstract void disableAttributes();

    protected abstract void deleteBuffers();

    protected abstract void releaseShader();

    protected abstract void releaseTextures();

    protected abstract void resetLocations();
}

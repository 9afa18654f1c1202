/*
 * Preview pane contract, implemented by HomePreviewView, that can be reset or reloaded.
 */
package com.ellalia.weatherback.home;

public interface PreviewView {
    void reset();

    void reload();
}

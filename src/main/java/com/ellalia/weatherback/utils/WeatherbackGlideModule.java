/*
 * Empty annotated module that lets Glide generate the app's Glide setup.
 */
package com.ellalia.weatherback.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class WeatherbackGlideModule extends AppGlideModule {
}

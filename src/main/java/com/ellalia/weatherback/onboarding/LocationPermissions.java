/*
 * Requests fine location for OnboardController under request code 4 and sends the result to its
 * granted, denied or denied-forever callback. Results that carry any other request code are
 * ignored.
 */
package com.ellalia.weatherback.onboarding;

import android.Manifest;

import androidx.core.app.ActivityCompat;
import permissions.dispatcher.PermissionUtils;

final class LocationPermissions {

  private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

  static void handlePermissionResult(
      OnboardController view, int requestCode, int[] grantResults) {
    if (requestCode == 4) {
      if (PermissionUtils.verifyPermissions(grantResults)) {
        view.onLocationGranted();
      } else if (PermissionUtils.shouldShowRequestPermissionRationale(view, LOCATION_PERMISSIONS)) {
        view.onLocationDenied();
      } else {
        view.onLocationDeniedForever();
      }
    }
  }

  static void requestLocationPermission(OnboardController view) {
    if (PermissionUtils.hasSelfPermissions(view, LOCATION_PERMISSIONS)) {
      view.onLocationGranted();
    } else {
      ActivityCompat.requestPermissions(view, LOCATION_PERMISSIONS, 4);
    }
  }
}

package com.ellalia.weatherback.domain.realm;

import android.content.res.Resources;

import io.realm.a0;
import io.realm.c;
import io.realm.d_2;
import io.realm.u;

public class ResourceIdMigration implements u {

  private final Resources resources;

  public ResourceIdMigration(Resources resources) {
    this.resources = resources;
  }

  private String getResourceName(int id) {
    return resources.getResourceEntryName(id);
  }

  /**
   * Stores the drawable entry name, since integer resource ids can change between builds.
   */
  private void copyResourceIdName(d_2 e) {
    int id = e.M("resourceID");
    String idName = getResourceName(id);
    e.P("resourceID_temp", idName);
  }

  @Override
  public void a(c realm, long oldVersion, long newVersion) {
    a0 schema = realm.Z();

    // From version 0 the int resourceID is replaced by the resource entry name
    if (oldVersion == 0) {
      schema.c("WbEffect").a("resourceID_temp", String.class).o(this::copyResourceIdName).m("resourceID").n("resourceID_temp", "resourceID");
    }
  }
}

/*
 * Upgrades the stored WbEffect schema from version 0. The integer resourceID field becomes a
 * string holding the resource entry name, which is looked up through the Resources passed in by
 * RepositoriesManager.configure.
 */
package com.ellalia.weatherback.domain.realm;

import android.content.res.Resources;

import io.realm.RealmSchema;
import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;

public class ResourceIdMigration implements RealmMigration {

  private final Resources resources;

  public ResourceIdMigration(Resources resources) {
    this.resources = resources;
  }

  private String getResourceName(int id) {
    return resources.getResourceEntryName(id);
  }

  private void copyResourceIdName(DynamicRealmObject e) {
    int id = e.getInt("resourceID");
    String idName = getResourceName(id);
    e.setString("resourceID_temp", idName);
  }

  @Override
  public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    RealmSchema schema = realm.getSchema();

    // From version 0 the int resourceID is replaced by the resource entry name
    if (oldVersion == 0) {
      // Adds a temporary string field, fills it for each object with the entry name of the old
      // integer id, drops the integer field, and renames the temporary field to resourceID. Runs
      // only when upgrading from version 0.
      schema.get("WbEffect").addField("resourceID_temp", String.class).transform(this::copyResourceIdName).removeField("resourceID").renameField("resourceID_temp", "resourceID");
    }
  }
}

// Stand-in for Realm's DynamicRealm, the schema view a migration gets. The in-memory store has no
// older file to migrate, so nothing hands one out.
package io.realm;

public abstract class DynamicRealm {
    public abstract RealmSchema getSchema();
}

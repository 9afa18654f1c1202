// Stand-in for Realm's RealmConfiguration. The in-memory store starts empty in every process, so
// there is never an older schema version on disk for a migration to upgrade, and no setting here
// changes how it stores objects.
package io.realm;

public class RealmConfiguration {

    public static class Builder {

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allowWritesOnUiThread) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}

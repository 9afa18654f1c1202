// Stand-in for Realm's RealmModel (io.realm:realm-android-library), whose native library and
// bytecode transformer can't run on the JVM: a marker for the classes the in-memory Realm stores.
package io.realm;

public interface RealmModel {
}

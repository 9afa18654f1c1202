// Stand-in for Realm's DynamicRealmObject (see DynamicRealm).
package io.realm;

public abstract class DynamicRealmObject {
    public abstract int getInt(String fieldName);

    public abstract void setString(String fieldName, String value);
}

// Stand-in for Realm (io.realm:realm-android-library), whose native library can't load on the JVM.
// Keeps the objects of each class in memory, as the store of the app data folder that init was given:
// init with another folder (another app install) starts an empty store. Objects that a query returns
// are the stored ones, so a change made to them inside a transaction is a change to the store, as
// with Realm's managed objects. Writes outside a transaction fail as Realm's do.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<Class<?>, List<RealmModel>> STORE = new HashMap<>();
    private static Context applicationContext;
    private static File dataDir;
    private static RealmConfiguration defaultConfiguration;

    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
        File filesDir = applicationContext.getFilesDir();
        if (!filesDir.equals(dataDir)) {
            synchronized (STORE) {
                STORE.clear();
            }
            dataDir = filesDir;
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (applicationContext == null) {
            throw new IllegalStateException("The store has no data folder yet: init was not called.");
        }
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
        return new Realm();
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (STORE) {
            inTransaction = true;
            try {
                // A throwing transaction keeps its writes here; Realm cancels them.
                transaction.execute(this);
            } finally {
                inTransaction = false;
            }
        }
    }

    public void insert(RealmModel object) {
        checkInTransaction();
        List<RealmModel> objects = objectsOf(object.getClass());
        if (!containsSame(objects, object)) {
            // The instance itself is stored, so later edits change the store; Realm copies it,
            // leaving it unmanaged.
            objects.add(object);
        }
    }

    public void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insert(object);
        }
    }

    /** The models have no primary key, so an object that isn't stored yet is added. */
    public void insertOrUpdate(RealmModel object) {
        insert(object);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        synchronized (STORE) {
            List<E> objects = new ArrayList<>();
            for (RealmModel object : objectsOf(clazz)) {
                objects.add(clazz.cast(object));
            }
            return new RealmQuery<>(clazz, objects);
        }
    }

    /**
     * No-op; Realm rejects use after close.
     */
    public void close() {
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("A write needs a transaction.");
        }
    }

    private static List<RealmModel> objectsOf(Class<?> clazz) {
        List<RealmModel> objects = STORE.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            STORE.put(clazz, objects);
        }
        return objects;
    }

    private static boolean containsSame(List<RealmModel> objects, RealmModel object) {
        for (RealmModel stored : objects) {
            if (stored == object) {
                return true;
            }
        }
        return false;
    }
}

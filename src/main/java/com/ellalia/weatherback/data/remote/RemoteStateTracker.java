/*
 * Reads and updates one user's record under the "users" node of the Firebase Realtime Database and
 * hands results back through StateTracker.Callback. Each database call attaches a single-value
 * listener to a child of users/<userId>. The points, taps and id-list updates compute the new
 * value from that one snapshot and write it back through the snapshot's own reference. userId must
 * be set, by the one-argument constructor or by setUserId, before any database call, because every
 * path is built from it. Results arrive later, through the listener.
 */
package com.ellalia.weatherback.data.remote;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import timber.log.Timber;

public class RemoteStateTracker implements StateTracker
{
    /**
     * Reference to the users node, fixed at construction; each call descends from it into the
     * userId child.
     */
    private DatabaseReference userRef;
    /**
     * Key of this user's child node; it stays null after the no-argument constructor until
     * setUserId is called.
     */
    private String userId;

    public RemoteStateTracker(String userId) {
        // Timber's tag applies only to the next log call, so methods that log set it again first.
        Timber.tag("RemoteStateTracker");
        Timber.d("Initiating remote state track on id: %s", userId);
        this.userId = userId;
        userRef = FirebaseDatabase.getInstance().getReference().child("users").getRef();
    }

    /**
     * Leaves userId unset; setUserId has to follow before any database call.
     */
    public RemoteStateTracker() {
        userRef = FirebaseDatabase.getInstance().getReference().child("users").getRef();
    }

    @Override
    public void fetchUnlockedEffects(Callback callback) {
        userRef.child(userId).child("unlocked_effects_ids").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node yields an empty list; otherwise the stored value is cast, so it
                // must deserialize as a list.
                ArrayList<String> unlockedIds = dataSnapshot.getValue() == null ? new ArrayList<>() : (ArrayList<String>) dataSnapshot.getValue();
                callback.onResult(unlockedIds);
            }

            // A cancelled read calls nothing, so the caller receives no result.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Appends applicationId by reading the current list and writing back that list plus the new
     * id; an id already present is appended again, and no callback is involved.
     */
    public void addSharedMethod(final String applicationId) {
        userRef.child(userId).child("share_methods_ids").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<String> idList = dataSnapshot.getValue() == null ? new ArrayList<>() : (ArrayList) dataSnapshot.getValue();
                idList.add(applicationId);
                dataSnapshot.getRef().setValue(idList);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    public void incrementTaps(Callback callback) {
        userRef.child(userId).child("taps").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing count is treated as 0, so the first tap writes and reports 1.
                long currentValue = dataSnapshot.getValue() == null ? 0 : (long) dataSnapshot.getValue();
                currentValue++;
                dataSnapshot.getRef().setValue(currentValue);
                callback.onResult(currentValue);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    /**
     * callback may be null; otherwise it receives the list as written, e.g. stored [a] plus effect
     * b gives [a, b].
     */
    public void unlockEffect(String effectId, Callback callback) {
        Timber.tag("RemoteStateTracker");
        Timber.d("Adding effect %s as unlocked", effectId);
        userRef.child(userId).child("unlocked_effects_ids").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<String> idList = dataSnapshot.getValue() == null ? new ArrayList<>() : (ArrayList) dataSnapshot.getValue();
                idList.add(effectId);
                dataSnapshot.getRef().setValue(idList);
                if (callback != null) callback.onResult(idList);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    public void addPoints(long points, Callback callback) {
        Timber.tag("RemoteStateTracker");
        Timber.d("Appending %s points to user", points);
        userRef.child(userId).child("points").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing total counts as 0: with 10 stored and points 5, it writes and reports
                // 15.
                long currentValue = dataSnapshot.getValue() == null ? 0 : (long) dataSnapshot.getValue();
                currentValue += points;
                Timber.d("Append points successful,new value=%s", currentValue);
                dataSnapshot.getRef().setValue(currentValue);
                if (callback != null) callback.onResult(currentValue);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void subtractPoints(long points, final Callback callback) {
        Timber.tag("RemoteStateTracker");
        Timber.d("Decreasing %s points to user", points);
        userRef.child(userId).child("points").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The result is written as computed, with no floor: 3 stored minus 5 writes and
                // reports -2.
                long currentValue = dataSnapshot.getValue() == null ? 0 : (long) dataSnapshot.getValue();
                currentValue -= points;
                dataSnapshot.getRef().setValue(currentValue);
                if (callback != null) callback.onResult(currentValue);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    /**
     * Read only; a missing total is reported as 0.
     */
    public void fetchTotalPoints(Callback callback) {
        Timber.tag("RemoteStateTracker");
        Timber.d("Fetching total points");
        userRef.child(userId).child("points").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long value = dataSnapshot.getValue() == null ? (long)0 : (long) dataSnapshot.getValue();
                Timber.d("Total points fetch successful: %s", value);
                callback.onResult(value);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                //NO-OP
            }
        });
    }

    /**
     * Reads the whole user node in one shot and passes on the snapshot's children. A cancelled
     * read passes on no children.
     */
    public void fetchUserData(Callback callback) {
        userRef.child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                callback.onResult(dataSnapshot.getChildren());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.onResult(new ArrayList<DataSnapshot>());
            }
        });
    }

    /**
     * Reports true when first_login holds any value, and false when it is absent or the read is
     * cancelled; markFirstLoginCompleted writes that value.
     */
    public void checkFirstLogin(Callback callback) {
        userRef.child(userId).child("first_login").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.onResult(false);
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean result = dataSnapshot.getValue() != null;
                callback.onResult(result);
            }
        });
    }

    /**
     * Writes the date directly without reading first; the callback is not invoked.
     */
    public void saveShareUnlockDate(long date, Callback callback) {
        userRef.child(userId).child("share_unlock_date").setValue(date);
    }

    /**
     * Reads the node only to reach its reference, then overwrites it with date and passes date to
     * a non-null callback.
     */
    public void saveTapsUnlockDate(long date, Callback callback) {
        userRef.child(userId).child("taps_unlock_date").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dataSnapshot.getRef().setValue(date);
                if (callback != null) callback.onResult(date);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * After this write, checkFirstLogin reports true; the callback is not invoked.
     */
    public void markFirstLoginCompleted(Callback callback) {
        Timber.tag("RemoteStateTracker");
        Timber.d("Setting first login completed");
        userRef.child(userId).child("first_login").setValue(true);
    }

    /**
     * Changes the user node that later calls address; listeners already attached keep their
     * original path.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}

/*
 * Joins the preference-backed local tracker with the remote tracker. Reads come from local storage
 * only, most writes go to both, and syncUserState copies the remote user record into local
 * storage. Results reach callers through ResultCallback as untyped values, which each method casts
 * to Long, Boolean or a set. Most remote callbacks are empty lambdas, so local state is updated
 * and reported without waiting for the remote write.
 */
package com.ellalia.weatherback.data.remote

import com.google.firebase.database.DataSnapshot
import timber.log.Timber

class PointsSyncInteractor(
  private val mLocalStateTracker: LocalStateTracker,
  private val mRemoteStateTracker: RemoteStateTracker
) {

  /**
   * Values arrive as Any; 0 is sent where a call only signals that it has finished.
   */
  fun interface ResultCallback {

    fun onResult(value: Any)
  }

  fun getTapsUnlockDate(callback: ResultCallback) {
    mLocalStateTracker.getTapsUnlockDate { callback.onResult(it as Long) }
  }

  fun getTapsCount(callback: ResultCallback) {
    mLocalStateTracker.getTapsCount { callback.onResult(it as Long) }
  }

  fun getTotalPoints(callback: ResultCallback) {
    mLocalStateTracker.getTotalPoints { callback.onResult(it as Long) }
  }

  /**
   * Copies each child of the remote user snapshot into local storage, choosing the target by key.
   * Number values are cast to Long, and list values to ArrayList of String. The callback gets 0
   * only after every child has been handled.
   */
  fun syncUserState(callback: ResultCallback) {
    mRemoteStateTracker.fetchUserData { value: Any ->
      Timber.tag("PsInteractor").d("Caching user state..")
      for (child in (value as Iterable<DataSnapshot>)) {
        // Matching uses contains; the tap count's key is matched whole, since "taps" is also
        // inside "taps_unlock_date".
        if (child.key!!.contains("points")) {
          // Any key containing "points" lands here, and the total is written with commit.
          mLocalStateTracker.setTotalPoints(child.value as Long)
        }
        if (child.key == "taps") {
          mLocalStateTracker.setTapsCount(child.value as Long) { value -> }
        }
        if (child.key!!.contains("taps_unlock_date")) {
          mLocalStateTracker.setTapsUnlockDate(child.value as Long) { value -> }
        }
        if (child.key!!.contains("daily_ads_count")) {
          mLocalStateTracker.setWatchedAdsCount(child.value as Long)
        }
        if (child.key!!.contains("ads_unlock_date")) {
          mLocalStateTracker.setAdsUnlockDate(child.value as Long) { value -> }
        }
        if (child.key!!.contains("share_methods_ids")) {
          // Each id is added to the local set, so ids already stored remain and repeats collapse.
          for (shareMethodId in (child.value as ArrayList<String>)) {
            Timber.tag("PsInteractor").d("Caching share method completed = %s", shareMethodId)
            mLocalStateTracker.markShareMethodCompleted(shareMethodId)
          }
        }
        if (child.key!!.contains("share_unlock_date")) {
          mLocalStateTracker.setShareUnlockDate(child.value as Long) { value -> }
        }
        if (child.key!!.contains("unlocked_effects_ids")) {
          // These ids go only to the local effect repository; nothing is written back to the
          // remote side here.
          for (effectId in (child.value as ArrayList<String>)) {
            Timber.tag("PsInteractor").d("Unlocking effect == %s", effectId)
            mLocalStateTracker.unlockEffect(
                effectId
            ) { value -> }
          }
        }
      }

      callback.onResult(0)
    }
  }

  /**
   * The callback gets 0, not the new count, once the local increment has been applied; the remote
   * increment runs on its own.
   */
  fun incrementTapsCount(callback: ResultCallback) {
    mLocalStateTracker.incrementTapsCount { value -> callback.onResult(0) }
    mRemoteStateTracker.incrementTaps { value -> }
  }

  fun getSharedMethodsCompleted(callback: ResultCallback) {
    mLocalStateTracker.getSharedMethodsCompleted { value ->
      callback.onResult(value as HashSet<String>)
    }
  }

  fun fetchRemoteTotalPoints(callback: ResultCallback) {
    mRemoteStateTracker.fetchTotalPoints {
      callback.onResult(it)
    }
  }

  fun unlockEffect(effectId: String) {
    mLocalStateTracker.unlockEffect(effectId) { value ->
    }
    mRemoteStateTracker.unlockEffect(effectId) { value ->
    }
  }

  /**
   * When waitingFromInvite is true, the callback waits for the remote add and reports the balance
   * it returns. Otherwise it reports the local total right after the local add. For example, 100
   * stored plus 25 reports 125 without waiting on the remote.
   */
  fun addPoints(points: Long, waitingFromInvite: Boolean, callback: ResultCallback) {
    mLocalStateTracker.addPoints(points) { value -> }
    mRemoteStateTracker.addPoints(points) { value ->
      if (waitingFromInvite) {
        callback.onResult(value as Long)
      }
    }
    if (!waitingFromInvite) {
      mLocalStateTracker.getTotalPoints { value -> callback.onResult(value as Long) }
    }
  }

  fun updateShareUnlockDate(date: Long) {
    mLocalStateTracker.setShareUnlockDate(date) { value -> }
    mRemoteStateTracker.saveShareUnlockDate(date) { value -> }
  }

  fun updateTapsUnlockDate(date: Long) {
    mLocalStateTracker.setTapsUnlockDate(date) { value -> }
    mRemoteStateTracker.saveTapsUnlockDate(date) { value -> }
  }

  fun subtractPoints(points: Long, callback: ResultCallback) {
    mLocalStateTracker.subtractPoints(points) { value -> }
    mRemoteStateTracker.subtractPoints(points) { value -> }
    // The local subtraction has already been applied when this read runs, so 80 minus 30 reports
    // 50.
    mLocalStateTracker.getTotalPoints { value -> callback.onResult(value as Long) }
  }

  fun markShareMethodCompleted(shareMethodId: String) {
    mLocalStateTracker.markShareMethodCompleted(shareMethodId)
    // The local set is updated first, then the id is sent to the remote tracker.
    mRemoteStateTracker.addSharedMethod(shareMethodId)
  }

  fun setUserId(userId: String) {
    mRemoteStateTracker.setUserId(userId)
  }

  fun getShareUnlockDate(callback: ResultCallback) {
    mLocalStateTracker.getShareUnlockDate { value ->
      callback.onResult(value as Long)
    }
  }

  fun markFirstLoginCompleted() {
    mRemoteStateTracker.markFirstLoginCompleted { value -> }
  }

  /**
   * The callback receives the negation of the Boolean that checkFirstLogin reports.
   */
  fun isFirstLogin(callback: ResultCallback) {
    mRemoteStateTracker.checkFirstLogin { value ->
      callback.onResult(!(value as Boolean)
      )
    }
  }
}

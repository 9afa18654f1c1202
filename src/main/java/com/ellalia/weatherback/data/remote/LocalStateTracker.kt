/*
 * Keeps the user's points, tap counter, unlock dates, completed share methods and an invite flag
 * in SharedPreferences, and hands effect unlocking to the effect repository. Getters read a key
 * with a default of zero, false or an empty set, and pass the value to the optional callback on
 * the calling thread. Writers go through the single injected editor, mostly with apply. A read
 * right after a write therefore already sees the new value in memory, even before it reaches disk.
 */
package com.ellalia.weatherback.data.remote

import android.content.SharedPreferences
import com.ellalia.weatherback.data.remote.StateTracker.Callback
import com.ellalia.weatherback.domain.EffectRepository
import timber.log.Timber

class LocalStateTracker(
  private val mSharedPreferences: SharedPreferences,
  private val mEditor: SharedPreferences.Editor,
  private val effectsRepository: EffectRepository
) :
    StateTracker {
  fun getTapsUnlockDate(callback: Callback?) {
    // Returns 0 when no unlock date was ever written.
    val date = mSharedPreferences.getLong("taps_unlock_date", 0)
    callback?.onResult(date)
  }

  fun getTapsCount(callback: Callback?) {
    val count = mSharedPreferences.getLong("taps_count", 0)
    callback?.onResult(count)
  }

  fun getTotalPoints(callback: Callback?) {
    val balance = mSharedPreferences.getLong("total_points", 0)
    callback?.onResult(balance)
  }

  override fun fetchUnlockedEffects(callback: Callback?) {
    val effectIds = effectsRepository.getUnlockedEffectNames()
    callback?.onResult(effectIds)
  }

  fun markShareMethodCompleted(shareMethodId: String?) {
    // Copied, since the set held by the preferences must not be changed in place
    val sharedMethods = mSharedPreferences.getStringSet("shared_methods_completed",
        HashSet())?.toHashSet()
    // The whole set is written back by the put below, replacing the stored one; adding an id that
    // is already present leaves the set unchanged.
    sharedMethods?.add(shareMethodId)
    mEditor.putStringSet("shared_methods_completed", sharedMethods)
        .apply()
  }

  fun getSharedMethodsCompleted(callback: Callback?) {
    callback?.onResult(mSharedPreferences.getStringSet("shared_methods_completed",
        HashSet()))
  }

  fun getShareUnlockDate(callback: Callback?) {
    callback?.onResult(mSharedPreferences.getLong("share_unlock_date", 0))
  }

  /**
   * Reads, adds one and writes back. For example, a stored 4 becomes 5, and the callback receives
   * 5 before apply has reached disk.
   */
  fun incrementTapsCount(callback: Callback?) {
    val tapsCount = mSharedPreferences.getLong("taps_count", 0) + 1
    mEditor.putLong("taps_count", tapsCount)
        .apply()
    callback?.onResult(tapsCount)
  }

  fun unlockEffect(wbEffectId: String, callback: Callback?) {
    effectsRepository.unlockEffect(wbEffectId)
  }

  /**
   * The new balance is built from the stored value. With 120 stored and points = 30, 150 is saved
   * and reported; a negative points value lowers the balance.
   */
  fun addPoints(points: Long, callback: Callback?) {
    Timber.tag("LocalStateTracker").d("Appending points %s", points)

    val balance = mSharedPreferences.getLong("total_points", 0) + points
    mEditor.putLong("total_points", balance)
        .apply()

    Timber.d("Updated points successfully, new value = %s", balance)
    callback?.onResult(balance)
  }

  fun subtractPoints(points: Long, callback: Callback?) {
    // There is no floor at zero: 20 stored minus 50 stores and reports -30.
    val newBalance = mSharedPreferences.getLong("total_points", 0) - points
    mEditor.putLong("total_points", newBalance)
        .apply()
    callback?.onResult(newBalance)
  }

  fun setAdsUnlockDate(adsUnlockDate: Long, callback: Callback?) {
    mEditor.putLong("ads_unlock_date", adsUnlockDate)
        .apply()
  }

  fun setShareUnlockDate(shareUnlockDate: Long, callback: Callback?) {
    mEditor.putLong("share_unlock_date", shareUnlockDate)
        .apply()
  }

  fun setTapsUnlockDate(tapsUnlockDate: Long, callback: Callback?) {
    mEditor.putLong("taps_unlock_date", tapsUnlockDate)
        .apply()
  }

  fun setWatchedAdsCount(adsCount: Long) {
    mEditor.putLong("watched_ads_count", adsCount)
        .apply()
  }

  fun setTotalPoints(totalPoints: Long) {
    // Unlike the other writers this uses commit, which writes to disk on the calling thread before
    // returning.
    mEditor.putLong("total_points", totalPoints)
        .commit()
  }

  fun setTapsCount(tapsCount: Long, callback: Callback?) {
    mEditor.putLong("taps_count", tapsCount)
        .apply()
    callback?.onResult(tapsCount)
  }

  fun setWaitFromInvite(value: Boolean) {
    mEditor.putBoolean("waitFromInvite", value)
        .apply()
  }

  /**
   * Returns false until setWaitFromInvite(true) has been stored.
   */
  fun isWaitingFromInvite(): Boolean {
    return mSharedPreferences.getBoolean("waitFromInvite", false)
  }
}

/*
 * Immutable, parcelable display model of one weather effect: its name, drawable resource id,
 * required points, unlocked flag and texture id. fromDomain and fromDomainList map domain WbEffect
 * objects into it, resolving the resource label to a drawable id through AppUtils. CREATOR
 * rebuilds instances from a Parcel, so lists of them can travel inside
 * UnlockEffectsView.ViewState.
 */
package com.ellalia.weatherback.unlock_effects;

import android.os.Parcel;
import android.os.Parcelable;

import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class WbEffectViewModel implements Parcelable {
  private final String name;
  private final int drawableResId;
  private final long requiredPoints;
  private final boolean unlocked;
  private final int textureId;

  public WbEffectViewModel(String name, int drawableResId, long requiredPoints, boolean unlocked, int textureId) {
    this.name = name;
    this.drawableResId = drawableResId;
    this.requiredPoints = requiredPoints;
    this.unlocked = unlocked;
    this.textureId = textureId;
  }

  /**
   * Field order matters: unlocked is the inverted domain locked flag, and the values are passed
   * positionally as drawableResId, requiredPoints and textureId.
   */
  public static WbEffectViewModel fromDomain(WbEffect domainEffect) {
    return new WbEffectViewModel(
        domainEffect.getIdLabel(),
        AppUtils.getDrawableResId(domainEffect.getResourceLabel()),
        domainEffect.getRequiredPointsLabel(),
        !domainEffect.isLockedLabel(),
        domainEffect.getTextureLabel());
  }

  /**
   * Keeps the input order; an empty list yields an empty ArrayList and a null list throws
   * NullPointerException.
   */
  public static List<WbEffectViewModel> fromDomainList(List<WbEffect> domainEffects) {
    List<WbEffectViewModel> effectViewModels = new ArrayList<>();
    for (int i = 0; i < domainEffects.size(); i++) {
      effectViewModels.add(fromDomain(domainEffects.get(i)));
    }
    return effectViewModels;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The field order is name, drawableResId, requiredPoints, unlocked, textureId, and must match the
   * Parcel constructor; unlocked goes out as one byte, 1 or 0.
   */
  @Override public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(name);
    parcel.writeInt(drawableResId);
    parcel.writeLong(requiredPoints);
    parcel.writeByte(unlocked ? (byte) 1 : 0);
    parcel.writeInt(textureId);
  }

  public String getName() {
    return name;
  }

  public long getRequiredPoints() {
    return requiredPoints;
  }

  public int getDrawableResId() {
    return drawableResId;
  }

  public boolean isUnlocked() {
    return unlocked;
  }

  /**
   * Reads fields in the order writeToParcel writes them; any non-zero byte restores unlocked as
   * true.
   */
  protected WbEffectViewModel(Parcel in) {
    this.name = in.readString();
    this.drawableResId = in.readInt();
    this.requiredPoints = in.readLong();
    this.unlocked = in.readByte() != 0;
    this.textureId = in.readInt();
  }

  /**
   * UnlockEffectsView.ViewState passes this creator to createTypedArrayList to rebuild its lists.
   */
  public static final Parcelable.Creator<WbEffectViewModel> CREATOR = new Parcelable.Creator<WbEffectViewModel>() {
    @Override public WbEffectViewModel createFromParcel(Parcel source) {
      return new WbEffectViewModel(source);
    }

    @Override public WbEffectViewModel[] newArray(int size) {
      return new WbEffectViewModel[size];
    }
  };
}

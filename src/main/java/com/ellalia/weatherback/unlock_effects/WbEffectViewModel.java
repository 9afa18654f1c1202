package com.ellalia.weatherback.unlock_effects;

import android.os.Parcel;
import android.os.Parcelable;

import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class WbEffectViewModel implements Parcelable {
  private final String name;
  private final int type;
  private final long duration;
  private final boolean locked;
  private final int points;

  public WbEffectViewModel(String name, int type, long duration, boolean locked, int points) {
    this.name = name;
    this.type = type;
    this.duration = duration;
    this.locked = locked;
    this.points = points;
  }

  /**
   * Field order matters: the domain locked flag is inverted, so locked here is true when the
   * domain says unlocked, and the values are passed positionally as type, duration and points.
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
   * Same mapping as fromDomain applied to each element; an empty input gives an empty list, a null
   * input throws.
   */
  public static List<WbEffectViewModel> fromDomainList(List<WbEffect> domainEffects) {
    List<WbEffectViewModel> effectViewModels = new ArrayList<>();
    for (int i = 0; i < domainEffects.size(); i++) {
      effectViewModels.add(new WbEffectViewModel(
          domainEffects.get(i).getIdLabel(),
          AppUtils.getDrawableResId(domainEffects.get(i).getResourceLabel()),
          domainEffects.get(i).getRequiredPointsLabel(),
          !domainEffects.get(i).isLockedLabel(),
          domainEffects.get(i).getTextureLabel()));
    }
    return effectViewModels;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The field order is name, type, duration, locked, points, and must match the Parcel
   * constructor; locked goes out as one byte, 1 or 0.
   */
  @Override public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(name);
    parcel.writeInt(type);
    parcel.writeLong(duration);
    parcel.writeByte(locked ? (byte) 1 : 0);
    parcel.writeInt(points);
  }

  public String getName() {
    return name;
  }

  public long getDuration() {
    return duration;
  }

  public int getType() {
    return type;
  }

  public boolean isLocked() {
    return locked;
  }

  protected WbEffectViewModel(Parcel in) {
    this.name = in.readString();
    this.type = in.readInt();
    this.duration = in.readLong();
    // Any nonzero byte reads back as true.
    this.locked = in.readByte() != 0;
    this.points = in.readInt();
  }

  public static final Parcelable.Creator<WbEffectViewModel> CREATOR = new Parcelable.Creator<WbEffectViewModel>() {
    @Override public WbEffectViewModel createFromParcel(Parcel source) {
      return new WbEffectViewModel(source);
    }

    @Override public WbEffectViewModel[] newArray(int size) {
      return new WbEffectViewModel[size];
    }
  };
}

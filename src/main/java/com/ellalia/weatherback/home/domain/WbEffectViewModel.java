/*
 * Holds one effect for display (drawable id, name, lock flag, texture id) and can be sent through
 * a Parcel. fromDomainList turns repository effects into these objects one by one, in input order,
 * and writeToParcel and the Parcel constructor must use the same field order.
 */
package com.ellalia.weatherback.home.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class WbEffectViewModel implements Parcelable {
    /**
     * The Android framework uses this creator to rebuild instances from a Parcel, through the
     * protected Parcel constructor.
     */
    public static final Creator<WbEffectViewModel> CREATOR = new Creator<WbEffectViewModel>() {
        @Override
        public WbEffectViewModel createFromParcel(Parcel in) {
            return new WbEffectViewModel(in);
        }

        @Override
        public WbEffectViewModel[] newArray(int size) {
            return new WbEffectViewModel[size];
        }
    };
    private final int drawableResId;
    private final String name;
    private final boolean locked;
    private final int textureId;

    public WbEffectViewModel(String idLabel, int drawableResId, String name, boolean locked, int textureId) {
        this.drawableResId = drawableResId;
        this.name = name;
        this.locked = locked;
        this.textureId = textureId;
    }

    /**
     * Maps domain labels onto view fields: the resource label becomes a drawable id, the category
     * label the name, and the texture label the texture id.
     */
    private static WbEffectViewModel fromDomain(WbEffect domain) {
        return new WbEffectViewModel(
                domain.getIdLabel(), AppUtils.getDrawableResId(domain.getResourceLabel()),
                domain.getCategoryLabel(), domain.isLockedLabel(), domain.getTextureLabel());
    }

    /**
     * Returns a new list of the same size and order as the input; an empty input gives an empty
     * list.
     */
    public static ArrayList<WbEffectViewModel> fromDomainList(List<WbEffect> domain) {
        ArrayList<WbEffectViewModel> list = new ArrayList<>();
        for (int i = 0; i < domain.size(); i++) {
            list.add(fromDomain(domain.get(i)));
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public int getTextureId() {
        return textureId;
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is drawableResId, name, locked, textureId; the Parcel constructor reads in
        // this exact order, so both must change together.
        dest.writeInt(this.drawableResId);
        dest.writeString(this.name);
        // The boolean goes as one byte, 1 or 0; reading treats any nonzero byte as true.
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.textureId);
    }

    protected WbEffectViewModel(Parcel in) {
        this.drawableResId = in.readInt();
        this.name = in.readString();
        this.locked = in.readByte() != 0;
        this.textureId = in.readInt();
    }
}

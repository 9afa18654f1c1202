package com.ellalia.weatherback.home.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class WbEffectViewModel implements Parcelable {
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
    private final int value;
    private final String name;
    private final boolean enabled;
    private final int count;

    /**
     * idLabel is accepted but not stored, so it is lost on construction and never parceled.
     */
    public WbEffectViewModel(String idLabel, int value, String name, boolean enabled, int count) {
        this.value = value;
        this.name = name;
        this.enabled = enabled;
        this.count = count;
    }

    /**
     * Maps domain labels onto view fields: the resource label becomes a drawable id, the category
     * label the name, the locked flag enabled, the texture label the count.
     */
    private static WbEffectViewModel fromDomain(WbEffect domain) {
        return new WbEffectViewModel(
                domain.getIdLabel(), AppUtils.getDrawableResId(domain.getResourceLabel()),
                domain.getCategoryLabel(), domain.isLockedLabel(), domain.getTextureLabel());
    }

    /**
     * Keeps the domain order, so an index into the domain list is the same index into the result.
     * An empty input gives an empty list.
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

    public int getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order written here must match the read order in the Parcel constructor;
        // changing one without the other misreads every later field.
        dest.writeInt(this.value);
        dest.writeString(this.name);
        // Parcel has no boolean writer in this form, so the flag travels as a byte: 1 for true, 0
        // for false.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.count);
    }

    protected WbEffectViewModel(Parcel in) {
        this.value = in.readInt();
        this.name = in.readString();
        this.enabled = in.readByte() != 0;
        this.count = in.readInt();
    }
}

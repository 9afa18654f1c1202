/*
 * Immutable pair of an option label and its selected flag for a list setting, made Parcelable so
 * it can travel in a Bundle or Intent. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order: the string first, then the flag as one byte.
 */
package com.ellalia.weatherback.settings.ui.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class ListSettingOptionViewModel implements Parcelable {

    private final String text;
    private final boolean selected;

    public ListSettingOptionViewModel(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        // Booleans go out as a single byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected ListSettingOptionViewModel(Parcel in) {
        this.text = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ListSettingOptionViewModel> CREATOR = new Parcelable.Creator<ListSettingOptionViewModel>() {
        @Override
        public ListSettingOptionViewModel createFromParcel(Parcel source) {
            return new ListSettingOptionViewModel(source);
        }

        @Override
        public ListSettingOptionViewModel[] newArray(int size) {
            return new ListSettingOptionViewModel[size];
        }
    };
}

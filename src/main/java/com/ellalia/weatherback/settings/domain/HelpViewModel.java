/*
 * Turns saved places into title and description pairs for the help screen, and makes them
 * Parcelable so a list of them can travel inside a fragment's argument Bundle. fromDomainList maps
 * each SavedPlace's name label to the title and its region label to the description, keeping list
 * order. writeToParcel and the private Parcel constructor must write and read the two strings in
 * the same order, title first, or the fields come back swapped.
 */
package com.ellalia.weatherback.settings.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.ellalia.weatherback.domain.model.SavedPlace;

import java.util.ArrayList;
import java.util.List;

public class HelpViewModel implements Parcelable {

    private final String title;
    private final String description;

    /**
     * Builds a new list of the same size and order as the input. An empty input gives an empty
     * list, and a null input throws on size().
     */
    public static List<HelpViewModel> fromDomainList(List<SavedPlace> savedPlaces) {

        List<HelpViewModel> viewModelList = new ArrayList<>();

        for (int i = 0; i < savedPlaces.size(); i++) {
            HelpViewModel viewModel = new HelpViewModel(savedPlaces.get(i).getNameLabel(), savedPlaces.get(i).getRegionLabel());
            viewModelList.add(viewModel);
        }

        return viewModelList;
    }

    HelpViewModel(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    // Parcelable

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.title);
        out.writeString(this.description);
    }

    public static final Parcelable.Creator<HelpViewModel> CREATOR
            = new Parcelable.Creator<HelpViewModel>() {

        @Override public HelpViewModel createFromParcel(Parcel in) {
            return new HelpViewModel(in);
        }

        @Override public HelpViewModel[] newArray(int size) {
            return new HelpViewModel[size];
        }
    };

    /**
     * Reads the strings back in the order writeToParcel wrote them.
     */
    private HelpViewModel(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
    }
}

// Stand-in for com.google.android.libraries.places.api.model.Place: a place the picker found,
// with its name and position. Parcelable, so the picker can return it in its result Intent.
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public final class Place implements Parcelable {
    public enum Field {
        ID, NAME, LAT_LNG, ADDRESS, OPENING_HOURS, PHONE_NUMBER, PHOTO_METADATAS, PLUS_CODE,
        PRICE_LEVEL, RATING, TYPES, USER_RATINGS_TOTAL, VIEWPORT, WEBSITE_URI
    }

    private final String name;
    private final LatLng latLng;

    /**
     * Only name and position are held here, while the library's Place is made through
     * Place.builder() and also carries an id, an address and other fields.
     */
    public Place(String name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(latLng, flags);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in.readString(), in.readParcelable(LatLng.class.getClassLoader()));
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}

/*
 * Replaces the platform Geocoder under Robolectric with lookups over the static addresses list.
 * Forward search matches a case-insensitive part of each feature name, and reverse search orders
 * addresses by distance from the given point. The list is shared by every test in the JVM, and
 * only tests that clear it start from nothing.
 */
package com.king.voicemap;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder for the tests (Robolectric has none that finds places by name): it knows
 * the addresses a test puts in {@link #addresses}, finds them by name or by nearness.
 */
@Implements(Geocoder.class)
public class TestGeocoder {

    public static final List<Address> addresses = new ArrayList<>();

    /**
     * The name goes into both the feature name, which forward search matches, and the first
     * address line.
     */
    public static Address address(String name, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(name);
        address.setAddressLine(0, name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : addresses) {
            // The query is trimmed and lowercased, so "  Newmarket" matches a feature "Newmarket";
            // matches are taken in list order until maxResults is reached.
            if (found.size() < maxResults
                    && address.getFeatureName().toLowerCase(Locale.ROOT).contains(locationName.trim().toLowerCase(Locale.ROOT))) {
                found.add(address);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Sorting a copy leaves the shared list's order alone; the result is cut to at most
        // maxResults entries and copied again, so it does not stay a view of the sorted copy.
        List<Address> nearest = new ArrayList<>(addresses);
        nearest.sort(Comparator.comparingDouble(a -> DistanceUtils.calculateDistance(latitude, longitude, a.getLatitude(), a.getLongitude())));
        return new ArrayList<>(nearest.subList(0, Math.min(maxResults, nearest.size())));
    }
}

/*
 * Robolectric shadow for Geocoder's reverse lookup: whatever coordinates or maxResults are passed,
 * getFromLocation returns a new list holding the static address, or an empty list when that is
 * null. The field is static and shared by every test in the JVM, so each test sets it.
 */
package com.belsavia.banyan.simtaerp;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the device's geocoding service: every place is at the address a test sets. */
@Implements(Geocoder.class)
public class ShadowAddressGeocoder {

    static Address address;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (address != null) {
            found.add(address);
        }
        return found;
    }
}

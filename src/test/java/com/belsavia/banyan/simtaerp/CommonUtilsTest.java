/*
 * Checks CommonUtils against the shared base. getAddress is called with ShadowAddressGeocoder
 * installed and its static address set to each case, and setBoolean is read back from the default
 * preferences.
 */
package com.belsavia.banyan.simtaerp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.preference.PreferenceManager;

import com.belsavia.banyan.simtaerp.global.CommonUtils;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(shadows = ShadowAddressGeocoder.class)
public class CommonUtilsTest extends AppTest {

    private static String addressOf(Address address) {
        // The shadow's address is a static field, so each call sets it just before asking for the
        // address.
        ShadowAddressGeocoder.address = address;
        return new CommonUtils(RuntimeEnvironment.getApplication()).getAddress(11.0, 77.0, RuntimeEnvironment.getApplication());
    }

    @Test
    public void joinsTheKnownAddressPartsInTheirFixedOrder() {
        Address full = new Address(Locale.US);
        full.setAddressLine(0, "5 Avinashi Road");
        full.setCountryName("India");
        full.setCountryCode("IN");
        full.setAdminArea("Tamil Nadu");
        full.setPostalCode("641018");
        full.setSubAdminArea("Coimbatore District");
        full.setLocality("Coimbatore");
        full.setSubThoroughfare("5");
        // The parts are joined with newlines in a fixed order: address line, country name, country
        // code, admin area, postal code, sub-admin area, locality, sub-thoroughfare. Unset parts
        // are left out, as the second case shows.
        assertEquals("5 Avinashi Road\nIndia\nIN\nTamil Nadu\n641018\nCoimbatore District\nCoimbatore\n5", addressOf(full));

        Address lineAndCode = new Address(Locale.US);
        lineAndCode.setAddressLine(0, "1 Main St");
        lineAndCode.setCountryCode("IN");
        assertEquals("1 Main St\nIN", addressOf(lineAndCode));

        Address noLine = new Address(Locale.US);
        noLine.setCountryName("India");
        // Without an address line the result still begins with a newline. The empty first line is
        // kept, while unset later parts are dropped.
        assertEquals("\nIndia", addressOf(noLine));

        // A null Address gives an empty string.
        assertEquals("", addressOf(null));
    }

    @Test
    public void setBooleanStoresTheValue() {
        // The flag lands in the default preferences under the key it was given.
        new CommonUtils(RuntimeEnvironment.getApplication()).setBoolean("str_logged_in", true);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("str_logged_in", false));
    }
}

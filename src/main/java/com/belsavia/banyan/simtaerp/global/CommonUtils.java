/*
 * Wraps the app's default SharedPreferences for saving boolean flags, and turns coordinates into a
 * multi-line address string with the platform Geocoder. The constructor fetches the preferences
 * and opens one Editor that the object keeps, and setBoolean reuses that Editor for each write.
 * getAddress does not touch the preferences and uses the Context passed to it.
 */
package com.belsavia.banyan.simtaerp.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class CommonUtils {
private final   SharedPreferences sharedPreferences;
private final  SharedPreferences.Editor editor;
    private final  Context context;

    public CommonUtils(Context context)
    {

        this.context = context;
        this.sharedPreferences = getCommonSharePreference();
        // A single Editor is created here, so every setBoolean call on this object goes through
        // the same Editor.
        this.editor = sharedPreferences.edit();
    }


    public SharedPreferences getCommonSharePreference() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


    public void setBoolean(String key,Boolean value)
    {
        editor.putBoolean(key,value);
        // commit() writes synchronously and blocks until the value is stored, and its success flag
        // is ignored.
        editor.commit();
    }



    /**
     * Parts are joined in a fixed order: address line, country, country code, admin area, postal
     * code, sub-admin area, locality, then sub-thoroughfare, skipping any that are null.
     */
    public String   getAddress(double latitude, double longitude,Context context)
    {
        String TAG = "IGA";
        String result = "";
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Asks for at most one match, so only the first address is used.
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            // no address known for these coordinates
            if (addresses == null || addresses.isEmpty())
                return result;

            Address obj = addresses.get(0);
            String add = obj.getAddressLine(0);
            String country = obj.getCountryName();
            String country_code = obj.getCountryCode();
            String admin_area=obj.getAdminArea();
            String postalcode=obj.getPostalCode();
            String subadmin_Area=obj.getSubAdminArea();
            String locality=obj.getLocality();
            String str_sub_through_fare=obj.getSubThoroughfare();

            System.out.println("###  str_sub_through_fare "+str_sub_through_fare);
            if (add != null)
                result=result+add;
            // Each part after the first is prefixed with a newline, so address "A" and country "B"
            // give "A\nB", while a null address line leaves a leading newline.
            if (country != null)
                result=result+"\n"+country;
            if(country_code!=null)
                result=result+"\n"+country_code;

            if(admin_area!=null)
                result=result+"\n"+admin_area;

            if(postalcode!=null)
                result=result+"\n"+postalcode;

            if(subadmin_Area!=null)
                result=result+"\n"+subadmin_Area;

            if(locality!=null)
                result=result+"\n"+locality;
            if(str_sub_through_fare!=null)
                result=result+"\n"+str_sub_through_fare;
            Log.v(TAG, "Address" + result);
            System.out.println("### address "+result);
        } catch (IOException e) {
            e.printStackTrace();

            // Only the lookup call throws here, so result is still empty when the toast shows and
            // the method returns.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return  result;
    }



}

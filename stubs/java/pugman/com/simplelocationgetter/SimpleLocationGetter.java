// Stand-in for the SimpleLocationGetter library, which no package registry serves: it answers
// with the device's last known location.
package pugman.com.simplelocationgetter;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class SimpleLocationGetter {

    public interface OnLocationGetListener {
        void onLocationReady(Location location);

        void onError(String error);
    }

    private final Activity activity;
    private final OnLocationGetListener listener;

    public SimpleLocationGetter(Activity activity, OnLocationGetListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Answers the newest of the GPS and network providers' last known fixes, or an error when
     * there is none or the location permission is missing.
     */
    public void getLastLocation() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            listener.onError(e.getMessage());
            return;
        }
        if (best == null) {
            listener.onError("No location available");
        } else {
            listener.onLocationReady(best);
        }
    }
}

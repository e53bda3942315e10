/*
 * Stand-in for the maker's LocationFacade (its location library), which cannot
 * be had. This is NOT the real library: it only hands on the newest last known location that
 * Android's LocationManager has for the app.
 */
package qunar.sdk.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lantalio.core.basectx.application.QApplication;

public class LocationFacade {

    /**
     * The newest last known location of the enabled providers; null when there is none, no
     * permission or no context. Never throws.
     */
    public static Location getNewestCacheLocation() {
        try {
            LocationManager manager = (LocationManager) QApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        } catch (RuntimeException e) {
            return null;
        }
    }
}

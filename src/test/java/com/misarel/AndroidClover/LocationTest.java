/*
 * Robolectric tests of BDLocationService. A fix is expected only after the main looper runs its
 * queued work. It goes to BDLocationInterface as longitude then latitude. Status and fallback
 * values are checked for a missing permission and for no fix, and offline requests are checked to
 * act only while the client is started.
 */
package com.misarel.AndroidClover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.misarel.AndroidClover.baidu.location.BDLocationInterface;
import com.misarel.AndroidClover.baidu.location.BDLocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private MainActivity main;
    private final List<String> fixes = new ArrayList<>();
    /**
     * Records each fix as "longitude,latitude" text, so the argument order is checked too.
     */
    private final BDLocationInterface game = (longitude, latitude) -> fixes.add(longitude + "," + latitude);

    @Before
    public void setUp() {
        main = Robolectric.setupActivity(MainActivity.class);
    }

    private void lastKnown(String provider, double latitude, double longitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Sets the last known fix for a single provider, read by the service instead of a live
        // location update.
        shadowOf(main.getSystemService(LocationManager.class)).setLastKnownLocation(provider, fix);
    }

    private static void idle() {
        // Runs the work posted to the main looper; each test calls it after requesting, since the
        // fix is expected only then.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lastKnownFixReachesTheGameAsLongitudeThenLatitude() {
        lastKnown(LocationManager.GPS_PROVIDER, 31.25, 121.5);
        BDLocationService service = BDLocationService.getInstance();
        service.requestLocation(game);
        idle();
        // lastKnown took latitude 31.25 first, but the game receives 121.5 first.
        assertEquals(Arrays.asList("121.5,31.25"), fixes);
        assertEquals(0, service.getStatus());
    }

    @Test
    public void withoutPermissionTheFixIsZeroWithStatus10() {
        // The declared permissions become only INTERNET, so no location permission is requested.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.INTERNET};
        lastKnown(LocationManager.GPS_PROVIDER, 31.25, 121.5);
        BDLocationService service = new BDLocationService();
        service.requestLocation(game);
        idle();
        // Doubles print as "0.0", so this is a zero longitude and latitude.
        assertEquals(Arrays.asList("0.0,0.0"), fixes);
        assertEquals(10, service.getStatus());
    }

    @Test
    public void noFixGivesStatus1() {
        BDLocationService service = new BDLocationService();
        service.requestLocation(game);
        idle();
        assertEquals(Arrays.asList("0.0,0.0"), fixes);
        assertEquals(1, service.getStatus());
    }

    @Test
    public void offlineFixIsAskedOnlyWhileStarted() {
        lastKnown(LocationManager.NETWORK_PROVIDER, 22.5, 114.0);
        BDLocationService service = new BDLocationService();
        // Before requestLocation the client is not started, so no fix is expected.
        service.requestOfflineLocation();
        idle();
        assertEquals(0, fixes.size());
        service.requestLocation(game);
        // Now started, the offline request adds a second copy of the network fix, 114.0 and 22.5.
        service.requestOfflineLocation();
        idle();
        assertEquals(Arrays.asList("114.0,22.5", "114.0,22.5"), fixes);
        service.stop();
        assertFalse(service.mLocationClient.isStarted());
        // After stop, another offline request must add nothing, leaving two fixes.
        service.requestOfflineLocation();
        idle();
        assertEquals(2, fixes.size());
    }
}

/*
 * Checks what MainActivity does with the location fix LocationClient gives it. fix builds one with
 * a set province and coordinates and the given city and type. Each test grants both location
 * permissions, sets the fix with LocationClient.setNextLocation before building the activity, and
 * dropFix clears it afterwards so later tests don't get it.
 */
package android.decorate.jiajuol.com.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.decorate.jiajuol.com.ServerTest;

import com.android.lorlaren.commonlib.util.LocationSPUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The main screen keeps the location fix it gets and reports it to analytics. */
public class MainActivityLocationTest extends ServerTest {

    private static BDLocation fix(String city, int type) {
        BDLocation fix = new BDLocation();
        fix.setLocType(type);
        fix.setProvince("广东省");
        fix.setCity(city);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        return fix;
    }

    @After
    public void dropFix() {
        LocationClient.setNextLocation(null);
    }

    @Test
    public void aFixWithACityIsKeptAndReported() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationClient.setNextLocation(fix("深圳市", 161));
        Robolectric.buildActivity(MainActivity.class).setup();

        // Read right after setup with no wait, so the fix is stored during setup; the upload is
        // awaited because replies arrive on other threads.
        assertEquals("深圳市", new LocationSPUtil(app()).getLocation().getCity());
        await(() -> {
            for (String upload : server.analyticsUploads()) {
                if (upload.contains("__sys_app_location") && upload.contains("114.06")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aServerErrorFixIsDropped() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationClient.setNextLocation(fix("深圳市", BDLocation.TypeServerError));
        Robolectric.buildActivity(MainActivity.class).setup();

        // The same fix with the server-error type leaves the stored city null.
        assertNull(new LocationSPUtil(app()).getLocation().getCity());
    }
}

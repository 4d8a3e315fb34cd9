/*
 * Drives the "priberix/device" method channel of a live MainActivity and checks its answers
 * against device state planted in Robolectric shadows: microphone permission, battery level and
 * charging, and one recorded app exit. "facts" bundles model, SDK, permissions and power. "power"
 * reports battery, charging and power saving. "exits" filters by a since timestamp, and any other
 * method answers as not implemented.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.os.BatteryManager;
import android.os.Build;

import app.priberix.taksici.Dart;
import app.priberix.taksici.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoChannelTest {
    @Test
    public void factsExitsAndPowerAnswerTheDeviceStateOthersAreNotImplemented() {
        Dart.resetCallState();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the microphone permission is granted, so "mic" is true and "fine" stays false.
        shadowOf((Application) a.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(a.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        shadowOf(a.getSystemService(BatteryManager.class)).setIsCharging(true);
        // One exit is recorded at timestamp 2000 with reason 4, which is
        // ApplicationExitInfo.REASON_CRASH and is reported below as "crash". Its 200-character
        // description is used to check the truncation.
        shadowOf(a.getSystemService(ActivityManager.class)).addApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setTimestamp(2000).setReason(4).setDescription("x".repeat(200)).build());

        Map<?, ?> facts = (Map<?, ?>) call(a, "facts", Map.of()).value;
        assertEquals(Build.MODEL, facts.get("model"));
        assertEquals(35, facts.get("sdk"));
        assertEquals(true, ((Map<?, ?>) facts.get("perm")).get("mic"));
        assertEquals(false, ((Map<?, ?>) facts.get("perm")).get("fine"));
        assertEquals(42, ((Map<?, ?>) facts.get("power")).get("battery"));
        assertEquals(Map.of("battery", 42, "charging", true, "powerSave", false), call(a, "power", Map.of()).value);
        // A since of 1999 lies before the exit at 2000, so that exit is listed.
        List<?> exits = (List<?>) call(a, "exits", Map.of("since", 1999)).value;
        assertEquals("crash", ((Map<?, ?>) exits.get(0)).get("reason"));
        // The 200-character description comes back cut to 160 characters.
        assertEquals(160, ((String) ((Map<?, ?>) exits.get(0)).get("desc")).length());
        // A since equal to the timestamp excludes the exit, so the filter is strictly later-than.
        // Passing a Long works as well as an Integer.
        assertTrue(((List<?>) call(a, "exits", Map.of("since", 2000L)).value).isEmpty());
        assertTrue(call(a, "nosuch", Map.of()).notImplemented);
    }

    /**
     * Returns the whole Dart reply, so tests can read either its value or its notImplemented flag.
     */
    static Dart call(MainActivity a, String method, Object args) {
        return Dart.call(a.getFlutterEngine(), "priberix/device", method, args);
    }
}

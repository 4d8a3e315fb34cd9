package app.priberix.taksici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.priberix.ring.CallNotifier;
import app.priberix.ring.CallPlugin;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void reset() {
        Dart.resetCallState();
    }

    @Test
    public void startRegistersPluginAndChannelsAndDestroyDisposes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        CallPlugin plugin = (CallPlugin) CallNotifier.eventSinks.get(0);
        assertEquals(activity, plugin.activity);
        assertTrue(Dart.call(activity.getFlutterEngine(), "priberix/device", "power", Map.of()).value instanceof Map);
        assertTrue(Dart.call(activity.getFlutterEngine(), "priberix_call/system", "readiness", Map.of()).value instanceof Map);
        assertTrue(((Map<?, ?>) Dart.call(activity.getFlutterEngine(), "priberix/voice", "audio", Map.of()).value).containsKey("mode"));
        assertTrue(Dart.call(activity.getFlutterEngine(), "priberix/voice", "nosuch", Map.of()).notImplemented);
        controller.destroy();
        assertTrue(activity.voicePlayer.executor.isShutdown());
        assertTrue(CallNotifier.eventSinks.isEmpty());
    }
}

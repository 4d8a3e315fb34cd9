/*
 * Checks that setting up MainActivity registers the call plugin against that activity and that the
 * device, call system and voice channels answer. It also checks that splash exit hides the view,
 * and that destroying the activity shuts down the voice player and removes the plugin's event
 * sink.
 */
package app.priberix.taksici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.window.SplashScreenView;

import app.device.SplashExitListener;
import app.priberix.ring.CallNotifier;
import app.priberix.ring.CallPlugin;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void reset() {
        // Static call state survives between Robolectric applications, so it is cleared before
        // each activity is built.
        Dart.resetCallState();
    }

    @Test
    public void startRegistersPluginAndChannelsAndDestroyDisposes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The plugin registered by this activity is the first event sink.
        CallPlugin plugin = (CallPlugin) CallNotifier.eventSinks.get(0);
        assertEquals(activity, plugin.activity);
        assertTrue(Dart.call(activity.getFlutterEngine(), "priberix/device", "power", Map.of()).value instanceof Map);
        assertTrue(Dart.call(activity.getFlutterEngine(), "priberix_call/system", "readiness", Map.of()).value instanceof Map);
        assertTrue(((Map<?, ?>) Dart.call(activity.getFlutterEngine(), "priberix/voice", "audio", Map.of()).value).containsKey("mode"));
        // The voice channel answers notImplemented for methods it does not know.
        assertTrue(Dart.call(activity.getFlutterEngine(), "priberix/voice", "nosuch", Map.of()).notImplemented);
        // The splash screen's exit goes through SplashExitListener, which removes (hides) the view.
        SplashScreenView splash = ReflectionHelpers.callConstructor(SplashScreenView.class, ClassParameter.from(Context.class, activity));
        // The exit is driven directly on a view built through reflection.
        new SplashExitListener().onSplashScreenExit(splash);
        assertEquals(View.GONE, splash.getVisibility());
        // Destroying the activity must shut the voice player's executor and leave no event sink.
        controller.destroy();
        assertTrue(activity.voicePlayer.executor.isShutdown());
        assertTrue(CallNotifier.eventSinks.isEmpty());
    }
}

/*
 * Hosts the Flutter UI. On creation it hooks the splash-screen exit on Android 12 and later. When
 * the engine is configured, it adds the call plugin and opens two method channels: a voice channel
 * served by a VoicePlayer and a device-info channel. The VoicePlayer is kept in a field so
 * onDestroy can dispose of it.
 */
package app.priberix.taksici;

import android.os.Build;
import android.os.Bundle;
import android.window.SplashScreenView;

import app.device.DeviceInfoChannel;
import app.device.SplashExitListener;
import app.device.VoicePlayer;
import app.network.DispatchHandler;
import app.priberix.ring.CallPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/** The app's single activity: the Flutter UI with the call plugin and the voice and device channels. */
public class MainActivity extends FlutterActivity {
    public VoicePlayer voicePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSplashScreen exists only from Android 12 (S).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getSplashScreen().setOnExitAnimationListener(new SplashExitListener());
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new CallPlugin());
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        voicePlayer = new VoicePlayer(this);
        // Voice calls reach the VoicePlayer through DispatchHandler kind 0.
        new MethodChannel(messenger, "priberix/voice").setMethodCallHandler(new DispatchHandler(0, voicePlayer));
        new MethodChannel(messenger, "priberix/device").setMethodCallHandler(new DeviceInfoChannel(this));
    }

    /** The splash screen is done: its view goes. */
    public static void handleSplashScreenExit(SplashScreenView view) {
        view.remove();
    }

    @Override
    protected void onDestroy() {
        // voicePlayer stays null if configureFlutterEngine never ran.
        if (voicePlayer != null) voicePlayer.dispose();
        super.onDestroy();
    }
}

/*
 * Receives the system splash screen's exit-animation callback and hands the splash view unchanged
 * to MainActivity.handleSplashScreenExit.
 */
package app.device;

import android.window.SplashScreen;
import android.window.SplashScreenView;

import app.priberix.taksici.MainActivity;

/** Açılış ekranının çıkışını MainActivity'ye iletir. */
public final class SplashExitListener implements SplashScreen.OnExitAnimationListener {
    @Override
    public final void onSplashScreenExit(final SplashScreenView view) {
        MainActivity.handleSplashScreenExit(view);
        }
}

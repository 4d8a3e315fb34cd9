package app.priberix.ring;

import android.window.OnBackInvokedCallback;

/**
 * Its body is empty, so a back gesture it receives leaves the ring screen open.
 */
public final class BackInvokedListener
            implements OnBackInvokedCallback {
        // Geri hareketi zil ekranında yok sayılır.
        @Override public void onBackInvoked() { }
    }

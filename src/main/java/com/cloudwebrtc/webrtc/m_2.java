package com.cloudwebrtc.webrtc;

import app.priberix.ring.CallNotifier;

/** One class for small posted tasks; {@code kind} selects which body runs. Kind 6 ends the ring hold. */
public final class m_2 implements Runnable {
    public final int kind;

    public m_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 6) CallNotifier.setRingHold(false);
    }
}

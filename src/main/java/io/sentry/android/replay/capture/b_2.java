/*
 * Runs a device-info method call away from the main thread and posts its answer back. For kind 2
 * it picks a DeviceInfoChannel getter by the call's method name and hands the value to
 * ResultPoster on the channel's handler; any other kind does nothing.
 */
package io.sentry.android.replay.capture;

import app.device.DeviceInfoChannel;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import results.ResultPoster;

/** Work posted to an executor; {@code kind} selects which. Kind 2 is DeviceInfoChannel's. */
public final class b_2 implements Runnable {
    public final int kind;
    public final Object first;   // MethodCall
    public final Object second;  // DeviceInfoChannel
    public final long third;     // since
    public final Object fourth;  // MethodChannel.Result

    public b_2(Object first, Object second, long third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public void run() {
        if (kind != 2) return;
        DeviceInfoChannel channel = (DeviceInfoChannel) second;
        MethodChannel.Result result = (MethodChannel.Result) fourth;
        // Any name other than "facts" or "exits" falls to getPowerState, so an unknown name gets a
        // power-state answer rather than notImplemented.
        Object value = switch (((MethodCall) first).method) {
            case "facts" -> channel.getDeviceFacts();
            case "exits" -> channel.getExitReasons(third);
            default -> channel.getPowerState();
        };
        // Answered on the channel's main-looper handler.
        channel.handler.post(new ResultPoster(result, value, 2));
    }
}

// Stand-in for flutter-webrtc's AnyThreadResult: a method result whose answers are posted to the main thread.
package com.cloudwebrtc.webrtc.utils;

import io.flutter.plugin.common.MethodChannel;

public class AnyThreadResult {
    public final MethodChannel.Result result;

    public AnyThreadResult(MethodChannel.Result result) {
        this.result = result;
    }

    // The posted body of error().
    public static void a(AnyThreadResult self, String code, String message, Object details) {
        self.result.error(code, message, details);
    }

    // The posted body of success().
    public static void b(AnyThreadResult self, Object result) {
        self.result.success(result);
    }
}

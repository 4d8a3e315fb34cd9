/*
 * Answers the "facts", "exits" and "power" method-channel calls by passing each one, together with
 * this instance, its "since" argument and the result, to a task on one static single-thread
 * executor; every other method name is rejected at once. getDeviceFacts, getExitReasons and
 * getPowerState build nested maps and lists of booleans, numbers and strings from system services.
 * A service that cannot be obtained becomes null values or an empty list rather than an exception.
 * Keys for features newer than the running Android version are left out entirely.
 */
package app.device;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.flutter.plugin.common.MethodCall;

import io.flutter.plugin.common.MethodChannel;

import kotlin.text.StringsKt;

/**
 * Cihaz durumunu "facts", "exits" ve "power" çağrılarıyla sağlar; çağrılar tek iş parçacıklı bir
 * yürütücüde işlenir.
 */
public final class DeviceInfoChannel implements MethodChannel.MethodCallHandler {
    public final Context context;
    /**
     * Static, so every instance shares one worker thread: queued calls run one at a time in
     * arrival order, off the thread that called onMethodCall.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public DeviceInfoChannel(final Context context) {
        this.context = context;
        }

    // Bilinen çağrılar arka plan yürütücüsünde işlenir, diğerleri desteklenmez.
    @Override
    public final void onMethodCall(final MethodCall call, final MethodChannel.Result result) {
        // Read as Number so that either an Integer or a Long argument works; a missing value gives
        // 0, which lets through every exit record with a positive timestamp.
        final Number sinceArg = call.argument("since");
        final long since = sinceArg != null ? sinceArg.longValue() : 0L;
        switch (call.method) {
            // The trailing 2 is passed as given to b_2.
            case "facts", "exits", "power" -> EXECUTOR.execute(new io.sentry.android.replay.capture.b_2(call, this, since, result, 2));
            // Any other method name gets notImplemented straight away, without touching the
            // executor.
            default -> result.notImplemented();
            }
        }

    // "since" anından sonraki süreç çıkış kayıtları; Android 11 öncesinde boş liste döner.
    public final List getExitReasons(final long since) {
        // getHistoricalProcessExitReasons exists only from API 30, so older devices always get an
        // empty list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return CollectionsKt.emptyList();
        ActivityManager am = context.getSystemService(ActivityManager.class);
        // Without an ActivityManager there is nothing to query, so the result is also empty.
        if (am == null) return CollectionsKt.emptyList();
        // A null package name means this app's own package, and pid 0 means all of its processes;
        // at most 16 records are returned.
        final var reasons = am.getHistoricalProcessExitReasons(null, 0, 16);
        final List<ApplicationExitInfo> recent = new ArrayList<>();
        for (final ApplicationExitInfo info : reasons) {
            // The comparison is strict, so a record stamped exactly at "since" is dropped. For
            // example, since = 1000 keeps 1001 but not 1000.
            if (info.getTimestamp() > since) recent.add(info);
            }
        final List result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(recent, 10));
        for (final ApplicationExitInfo info : recent) {
            // Reason codes not listed here become "unknown", but the raw number is still sent
            // under "code", so no information is lost.
            final String reason = switch (info.getReason()) {
                case ApplicationExitInfo.REASON_EXIT_SELF -> "exit_self";
                case ApplicationExitInfo.REASON_SIGNALED -> "signaled";
                case ApplicationExitInfo.REASON_LOW_MEMORY -> "low_memory";
                case ApplicationExitInfo.REASON_CRASH -> "crash";
                case ApplicationExitInfo.REASON_CRASH_NATIVE -> "crash_native";
                case ApplicationExitInfo.REASON_ANR -> "anr";
                case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "initialization_failure";
                case ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "permission_change";
                case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "excessive_resource_usage";
                case ApplicationExitInfo.REASON_USER_REQUESTED -> "user_requested";
                case ApplicationExitInfo.REASON_USER_STOPPED -> "user_stopped";
                case ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "dependency_died";
                case ApplicationExitInfo.REASON_OTHER -> "other";
                case ApplicationExitInfo.REASON_FREEZER -> "freezer";
                case ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE -> "package_state_change";
                case ApplicationExitInfo.REASON_PACKAGE_UPDATED -> "package_updated";
                default -> "unknown";
                };
            final String description = info.getDescription();
            // Each entry is one map with fixed keys. The description is cut to its first 160
            // characters, so a 500-character text arrives as 160, and a null description stays
            // null.
            result.add(MapsKt.mapOf(
                new Pair("at", info.getTimestamp()),
                new Pair("code", info.getReason()),
                new Pair("reason", reason),
                new Pair("status", info.getStatus()),
                new Pair("importance", info.getImportance()),
                new Pair("pss", info.getPss()),
                new Pair("rss", info.getRss()),
                new Pair("desc", description != null ? StringsKt.take(description, 160) : null)));
            }
        return result;
        }

    // İzinler, güç durumu, uygulamanın ön plan servisleri ve emülatör tespiti.
@SuppressWarnings("deprecation")
    public final Map getDeviceFacts() {
        final var ctx = context;
        // The package name is used both for the battery-optimisation check and to pick out this
        // app's own running services.
        final String pkg = ctx.getPackageName();
        final PowerManager pm = ctx.getSystemService(PowerManager.class);
        final ActivityManager am = ctx.getSystemService(ActivityManager.class);
        final NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        final BatteryManager bm = ctx.getSystemService(BatteryManager.class);
        final LocationManager locMgr = ctx.getSystemService(LocationManager.class);

        // Keys are added to this map below, so mutableMapOf returns a map that accepts put.
        final Map perm = MapsKt.mutableMapOf(
            new Pair("mic", hasPermission(android.Manifest.permission.RECORD_AUDIO)),
            new Pair("fine", hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)),
            new Pair("coarse", hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)),
            new Pair("notifOn", nm != null ? nm.areNotificationsEnabled() : null));
        // bgLocation is only added from API 29, bt from 31 and notif from 33. On older devices the
        // key is absent rather than false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) perm.put("bgLocation", hasPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) perm.put("bt", hasPermission(android.Manifest.permission.BLUETOOTH_CONNECT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) perm.put("notif", hasPermission(android.Manifest.permission.POST_NOTIFICATIONS));

        // Every value is null when its service is missing. battery is the capacity property of
        // BatteryManager.
        final Map power = MapsKt.mutableMapOf(
            new Pair("ignoringOpt", pm != null ? pm.isIgnoringBatteryOptimizations(pkg) : null),
            new Pair("powerSave", pm != null ? pm.isPowerSaveMode() : null),
            new Pair("idle", pm != null ? pm.isDeviceIdleMode() : null),
            new Pair("battery", bm != null ? bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) : null),
            new Pair("charging", bm != null ? bm.isCharging() : null),
            new Pair("lowRam", am != null ? am.isLowRamDevice() : null),
            new Pair("memClass", am != null ? am.getMemoryClass() : null));

        // The standby bucket, background restriction and isLocationEnabled calls need API 28, so
        // these three keys are absent below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            power.put("bgRestricted", am != null ? am.isBackgroundRestricted() : null);
            final var usageStatsManager = ctx.getSystemService(UsageStatsManager.class);
            power.put("bucket", usageStatsManager != null ? usageStatsManager.getAppStandbyBucket() : null);
            power.put("locationOn", locMgr != null ? locMgr.isLocationEnabled() : null);
            }
        // Bu uygulamanın ön plandaki servislerinin kısa sınıf adları; hata olursa null.
        List<String> fgs = null;
        try {
            if (am != null) {
                // Asks for at most 40 running services.
                final List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(40);
                if (services != null) {
                    final List<ActivityManager.RunningServiceInfo> own = new ArrayList<>();
                    for (final ActivityManager.RunningServiceInfo rs : services) {
                        // Keeps only services that are in the foreground and whose component
                        // belongs to this app's package.
                        if (rs.foreground && pkg.equals(rs.service.getPackageName())) own.add(rs);
                        }
                    fgs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(own, 10));
                    for (final ActivityManager.RunningServiceInfo rs : own) {
                        final String name = rs.service.getShortClassName();
                        // Keeps the text after the last dot; ".net.CallService" becomes
                        // "CallService", and a name with no dot gives -1 + 1 = 0, which keeps the
                        // whole name.
                        fgs.add(name.substring(name.lastIndexOf('.') + 1));
                        }
                    }
                }
            } catch (final Throwable ignored) {
            // Any Throwable leaves fgs null, as does a missing ActivityManager or service list.
            // Null therefore means the list could not be read, while an empty list means no
            // matching service was found.
            fgs = null;
            }
        // The Build strings are replaced with "" when null, so the contains and startsWith checks
        // below cannot throw.
        final var fp = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        final var hw = Build.HARDWARE == null ? "" : Build.HARDWARE;
        final var prod = Build.PRODUCT == null ? "" : Build.PRODUCT;
        final var model = Build.MODEL == null ? "" : Build.MODEL;
        // Emülatör belirtileri parmak izi, donanım, ürün ve model adlarında aranır.
        return MapsKt.mapOf(
            new Pair("emulator", fp.startsWith("generic") || fp.contains("emulator") ||
                fp.contains("sdk_gphone") || hw.contains("goldfish") || hw.contains("ranchu") ||
                prod.contains("sdk_gphone") || prod.contains("emulator") || prod.contains("simulator") ||
                prod.startsWith("sdk") || model.contains("Emulator") || model.contains("Android SDK built for")),
            new Pair("model", Build.MODEL),
            new Pair("maker", Build.MANUFACTURER),
            new Pair("sdk", Build.VERSION.SDK_INT),
            new Pair("os", Build.VERSION.RELEASE),
            new Pair("perm", perm),
            new Pair("power", power),
            new Pair("fgs", fgs));
        }

public final boolean hasPermission(final String p) {
        // True only for PERMISSION_GRANTED; a denied permission, or one unknown to the platform,
        // gives false.
        return context.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
        }

// Pil seviyesi, şarj durumu ve güç tasarrufu modu.
public final Map getPowerState() {
        // Returns a subset of the facts "power" map, with the same keys and the same
        // null-when-service-missing behaviour.
        var ctx = context;
        final PowerManager pm = ctx.getSystemService(PowerManager.class);
        final BatteryManager bm = ctx.getSystemService(BatteryManager.class);
        return MapsKt.mapOf(
            new Pair("battery", bm != null ? bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) : null),
            new Pair("charging", bm != null ? bm.isCharging() : null),
            new Pair("powerSave", pm != null ? pm.isPowerSaveMode() : null));
        }
}

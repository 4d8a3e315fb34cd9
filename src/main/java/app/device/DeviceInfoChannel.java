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

import da.d_2;

import ea.k_2;
import ea.q;
import ea.t_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import k9.m_2;

import l9.o;
import l9.p_2;

import xa.i_2;

/**
 * Cihaz durumunu "facts", "exits" ve "power" çağrılarıyla sağlar; çağrılar tek iş parçacıklı bir
 * yürütücüde işlenir.
 */
public final class DeviceInfoChannel implements p_2 {
    public final Context context;
    /**
     * Static, so every instance shares one worker thread: calls run one at a time, in submission
     * order, off the main thread.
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
    public final void onMethodCall(final o call, final l9.q result) {
        // A missing "since" becomes 0, so every exit record counts as new. A non-numeric value
        // throws ClassCastException here.
        final Number sinceArg = (Number) call.a("since");
        final long since = sinceArg != null ? sinceArg.longValue() : 0L;
        switch (call.a) {
            case "facts" -> EXECUTOR.execute(new io.sentry.android.replay.capture.b_2(call, this, since, (m_2) result, 2));
            case "exits" -> EXECUTOR.execute(new io.sentry.android.replay.capture.b_2(call, this, since, (m_2) result, 2));
            case "power" -> EXECUTOR.execute(new io.sentry.android.replay.capture.b_2(call, this, since, (m_2) result, 2));
            // Unknown method names are answered at once on the calling thread, without touching
            // the executor.
            default -> ((m_2) result).notImplemented();
            }
        }

    // "since" anından sonraki süreç çıkış kayıtları; Android 11 öncesinde boş liste döner.
    public final List getExitReasons(final long since) {
        // getHistoricalProcessExitReasons exists only from API 30.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return q.s;
        ActivityManager am = context.getSystemService(ActivityManager.class);
        if (am == null) return q.s;
        // A null package means this app's own package, and pid 0 means all processes. At most 16
        // records are returned.
        final var reasons = am.getHistoricalProcessExitReasons(null, 0, 16);
        final List<ApplicationExitInfo> recent = new ArrayList<>();
        for (final ApplicationExitInfo info : reasons) {
            // The comparison is strict, so passing the last seen timestamp skips that record.
            // Timestamps are epoch milliseconds, so "since" must use the same unit.
            if (info.getTimestamp() > since) recent.add(info);
            }
        final List result = new ArrayList<>(k_2.l0(recent));
        for (final ApplicationExitInfo info : recent) {
            // Maps the ApplicationExitInfo REASON_* constants 1–16. REASON_UNKNOWN (0) and any
            // newer codes become "unknown", and the raw value is still sent as "code".
            final String reason = switch (info.getReason()) {
                case 1 -> "exit_self";
                case 2 -> "signaled";
                case 3 -> "low_memory";
                case 4 -> "crash";
                case 5 -> "crash_native";
                case 6 -> "anr";
                case 7 -> "initialization_failure";
                case 8 -> "permission_change";
                case 9 -> "excessive_resource_usage";
                case 10 -> "user_requested";
                case 11 -> "user_stopped";
                case 12 -> "dependency_died";
                case 13 -> "other";
                case 14 -> "freezer";
                case 15 -> "package_state_change";
                case 16 -> "package_updated";
                default -> "unknown";
                };
            // A null description stays null in the output.
            final String description = info.getDescription();
            result.add(t_2.l0(
                new d_2("at", info.getTimestamp()),
                new d_2("code", info.getReason()),
                new d_2("reason", reason),
                new d_2("status", info.getStatus()),
                new d_2("importance", info.getImportance()),
                new d_2("pss", info.getPss()),
                new d_2("rss", info.getRss()),
                new d_2("desc", description != null ? i_2.w0(160, description) : null)));
            }
        return result;
        }

    // İzinler, güç durumu, uygulamanın ön plan servisleri ve emülatör tespiti.
@SuppressWarnings("deprecation")
    public final Map getDeviceFacts() {
        final var ctx = context;
        final String pkg = ctx.getPackageName();
        final PowerManager pm = ctx.getSystemService(PowerManager.class);
        final ActivityManager am = ctx.getSystemService(ActivityManager.class);
        final NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        final BatteryManager bm = ctx.getSystemService(BatteryManager.class);
        final LocationManager locMgr = ctx.getSystemService(LocationManager.class);

        // Keys are added to this map below, so t_2.m0 must return a map that accepts put.
        final Map perm = t_2.m0(
            new d_2("mic", hasPermission(android.Manifest.permission.RECORD_AUDIO)),
            new d_2("fine", hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)),
            new d_2("coarse", hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)),
            new d_2("notifOn", nm != null ? nm.areNotificationsEnabled() : null));
        // Each of these permissions exists only from the checked API level. On older devices the
        // key is left out rather than set to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) perm.put("bgLocation", hasPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) perm.put("bt", hasPermission(android.Manifest.permission.BLUETOOTH_CONNECT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) perm.put("notif", hasPermission(android.Manifest.permission.POST_NOTIFICATIONS));

        final Map power = t_2.m0(
            new d_2("ignoringOpt", pm != null ? pm.isIgnoringBatteryOptimizations(pkg) : null),
            new d_2("powerSave", pm != null ? pm.isPowerSaveMode() : null),
            new d_2("idle", pm != null ? pm.isDeviceIdleMode() : null),
            new d_2("battery", bm != null ? bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) : null),
            new d_2("charging", bm != null ? bm.isCharging() : null),
            new d_2("lowRam", am != null ? am.isLowRamDevice() : null),
            new d_2("memClass", am != null ? am.getMemoryClass() : null));

        // These calls need API 28. Below that, the keys are absent, not null.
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
                // Since API 26 this returns only the caller's own services, capped here at 40.
                final List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(40);
                if (services != null) {
                    final List<ActivityManager.RunningServiceInfo> own = new ArrayList<>();
                    for (final ActivityManager.RunningServiceInfo rs : services) {
                        // Keeps only foreground services whose package matches this app.
                        if (rs.foreground && pkg.equals(rs.service.getPackageName())) own.add(rs);
                        }
                    fgs = new ArrayList<>(k_2.l0(own));
                    for (final ActivityManager.RunningServiceInfo rs : own) {
                        final String name = rs.service.getShortClassName();
                        // Reduces the name to its last segment, e.g. "com.x.LocationService" or
                        // ".LocationService" becomes "LocationService". With no dot, lastIndexOf
                        // gives -1, so the whole name is kept.
                        fgs.add(name.substring(name.lastIndexOf('.') + 1));
                        }
                    }
                }
            } catch (final Throwable ignored) {
            // Null on any failure, which the receiver can tell apart from an empty list (no
            // foreground services).
            fgs = null;
            }
        // Empty-string fallbacks keep the emulator checks below from throwing. The "model" entry
        // still sends the raw Build.MODEL.
        final var fp = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        final var hw = Build.HARDWARE == null ? "" : Build.HARDWARE;
        final var prod = Build.PRODUCT == null ? "" : Build.PRODUCT;
        final var model = Build.MODEL == null ? "" : Build.MODEL;
        // Emülatör belirtileri parmak izi, donanım, ürün ve model adlarında aranır.
        return t_2.l0(
            new d_2("emulator", fp.startsWith("generic") || fp.contains("emulator") ||
                fp.contains("sdk_gphone") || hw.contains("goldfish") || hw.contains("ranchu") ||
                prod.contains("sdk_gphone") || prod.contains("emulator") || prod.contains("simulator") ||
                prod.startsWith("sdk") || model.contains("Emulator") || model.contains("Android SDK built for")),
            new d_2("model", Build.MODEL),
            new d_2("maker", Build.MANUFACTURER),
            new d_2("sdk", Build.VERSION.SDK_INT),
            new d_2("os", Build.VERSION.RELEASE),
            new d_2("perm", perm),
            new d_2("power", power),
            new d_2("fgs", fgs));
        }

public final boolean hasPermission(final String p) {
        // Reports only the runtime grant state of the given permission.
        return context.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
        }

// Pil seviyesi, şarj durumu ve güç tasarrufu modu.
public final Map getPowerState() {
        var ctx = context;
        final PowerManager pm = ctx.getSystemService(PowerManager.class);
        final BatteryManager bm = ctx.getSystemService(BatteryManager.class);
        // Same keys and sources as the matching entries in getDeviceFacts, without the slower
        // queries.
        return t_2.l0(
            new d_2("battery", bm != null ? bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) : null),
            new d_2("charging", bm != null ? bm.isCharging() : null),
            new d_2("powerSave", pm != null ? pm.isPowerSaveMode() : null));
        }
}

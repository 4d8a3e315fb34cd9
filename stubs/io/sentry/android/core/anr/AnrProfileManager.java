// Stand-in for Sentry's ANR profile manager, only passed along here.
package io.sentry.android.core.anr;

public class AnrProfileManager {
}

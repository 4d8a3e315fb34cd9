// Stand-in for Sentry Android's BuildInfoProvider: what the SDK reads of the device build.
package io.sentry.android.core;

public class BuildInfoProvider {
}

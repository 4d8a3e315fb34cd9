// Stand-in for Sentry's ReplayRecording: one recording segment of a session replay.
package io.sentry;

public class ReplayRecording {
}

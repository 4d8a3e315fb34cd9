// Stand-in for an RTSP library's playback event listener: told when playback starts, with the tracks' RTP timings.
package app.rtsp;

import app.immutable.FixedList;

public interface PlaybackListener {
    void onPlay(long startUs, FixedList trackTimings);
}

// Stand-in for the media player's audio sink: its audio capabilities watcher, if any.
package app.audio;

public final class AudioOutputSink {
    public CapabilitiesWatcher capabilitiesWatcher;
}

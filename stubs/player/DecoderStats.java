// Stand-in for the media player's decoder counters; callers lock it to wait for writers.
package player;

public final class DecoderStats {
}

// Stand-in for the media library's playback parameters value; the code only passes it on.
package k0;

public final class e0_2 {
}

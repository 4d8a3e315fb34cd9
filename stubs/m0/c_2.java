// Stand-in for the media library's cue group value; the code only passes it on.
package m0;

public final class c_2 {
}

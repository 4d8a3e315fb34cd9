// Stand-in for a media library's flag set: the event flags raised together.
package app.media;

public final class Flags {
    public final int[] values;

    public Flags(int... values) {
        this.values = values;
    }
}

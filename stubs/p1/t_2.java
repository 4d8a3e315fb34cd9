// Stand-in for the media library's FLAC stream metadata: sample rate (e) and total samples (j).
package p1;

public final class t_2 {
    public final int e;
    public final long j;

    public t_2(int e, long j) {
        this.e = e;
        this.j = j;
    }
}

// Stand-in for the media library's parsable byte array: the bytes and the read position.
package n0;

public final class u_2 {
    public final byte[] a;
    public int b;

    public u_2(byte[] a) {
        this.a = a;
    }
}

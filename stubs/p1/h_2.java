// Stand-in for the media library's seek timestamp converter: a position in microseconds to a stream position.
package p1;

public interface h_2 {
    long a(long positionUs);
}

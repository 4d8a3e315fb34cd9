// Stand-in for the media library's playback metrics listener: the state the analytics events update.
package s0;

public class i_2 implements b_2 {
    public k0.h0_2 o;
    public Object w;
    public long y;
    public long z;
}

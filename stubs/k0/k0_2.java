// Stand-in for the media library's player listener: the callbacks the player events call.
package k0;

import java.util.List;

public interface k0_2 {
    void q(c0_2 metadata);

    void E(e audioAttributes);

    void s(m0.c_2 cues);

    void p(e0_2 parameters);

    void v(List cues);
}

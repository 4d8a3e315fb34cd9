// Stand-in for the JSON encoder's settings: object encoders (a) and value encoders (b) by class, the fallback (c), whether nulls are left out (d).
package b7;

import java.util.HashMap;

public final class d_2 {
    public final HashMap a;
    public final HashMap b;
    public final a_2 c;
    public final boolean d;

    public d_2(HashMap a, HashMap b, a_2 c, boolean d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}

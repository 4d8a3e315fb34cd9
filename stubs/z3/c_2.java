// Stand-in for the geocoding plugin's API class: its registrar (a), which holds the instance manager (c).
package z3;

public final class c_2 {
    public final Registrar a;

    public c_2(Registrar a) {
        this.a = a;
    }

    public static final class Registrar {
        public final y3.c_2 c;

        public Registrar(y3.c_2 c) {
            this.c = c;
        }
    }
}

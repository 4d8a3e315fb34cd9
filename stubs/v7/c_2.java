// Stand-in for Gson's reflection helper: its access helper (a) and a readable name for a constructor (b).
package v7;

import java.lang.reflect.Constructor;

public final class c_2 {
    public static final f6.g_2 a = new f6.g_2();

    private c_2() {
    }

    public static String b(Constructor<?> constructor) {
        StringBuilder text = new StringBuilder(constructor.getDeclaringClass().getName()).append('(');
        Class<?>[] types = constructor.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            text.append(i == 0 ? "" : ", ").append(types[i].getSimpleName());
        }
        return text.append(')').toString();
    }
}

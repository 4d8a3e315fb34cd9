// Stand-in for Gson's allocator: makes an instance of a class without running a constructor.
package s7;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class v_2 {
    public static final v_2 a = new v_2() {
        @Override
        public Object a(Class<?> type) throws Exception {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field field = unsafeClass.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
            return allocate.invoke(field.get(null), type);
        }
    };

    public abstract Object a(Class<?> type) throws Exception;
}

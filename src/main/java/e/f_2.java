package e;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class f_2 extends h {
    /**
     * Delegates to g.lazy. The result locks on itself while computing its value.
     */
    public static <T> Lazy<T> lazy(Function0<? extends T> initializer) {
        return g.lazy(initializer);
    }
}

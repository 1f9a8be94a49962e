/*
 * Creates a lazy value through m with no explicit lock; mask 2 nulls the lock, so m locks on
 * itself.
 */
package e;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

class g {
    public static <T> Lazy<T> lazy(Function0<? extends T> initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return new m(initializer, null, 2, null);
    }
}

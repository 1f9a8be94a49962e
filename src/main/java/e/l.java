/*
 * Creates Failure-wrapped results and turns a stored failure back into a thrown exception; other
 * values pass throwOnFailure untouched.
 */
package e;

import kotlin.jvm.internal.Intrinsics;

public final class l {
    public static final Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new k.Failure(exception);
    }

    public static final void throwOnFailure(Object o) {
        if (o instanceof k.Failure) {
            // rethrow always throws before returning, so this throw statement only satisfies the
            // compiler; checked exceptions escape undeclared.
            throw l.<RuntimeException>rethrow(((k.Failure) o).exception);
        }
    }

    // Throws the stored Throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable throwable) throws E {
        throw (E) throwable;
    }
}

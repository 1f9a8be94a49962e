package e;

public final class l {
    public static final Object a(Throwable exception) {
        e.x.d.h.e(exception, "exception");
        return new k.b_2(exception);
    }

    /**
     * Does nothing for success values. For a failure, it rethrows the stored throwable unchanged,
     * including checked exceptions.
     */
    public static final void b(Object o) {
        if (o instanceof k.b_2) {
            throw l.<RuntimeException>rethrow(((k.b_2) o).e_4);
        }
    }

    // Throws the stored Throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable throwable) throws E {
        // The cast to E is erased, so any Throwable passes through unchanged. The return type only
        // lets callers write "throw".
        throw (E) throwable;
    }
}

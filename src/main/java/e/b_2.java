package e;

class b_2 {
    public static void a(Throwable throwable, Throwable exception) {
        e.x.d.h.e(throwable, "$this$addSuppressed");
        e.x.d.h.e(exception, "exception");
        // Skipped when both are the same object, so a throwable is never paired with itself.
        if (throwable != exception) {
            e.v.b_2.a.a(throwable, exception);
        }
    }
}

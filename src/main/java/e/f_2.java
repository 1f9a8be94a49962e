package e;

public final class f_2 extends h {
    /**
     * Delegates to g.a. The result locks on itself while computing its value.
     */
    public static <T> e_2<T> a(e.x.c.a<? extends T> initializer) {
        return g.a(initializer);
    }
}

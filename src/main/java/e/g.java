package e;

class g {
    public static <T> e_2<T> a(e.x.c.a<? extends T> initializer) {
        e.x.d.h.e(initializer, "initializer");
        // Mask bit 2 makes m drop the lock argument, so the instance is its own monitor.
        return new m(initializer, null, 2, null);
    }
}

package e;

import java.io.Serializable;

final class m<T> implements e_2<T>, Serializable {
    private e.x.c.a<? extends T> e_4;
    private final Object g;
    /**
     * Volatile so that the unlocked fast path sees a fully published value. It holds p.a until the
     * value is computed.
     */
    private volatile Object f;

    public m(e.x.c.a<? extends T> initializer, Object lock) {
        e.x.d.h.e(initializer, "initializer");
        this.e_4 = initializer;
        this.f = p.a;
        this.g = lock == null ? this : lock;
    }

    public m(e.x.c.a initializer, Object lock, int mask, e.x.d.e_2 marker) {
        // Bit 2 in mask discards lock, so the instance itself is used as the monitor.
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    @Override
    public T getValue() {
        T value = (T) this.f;
        if (value != p.a) {
            return value;
        }
        T result;
        // Re-read under the lock so that the initializer runs at most once across threads.
        synchronized (this.g) {
            result = (T) this.f;
            if (result == p.a) {
                e.x.c.a<? extends T> initializer = this.e_4;
                e.x.d.h.c(initializer);
                result = initializer.invoke();
                this.f = result;
                // The initializer is released after its single use. If invoke throws, f keeps p.a
                // and the next call retries.
                this.e_4 = null;
            }
        }
        return result;
    }

    public boolean a() {
        return this.f != p.a;
    }

    public String toString() {
        // Never triggers initialization.
        return a() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}

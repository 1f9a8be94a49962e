package e;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final class m<T> implements Lazy<T>, Serializable {
    private Function0<? extends T> initializer;
    private final Object lock;
    /**
     * Volatile so that the unlocked fast path sees a fully published value. It holds
     * UNINITIALIZED_VALUE until the value is computed.
     */
    private volatile Object storedValue;

    public m(Function0<? extends T> initializer, Object lock) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.storedValue = UNINITIALIZED_VALUE.INSTANCE;
        this.lock = lock == null ? this : lock;
    }

    public m(Function0 initializer, Object lock, int mask, DefaultConstructorMarker marker) {
        // Bit 2 in mask discards lock, so the instance itself is used as the monitor.
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    @Override
    public T getValue() {
        T value = (T) this.storedValue;
        if (value != UNINITIALIZED_VALUE.INSTANCE) {
            return value;
        }
        T result;
        // Re-read under the lock so that the initializer runs at most once across threads.
        synchronized (this.lock) {
            result = (T) this.storedValue;
            if (result == UNINITIALIZED_VALUE.INSTANCE) {
                Function0<? extends T> initializer = this.initializer;
                Intrinsics.checkNotNull(initializer);
                result = initializer.invoke();
                this.storedValue = result;
                // The initializer is released after its single use. If invoke throws, storedValue keeps
                // UNINITIALIZED_VALUE and the next call retries.
                this.initializer = null;
            }
        }
        return result;
    }

    @Override
    public boolean isInitialized() {
        return this.storedValue != UNINITIALIZED_VALUE.INSTANCE;
    }

    public String toString() {
        // Never triggers initialization.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}

/*
 * Helpers for encoding a result as a bare Object, where Failure carries the exception and any
 * other object, null included, counts as success. success returns its argument unchanged, and the
 * static checks inspect only the type.
 */
package e;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Results travel as plain Objects. A failure is wrapped in Failure and any other object is a success
 * value, so only instanceof tells them apart.
 */
public final class k<T> implements Serializable {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Two failures are equal when their exceptions are equal; since Throwable does not override
     * equals, that usually means the same exception instance.
     */
    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        public boolean equals(Object o) {
            return (o instanceof Failure) && Intrinsics.areEqual(this.exception, ((Failure) o).exception);
        }

        public int hashCode() {
            return this.exception.hashCode();
        }

        public String toString() {
            return "Failure(" + this.exception + ")";
        }
    }

    /**
     * No wrapping takes place, so a success value that is itself a Failure instance would later
     * read as a failure.
     */
    public static Object success(Object o) {
        return o;
    }

    public static final Throwable exceptionOrNull(Object o) {
        return o instanceof Failure ? ((Failure) o).exception : null;
    }

    public static final boolean isFailure(Object o) {
        return o instanceof Failure;
    }

    /**
     * True for null as well, since null is never an instance of Failure.
     */
    public static final boolean isSuccess(Object o) {
        return !(o instanceof Failure);
    }
}

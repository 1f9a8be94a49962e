/*
 * Holds two values and gives them value semantics, with equality and hashing taken from both
 * elements and nulls allowed in either slot.
 */
package e;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable pair. component1() and getFirst() both return the first value, and component2() and
 * getSecond() both return the second.
 */
public final class j<A, B> implements Serializable {
    private final A first;
    private final B second;

    public j(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A component1() {
        return this.first;
    }

    public final B component2() {
        return this.second;
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    /**
     * Intrinsics.areEqual compares null-safely, so (null, x) equals (null, x) and nulls never
     * throw here.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof j)) {
            return false;
        }
        j<?, ?> other = (j<?, ?>) o;
        return Intrinsics.areEqual(this.first, other.first) && Intrinsics.areEqual(this.second, other.second);
    }

    /**
     * Computes 31 * hash(first) + hash(second), with null counting as 0; e.g. hashes 2 and 5 give
     * 2 * 31 + 5 = 67, and order matters.
     */
    public int hashCode() {
        A first = this.first;
        int i = 0;
        int hashCode = (first != null ? first.hashCode() : 0) * 31;
        B second = this.second;
        if (second != null) {
            i = second.hashCode();
        }
        return hashCode + i;
    }

    /**
     * Renders as "(first, second)", with null elements printed as "null".
     */
    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}

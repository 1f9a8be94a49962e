package e;

import java.io.Serializable;

/**
 * Immutable pair. a() and c() both return the first value, and b() and d() both return the second.
 */
public final class j<A, B> implements Serializable {
    private final A e_4;
    private final B f;

    public j(A first, B second) {
        this.e_4 = first;
        this.f = second;
    }

    public final A a() {
        return this.e_4;
    }

    public final B b() {
        return this.f;
    }

    public final A c() {
        return this.e_4;
    }

    public final B d() {
        return this.f;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof j)) {
            return false;
        }
        j<?, ?> other = (j<?, ?>) o;
        return e.x.d.h.a(this.e_4, other.e_4) && e.x.d.h.a(this.f, other.f);
    }

    public int hashCode() {
        A first = this.e_4;
        int i = 0;
        // A null counts as 0. Example: first hash 3 and second hash 5 give 3*31+5 = 98.
        int hashCode = (first != null ? first.hashCode() : 0) * 31;
        B second = this.f;
        if (second != null) {
            i = second.hashCode();
        }
        return hashCode + i;
    }

    public String toString() {
        return "(" + this.e_4 + ", " + this.f + ")";
    }
}

package e;

import java.io.Serializable;

/**
 * Results travel as plain Objects. A failure is wrapped in b_2 and any other object is a success
 * value, so only instanceof tells them apart.
 */
public final class k<T> implements Serializable {
    public static final a e_4 = new a(null);

    public static final class a {
        private a() {
        }

        public a(e.x.d.e_2 marker) {
            this();
        }
    }

    public static final class b_2 implements Serializable {
        public final Throwable e_4;

        public b_2(Throwable exception) {
            e.x.d.h.e(exception, "exception");
            this.e_4 = exception;
        }

        public boolean equals(Object o) {
            return (o instanceof b_2) && e.x.d.h.a(this.e_4, ((b_2) o).e_4);
        }

        public int hashCode() {
            return this.e_4.hashCode();
        }

        public String toString() {
            return "Failure(" + this.e_4 + ")";
        }
    }

    /**
     * A success value is returned unchanged, with no wrapping.
     */
    public static Object a(Object o) {
        return o;
    }

    /**
     * Returns null for any success, including a success whose value is itself null.
     */
    public static final Throwable b(Object o) {
        return o instanceof b_2 ? ((b_2) o).e_4 : null;
    }

    public static final boolean c(Object o) {
        return o instanceof b_2;
    }

    public static final boolean d(Object o) {
        return !(o instanceof b_2);
    }
}

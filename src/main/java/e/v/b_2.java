package e.v;

/**
 * Platform helpers; a holds the instance in use.
 */
public class b_2 {
    public static final b_2 a = new b_2();

    public void a(Throwable cause, Throwable exception) {
        cause.addSuppressed(exception);
    }
}

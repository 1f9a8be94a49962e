package e;

/**
 * The marker a lazy value holds until it is computed.
 */
public final class p {
    public static final p a = new p();

    private p() {
    }
}

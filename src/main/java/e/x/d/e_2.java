package e.x.d;

/**
 * Marker argument of the constructors that take a default mask.
 */
public final class e_2 {
    private e_2() {
    }
}

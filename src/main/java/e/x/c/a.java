package e.x.c;

/**
 * A function of no arguments.
 */
public interface a<R> {
    R invoke();
}

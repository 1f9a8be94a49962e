package e;

/**
 * Base of the lazy-value helpers.
 */
public class h {
}

package e.c0;

/**
 * String helpers; the mask and marker arguments stand for defaulted parameters.
 */
public class c_2 {
    public static boolean f(String text, String suffix, boolean ignoreCase, int mask, Object marker) {
        if (ignoreCase) {
            return text.regionMatches(true, text.length() - suffix.length(), suffix, 0, suffix.length());
        }
        return text.endsWith(suffix);
    }
}

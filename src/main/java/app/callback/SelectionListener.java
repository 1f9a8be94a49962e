/*
 * Callback that hands a single string result back to its listener.
 */
package app.callback;

public interface SelectionListener {

    void onResult(String value);
}

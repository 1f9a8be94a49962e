/*
 * Callback that passes the listener each new text value as it changes.
 */
package app.callback;

public interface FileSortListener {
    void onTextChanged(String text);
}

/*
 * Callback pair reporting a select-all toggle state and a clearing of the selection.
 */
package app.callback;

public interface SelectionCallback {
    void onSelectAll(boolean isSelected);
    void onCleared();
}

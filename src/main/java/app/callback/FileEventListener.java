/*
 * Single callback telling a listener that some file work has finished.
 */
package app.callback;

public interface FileEventListener {
    void onDone();
}

/*
 * Base for list rows; each subclass reports its own distinct view type.
 */
package app.model;

public abstract class ListItem {

    public abstract int getViewType();

    public static final int VIEW_HEADER = 44;
    public static final int VIEW_ENTRY = 55;

}

/*
 * Holds one selectable category entry: a fixed name and path, plus position, kind, modified time
 * and a selection flag.
 */
package app.model;

public class CategoryItem {
    private final String name;
    private final String path;
    private long modifiedTime;
    private int position;
    private int kind;
    /**
     * This field is public and also sits behind setSelected, so selection can be changed either
     * way with the same effect.
     */
    public boolean selected;

    public CategoryItem(String path, String name,int position, int picCount, int kind, long modifiedTime,String thumbUri,boolean isSelected) {
        this.selected = false;
        this.path = path;
        this.name = name;
        this.kind = kind;
        this.position = position;
        this.modifiedTime = modifiedTime;
        // The caller's isSelected value decides the starting selection.
        this.selected = isSelected;
    }

    public String getName() {
        return name;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }



    public int getPosition() {
        return position;
    }

    public int getKind() {
        return kind;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * Mutable record for one file shown in lists. It holds path, name, size, dates, type codes and
 * selection, plus display data such as icon, colours and size text. Some fields are public and
 * also have accessors, so either route changes the same value.
 */
package app.model;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;

/**
 * There is no equals or hashCode override, so lists compare FileItem objects by identity.
 */
public class FileItem {

    public String dateModified;
    public int type;
    /**
     * The adapter treats -7 here as its loading placeholder rather than a real file.
     */
    private int fileType;
    public int count;
    public String extension;
    /**
     * A boxed Long, like size and lastModified, so it can be null; unboxing a null one throws
     * NullPointerException.
     */
    public Long mimeType;
    private String path;
    public String name;
    public Long size;
    /**
     * Starts false; both the public field and setSelected change it.
     */
    public boolean selected = false;
    /**
     * This and backgroundColor stay 0 until a setter runs.
     */
    private int iconRes;
    /** A colour resource; video items get none from the loaders, so it starts at the Videos colour. */
    private int tintColor = R.color.blue;
    private int backgroundColor;
    /**
     * A preformatted size for display, kept apart from the numeric size.
     */
    private String sizeText;
    private Long lastModified;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getTintColor() {
        return tintColor;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    public int getFileType() {
        return fileType;
    }

    public int getCount() {
        return count;
    }

    public String getExtension() {
        return extension;
    }

    public int getType() {
        return type;
    }

    public Long getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null if setSize was never called.
     */
    public Long getSize() {
        return size;
    }

    public String getDateModified() {
        return dateModified;
    }
    public boolean isSelected() {
        return selected;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMimeType(Long mimeType) {
        this.mimeType = mimeType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }
}

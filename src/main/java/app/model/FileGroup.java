/*
 * Holds a list of FileItem objects together with a Boolean flag.
 */
package app.model;

import java.util.ArrayList;

public class FileGroup {

    /**
     * This is boxed, so it is null until setFlag is called.
     */
    private Boolean flag;
    private ArrayList<FileItem> items;

    public Boolean getFlag() {
        return flag;
    }

    public ArrayList<FileItem> getItems() {
        return items;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public void updateItems(ArrayList<FileItem> items) {
    }

    public void setItems(ArrayList<FileItem> items) {
        this.items = items;
    }
}

/*
 * List row that wraps one FileItem and reports the VIEW_ENTRY view type.
 */
package app.model;

public class FileEntry extends ListItem {
    private FileItem file;

    @Override
    public int getViewType() {
        return VIEW_ENTRY;
    }

    public FileItem getFile() {
        return file;
    }

    public void setFile(FileItem file) {
        this.file = file;
    }
}

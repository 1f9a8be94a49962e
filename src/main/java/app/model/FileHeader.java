/*
 * List row that carries a header text and reports the VIEW_HEADER view type.
 */
package app.model;

public class FileHeader extends ListItem{
    private String text;

    @Override
    public int getViewType() {
        return VIEW_HEADER;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

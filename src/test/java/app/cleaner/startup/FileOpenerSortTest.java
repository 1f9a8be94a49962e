/*
 * Unit tests for FileOpener.sortByDate and sortBySize on a list of two header groups, each
 * followed by file entries. Each result is reduced to a space-joined string of header texts and
 * file names.
 */
package app.cleaner.startup;

import static org.junit.Assert.assertEquals;

import app.model.FileEntry;
import app.model.FileHeader;
import app.model.FileItem;
import app.model.ListItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FileOpenerSortTest {
    private static FileHeader header(String text) {
        FileHeader header = new FileHeader();
        header.setText(text);
        return header;
    }

    private static FileEntry entry(String name, long size) {
        FileItem item = new FileItem();
        item.setName(name);
        item.setSize(size);
        FileEntry entry = new FileEntry();
        entry.setFile(item);
        return entry;
    }

    /**
     * Each row is written as its header text or its file name.
     */
    private static String names(List<ListItem> list) {
        StringBuilder out = new StringBuilder();
        for (ListItem item : list) {
            out.append(item instanceof FileHeader ? ((FileHeader) item).getText() : ((FileEntry) item).getFile().getName()).append(' ');
        }
        return out.toString().trim();
    }

    /**
     * Built fresh for every call, so one assertion's sort cannot change the input of the next.
     */
    private static List<ListItem> groups() {
        List<ListItem> list = new ArrayList<>();
        list.add(header("H1"));
        list.add(entry("a", 3));
        list.add(entry("b", 1));
        list.add(entry("c", 2));
        list.add(header("H2"));
        list.add(entry("d", 9));
        list.add(entry("e", 5));
        return list;
    }

    @Test
    public void dateSortReversesGroupsAndKeepsEachHeaderFirst() {
        // "date_asc" reverses both the group order and the entries inside each group, while each
        // header stays first. Any other key, "size_asc" here, leaves the order as it is.
        assertEquals("H2 e d H1 c b a", names(FileOpener.sortByDate(groups(), "date_asc")));
        assertEquals("H1 a b c H2 d e", names(FileOpener.sortByDate(groups(), "size_asc")));
    }

    @Test
    public void sizeSortStaysWithinEachGroup() {
        // Sorting by size stays inside each group. H1 has sizes a=3, b=1, c=2, so ascending gives
        // b c a and descending gives a c b.
        assertEquals("H1 b c a H2 e d", names(FileOpener.sortBySize(groups(), "size_asc")));
        assertEquals("H1 a c b H2 d e", names(FileOpener.sortBySize(groups(), "size_dsc")));
    }
}

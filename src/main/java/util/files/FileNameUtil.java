package util.files;

import org.apache.commons.io.FilenameUtils;

import java.util.Locale;

/**
 * File-name helpers for the file lists.
 */
public class FileNameUtil {
    /**
     * The file's type as its name gives it: the extension in lower case, e.g. "pdf" for
     * "/a/Report.PDF"; empty when the name has none.
     */
    public static String getMimeType(String path) {
        return FilenameUtils.getExtension(path).toLowerCase(Locale.US);
    }

    public static String removeExtension(String fileName) {
        return FilenameUtils.removeExtension(fileName);
    }
}

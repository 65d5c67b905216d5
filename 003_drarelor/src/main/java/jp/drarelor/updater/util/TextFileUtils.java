package jp.drarelor.updater.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads and writes lists of lines (UTF-8), such as the lists of directories to remove.
 */
public class TextFileUtils {
    private static final String ENCODING = "UTF-8";

    private TextFileUtils() {
    }

    /** The non-empty lines of the file. */
    public static String[] readText(File file) throws IOException {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), ENCODING));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Empty lines are dropped, so an empty line written by writeText does not come
                // back; lines of spaces are kept.
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } finally {
            reader.close();
        }
        return lines.toArray(new String[lines.size()]);
    }

    /** Writes the lines, one a line, replacing the file. */
    public static void writeText(File file, Collection<String> lines) throws IOException {
        // FileOutputStream truncates, so the old content is replaced, not appended to.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), ENCODING);
        try {
            for (String line : lines) {
                writer.write(line);
                // Always "\n"; readLine also accepts "\r\n" and "\r".
                writer.write("\n");
            }
        } finally {
            writer.close();
        }
    }
}

package jp.drarelor.inkpod.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows directories and the files whose extension is one of those
 * added, compared without regard to case.
 */
public class ExtensionFileFilter extends FileFilter {

    private final List<String> extensions = new ArrayList<String>();
    private String description;

    public void addExtension(String extension) {
        // Locale.ENGLISH keeps case folding the same under every default locale.
        extensions.add(extension.toLowerCase(Locale.ENGLISH));
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean accept(File file) {
        // Directories always pass, so the user can still move between folders.
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName();
        int index = name.lastIndexOf('.');
        // index > 0 rejects ".map" and names without a dot; only the last part counts, so
        // "a.tar.gz" is checked as "gz".
        return index > 0 && extensions.contains(name.substring(index + 1).toLowerCase(Locale.ENGLISH));
    }
}

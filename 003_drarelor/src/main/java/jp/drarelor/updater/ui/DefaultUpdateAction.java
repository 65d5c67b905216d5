/*
 * Installs the checked entries of a PackageEntryListDialog one by one, unpacking each entry's zip
 * archive into a directory named by the entry id under the plugins path. The first IOException
 * stops the loop and is shown in a detail dialog while the list stays open; entries installed
 * before it remain on disk. On success a message is shown and the list is hidden.
 */
package jp.drarelor.updater.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import jp.drarelor.updater.DirectoryConfiguration;
import jp.drarelor.updater.site.PackageEntry;
import jp.drarelor.updater.site.UpdateSite;
import jp.drarelor.widget.DetailMessageDialog;

/**
 * Installs the packages checked in a {@link PackageEntryListDialog}: the zip archive of each is
 * unpacked into its directory under {@link DirectoryConfiguration#getPluginsPath()}; they are
 * loaded at the next start.
 */
public class DefaultUpdateAction extends AbstractAction {
    private final PackageEntryListDialog dialog;

    public DefaultUpdateAction(PackageEntryListDialog dialog) {
        super("インストール");
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        List<PackageEntry> entries = dialog.getSelectedEntries();
        // Nothing checked: no message, and the dialog stays open.
        if (entries.isEmpty()) {
            return;
        }
        try {
            for (PackageEntry entry : entries) {
                install(entry);
            }
        } catch (IOException ex) {
            DetailMessageDialog.showMessageDialog(dialog, "エラー", "インストールに失敗しました",
                    JOptionPane.ERROR_MESSAGE, ex);
            return;
        }
        JOptionPane.showMessageDialog(dialog, "インストールしました。次回の起動から使えます。");
        dialog.setVisible(false);
    }

    /** Unpacks the entry's archive into the package directory. */
    public static File install(PackageEntry entry) throws IOException {
        File dir = new File(DirectoryConfiguration.getInstance().getPluginsPath(), entry.getId());
        dir.mkdirs();
        // The trailing separator makes the prefix test strict: for package foo, a path in a
        // sibling foobar directory does not start with ".../foo/".
        String base = dir.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(UpdateSite.getArchiveLocation(entry).openStream());
        try {
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                // A name such as "../x" resolves above dir and fails the check below, which stops
                // the install and leaves the entries already written in place.
                File file = new File(dir, zipEntry.getName());
                // an entry may not reach outside the package directory
                if (!file.getCanonicalPath().startsWith(base)) {
                    throw new IOException("bad entry in archive: " + zipEntry.getName());
                }
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Creates the parent folders because an archive may list a file before its
                    // directory entry, or with no directory entry at all.
                    file.getParentFile().mkdirs();
                    copy(zis, file);
                }
            }
        } finally {
            zis.close();
        }
        return dir;
    }

    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // ZipInputStream.read returns -1 at the end of the current entry, so the loop copies
            // one entry only; in is left open because closing it would close the whole archive.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }
}

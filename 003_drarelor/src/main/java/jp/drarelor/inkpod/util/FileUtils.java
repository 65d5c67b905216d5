/*
 * Copies, deletes and searches files and directories, and copies between plain files and Resource
 * objects. Each copy overload keeps the source's modification time on the target where one is
 * available. rmdir and rmfiles call each other to delete a tree depth-first. The findFiles
 * overloads all build on the one that fills a caller-given list while walking subdirectories.
 * getRelativePath climbs from the base directory toward the root until it finds a prefix of the
 * target.
 */
package jp.drarelor.inkpod.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.Resource;

/**
 * Fileに関するユーティリティスタティックメソッドを定義するクラス
 */
public class FileUtils {

    /**
     * 親ファイル(baseDir)からの相対パスを取得する
     *
     * @param baseDir 親ファイルのパス
     * @param file 対象ファイルのパス
     * @return 親ファイルからの相対パス
     */
    public static String getRelativePath(File baseDir, File file) throws IOException {
        // i counts how many levels baseDir has been climbed, which becomes the number of ".."
        // segments. Example: base /a/b/c and file /a/b/x/y.txt fail at i=0, then match /a/b at
        // i=1, giving "../x/y.txt".
        for(int i = 0;; i++) {
            String filePath = file.getCanonicalPath();
            String basePath = baseDir.getCanonicalPath();
            // The prefix must end at a separator, so base /a/b does not match /a/bc/x.
            if(filePath.startsWith(basePath) && (filePath.length() == basePath.length()
                    || basePath.endsWith(File.separator)
                    || filePath.charAt(basePath.length()) == File.separatorChar)) {
                // The remainder starts with the separator unless the base already ended in one, as
                // a root does, so it is stripped. A file equal to the base yields "".
                String relativePath = filePath.substring(basePath.length());
                if(!relativePath.isEmpty() && relativePath.charAt(0) == File.separatorChar) {
                    relativePath = relativePath.substring(1);
                }
                for(int j = 0; j < i; j++) {
                    relativePath = ".." + File.separatorChar + relativePath;
                }
                return relativePath;
            }
            // When no ancestor matches, for example a file on another drive, the absolute
            // canonical path of the file is returned instead.
            baseDir = baseDir.getParentFile();
            if(baseDir == null)
                return file.getCanonicalPath();
        }
    }

    /**
     * ファイルをコピーする
     *
     * @param srcFile コピー元のファイル
     * @param dstFile コピー先のファイル
     */
    public static void copyFile(File srcFile, File dstFile) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel srcCh = null;
        FileChannel dstCh = null;

        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(dstFile);

            srcCh = fis.getChannel();
            dstCh = fos.getChannel();

            // transferTo may move fewer bytes than asked, so it is repeated until all are copied.
            long size = srcCh.size();
            long pos = 0;
            while(pos < size) {
                pos += srcCh.transferTo(pos, size - pos, dstCh);
            }

        } finally {
            try {
                // Errors while closing the source are swallowed, but errors closing the
                // destination reach the caller.
                if(srcCh != null) srcCh.close();
                if(fis != null) fis.close();
            } catch(IOException e) { }
            if(dstCh != null) dstCh.close();
            if(fos != null) fos.close();

            // The timestamp is copied after both channels are closed.
            dstFile.setLastModified(srcFile.lastModified());
        }

    } // copyFile

    /**
     * ファイルをコピーする
     *
     * @param srcFile コピー元のファイル
     * @param resource コピー先のリソース
     */
    public static void copyFile(File srcFile, Resource resource) throws IOException {
        FileChannel srcCh = null;
        FileInputStream fis = null;
        WritableByteChannel dstCh = null;

        try {
            fis = new FileInputStream(srcFile);
            srcCh = fis.getChannel();
            // Closing the channel from Channels.newChannel also closes the resource's output
            // stream, so that stream is not closed separately.
            dstCh = Channels.newChannel(resource.getOutputStream());

            long size = srcCh.size();
            long pos = 0;
            while(pos < size) {
                pos += srcCh.transferTo(pos, size - pos, dstCh);
            }

        } finally {
            try {
                if(srcCh != null) srcCh.close();
                if(fis != null) fis.close();
            } catch(IOException e) { }
            if(dstCh != null) dstCh.close();

            // Only a FileResource gets the source's modification time, through its underlying
            // File.
            if(resource instanceof FileResource) {
                resource.getFile().setLastModified(srcFile.lastModified());
            }
        }
    }

    /**
     * リソースをコピーする
     *
     * @param src コピー元のリソース
     * @param dst コピー先のファイル
     */
    public static void copyFile(Resource src, File dst) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = src.getInputStream();
            // The loop copies in 8192-byte blocks and ends when read returns -1 at end of stream.
            os = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int readSize;
            while((readSize = is.read(buf)) > 0) { os.write(buf, 0, readSize); }

        } finally {
            try { if(is != null) is.close(); } catch(IOException e) {}
            try { if(os != null) os.close(); } catch(IOException e) {}
            long lastModified = src.lastModified();
            // The timestamp is copied only when the resource reports a positive time. Zero or a
            // negative value leaves the time the write produced.
            if(lastModified > 0) {
                dst.setLastModified(lastModified);
            }
        }
    }

    /**
     * リソースをコピーする
     *
     * @param src コピー元のリソース
     * @param dst コピー先のリソース
     */
    public static void copyFile(Resource src, Resource dst) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = src.getInputStream();
            // This works like the Resource-to-File copy above, but it sets the time through the
            // destination resource itself.
            os = dst.getOutputStream();
            byte[] buf = new byte[8192];
            int readSize;
            while((readSize = is.read(buf)) > 0) { os.write(buf, 0, readSize); }

        } finally {
            try { if(is != null) is.close(); } catch(IOException e) {}
            try { if(os != null) os.close(); } catch(IOException e) {}
            long lastModified = src.lastModified();
            if(lastModified > 0) {
                dst.setLastModified(lastModified);
            }
        }
    }

    /**
     * ディレクトリをコピーする．
     *
     * @param src コピー元のフォルダ
     * @param dst コピー先のフォルダ
     */
    public static void copyDir(File src, File dst) throws IOException {
        // Both directories must already exist; otherwise nothing is copied and no error is raised.
        // Existing files of the same name in dst are overwritten.
        if (!src.isDirectory() || !dst.isDirectory()) return;

        File[] files = src.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                File dstdir = new File(dst, file.getName());
                // フォルダ作成
                dstdir.mkdir();
                // 再帰処理
                copyDir(file, dstdir);
                // 更新日は，最後にセット
                dstdir.setLastModified(file.lastModified());
            } else {
                copyFile(file, new File(dst, file.getName()));
            }
        }
    } // copyDir

    /**
     * ディレクトリと配下のファイルをすべて削除する
     *
     * @param dir 対象ディレクトリ
     */
    public static void rmdir(File dir) {
        // rmfiles empties the directory first, because delete only removes an empty directory.
        // Failed deletions are ignored, so a directory that could not be emptied stays.
        rmfiles(dir);
        dir.delete();
    }

    /**
     * ディレクトリ配下のファイルをすべて削除する<br>
     * ディレクトリ自身は削除しない
     *
     * @param dir 対象ディレクトリ
     */
    public static void rmfiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a non-directory or on an I/O error, which makes this a no-op.
        if(files == null) return;

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                rmdir(files[i]);
            } else {
                files[i].delete();
            }
        }
    }

    /**
     * ファイルを検索する
     *
     * @param dir 検索対象ディレクトリ
     * @param suffix ファイル名の接尾辞
     * @return ファイルのリスト
     */
    public static List<File> findFiles(File dir, final String suffix) {
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String filename = pathname.getPath();
                // The full path is lower-cased before the test, so ".png" also finds "A.PNG". A
                // suffix with upper-case letters finds nothing.
                return (pathname.isFile() && filename.toLowerCase().endsWith(suffix));
            }
        };
        return findFiles(dir, filter);
    }

    /**
     * ファイルを検索する
     *
     * @param dir 検索対象ディレクトリ
     * @param filter ファイルのフィルタ
     * @return ファイルのリスト
     */
    public static List<File> findFiles(File dir, FileFilter filter) {

        List<File> fileList = new ArrayList<>();

        findFiles(fileList, dir, filter);

        return fileList;
    }

    /**
     * ファイルを検索する
     *
     * @param fileList 見つかったファイルを追加するリスト
     * @param dir 検索対象ディレクトリ
     * @param filter ファイルのフィルタ
     */
    public static void findFiles(List<File> fileList, File dir, FileFilter filter) {

        // Directories are listed with a separate filter, so recursion happens even when the
        // caller's filter rejects directories. A filter that accepts directories adds them to the
        // list as well.
        File[] files = dir.listFiles(filter);
        File[] dirs = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });

        if(files != null) {
            // A directory's own matches come before those of its subdirectories.
            fileList.addAll(Arrays.asList(files));
        }

        if(dirs != null) {
            for(File subdir : dirs) {
                findFiles(fileList, subdir, filter);
            }
        }
    }
}

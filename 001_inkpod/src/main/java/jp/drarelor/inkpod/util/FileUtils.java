/*
 * Provides File and Resource helpers: a relative path between two files, copying in all four
 * File/Resource combinations, deleting directory trees and recursive searching. Each copy overload
 * streams or channels the data, closes both ends in a finally block, and then carries the source's
 * modification time over in that same block.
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
 * ファイル関連のユーティリティ。
 */
public class FileUtils {
    
    
    /**
     * baseDir以下のfileのパスを相対パスで返す。
     * 相対パスが求められない場合には絶対パスを返す。
     * @param baseDir
     * @param file
     * @return
     */
    public static String getRelativePath(File baseDir, File file) throws IOException {
        // Example with '/' separators: base /a/b/c and file /a/x/y.txt fail twice, and the base
        // climbs to /a/b and then /a, with count 2. /a matches, leaving x/y.txt, which becomes
        // ../../x/y.txt.
        int count = 0;  // ".."が必要なレベル
        while (true) {
            String filePath = file.getCanonicalPath();
            String basePath = baseDir.getCanonicalPath();
            // A prefix alone is not enough, since base /a/b must not match /a/bc. So the paths
            // must be equal, or the base must already end in a separator (as a root like / does),
            // or the next char must be one.
            if (filePath.startsWith(basePath) && (filePath.length() == basePath.length()
                    || basePath.endsWith(File.separator)
                    || filePath.charAt(basePath.length()) == File.separatorChar)) {
                // baseDirがfileの親ディレクトリなので相対パスが構成可能
                String relativePath = filePath.substring(basePath.length());
                // Equal paths leave an empty string, which the length check protects from charAt;
                // an empty relative path is returned.
                if (relativePath.length() > 0 && relativePath.charAt(0) == File.separatorChar) {
                    // パスが/から始まっている場合
                    relativePath = relativePath.substring(1);
                }
                
                // 必要なレベルまで".."を付加する
                for (int i = 0; i < count; i++) {
                    relativePath = ".." + File.separatorChar + relativePath;
                }
                
                return relativePath;
            } else {
                // パスが違うのでさらにbaseDirを上へたどってみる
                baseDir = baseDir.getParentFile();
                // Reached when no ancestor of baseDir contains file, for example paths on
                // different Windows drives, and the absolute canonical path is then returned.
                if (baseDir == null) {
                    // 上位ディレクトリなし、つまり両者にはまったく関連がなく相対パスが取得できない
                    break;
                }
                // 上位ディレクトリに移動したので ".." が必要なレベルを+1する
                count++;
            }
        }
        
        return file.getCanonicalPath();
    }
    
    /**
     * ファイルを別のファイルへコピーする。
     * @param srcFile 元ファイル
     * @param dstFile 出力先
     * @throws IOException
     */
    public static void copyFile(File srcFile, File dstFile) throws IOException {
        FileChannel srcCh = null;
        FileChannel dstCh = null;
        try {
            srcCh = new FileInputStream(srcFile).getChannel();
            dstCh = new FileOutputStream(dstFile).getChannel();
            long size = srcCh.size();
            long pos = 0;
            while (pos < size) {
                // transferTo may move fewer bytes than requested, so pos advances until size bytes
                // are copied; an empty source skips the loop and leaves an empty destination.
                pos += srcCh.transferTo(pos, size - pos, dstCh);
            }
        } finally {
            try {
                // A failure closing the source is ignored, but one closing the destination
                // propagates and skips the timestamp update below.
                if (srcCh != null) srcCh.close();
            } catch (IOException e) {
            }
            if (dstCh != null) dstCh.close();
            
            dstFile.setLastModified(srcFile.lastModified());
        }
    }
    
    /**
     * ファイルからリソースへコピーする。
     * @param src
     * @param resource
     * @throws IOException
     */
    public static void copyFile(File src, Resource resource) throws IOException {
        FileChannel srcCh = null;
        WritableByteChannel dstCh = null;
        try {
            srcCh = new FileInputStream(src).getChannel();
            // Closing this channel also closes the resource's output stream.
            dstCh = Channels.newChannel(resource.getOutputStream());
            long size = srcCh.size();
            long pos = 0;
            while (pos < size) {
                pos += srcCh.transferTo(pos, size - pos, dstCh);
            }
        } finally {
            try {
                if (srcCh != null) srcCh.close();
            } catch (IOException e) {
            }
            if (dstCh != null) dstCh.close();
            
            // Only a FileResource gets the source's timestamp, set through its getFile(); other
            // resources keep the time their write gave them.
            if (resource instanceof FileResource) {
                resource.getFile().setLastModified(src.lastModified());
            }
        }
    }
    
    /**
     * リソースからファイルへコピーする。
     * @param src
     * @param dst
     * @throws IOException
     */
    public static void copyFile(Resource src, File dst) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = src.getInputStream();
            os = new FileOutputStream(dst);
            byte[] buf = new byte[8192];    // 8Kバッファ
            int readSize;
            // Copies in 8 KB chunks until read returns -1; both streams are closed in finally, and
            // errors from closing them are ignored.
            while ((readSize = is.read(buf)) > 0) {
                os.write(buf, 0, readSize);
            }
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (os != null) os.close();
            } catch (IOException e) {
            }
            
            // タイムスタンプを元に合わせる
            long lastModified = src.lastModified();
            // A time of 0 or less counts as unknown, so the destination keeps the time of the
            // write; the Resource-to-Resource copy follows the same rule.
            if (lastModified > 0) {
                dst.setLastModified(lastModified);
            }
        }
        
        
    }
    
    /**
     * リソースを別のリソースへコピーする。
     * @param src
     * @param dst
     * @throws IOException
     */
    public static void copyFile(Resource src, Resource dst) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        
        try {
            is = src.getInputStream();
            os = dst.getOutputStream();
            byte[] buf = new byte[8192];    // 8Kバッファ
            int readSize;
            while ((readSize = is.read(buf)) > 0) {
                os.write(buf, 0, readSize);
            }
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (os != null) os.close();
            } catch (IOException e) {
            }
            
            // タイムスタンプを元に合わせる
            long lastModified = src.lastModified();
            if (lastModified > 0) {
                dst.setLastModified(lastModified);
            }
        }
    }
    
    /**
     * ディレクトリ及びサブディレクトリを全て削除する。
     * @param dir
     */
    public static void rmdir(File dir) {
        // Contents are removed first because File.delete fails on a non-empty directory. Delete
        // results are ignored, so entries that cannot be removed remain silently; given a plain
        // file, rmfiles does nothing and the file itself is deleted.
        rmfiles(dir);
        dir.delete();
    }
    
    /**
     * そのディレクトリ以下の全ファイルを削除する。
     * ディレクトリ自体は削除しない。
     * @param dir
     */
    public static void rmfiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a non-directory or on an I/O error, and then there is nothing
        // to delete.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                rmdir(files[i]);
            } else {
                files[i].delete();
            }
        }
    }
    
    /**
     * サフィックス指定でファイルを検索する。
     * @param dir 検索開始ディレクトリ
     * @param suffix サフィックス別名（小文字限定）
     * @return
     */
    public static List<File> findFiles(File dir, final String suffix) {
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // The whole lowercased path is tested, so the suffix must be lower case: B.XML
                // matches .xml but not .XML.
                String filename = pathname.getPath();
                return pathname.isFile() && filename.toLowerCase().endsWith(suffix);
            }
        };
        return findFiles(dir, filter);
    }
    
    public static List<File> findFiles(File dir, FileFilter filter) {
        List<File> fileList = new ArrayList<File>();
        findFiles(fileList, dir, filter);
        
        return fileList;
    }
    
    public static void findFiles(List<File> fileList, File dir, FileFilter filter) {
        // Matches and subdirectories are listed separately, so the walk descends even when filter
        // rejects directories; a filter that accepts directories adds them to the result as well.
        // The order is depth-first, with each directory's matches before its subdirectories'.
        final File[] files = dir.listFiles(filter);
        final File[] dirs =  dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        
        if (files != null) {
            fileList.addAll(Arrays.asList(files));
        }
        if (dirs != null) {
            for (File subdir : dirs) {
                findFiles(fileList, subdir, filter);
            }
        }
    }
    
}

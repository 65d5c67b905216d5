/*
 * Declares a loader that reports whether it can load a file for a frame and loads it, returning
 * one of the three int status constants.
 */
package jp.drarelor.inkpod.extension;

import java.io.File;

import jp.drarelor.inkpod.InkpodFrame;

public interface FileLoader {

    public static final int SUCCESS = 0;

    public static final int FAILED_RETRY = 1;

    public static final int FAILED = 2;

    public boolean canLoad(InkpodFrame frame, File file);

    public int load(InkpodFrame frame, File file);
}

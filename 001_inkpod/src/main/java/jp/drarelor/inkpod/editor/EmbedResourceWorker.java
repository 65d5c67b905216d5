/*
 * Loads a collection of embedded resources on a SwingWorker thread while a progress dialog shows
 * how far loading has got. doInBackground first sums the resource lengths to size the bar. It then
 * builds the dialog on the event thread and waits for it, loads each resource in turn, advances
 * the bar, and calls the postEmbeddedResources hook after a full pass. The dialog is hidden once
 * loading ends, whether it failed or not. For EmbeddedResourceImpl resources, an inner monitor
 * maps each file's progress onto the overall bar by offsetting it by the bytes already loaded.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.IOException;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.resource.EmbeddedResourceImpl;
import jp.drarelor.inkpod.pi.TaskProgressMonitor;
import jp.drarelor.inkpod.pi.impl.NullTaskProgressMonitor;
import jp.drarelor.widget.DetailMessageDialog;
import jp.drarelor.widget.DialogUtils;

public class EmbedResourceWorker extends SwingWorker<Boolean, Void> {
    private Frame frame;
    private Dialog parentDialog;
    private Collection<EmbeddedResource> resources;
    private ProgressDialog dialog;
    private int totalSize;

    public EmbedResourceWorker(final Frame frame, final Collection<EmbeddedResource> resources) {
        this.frame = frame;
        this.resources = resources;
    }

    public EmbedResourceWorker(final Dialog dialog, final Collection<EmbeddedResource> resources) {
        this.parentDialog = dialog;
        this.resources = resources;
    }

    /**
     * Walks up from parent to the nearest enclosing Dialog or Frame, whichever comes first, and
     * uses it as the dialog owner; if neither is found, both fields stay null.
     */
    public EmbedResourceWorker(final Component parent, final Collection<EmbeddedResource> resources) {
        Component p = parent;
        while(p != null) {
            if(p instanceof Dialog) {
                this.parentDialog = (Dialog)p;
                break;
            } else if(p instanceof Frame) {
                this.frame = (Frame)p;
                break;
            }

            p = p.getParent();
        }

        this.resources = resources;
    }

    protected ProgressDialog getDialog() {
        return dialog;
    }

    @Override
    protected Boolean doInBackground() throws Exception {
        int totalSize = 0;

        for(EmbeddedResource resource : resources) {
            long len = resource.length();
            // The sum becomes -1 as soon as any resource reports a negative length, which marks
            // the total as unknown and makes the bar indeterminate.
            if(len < 0) {
                totalSize = -1;
                break;
            }

            totalSize += len;
        }

        // Copied to the field because the runnable below reads it on the event thread, and the
        // local variable shadows the field.
        this.totalSize = totalSize;

        // 読み込み中のダイアログの生成
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                if(frame != null) {
                    dialog = new ProgressDialog(frame, "取込中...", "ファイルの取込中...");
                } else {
                    dialog = new ProgressDialog(parentDialog, "取込中...", "ファイルの取込中...");
                }

                if(EmbedResourceWorker.this.totalSize < 0) {
                    // サイズなしのリソースがあるのでマーキー
                    dialog.setIndeterminate(true);
                } else {
                    dialog.setMaximum(EmbedResourceWorker.this.totalSize);
                }
                dialog.setLocationRelativeTo(frame);
            }
        });

        // Shown with invokeLater so that the worker thread goes on to the loading loop without
        // waiting for the event thread to open the dialog.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                dialog.setVisible(true);
            }
        });


        try {
            int count = 0;
            long size = 0;
            for(EmbeddedResource resource : resources) {
                ++count;

                dialog.setNote("[" + count + "/" + resources.size() + "] " + resource.getFilename());

                if(resource instanceof EmbeddedResourceImpl) {
                    TaskProgressMonitor monitor;
                    if(totalSize < 0) {
                        monitor = new NullTaskProgressMonitor();
                    } else {
                        monitor = new LoadResourceMonitor(size, resource.length());
                    }

                    ((EmbeddedResourceImpl)resource).loadResource(monitor);
                } else {
                    resource.loadResource();
                }

                // Each resource advances the bar by at least 1, so a zero-length resource still
                // moves it; lengths 300 and 0 give positions 300 and then 301.
                size += Math.max(resource.length(), 1);
                dialog.setProgress((int)(size));
            }

            postEmbeddedResources();

        } catch(IOException ioe) {
            // Loading stops at the first failing resource, postEmbeddedResources is skipped and
            // the error is reported; the worker still returns true.
            DialogUtils.showErrorMessageDialog(frame,
                    "ファイルを取り込めませんでした: " + ioe.getLocalizedMessage()
            );
        } catch (Exception ex) {
            DetailMessageDialog.showMessageDialog(frame, "エラー",
                    "ファイルの取込中にエラーが発生しました", 0,
                    ex
            );
        } finally {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    dialog.setVisible(false);
                }
            });

        }


        return true;
    }

    /**
     * 読み込み後に何か処理をしたい場合はこのメソッドをオーバーライド
     */
    protected void postEmbeddedResources() {

    }

    public Collection<EmbeddedResource> getResources() {
        return resources;
    }

    /**
     * Monitor handed to one EmbeddedResourceImpl load that turns the file's progress n in min..max
     * into an absolute bar position offset + n/(max-min)*size. With offset 1000, size 500, range
     * 0..100 and n=40, the bar goes to 1000 + 0.4*500 = 1200.
     */
    private class LoadResourceMonitor implements TaskProgressMonitor {

        // 大きさの異なるファイルが複数ある場合、
        // ファイルごとのプログレス率を加算するので
        // それぞれの割合を反映するオフセットを用意
        private long offset;
        private long size;
        private int min;
        private int max;
        private boolean indeterminate = false;

        public LoadResourceMonitor(long offset, long size) {
            this.offset = offset;
            this.size = size;
        }

        @Override
        public void setIndeterminate(boolean newValue) {
            indeterminate = newValue;
        }

        @Override
        public void setMaximum(int n) {
            max = n;
        }

        @Override
        public void setMinimum(int n) {
            min = n;
        }

        @Override
        public void setMessage(String message) {

        }

        @Override
        public void setNote(String note) {

        }

        @Override
        public void setProgress(int n) {
            // When the loader says its progress cannot be measured, the shared bar is left where
            // it is.
            if(indeterminate) return;

            int len = max - min;
            dialog.setProgress((int)(offset + (double)n / (double)len * size));
        }

        @Override
        public void setProgressRange(int min, int max) {
            setMinimum(min);
            setMaximum(max);
        }
    };

}

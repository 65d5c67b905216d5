/*
 * Saves a map model to its resource on a background thread while a progress dialog is shown. The
 * constructor fills a separate MapModel from the caller's model, and the worker writes and
 * releases that one; the caller's model only receives the post-save updates. doInBackground writes
 * to a temporary file and copies it onto the resource. Then, on the event thread, it clears the
 * caller's modified flag, refreshes the frame's actions, notifies the observer and stores the file
 * as the recent file. On failure the observer gets taskFailed and an error dialog is requested
 * before the exception is rethrown.
 */
package jp.drarelor.inkpod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ProgressDialog;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.TaskObserver;
import jp.drarelor.inkpod.util.FileUtils;
import jp.drarelor.widget.DialogUtils;

public class SaveMapWorker extends SwingWorker<Boolean,Void> {

	private InkpodFrame frame;

    private Resource resource;

    private MapModel model;

	private MapModel srcModel;

	private MapEditorConfiguration editorConfiguration;

    private TaskObserver<MapModel> observer;

	private ProgressDialog dialog;

    public SaveMapWorker(InkpodFrame frame, Resource resource, MapModel model, TaskObserver<MapModel> observer) {
		this.frame = frame;
		this.resource = resource;

        // The background write works on this filled copy, so the editor's srcModel is not touched
        // off the event thread until the save has succeeded.
        this.model = new MapModel();
        this.model.copyFromModel(model);
        this.srcModel = model;

        editorConfiguration = frame.getApplication().getEditorConfiguration();

        this.observer = observer;

		dialog = new ProgressDialog(frame.getJFrame(),
									"保存中...",
									"マップを保存中です...");
		dialog.setLocationRelativeTo(frame.getJFrame());
	}

	@Override
	protected Boolean doInBackground() throws Exception {
        // doInBackground runs off the event dispatch thread, so showing the dialog is posted; it
        // is hidden on the success path and again in done.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	dialog.setVisible(true);
            }
        });

		FileOutputStream fos = null;
		try {
            File tmpDir = null;
            if (resource instanceof FileResource) {
                tmpDir = ((FileResource)resource).getFile().getParentFile();
            }

            // The temporary file goes in the target's directory for a FileResource. A null
            // directory makes File.createTempFile use the system temp directory. The resource
            // itself is written only by copyFile after save has returned.
            File tmpFile = File.createTempFile("inkpod", "-saving.tmp", tmpDir);

	        fos = new FileOutputStream(tmpFile);

	        MapFileIO fileIO = new MapFileIO(editorConfiguration);
	        // The copy gets the resource before saving, while srcModel receives it only after the
	        // copy onto the resource succeeds.
	        model.setPersistenceResource(resource);

	        fileIO.save(fos, model, dialog);

            FileUtils.copyFile(tmpFile, resource);
            tmpFile.delete();

            // invokeAndWait blocks the worker until srcModel is marked unmodified, so the observer
            // called below already sees the saved state.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    srcModel.setPersistenceResource(resource);
                	srcModel.setModified(false);
                	dialog.setVisible(false);
                }
            });

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                	frame.updateActionStatus();
                }
            });

            if (observer != null) {
            	SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        observer.taskSucceeded(srcModel);
                    }
                });
            }

            // If getPath throws IOException, the recent-file setting is left as it was, and the
            // save still returns true.
            SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
		            if (resource != null &&  resource instanceof FileResource) {
		                try {
		                    String path = ((FileResource)resource).getPath();
		                    frame.getSettings().putStringValue("recent.file", path);
		                } catch (IOException e) {
		                }
		            }
				}
            });

	        return true;

	    } catch (IOException e) {
	    	// Rethrowing makes SwingWorker.get throw an ExecutionException wrapping this
	    	// exception, after the observer and the user have been told.
	    	failed(e);
	        DialogUtils.showErrorMessageDialog(frame.getJFrame(), "保存に失敗しました:"+e.getLocalizedMessage());
	        throw e;

	    } catch (Exception e) {
	    	failed(e);
	    	DialogUtils.showExceptionDialog(frame.getJFrame(), e);
	        throw e;

	    } finally {
	    	// Runs on success and failure alike, so the worker's copy is always released before
	    	// the stream is closed.
	    	model.release();

	    	if (fos != null) {
	            try {
	                fos.close();
	            } catch (IOException e) {
	            }
	        }
	    }
	}

	/**
	 * Waits on the event thread for taskFailed; the result passed is null because no saved model
	 * exists.
	 */
	private void failed(final Throwable e) throws InterruptedException, InvocationTargetException {
		if (observer != null) {
        	SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    observer.taskFailed(null, e);
                }
            });
        }
	}

	/**
	 * done runs on the event thread after doInBackground ends either way, so the dialog is also
	 * hidden after an exception.
	 */
	@Override
    protected void done() {
		dialog.setVisible(false);
    }
}

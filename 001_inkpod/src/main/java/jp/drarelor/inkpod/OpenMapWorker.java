/*
 * Opens a map resource on a background thread and shows it in a tab of the InkpodFrame. A missing
 * resource leads to an offer to create a new map. An already open resource just has its tab
 * selected. Otherwise registered LoadMapModelListener objects may supply or claim the model, and
 * if none supplies one MapFileIO reads the file. Every step that touches Swing runs through
 * invokeAndWait while the worker thread waits, with results passed back through one-element arrays
 * and the model field. A progress dialog appears only if loading takes longer than a 200 ms timer.
 */
package jp.drarelor.inkpod;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ProgressDialog;
import jp.drarelor.inkpod.event.ModelLoadEvent;
import jp.drarelor.inkpod.model.InkpodFileVersionException;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.pi.TaskObserver;
import jp.drarelor.inkpod.pi.event.LoadMapModelEvent;
import jp.drarelor.inkpod.pi.event.LoadMapModelListener;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.shape.NoObjectShapeTypeException;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.DialogUtils;

/**
 * The result is true when a map is shown, an open tab is selected, a listener consumes the load or
 * a missing resource is handled. It is null after a failure, which has already been reported.
 */
public class OpenMapWorker extends SwingWorker<Boolean, Void> {
	private InkpodFrame frame;
	private Resource resource;
	private MapModel model;
	private MapEditorConfiguration editorConfiguration;
	private LoadMapModelListener[] loadMapModelListeners;
	private TaskObserver<MapModel> observer;
	private Timer dialogTimer;
	private ProgressDialog dialog;
	private MapEditorTab currentTab;
	/**
	 * When true, the map goes into a newly created tab; otherwise it replaces the model of
	 * currentTab.
	 */
	private boolean newTab;
	private static final Cursor waitCursor =
		new Cursor(Cursor.WAIT_CURSOR);

	public OpenMapWorker(InkpodFrame frame,
						 Resource resource,
						 boolean newTab,
						 InkpodEditor inkpodEditor,
						 TaskObserver<MapModel> observer) {
		this.frame = frame;
		this.resource = resource;
		this.newTab = newTab;
		this.observer = observer;
		// Read once here, so later selection changes do not change which tab is reused.
		currentTab = frame.getTabManager().getSelectedTab();
		MapEditorConfiguration editorConfiguration =
			inkpodEditor.getEditorConfiguration();
		this.editorConfiguration = editorConfiguration;
		// Taken once here, so listeners added after construction are not asked.
		loadMapModelListeners =
			inkpodEditor.getPublicEventListenerList()
			.getListeners(LoadMapModelListener.class);
		// Built here but left hidden; startDialogVisibleTimer shows it.
		dialog = new ProgressDialog(
			frame.getJFrame(), "読み込み中...", "マップを読み込み中です...");
		dialog.setLocationRelativeTo(frame.getJFrame());
		dialog.setIndeterminate(true);
	}

	protected Boolean doInBackground() throws Exception {
		// This return happens before the timer and try block, so the finally cleanup does not run.
		// The result is true even if the user declines the new file.
		if (!resource.exists()) {
			newModel();
			return true;
		}
		startDialogVisibleTimer();
		FileInputStream fis = null;
		try {
			// If the resource is already open, its tab is selected and loading stops. The wait
			// cursor is set in either case and restored by the finally block.
			final boolean[] exists = new boolean[]{false};
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					MapEditorTab tab =
							frame.getTabManager().getTab(resource);
					if (tab != null) {
						frame.selectTab(tab.getMapModel());
						exists[0] = true;
					}
					frame.getJFrame().setCursor(waitCursor);
				}
			});
			if (exists[0]) {
				return true;
			}
			final MapModel[] loadedModel = new MapModel[]{null};
			final boolean[] consumed = new boolean[]{false};
			dialog.setNote("ファイルを読み込み中...");
			if (loadMapModelListeners.length > 0) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						LoadMapModelEvent event =
								new LoadMapModelEvent(this, resource);
						// Every listener sees the same event in turn, and a model it sets is
						// taken, unwrapped to MapModel, so a later listener can replace an earlier
						// one's model. Consuming the event stops the loop, and the worker then
						// returns true without touching any tab.
						for (LoadMapModelListener listener : loadMapModelListeners) {
							listener.loadMapModel(event);
							if (event.isConsumed() || event.getMapModel() != null) {
								loadedModel[0] =
									PublicInterfaceUtils.unwrap(
										event.getMapModel(), MapModel.class);
							}
							if (event.isConsumed()) {
								consumed[0] = true;
								break;
							}
						}
					}
				});
			}
			if (consumed[0] == true) {
				return true;
			}
			// Only a model read from the file goes through postLoadProcess; a model from a
			// listener is used as given.
			if (loadedModel[0] == null) {
				MapFileIO fileIO = new MapFileIO(editorConfiguration);
				loadedModel[0] = fileIO.load(resource, dialog, true);
				postLoadProcess(loadedModel[0]);
			}
			// The target tab is picked only after loading succeeded, so a failed read creates no
			// empty tab.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					if (newTab) {
						model = frame.createNewFileTab(resource);
					} else {
						model = currentTab.getMapModel();
					}
				}
			});
			// UNLOADING is fired for the target model before its contents are replaced, and LOADED
			// after copyFromModel, so observers see the events in that order.
			SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						frame.fireModelLoadEvent(
							new ModelLoadEvent(
								frame, ModelLoadEvent.MODEL_UNLOADING, model));
					}
			});
			final MapModel finalModel = loadedModel[0];
			SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						model.copyFromModel(finalModel);
						frame.updateUIStatus();
						frame.fireModelLoadEvent(
							new ModelLoadEvent(frame, 
											   ModelLoadEvent.MODEL_LOADED,
											   model));
					}
			});
			// The loaded model is released only after its content has been copied into the tab's
			// model, which stays in use.
			loadedModel[0].release();
			if (observer != null) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						observer.taskSucceeded(model);
					}
				});
			}
			return true;
		} catch (IOException e) {
			DialogUtils.showErrorMessageDialog(
				frame.getJFrame(), "読み込みに失敗しました。:" + e.getMessage());
			failed(e);
			// Each failure is shown to the user and passed to the observer, and it yields null
			// instead of rethrowing.
			return null;
		} catch (InkpodFileVersionException e) {
			DialogUtils.showErrorMessageDialog(
				frame.getJFrame(), "未知のバージョンInkpodで作成されたファイルです。Inkpodを更新してください。");
			failed(e);
			return null;
		} catch (NoObjectShapeTypeException e) {
			DialogUtils.showErrorMessageDialog(
				frame.getJFrame(), "互換性のないシェイプが含まれているため、読み込めません");
			failed(e);
			return null;
		} catch (Throwable e) {
			DialogUtils.showExceptionDialog(frame.getJFrame(), e);
			failed(e);
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ioe) {
				}
			}
			// The timer is cancelled so it cannot show the dialog later. The hide is queued with
			// invokeLater behind any show the timer already queued, so the dialog ends up hidden.
			cancelDialogVisibleTimer();
			SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						frame.getJFrame().setCursor(
							Cursor.getDefaultCursor());
						dialog.setVisible(false);
					}
				});
			SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						frame.getJFrame().requestFocus();
					}
				});
			SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						frame.getEditPanel().doValidation();
					}
			});
		}
	}

	public MapModel getModel() {
		return model;
	}

	private void newModel()
		throws InterruptedException, InvocationTargetException {
		final File file = resource.getFile();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (frame.confirmCreateNewFile(file.getPath())) {
					if (newTab) {
						model = frame.createNewFileTab(resource);
					} else {
						MapModel model = currentTab.getMapModel();
						frame.getTabManager().clearModel(model, resource);
						OpenMapWorker.this.model = model;
					}
				}
			}
		});
	}

	/**
	 * Moves each shape of the "style" palette into "nodeStyle" or "relationStyle" by the type of
	 * its map object, copying the object and carrying over its selection. Objects of other types
	 * are not copied and are gone once the style palette is emptied.
	 */
	private void postLoadProcess(MapModel model) {
		ObjectShapePalette stylePalette =
			model.getDataModel().getShapePalette("style");
		ObjectShapePalette nodeStylePalette =
			model.getDataModel().getShapePalette("nodeStyle"); 
		ObjectShapePalette relationStylePalette =
			model.getDataModel().getShapePalette("relationStyle");
		for (ObjectShape<? extends MapObject> shape : stylePalette.getObjectShapeList()) {
			MapObject object = shape.getMapObject();
			if (object instanceof NodeObject) {
				MapObject<?> newObject = MapObjectUtils.copy(object);
				ObjectShape<? extends MapObject> newShape =
					nodeStylePalette.add(newObject.getShape());
				nodeStylePalette.getShapeListModel().add(newShape);
				if (stylePalette.isSelected(shape)) {
					nodeStylePalette.setSelectedObjectShape(NodeObject.class, newShape);
				}
			} else if (object instanceof RelationObject) {
				MapObject<?> newObject = MapObjectUtils.copy(object);
				ObjectShape<? extends MapObject> newShape =
					relationStylePalette.add(newObject.getShape());
				relationStylePalette.getShapeListModel().add(newShape);
				if (stylePalette.isSelected(shape)) {
					relationStylePalette.setSelectedObjectShape(RelationObject.class, newShape);
				}
			}
		}
		// Walks a copy of the list, because removing objects changes the palette's own list.
		for (ObjectShape<? extends MapObject> shape :
				 new ArrayList<ObjectShape<? extends MapObject>>(stylePalette.getObjectShapeList())) {
			MapObject object = shape.getMapObject();
			stylePalette.getListModel().remove(object);
			stylePalette.remove(object);
		}
		// Clears the selections, which would otherwise refer to shapes just removed.
		stylePalette.setSelectedNodeShape(null);
		stylePalette.setSelectedRelationShape(null);
	}

	/**
	 * Passes null as the task value; the observer runs on the event thread while this thread
	 * waits.
	 */
	private void failed(final Throwable e)
		throws InterruptedException, InvocationTargetException {
		if (observer != null) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					observer.taskFailed(null, e);
				}
			});
		}
	}

	private synchronized void startDialogVisibleTimer() {
		// The daemon timer never keeps the JVM from exiting. The task fires once after 200 ms and
		// hands setVisible to the event thread, so a quick load ends without the dialog appearing.
		dialogTimer = new Timer(true);
		dialogTimer.schedule(new TimerTask() {
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dialog.setVisible(true);
					}
				});
			}
		}, 200);
	}

	private synchronized void cancelDialogVisibleTimer() {
		dialogTimer.cancel();
	}
}

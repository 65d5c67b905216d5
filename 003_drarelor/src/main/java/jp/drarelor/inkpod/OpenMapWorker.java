/*
 * Loads a map resource on a worker thread and installs it in an editor tab, with most Swing work
 * run through invokeAndWait so that the worker waits for the event thread. doInBackground takes
 * one of four paths. It creates an empty model when the resource does not exist, reselects a tab
 * that already holds the resource, lets registered LoadMapModelListener instances supply or claim
 * the model, or reads the file and moves the old style palettes into palette group lists. The
 * loaded contents are copied into a tab's model between an unloading event and a loaded event, the
 * observer is told of success or of a caught error, and a file path is stored as the recent file.
 * A timer shows the progress dialog only when loading takes longer than 200 ms, and the finally
 * block cancels it, restores the cursor and hides the dialog.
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

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ProgressDialog;
import jp.drarelor.inkpod.event.ModelLoadEvent;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.InkpodFileVersionException;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;
import jp.drarelor.inkpod.pi.TaskObserver;
import jp.drarelor.inkpod.pi.event.LoadMapModelEvent;
import jp.drarelor.inkpod.pi.event.LoadMapModelListener;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.shape.NoObjectShapeTypeException;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.DialogUtils;

/**
 * The Boolean result is true when the request was handled, including a reused tab, a listener
 * consuming the load or an empty new model, and false when loading failed or the user declined a
 * future-version file.
 */
public class OpenMapWorker extends SwingWorker<Boolean, Void> {

    private InkpodFrame frame;
    private Resource resource;
    /**
     * Tab model that receives the loaded contents; it is assigned on the event thread and read
     * afterwards through getModel.
     */
    private MapModel model;
    private MapEditorConfiguration editorConfiguration;
    private LoadMapModelListener[] loadMapModelListeners;
    private TaskObserver<MapModel> observer;
    /**
     * Created only by startDialogVisibleTimer, so it is null on the path where the resource does
     * not exist, which returns before the try block.
     */
    private Timer dialogTimer;
    private ProgressDialog dialog;
    /**
     * Captured when the worker is constructed; when newTab is false, this tab's model is
     * overwritten instead of a new tab being opened.
     */
    private MapEditorTab currentTab;
    private boolean newTab;
    private MapEditModelFactory modelFactory;
    private static final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

    /**
     * The selected tab, editor configuration and listener array are all read here, at
     * construction, rather than when the worker runs. The dialog is indeterminate because the load
     * reports no progress fraction.
     */
    public OpenMapWorker(InkpodFrame frame, Resource resource, boolean newTab, MapEditModelFactory modelFactory, InkpodEditor inkpodEditor, TaskObserver<MapModel> observer) {
        this.frame = frame;
        this.resource = resource;
        this.newTab = newTab;
        this.modelFactory = modelFactory;
        this.observer = observer;

        currentTab = frame.getTabManager().getSelectedTab();
        MapEditorConfiguration editorConfiguration = inkpodEditor.getEditorConfiguration();
        this.editorConfiguration = editorConfiguration;
        this.loadMapModelListeners = inkpodEditor.getPublicEventListenerList().getListeners(LoadMapModelListener.class);
        dialog = new ProgressDialog(frame.getJFrame(), "読み込み中...", "マップを読み込み中です...");

        dialog.setLocationRelativeTo(frame.getJFrame());
        dialog.setIndeterminate(true);
    }

    @Override
    protected Boolean doInBackground() throws Exception {
        // A missing resource skips the timer, the dialog and the finally cleanup, and returns true
        // even if the user declines to create the file, in which case model stays null.
        if (!resource.exists()) {
            newModel();
            return true;
        }
            
        // The timer is started before the try block so that every catch branch and the finally
        // block can cancel it.
        startDialogVisibleTimer();

        FileInputStream fis = null;

        try {
            // check if the file is already loaded
            final boolean[] exists = new boolean[] {false};
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    // check if the file is already loaded
                    MapEditorTab tab = frame.getTabManager().getTab(resource);
                    // When the resource is already open, its tab is selected and the method
                    // returns true; the wait cursor set below is still reset by the finally block.
                    if (tab != null) {
                        /* already loaded, so activate it */
                        frame.selectTab(tab.getMapModel());
                        exists[0] = true;
                    }

                    /* ウェイトカーソル */
                    frame.getJFrame().setCursor(waitCursor);
                }
            });
            if (exists[0]) {
                return true;
            }

            // load a model
            final MapModel[] loadedModel = new MapModel[1];
            loadedModel[0] = null;
            final boolean[] consumed = {false};

            // invoke loadMapModel event listener
            dialog.setNote("ファイルを読み込み中..."); // TODO 国際化
            // Every listener receives the same event. A listener that supplies a model or consumes
            // the event updates loadedModel, so a later listener that supplies a different model
            // replaces an earlier one. Consuming also stops the loop.
            if (loadMapModelListeners.length > 0) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        LoadMapModelEvent event = new LoadMapModelEvent(this, resource);
                        for (LoadMapModelListener listener : loadMapModelListeners) {
                            listener.loadMapModel(event);
                            if (event.isConsumed() || event.getMapModel()!=null) {
                                loadedModel[0]
                                        = PublicInterfaceUtils.unwrap(event.getMapModel(), MapModel.class);
                            }
                            if (event.isConsumed()) {
                                consumed[0] = true;
                                break;
                            }
                        }
                    }
                });
            }
            // A consumed load returns true without creating a tab or copying anything, so model
            // keeps its previous value.
            if (consumed[0]) {
                return true;
            }
            
            // The file is read only when no listener supplied a model, and postLoadProcess runs
            // only on models read from a file.
            if (loadedModel[0] == null) {
                // not consumed, so load from a file
                MapFileIO fileIO = new MapFileIO(editorConfiguration);
                try {
                    loadedModel[0] = fileIO.load(resource, dialog, true);
                } catch (InkpodFileVersionException ex) {
                    // The question is asked on the event thread. Answering no leaves
                    // the model null, and the method returns false with no error dialog.
                    final int[] ans = {JOptionPane.NO_OPTION};
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            ans[0] = JOptionPane.showConfirmDialog(dialog, 
                                    "未知のバージョンのInkpodで作成されたファイルです。\n一部の情報が無視されたり、正常に読み込まれない可能性があります。\n読み込みを続行しますか？",
                                    "確認", JOptionPane.YES_NO_OPTION);
                        }
                    });
                    // On yes, the file is read a second time with the future-version check
                    // switched off; that load can still throw, and the error is handled by the
                    // outer catch blocks.
                    if (ans[0] == JOptionPane.YES_OPTION) {
                        fileIO.setIgnoreFutureVersionException(true);
                        loadedModel[0] = fileIO.load(resource, dialog, true);
                    }
                }
                // A null model returns false without an error dialog and without calling the
                // observer's failure method.
                if (loadedModel[0] == null) {
                    return false;
                }

                // convert stylePalette to basic ones if necessary
                postLoadProcess(loadedModel[0]);
            }

            // create a edit tab
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    // A new tab is created from the resource and the factory; otherwise the tab
                    // captured in the constructor is reused, and its contents are replaced below.
                    if (newTab) {
                        // create a new edit panel
                        model = frame.createNewFileTab(resource, modelFactory);
                    } else {
                        model = currentTab.getMapModel();
                    }
                }
            });
            
            // eventは、後で発行させる
            SwingUtilities.invokeAndWait(new Runnable() {
                // The unloading event is fired before copyFromModel, so listeners still see the
                // tab's old contents.
                @Override
                public void run() {
                    // fire model load event
                    frame.fireModelLoadEvent(
                            new ModelLoadEvent(frame, ModelLoadEvent.MODEL_UNLOADING, model));
                }
            });

            // set MapModel object
            final MapModel loaded = loadedModel[0];
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    // The loaded model serves only as a source. After this copy it is released, so
                    // only the tab's model may be used afterwards.
                    model.copyFromModel(loaded);

                    // update status
                    frame.updateUIStatus();

                    // fire model load event
                    frame.fireModelLoadEvent(
                            new ModelLoadEvent(frame, ModelLoadEvent.MODEL_LOADED, model));
                }
            });


            // finish loading
            loadedModel[0].release();

            // The observer receives the tab's model, not the released loaded model.
            if (observer != null) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        observer.taskSucceeded(model);
                    }
                });
            }

            // register recent
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    // Only file resources are recorded as the recent file; if getPath throws, the
                    // setting is left unchanged.
                    if (resource != null && resource instanceof FileResource) {
                        try {
                            String path = ((FileResource)resource).getPath();
                            frame.getSettings().putStringValue("recent.file", path);
                        } catch (IOException ex) {}
                    }
                }
            });
            
        } catch (IOException e) {
            // Each catch branch follows the same order: it stops the pending dialog, waits for the
            // observer's failure callback on the event thread, then shows a message and returns
            // false.
            dialogTimer.cancel();
            failed(e);
            DialogUtils.showErrorMessageDialog(frame.getJFrame(),
                "読み込みに失敗しました。:" + e.getMessage());
            return false;
        } catch (NoObjectShapeTypeException e) {
            dialogTimer.cancel();
            failed(e);
            DialogUtils.showErrorMessageDialog(frame.getJFrame(),
                "互換性のないシェイプが含まれているため、読み込めません");
            return false;
        } catch (Throwable e) {
            dialogTimer.cancel();
            failed(e);
            DialogUtils.showExceptionDialog(frame.getJFrame(), e);
            return false;
        } finally {
            if (fis!=null) {
                try {
                    fis.close();
                } catch (IOException ex) {}
            }

            // If the timer has already fired, a show request may already be queued. The hide below
            // is posted later on the same event queue, so it runs after that request and the
            // dialog ends up hidden.
            cancelDialogVisibleTimer();

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    dialogTimer.cancel();
                    frame.getJFrame().setCursor(Cursor.getDefaultCursor());
                    dialog.setVisible(false);
                }
            });
            // Focus and validation are queued after the hide, so they run once the dialog has
            // closed.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    frame.getJFrame().requestFocus();
                }
            });

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    frame.getEditPanel().doValidation();
                }
            });
        }

        // Reached only when the try block completes without returning.
        return true;
    }
    
    /**
     * Null until a tab model has been assigned; it stays null when file creation is declined, when
     * a listener consumes the load, or when an error happens before a tab is created.
     */
    public MapModel getModel() {
        return model;
    }

    /**
     * Asks, on the event thread, whether to create the file at the resource's path. On yes it
     * either opens a new tab or clears the current tab's model and binds that model to the
     * resource. On no it changes nothing.
     */
    private void newModel() throws InterruptedException, InvocationTargetException {
        final File file = resource.getFile();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                if (frame.confirmCreateNewFile(file.getPath())) {
                    if (newTab) {
                        /* create a new edit panel */
                        model = frame.createNewFileTab(resource);
                    } else {
                        /* reuse current panel */
                        MapModel model = currentTab.getMapModel();
                        frame.getTabManager().clearModel(model, resource);
                        // The local variable shadows the field, so the field is assigned through
                        // the outer instance.
                        OpenMapWorker.this.model = model;
                    }
                }
            }
        });
    }
    
    /**
     * Moves the old single style palette into the current per-type layout. The old palette's node
     * shapes are copied into nodeStyle and its relation shapes into relationStyle, keeping the
     * selection, and shapes of any other type are dropped. The old palette is then emptied. Next,
     * each non-empty per-type palette is copied into a new palette labelled 基本 in that type's
     * group list, and the source palette is emptied.
     */
    private void postLoadProcess(MapModel model) {
        ObjectShapePalette stylePalette = model.getDataModel().getShapePalette("style");
        ObjectShapePalette nodeStylePalette = model.getDataModel().getShapePalette("nodeStyle");
        ObjectShapePalette relationStylePalette = model.getDataModel().getShapePalette("relationStyle");
        
        
        // 旧バージョンのstylePaletteはシェイプパレットにあるので、シェイプパレットに移す
        if (stylePalette.getListModel().size()>0) {
            for (ObjectShape shape : stylePalette.getObjectShapeList()) {
                MapObject object = shape.getMapObject();
                if (object instanceof NodeObject) {
                    MapObject newObject = MapObjectUtils.copy(object);
                    // The palette's add result must also be added to its shape list model, because
                    // the two are updated separately.
                    ObjectShape newShape = nodeStylePalette.add(newObject.getShape());
                    nodeStylePalette.getShapeListModel().add(newShape);
                    if (stylePalette.isSelected(shape)) {
                        nodeStylePalette.setSelectedObjectShape(NodeObject.class, newShape);
                    }
                } else if (object instanceof RelationObject) {
                    MapObject newObject = MapObjectUtils.copy(object);
                    ObjectShape newShape = relationStylePalette.add(newObject.getShape());
                    relationStylePalette.getShapeListModel().add(newShape);
                    if (stylePalette.isSelected(shape)) {
                        relationStylePalette.setSelectedObjectShape(RelationObject.class, newShape);
                    }
                }
            }
        }
        
        // stylePaletteは以後使用しないため、消去
        for (ObjectShape<? extends MapObject> shape
                : new ArrayList<ObjectShape<? extends MapObject>>(stylePalette.getObjectShapeList())) {
            MapObject object = shape.getMapObject();
            stylePalette.getListModel().remove(object);
            stylePalette.remove(object);
        }
        // With the old palette emptied, its node and relation selections are cleared as well.
        stylePalette.setSelectedNodeShape(null);
        stylePalette.setSelectedRelationShape(null);

        // シェイプパレットをnodeStyle記録用グループリストにコピー
        if (nodeStylePalette.getListModel().size()>0) {
            // 選択されているシェイプのindexを記録
            int selectedIndex = -1;
            // The selection is carried over by its position in the shape list model, because the
            // new palette holds copies rather than the same shape objects. For example, if the
            // second of three shapes is selected, selectedIndex is 1, and the copy at index 1
            // becomes selected in the group list.
            ObjectShape<NodeObject> selectedShape = nodeStylePalette.getSelectedNodeShape();
            if (selectedShape!=null) {
                selectedIndex = 
                        nodeStylePalette.getShapeListModel().indexOf(selectedShape);
            }

            // 新しいパレットを作ってコピー
            ObjectShapePaletteGroupList paletteGroupList =
                model.getDataModel().getPaletteGroupList("nodeStyle");
            ObjectShapePalette palette = paletteGroupList.createPalette();
            palette.copyFromPalette(nodeStylePalette);
            palette.setLabel("基本"); // TODO 国際化する必要あり
            // The palette returned by add is the one that is listed and whose shapes are indexed
            // below.
            palette = paletteGroupList.add(palette);
            paletteGroupList.getListModel().add(palette);

            // indexを使って選択状態を復元
            if (selectedIndex>=0) {
                paletteGroupList.setSelectedShape(
                    (ObjectShape)palette.getShapeListModel().get(selectedIndex));
            }

            // 要らないグループは削除
            for (ObjectShape<? extends MapObject> shape
                    : new ArrayList<ObjectShape<? extends MapObject>>(nodeStylePalette.getObjectShapeList())) {
                MapObject object = shape.getMapObject();
                nodeStylePalette.getListModel().remove(object);
                nodeStylePalette.remove(object);
            }
        }

        if (relationStylePalette.getListModel().size()>0) {
            // 選択されているシェイプのindexを記録
            int selectedIndex = -1;
            ObjectShape<RelationObject> selectedShape =
                    relationStylePalette.getSelectedRelationShape();
            if (selectedShape!=null) {
                selectedIndex =
                        relationStylePalette.getShapeListModel().indexOf(selectedShape);
            }

            // 新しいパレットを作ってコピー
            ObjectShapePaletteGroupList paletteGroupList =
                model.getDataModel().getPaletteGroupList("relationStyle");
            ObjectShapePalette palette = paletteGroupList.createPalette();
            palette.copyFromPalette(relationStylePalette);
            palette.setLabel("基本"); // TODO 国際化する必要あり
            palette = paletteGroupList.add(palette);
            paletteGroupList.getListModel().add(palette);

            // indexを使って選択状態を復元
            if (selectedIndex>=0) {
                paletteGroupList.setSelectedShape(
                    (ObjectShape)palette.getShapeListModel().get(selectedIndex));
            }
            
            // Each clearing loop runs over an ArrayList snapshot, because removing objects changes
            // the palette's own shape list during iteration; each object is removed from both the
            // list model and the palette.
            for (ObjectShape<? extends MapObject> shape
                    : new ArrayList<ObjectShape<? extends MapObject>>(relationStylePalette.getObjectShapeList())) {
                MapObject object = shape.getMapObject();
                relationStylePalette.getListModel().remove(object);
                relationStylePalette.remove(object);
            }
        }
    }

    /**
     * Passes null as the first argument and waits until the observer has run on the event thread.
     */
    private void failed(final Throwable e) throws InterruptedException, InvocationTargetException {
        if (observer != null) {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    observer.taskFailed(null, e);
                }
            });
        }
    }

    /**
     * Uses a daemon timer so it does not keep the JVM alive. The 200 ms delay keeps fast loads
     * from flashing the dialog, and the show step itself is posted to the event thread.
     */
    private synchronized void startDialogVisibleTimer() {
        dialogTimer = new Timer(true);
        dialogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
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

/*
 * Acts as the controller behind one main editor window: it owns an InkpodJFrame and forwards most
 * UI queries and updates to it, while it runs the file work itself. Saving, opening, importing and
 * generic tasks are wrapped in workers and posted to a single InkpodWorkerQueue rather than run
 * inline. Before a map is replaced or the window closes, unsaved models are confirmed through
 * dialogs that pass control on as chained Runnables. Model-load and tab-state listeners are kept
 * in an EventListenerList and called by the fire methods. The constructor builds the JFrame,
 * public interface, queue and exporter factory before initialize runs, because initialize runs the
 * Runnable that the public interface placed in its one-slot array.
 */
package jp.drarelor.inkpod;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.ToolTipManager;
import javax.swing.event.EventListenerList;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.ParserConfigurationException;

import jp.drarelor.inkpod.action.DropFileListener;
import jp.drarelor.inkpod.action.DropMapObjectListener;
import jp.drarelor.inkpod.editor.DefaultMapObjectEditor;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.EditPanelFrame;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.ImportMapFileChooser;
import jp.drarelor.inkpod.editor.ImportMapWorker;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.MapObjectEditor;
import jp.drarelor.inkpod.editor.ObjectEditorPane;
import jp.drarelor.inkpod.editor.ReportTable;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteList;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteListModel;
import jp.drarelor.inkpod.event.ModelLoadEvent;
import jp.drarelor.inkpod.event.ModelLoadListener;
import jp.drarelor.inkpod.event.TabStateChangeEvent;
import jp.drarelor.inkpod.event.TabStateChangeListener;
import jp.drarelor.inkpod.export.ImageExporterFactory;
import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupListEditModel;
import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.Task;
import jp.drarelor.inkpod.pi.TaskObserver;
import jp.drarelor.inkpod.pi.impl.PInkpodFrameImpl;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;
import jp.drarelor.inkpod.pi.impl.TaskWorker;
import jp.drarelor.inkpod.shape.NoObjectShapeTypeException;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.util.DesktopUtil;
import jp.drarelor.inkpod.util.ExtensionFileFilter;
import jp.drarelor.inkpod.util.FileUtils;
import jp.drarelor.inkpod.util.ImplLoader;
import jp.drarelor.widget.ApplicationWidgetMaker;
import jp.drarelor.widget.ApplicationWindow;
import jp.drarelor.widget.DialogUtils;

import org.xml.sax.SAXException;

/**
 * Inkpodのメインウィンドウを表すクラスです。
 *
 */
public class InkpodFrame implements ApplicationWindow, PublicInterfaceHost<PInkpodFrame> {

    /**
     * The Swing window this controller drives; almost every getter and UI update below is
     * forwarded to it.
     */
    private InkpodJFrame jframe;
    private ImageExporterFactory imageExporterFactory;
    private DesktopUtil desktopUtil = DesktopUtil.getDekstopUtil();
    private EventListenerList eventListenerList = new EventListenerList();
    private PInkpodFrameImpl publicInterface;
    /**
     * One-slot array handed to PInkpodFrameImpl, which must fill slot 0 before initialize runs it;
     * initialize then clears the field, so initialize can run only once per instance.
     */
    private Runnable[] publicInterfaceInitializer = new Runnable[1];
    /**
     * Every save, open, import and task worker in this class is posted here instead of being
     * executed directly; isMapLoadingOrWaiting asks it whether it is busy.
     */
    private InkpodWorkerQueue workerQueue;
    /**
     * Built in the field initializer with this frame passed in, so it exists before the
     * constructor body runs.
     */
    private MapObjectEditor mapObjectEditor = new DefaultMapObjectEditor(this);
    /**
     * Set to true at the very start of closeWindow and never reset, so isDisposing reports true
     * for the whole teardown and afterwards.
     */
    private boolean disposing = false;

    /**
     * The order matters: the JFrame comes first because the worker queue takes it, and initialize
     * comes last because it runs the initializer that the PInkpodFrameImpl constructor stores in
     * the array.
     */
    public InkpodFrame(InkpodEditor app, String[] args) {
        jframe = new InkpodJFrame(this, app, args);
        publicInterface = new PInkpodFrameImpl(this, publicInterfaceInitializer);
        workerQueue = new InkpodWorkerQueue(jframe);
        imageExporterFactory = ImplLoader.newInstance(ImageExporterFactory.class);
        initialize();
    }

    public InkpodJFrame getJFrame() {
        return jframe;
    }

    /**
     * Builds the JFrame contents, runs the public-interface initializer once, and then hooks up
     * window closing, the drop targets and the recent-file listener.
     */
    protected void initialize() {
        jframe.initialize();
        publicInterfaceInitializer[0].run();
        publicInterfaceInitializer = null;
        // Closing the window is routed through requestCloseWindow, so the unsaved-change
        // confirmation runs before closeWindow; the windowClosed override does nothing.
        getJFrame().addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
            }
            @Override
            public void windowClosing(WindowEvent e) {
                requestCloseWindow();
            }
        });
        // Two separate drop handlers are registered on the edit panel: one for dropped files and
        // one for dropped map objects.
        getEditPanel().addDropTargetEventListener(new DropFileListener(this));
        getEditPanel().addDropTargetEventListener(new DropMapObjectListener());
        // The listener is a final field, so disposeWindow can remove this same instance from the
        // settings.
        getApplication().getSettings().addPropertyChangeListener("recent.file",
                recentFileListChangeListener);
    }

    protected void postWindowOpenedTask(Runnable task) {
        getJFrame().postWindowOpenedTask(task);
    }

    /**
     * Hides and disposes the Swing window and then detaches the recent-file listener, so the
     * settings no longer call back into a window that is gone.
     */
    public void disposeWindow() {
        getJFrame().setVisible(false);
        getJFrame().dispose();
        getApplication().getSettings().removePropertyChangeListener("recent.file",
                recentFileListChangeListener);
    }

    @Override
    public PInkpodFrame getPublicInterface() {
        return publicInterface;
    }

    public void addModelLoadListener(ModelLoadListener listener) {
        eventListenerList.add(ModelLoadListener.class, listener);
    }

    public void removeModelLoadListener(ModelLoadListener listener) {
        eventListenerList.remove(ModelLoadListener.class, listener);
    }

    public void addTabStateChangeListener(TabStateChangeListener listener) {
        eventListenerList.add(TabStateChangeListener.class, listener);
    }

    public void removeTabStateChangeListener(TabStateChangeListener listener) {
        eventListenerList.remove(TabStateChangeListener.class, listener);
    }

    /**
     * Only MODEL_LOADED and MODEL_UNLOADING reach listeners; any other event type is dropped.
     * getListeners returns a fresh array, so a listener that removes itself while being called
     * does not disturb the loop.
     */
    protected void fireModelLoadEvent(ModelLoadEvent event) {
        int eventType = event.getEventType();
        ModelLoadListener[] listeners = eventListenerList.getListeners(ModelLoadListener.class);
        switch (eventType) {
            case ModelLoadEvent.MODEL_LOADED:
                for (ModelLoadListener l : listeners) {
                    l.modelLoaded(event);
                }
                break;
            case ModelLoadEvent.MODEL_UNLOADING:
                for (ModelLoadListener l : listeners) {
                    l.modelUnloading(event);
                }
        }
    }

    /**
     * Every registered TabStateChangeListener receives tabSelectionChanged, whatever the event
     * holds.
     */
    protected void fireTabStateChangeEvent(TabStateChangeEvent event) {
        TabStateChangeListener[] listeners = eventListenerList.getListeners(TabStateChangeListener.class);
        for (TabStateChangeListener l : listeners) {
            l.tabSelectionChanged(event);
        }
    }

    public InkpodEditor getApplication() {
        return getJFrame().getApplication();
    }

    public EditPanelFrame getEditPanelFrame() {
        return getJFrame().getEditPanelFrame();
    }

    public MapObjectEditor getMapObjectEditor() {
        return mapObjectEditor;
    }

    public void requestUpdateActionStatus() {
        getJFrame().requestUpdateActionStatus();
    }

    public void updateActionStatus() {
        getJFrame().updateActionStatus();
    }

    public Point getLastContextMenuLocation() {
        return getJFrame().getLastContextMenuLocation();
    }

    public void nextTab() {
        getJFrame().getTabListPanel().nextTab();
    }

    public void prevTab() {
        getJFrame().getTabListPanel().prevTab();
    }

    /**
     * Wraps closeWindow as the final step of the confirmation chain built by confirmAndExit, so
     * the window closes only after every tab has been confirmed. It does not close if the user
     * cancels or a save fails.
     */
    public void requestCloseWindow() {
        confirmAndExit(new Runnable() {
            public void run() {
                closeWindow();
            }
        });
    }

    public boolean isDisposing() {
        return disposing;
    }

    /**
     * Teardown order: the disposing flag is raised first, text editing is cancelled before the
     * panel is released, and saveTabList reads the open tabs before closeAllTab closes them. The
     * window is unregistered from the application last.
     */
    public void closeWindow() {
        disposing = true;
        ToolTipManager.sharedInstance().unregisterComponent(
                getEditPanel().getComponent());
        getEditPanel().cancelEditingText();
        getEditPanel().release();
        saveTabList();
        getJFrame().saveStatus();
        closeAllTab();
        getApplication().removeWindow(this);
    }

    public void closeAllTab() {
        getJFrame().getTabManager().closeAllTab();
    }

    /**
     * Stores the URI strings of file-backed tabs under the "tab" setting, in tab order. For
     * example, with tabs [unsaved, non-file resource, file] only the third tab's URI is stored,
     * giving a one-element array.
     */
    public void saveTabList() {
        InkpodSettings settings = getSettings();
        MapEditorTabManager tabList = getTabManager();
        MapEditorTab[] tabs = tabList.getTabs();
        List<String> fileList = new ArrayList<String>();
        for (int i = 0; i < tabs.length; i++) {
            Resource resource = tabs[i].getMapModel().getPersistenceResource();
            if (resource != null) {
                if (resource.isFile()) {
                    fileList.add(resource.toURI().toString());
                }
            }
        }
        String[] files = fileList.toArray(new String[fileList.size()]);
        settings.putObject("tab", files);
    }

    public void openContextMenu(Component invoker, Point point) {
        getJFrame().openContextMenu(invoker, point);
    }

    public ReportTable getReportTable() {
        return getJFrame().getReportTable();
    }

    public EditPanel getEditPanel() {
        return getJFrame().getEditPanel();
    }

    public ObjectShapePaletteList getStyleList() {
        return getJFrame().getStyleList();
    }

    public ObjectShapePaletteList getTemplateList() {
        return getJFrame().getTemplateList();
    }

    public ObjectShapePaletteListModel getStyleListModel() {
        return getJFrame().getStyleListModel();
    }

    public MapEditorTabManager getTabManager() {
        return getJFrame().getTabManager();
    }

    public ObjectEditorPane getObjectEditorPane() {
        return getJFrame().getObjectEditorPane();
    }

    public void showLeftPane() {
        getJFrame().showLeftPane();
    }

    public void hideLeftPane() {
        getJFrame().hideLeftPane();
    }

    public boolean isShowLeftPane() {
        return getJFrame().isShowLeftPane();
    }

    public void updateFrameTitle() {
        getJFrame().updateFrameTitle();
    }

    public StatusBar getStatusBar() {
        return getJFrame().getStatusBar();
    }

    /**
     * Uses an erase delay of 0 and black text.
     */
    public void setStatusMessage(String message) {
        getJFrame().setStatusMessage(message, 0, Color.BLACK);
    }

    public void setStatusMessage(String message, int eraseDelay, Color textColor) {
        getJFrame().setStatusMessage(message, eraseDelay, textColor);
    }

    /**
     * Every change to the "recent.file" setting rebuilds the recent-file menu through the JFrame.
     */
    private final PropertyChangeListener recentFileListChangeListener = new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent evt) {
            updateRecentFileList();
        }
    };

    public void updateRecentFileList() {
        getJFrame().updateRecentFileList();
    }
    
    public void refresh() {
        getJFrame().getEditPanel().refresh();
    }

    public ApplicationWidgetMaker getWidgetMaker() {
        return getJFrame().getWidgetMaker();
    }

    public void updateUIStatus() {
        getJFrame().updateUIStatus();
    }

    public void updateLocationLabel() {
        getJFrame().updateLocationLabel();
    }

    public void setGridVisible(boolean show) {
        getEditPanel().setGridVisible(show);
    }

    public boolean isGridVisible() {
        return getEditPanel().isGridVisible();
    }

    public void setScale(int index) {
        getJFrame().setScale(index);
    }

    /**
     * Hands the worker to the shared queue; it is not executed here.
     */
    public void postWorker(SwingWorker<?, ?> worker) {
        workerQueue.post(worker);
    }

    /**
     * Wraps the task and its observer in a TaskWorker so that it runs through the same queue as
     * file operations.
     */
    public <T extends Task> void executeTask(T task, TaskObserver<T> observer) {
        TaskWorker<T> worker = new TaskWorker<T>(this, task, observer);
        postWorker(worker);
    }

    /**
     * 未保存のモデルがあるかどうかを確認し、未保存であればダイアログを表示します。
     */
    protected boolean confirmAndSave(String title, MapModel model, Runnable nextTask) {
        if (!model.isModified()) {
            if (nextTask != null) {
                nextTask.run();
            }
            return true;
        }
        // The message is prefixed with the resource's file name, or with the map title when there
        // is no resource. If the title is null too, 無題 is used, giving "無題\r\n" plus the question.
        String msg = "このマップは変更されています。保存しますか？";
        if (model.getPersistenceResource() != null) {
            String filename = model.getPersistenceResource().getFilename();
            msg = filename + "\r\n" + msg;
        } else {
            String maptitle = model.getTitle();
            if (maptitle == null) {
                maptitle = "無題";
            }
            msg = maptitle + "\r\n" + msg;
        }

        int ret = JOptionPane.showConfirmDialog(getJFrame(), msg,
                title, JOptionPane.YES_NO_CANCEL_OPTION);
        if (ret == JOptionPane.YES_OPTION) {
            // The save goes through the worker queue, so nextTask is deferred with invokeLater
            // from the success callback. When the save fails the chain simply stops.
            save(model, new TaskObserver<MapModel>() {

                public void taskSucceeded(MapModel model) {
                    if (nextTask != null) {
                        SwingUtilities.invokeLater(nextTask);
                    }
                }

                public void taskFailed(MapModel result, Throwable throwable) {
                    // 保存できなかったのでなにもしない
                }
            });
        } else if (ret == JOptionPane.NO_OPTION) {
            if (nextTask != null) {
                nextTask.run();
            }
        } else if (ret == JOptionPane.CANCEL_OPTION) {
            return false;
        }
        return true;
    }

    /**
     * Builds the chain from the last tab back to the first, so that it runs front to back. With
     * tabs A, B and C the result is confirm(A) → confirm(B) → confirm(C) → quitTask. With no tabs,
     * quitTask itself is posted. A Cancel at any tab stops the rest of the chain, because that
     * step never runs its captured next task.
     */
    protected void confirmAndExit(Runnable quitTask) {
        MapEditorTab[] tabs = getTabManager().getTabs();

        Runnable nextTask = quitTask;
        for (int i = tabs.length - 1; i >= 0; i--) {
            final MapModel model = tabs[i].getMapModel();
            // A fresh final copy is taken on each pass so that every Runnable keeps its own
            // successor rather than the variable's final value.
            final Runnable capturedNextTask = nextTask;
            Runnable confirmTask = new Runnable() {

                public void run() {
                    confirmAndSave("保存の確認", model, capturedNextTask);
                }
            };
            nextTask = confirmTask;
        }
        // Starts the chain later on the event-dispatch thread instead of inside the current call.
        SwingUtilities.invokeLater(nextTask);
    }

    public boolean save(TaskObserver<MapModel> observer) {
        return save(getEditPanel().getModel(), observer);
    }

    /**
     * A model with a persistence resource is saved straight back to that resource. Otherwise it
     * falls back to saveAs(observer), which asks for a file for the edit panel's current model.
     */
    public boolean save(MapModel model, TaskObserver<MapModel> observer) {
        Resource resource = model.getPersistenceResource();
        if (resource != null) {
            save(resource, model, observer);
            return true;
        } else {
            return saveAs(observer);
        }
    }

    public boolean saveAs(TaskObserver<MapModel> observer) {
        return saveAs(getEditPanel().getModel(), observer);
    }

    /**
     * Shows a save dialog filtered to the map extension and preselects the model's current file
     * when it has one. Returns true only when a save worker was posted.
     */
    public boolean saveAs(MapModel model, TaskObserver<MapModel> observer) {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(getDefaultDirectory());
        String ext = getApplication().getInkpod().getInkpodFileExtension();
        ExtensionFileFilter zmpFilter = new ExtensionFileFilter();
        zmpFilter.addExtension(ext);
        zmpFilter.setDescription(Inkpod.getProfile().getFileDescription());
        chooser.setFileFilter(zmpFilter);

        Resource resource = model.getPersistenceResource();
        if (resource != null && resource.isFile()) {
            chooser.setSelectedFile(resource.getFile());
        }

        if (chooser.showSaveDialog(getJFrame()) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            if (selectedFile == null) {
                return false;
            }
            String filename = selectedFile.getAbsolutePath();
            // The extension check ignores case. A chosen name like plan gets "." plus ext
            // appended, while a name already ending in that extension in any case is kept as is.
            if (!filename.toLowerCase().endsWith("." + ext)) {
                filename = filename.concat("." + ext);
            }
            File existsFile = new File(filename);
            // Starts at 0, which equals JOptionPane.YES_OPTION, so a file that does not exist yet
            // is treated as an approved overwrite and only existing files prompt.
            int writeflag = 0;
            if (existsFile.exists()) {
                writeflag = showFileExistsDialog(getJFrame());
            }
            if (writeflag == JOptionPane.YES_OPTION) {
                // Rewriting external paths is offered only when the model already had a resource,
                // the new parent directory differs from the old one, and the model references
                // external files. If the rewrite fails, the error is shown but the save still
                // proceeds.
                if (model.getPersistenceResource() != null) {
                    File dir = selectedFile.getParentFile();
                    FileResource parentResource = new FileResource(dir);
                    if (!parentResource.equals(model.getPersistenceResource().getParent())) {
                        if (model.hasExternalFile() && showChangeExternalPathDialog(getJFrame())) {
                            try {
                                model.changeExternalPath(new FileResource(selectedFile));
                            } catch (IOException e) {
                                DialogUtils.showExceptionDialog(getJFrame(), e);
                            }
                        }
                    }
                }

                // Saves to the name with the extension added. The directory setting records the
                // chosen file's parent, which appending an extension does not change.
                save(new FileResource(new File(filename)), model, observer);
                getSettings().putStringValue("currentDirectory", selectedFile.getParent());
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public void saveAs(Resource resource, TaskObserver<MapModel> observer) {
        save(resource, getEditPanel().getModel(), observer);
    }

    public void saveAs(Resource resource, MapModel model, TaskObserver<MapModel> observer) {
        save(resource, model, observer);
    }

    protected int showFileExistsDialog(Component comp) {
        return InkpodDialogs.showFileOverwriteConfirmDialog(comp);
    }

    protected boolean showChangeExternalPathDialog(Component comp) {
        int result = JOptionPane.showConfirmDialog(comp,
                "このファイルには外部ファイルへの参照が含まれています。\n外部ファイルへのパスを修正しますか？",
                "確認",
                JOptionPane.YES_NO_OPTION);
        return result == JOptionPane.YES_OPTION;
    }

    public boolean save(Resource resource, TaskObserver<MapModel> observer) {
        return save(resource, getEditPanel().getModel(), observer);
    }

    /**
     * The writability check happens before anything is queued. A return of true means that a
     * SaveMapWorker was posted, not that the file has been written.
     */
    public boolean save(Resource resource, MapModel model, TaskObserver<MapModel> observer) {
        if (!resource.isWritable()) {
            DialogUtils.showErrorMessageDialog(getJFrame(), "ファイルが書き込み禁止になっているか、書き込みのできないメディアです");
            return false;
        }
        SaveMapWorker worker = new SaveMapWorker(this, resource, model, observer);
        workerQueue.post(worker);
        return true;
    }

    public boolean load() {
        return load(false);
    }

    public boolean load(boolean newTab) {
        return load(newTab, null);
    }

    /**
     * Loading into the current tab requires a loadable model and a positive answer from
     * confirmAndSave. Loading into a new tab skips both, since the current tab is left alone. Null
     * from the file dialog aborts with false.
     */
    public boolean load(boolean newTab, TaskObserver<MapModel> observer) {
        if (!newTab && !getEditPanel().getModel().isLoadable()) {
            DialogUtils.showWarningMessageDialog(getJFrame(),
                    "このタブには読み込めません");
            return false;
        }

        if (newTab) {
            File file = showOpenMapFileDialog();

            if (file == null) {
                return false;
            }

            return loadImpl(new FileResource(file), newTab, observer);
        } else {
            // nextTask is null here, so the dialog that follows depends only on the return value.
            // After Yes this runs while the save is still pending in the queue.
            if (confirmAndSave("保存の確認", getEditPanel().getModel(), null)) {
                File file = showOpenMapFileDialog();

                if (file == null) {
                    return false;
                }

                return loadImpl(new FileResource(file), newTab, observer);
            }
            return false;
        }

    }

    public boolean load(String filename, TaskObserver<MapModel> observer) {
        return load(new FileResource(new File(filename)), observer);
    }

    /**
     * Unlike load(boolean, observer) there is no isLoadable check and no file dialog. The resource
     * replaces the current tab's map unless loadImpl switches to a new tab.
     */
    public boolean load(Resource resource, TaskObserver<MapModel> observer) {
        if (!confirmAndSave("保存の確認", getEditPanel().getModel(), null)) {
            return false;
        }
        return loadImpl(resource, false, null, observer);
    }

    protected boolean loadImpl(Resource resource, boolean newTab, TaskObserver<MapModel> observer) {
        return loadImpl(resource, newTab, null, observer);
    }

    /**
     * Returns false without loading when a tab for this resource is already open, after selecting
     * that tab. Also returns false when the resource neither exists nor reports isFile. Otherwise
     * it posts an OpenMapWorker and returns true.
     */
    protected boolean loadImpl(Resource resource, boolean newTab, MapEditModelFactory modelFactory, TaskObserver<MapModel> observer) {
        if (selectTab(resource)) {
            return false;
        }

        // With no tabs open there is nothing to load into, so the request is turned into a new-tab
        // load.
        if (!newTab && getTabManager().getTabCount() == 0) {
            newTab = true;
        }

        if (!resource.exists() && !resource.isFile()) {
            return false;
        }

        OpenMapWorker worker = new OpenMapWorker(this, resource, newTab, modelFactory, getApplication(), observer);
        workerQueue.post(worker);
        return true;
    }

    /**
     * ワーカーキューが処理中または待機中であるかどうかを返します。
     */
    protected boolean isMapLoadingOrWaiting() {
        return workerQueue.isWorkingOrWaiting();
    }

    /**
     * Returns true only for Yes; No and closing the dialog both give false.
     */
    protected boolean confirmCreateNewFile(String filename) {
        if (JOptionPane.showConfirmDialog(getJFrame(),
                "マップが存在しません。作成しますか？", "ファイルの作成", JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }

    protected File getDefaultDirectory() {
        return getJFrame().getEditPanelFrame().getDefaultDirectory();
    }

    /**
     * Offers the map extension filter as the default and also allows the all-files filter (the
     * trailing true). load treats a null result as cancellation.
     */
    public File showOpenMapFileDialog() {
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension(getApplication().getInkpod().getInkpodFileExtension());
        filter.setDescription("Inkpod file");
        return showOpenFileDialog(new FileFilter[]{filter}, filter, true);
    }

    public File[] showOpenMultiMapFileDialog() {
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension(getApplication().getInkpod().getInkpodFileExtension());
        filter.setDescription("Inkpod file");
        return showOpenMultiFileDialog(new FileFilter[]{filter}, filter, true);
    }

    public JFileChooser createMapFileDialog() {
        return createMapFileDialog(new JFileChooser());
    }

    /**
     * Configures the given chooser and returns that same instance, so importMap can keep using its
     * ImportMapFileChooser-specific settings after the call.
     */
    public JFileChooser createMapFileDialog(JFileChooser chooser) {
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension(getApplication().getInkpod().getInkpodFileExtension());
        filter.setDescription("Inkpod file");
        return DialogUtils.createFileDialog(chooser, getDefaultDirectory(), null, new javax.swing.filechooser.FileFilter[]{filter}, filter, true);
    }

    /**
     * Imports the chosen file into the current map with no target point, using the chooser's
     * keep-location choice.
     */
    public void importMap() {
        ImportMapFileChooser chooser = new ImportMapFileChooser();
        createMapFileDialog(chooser);
        if (chooser.showDialog(getJFrame(), null) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            String path = file.getAbsolutePath();
            importMap(path, null, chooser.isKeepLocation());
        }
    }

    public void importMap(String filename, MapPoint point) {
        importMap(filename, point, false);
    }

    /**
     * The current edit panel model is captured now and passed to the worker as the import target,
     * so a later tab switch does not change where the import lands.
     */
    public void importMap(String filename, MapPoint point, boolean keepLocation) {
        Resource resource = new FileResource(new File(filename));
        MapEditorConfiguration editorConfiguration = getApplication().getEditorConfiguration();
        MapModel model = getEditPanel().getModel();
        workerQueue.post(new ImportMapWorker(getJFrame(), resource, editorConfiguration, model, point, keepLocation));
    }

    /**
     * Converts raw coordinates to a MapPoint and imports without keeping the original location.
     */
    public void importMap(String filename, long x, long y) throws IOException, ParserConfigurationException, SAXException, InstantiationException, IllegalAccessException {
        importMap(filename, new MapPoint(x, y));
    }

    /**
     * スタイルパレットのインポートをメインスレッドで行います。
     */
    public void importStylePalette() {
        File file = showOpenMapFileDialog();
        if (file != null) {
            try {
                importStylePalette(file);
            } catch (IOException e) {
                DialogUtils.showErrorMessageDialog(getJFrame(),
                        "読み込みに失敗しました。" + ":" + e.getMessage());
            } catch (NoObjectShapeTypeException e) {
                DialogUtils.showErrorMessageDialog(getJFrame(),
                        "互換性のないシェイプが含まれているため、読み込めません");
            } catch (Exception e) {
                DialogUtils.showExceptionDialog(getJFrame(), e);
            }
        }
    }

    /**
     * スタイル・パレットのインポートをメインスレッドで行います。
     */
    public void importStylePalette(File file) throws IOException, SAXException, ParserConfigurationException {
        MapFileIO fileIO = new MapFileIO(getApplication().getEditorConfiguration());
        MapModel importModel = fileIO.load(new FileResource(file));
        MapModel model = getEditPanel().getModel();

        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            //現在のマップのパレットを取得
            ObjectShapePaletteGroupListEditModel nodePaletteListEditModel = model.
                    getNodeStylePaletteGroupListEditModel();
            ObjectShapePaletteGroupListEditModel relationPaletteListEditModel = model.
                    getRelationStylePaletteGroupListEditModel();
            //インポートするパレットを取得
            ObjectShapePaletteGroupList nodePaletteGroupList =
                    importModel.getDataModel().getPaletteGroupList("nodeStyle");
            ObjectShapePaletteGroupList relationPaletteGroupList =
                    importModel.getDataModel().getPaletteGroupList("relationStyle");

            // Each imported palette becomes a new group in the current model. Every shape is taken
            // from a copy of its map object, so nothing from the imported model is shared, and the
            // label is set after the shapes are added.
            for (ObjectShapePalette palette : nodePaletteGroupList.getPaletteList()) {
                ObjectShapePaletteEditModel newPaletteModel = nodePaletteListEditModel.addPaletteGroup();
                for (ObjectShape<? extends MapObject> shape : palette.getObjectShapeList()) {
                    newPaletteModel.addObjectShape(
                            MapObjectUtils.copy(shape.getMapObject()).getShape());
                }
                newPaletteModel.setLabel(palette.getLabel());
            }
            for (ObjectShapePalette palette : relationPaletteGroupList.getPaletteList()) {
                ObjectShapePaletteEditModel newPaletteModel = relationPaletteListEditModel.addPaletteGroup();
                for (ObjectShape<? extends MapObject> shape : palette.getObjectShapeList()) {
                    newPaletteModel.addObjectShape(
                            MapObjectUtils.copy(shape.getMapObject()).getShape());
                }
                newPaletteModel.setLabel(palette.getLabel());
            }
            // Runs inside the same transaction, so shapes from the single-palette layout land in
            // the same edit as the grouped palettes.
            importObsoletePalette(model, importModel);
        } finally {
            tx.endEdit();
        }
    }

    /**
     * Collects shapes from the imported model's mixed style palette and its separate node and
     * relation palettes. Each kind gets one new group labelled インポートされたパレット, but only when that
     * kind has at least one shape.
     */
    private void importObsoletePalette(MapModel model, MapModel importModel) {
        ObjectShapePaletteGroupListEditModel nodePaletteListEditModel = model.
                getNodeStylePaletteGroupListEditModel();
        ObjectShapePaletteGroupListEditModel relationPaletteListEditModel = model.
                getRelationStylePaletteGroupListEditModel();

        int nodeStyleCount = 0;
        int relationStyleCount = 0;
        // The mixed palette is split by object type. Shapes that are neither NodeObject nor
        // RelationObject are counted by neither and copied by neither.
        for (ObjectShape<?> shape : importModel.getStylePaletteModel().getPalette().getObjectShapeList()) {
            if (shape.getMapObject() instanceof NodeObject) {
                nodeStyleCount++;
            } else if (shape.getMapObject() instanceof RelationObject) {
                relationStyleCount++;
            }
        }
        // Example: a mixed palette with 2 nodes and 1 relation, plus 3 node-palette shapes and no
        // relation-palette shapes, gives nodeStyleCount 5 and relationStyleCount 1. That creates a
        // node group of 5 shapes and a relation group of 1.
        nodeStyleCount +=
                importModel.getNodeStylePaletteModel().getPalette().getObjectShapeList().size();
        relationStyleCount +=
                importModel.getRelationStylePaletteModel().getPalette().getObjectShapeList().
                size();

        if (nodeStyleCount > 0) {
            ObjectShapePaletteEditModel newPaletteEditModel = nodePaletteListEditModel.addPaletteGroup();
            newPaletteEditModel.setLabel("インポートされたパレット");
            for (ObjectShape<?> shape : importModel.getStylePaletteModel().getPalette().getObjectShapeList()) {
                if (shape.getMapObject() instanceof NodeObject) {
                    newPaletteEditModel.addObjectShape(
                            MapObjectUtils.copy(shape.getMapObject(), false).getShape());
                }
            }
            for (ObjectShape<?> shape : importModel.getNodeStylePaletteModel().getPalette().getObjectShapeList()) {
                newPaletteEditModel.addObjectShape(
                        MapObjectUtils.copy(shape.getMapObject(), false).getShape());
            }
        }
        if (relationStyleCount > 0) {
            ObjectShapePaletteEditModel newPaletteEditModel =
                    relationPaletteListEditModel.addPaletteGroup();
            newPaletteEditModel.setLabel("インポートされたパレット");
            for (ObjectShape<?> shape : importModel.getStylePaletteModel().getPalette().getObjectShapeList()) {
                if (shape.getMapObject() instanceof RelationObject) {
                    newPaletteEditModel.addObjectShape(
                            MapObjectUtils.copy(shape.getMapObject(), false).getShape());
                }
            }
            for (ObjectShape<?> shape : importModel.getRelationStylePaletteModel().getPalette().getObjectShapeList()) {
                newPaletteEditModel.addObjectShape(
                        MapObjectUtils.copy(shape.getMapObject(), false).getShape());
            }
        }
    }

    /**
     * 選択しているオブジェクトをグループとしてエクスポートします。 グループ以外が選択されている場合も、リストを作成してそこに入れてエクスポートします。
     * デフォルトディレクトリはマップファイルが開かれているディレクトリになります。
     */
    public void export() {
        MapObject selectedObject = getEditPanel().getSelectedObject();
        if (selectedObject == null) {
            DialogUtils.showWarningMessageDialog(getJFrame(),
                    "オブジェクトが選択されていません");
            return;
        }
        List<MapObject> objectList;
        // A selected group exports its members directly, so the group object itself is not in the
        // list.
        if (selectedObject instanceof GroupObject) {
            objectList = ((GroupObject) selectedObject).getGroupList();
        } else { // 単体選択の場合も一応グループにまとめることにする
            objectList = new ArrayList<MapObject>();
            objectList.add(selectedObject);
        }
        String ext = getApplication().getInkpod().getInkpodFileExtension();
        String filename = showExportDialog(ext, new String[]{ext}, "Inkpod file");
        if (filename != null) {
            export(new FileResource(new File(filename)), objectList);
        }
    }
    
    public void export(Resource resource, List<? extends MapObject> objectList) {
        export(resource, getEditPanel().getModel(), objectList);
    }

    /**
     * Writes to a temporary file first, then copies it to the resource and deletes it. Any
     * exception ends in an error dialog that includes the message, and the stream is closed in
     * finally whatever happened.
     */
    public void export(Resource resource, MapModel model, List<? extends MapObject> objectList) {
        OutputStream os = null;

        try {
            // For a FileResource the temp file goes in the target's directory. Otherwise tmpDir
            // stays null, and File.createTempFile then uses the system temp directory.
            File tmpDir = null;
            if (resource instanceof FileResource) {
                tmpDir = ((FileResource) resource).getFile().getParentFile();
            }
            File tmpFile = File.createTempFile("inkpod", "-saving.tmp", tmpDir);
            os = new FileOutputStream(tmpFile);
            export(os, model, objectList);
            FileUtils.copyFile(tmpFile, resource);
            tmpFile.delete();
        } catch (Exception ioe) {
            DialogUtils.showErrorMessageDialog(getJFrame(), "エクスポートに失敗しました。" + ":" + ioe.getMessage());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Builds a new MapModel that takes its settings from the source but holds copies of only the
     * given objects, so saving it leaves the live model untouched.
     */
    public void export(OutputStream os, MapModel model, List<? extends MapObject> objectList) throws IOException {
        MapModel copiedModel = new MapModel();
        copiedModel.copyFromModel(model);
        copiedModel.setObjectList(MapObjectUtils.copy(objectList));

        MapFileIO fileIO = new MapFileIO(getApplication().getEditorConfiguration());
        fileIO.save(os, copiedModel);
    }

    public String showExportDialog(String ext, String[] exts, String description) {
        return showExportDialog(ext, exts, description, null);
    }

    /**
     * エクスポートダイアログを表示します。
     */
    public String showExportDialog(String ext, String[] exts, String description,
            String defaultCurrentDirectory) {
        File dir;
        JFileChooser chooser = new JFileChooser();
        MapModel model = getEditPanel().getModel();
        Resource resource = model.getPersistenceResource();
        String currentDirectory = defaultCurrentDirectory;
        if (currentDirectory == null && resource != null && resource instanceof FileResource) {
            currentDirectory = resource.getFile().getParent();
        }
        if (currentDirectory == null) {
            dir = new File(getSettings().getStringValue("currentDirectory"));
        } else {
            dir = new File(currentDirectory);
            chooser.setCurrentDirectory(dir);
        }
        chooser.setCurrentDirectory(dir);
        ExtensionFileFilter filter = new ExtensionFileFilter();
        for (int i = 0; i < exts.length; i++) {
            filter.addExtension(exts[i]);
        }
        filter.setDescription(description);
        chooser.setFileFilter(filter);
        if (chooser.showSaveDialog(getJFrame()) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if (file == null) {
                return null;
            }
            String filename = file.getAbsolutePath();
            boolean hasExt = false;
            // The match is case-sensitive. With exts {png, jpg} and ext png, "a.jpg" is kept and
            // "a" becomes "a.png".
            for (int i = 0; i < exts.length; i++) {
                if (filename.endsWith("." + exts[i])) {
                    hasExt = true;
                }
            }
            if (!hasExt) {
                filename = filename.concat("." + ext);
            }

            File existsFile = new File(filename);
            int writeflag = 0;
            if (existsFile.exists()) {
                writeflag = showFileExistsDialog(getJFrame());
            }
            // writeflag starts at 0 (YES_OPTION), so only an existing file whose overwrite is
            // declined reaches this return.
            if (writeflag != JOptionPane.YES_OPTION) {
                return null;
            }

            return filename;
        }
        return null;
    }

    public MapModel createTab() {
        MapEditorTab tab = getTabManager().createTab();
        return tab.getMapModel();
    }

    /**
     * Passes on a null tab from the tab manager as a null model.
     */
    public MapModel createTab(MapEditModelFactory modelFactory) {
        MapEditorTab tab = getTabManager().createTab(modelFactory);
        if (tab == null) {
            return null;
        }
        return tab.getMapModel();
    }

    /**
     * Creates the tab directly with the resource, without the duplicate-tab check or worker that
     * loadImpl uses.
     */
    protected MapModel createNewFileTab(Resource resource) {
        // タブを作成
        MapEditorTab tab = getTabManager().createTab(resource);
        // モデルデータを取得
        MapModel model = tab.getMapModel();
        return model;
    }

    protected MapModel createNewFileTab(Resource resource, MapEditModelFactory modelFactory) {
        // タブを作成
        MapEditorTab tab = getTabManager().createTab(resource, modelFactory);
        // モデルデータを取得
        MapModel model = tab.getMapModel();
        return model;
    }

    public void createTab(String filename, TaskObserver<MapModel> observer) {
        createTab(new FileResource(new File(filename)), observer);
    }

    /**
     * Goes through loadImpl with newTab forced to true, so a resource that is already open is only
     * selected rather than opened twice.
     */
    public void createTab(Resource resource, MapEditModelFactory modelFactory, TaskObserver<MapModel> observer) {
        loadImpl(resource, true, modelFactory, observer);
    }

    public void createTab(Resource resource, TaskObserver<MapModel> observer) {
        loadImpl(resource, true, null, observer);
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    protected void tabCreated(MapEditorTab tab) {
    }

    /**
     * Closes through the same path as the tab's close button.
     */
    public void closeTab(MapModel mapModel) {
        getTabManager().clickCloseButton(mapModel);
    }

    /**
     * Each selectTab overload returns whether a matching tab was found and selected.
     */
    public boolean selectTab(MapModel model) {
        MapEditorTab tab = getTabManager().getTab(model);
        if (tab != null) {
            getTabManager().selectTab(tab);
            return true;
        }
        return false;
    }

    public boolean selectTab(String filename) {
        MapEditorTab tab = getTabManager().getTab(filename);
        if (tab != null) {
            getTabManager().selectTab(tab);
            return true;
        }
        return false;
    }

    public boolean selectTab(Resource resource) {
        MapEditorTab tab = getTabManager().getTab(resource);
        if (tab != null) {
            getTabManager().selectTab(tab);
            return true;
        }
        return false;
    }

    /**
     * インクポッドファイルはタブとして開き、それ以外はデスクトップ上で実行します。
     */
    public void openFileObject(NodeObject object) {
        if (object == null || object.hasFile() == false) {
            return;
        }
        MapModel model = object.getModel();
        Resource resource = model.getPersistenceResource();
        if (resource == null) {
            return;
        }
        Resource fileResource = resource.getResource(object.getFile());
        if (fileResource instanceof FileResource) {
            String ext = getApplication().getInkpod().getInkpodFileExtension();
            File file = fileResource.getFile();
            try {
                if (file.getName().toLowerCase().endsWith("." + ext)) {
                createTab(file.getPath(), null);
                } else {
                    desktopUtil.open(file);
                }
            } catch (IllegalArgumentException e) {
                DialogUtils.showExceptionDialog(getJFrame(), e);
            } catch (IllegalAccessException e) {
                DialogUtils.showExceptionDialog(getJFrame(), e);
            } catch (InvocationTargetException e) {
                DialogUtils.showExceptionDialog(getJFrame(), e);
            } catch (IOException e) {
                DialogUtils.showExceptionDialog(getJFrame(), e);
            }
        }
    }

    public InkpodFrame openEditor(String filename) {
        return openFile(getApplication(), filename);
    }

    /**
     * With no windows open, a new window is created and the load is deferred until the window has
     * opened. Otherwise the file goes into a new tab in the first window of the list. Returns null
     * if no window was available.
     */
    protected InkpodFrame openFile(InkpodEditor app, final String filename) {
        InkpodFrame frame = null;
        final Resource resource = new FileResource(new File(filename));
        if (app.getWindowCount() == 0) {
            frame = (InkpodFrame) app.createWindow();
            if (frame != null) {
                final InkpodFrame f = frame;
                frame.postWindowOpenedTask(new Runnable() {

                    public void run() {
                        MapEditorTabManager tabList = f.getTabManager();
                        MapEditorTab[] tabs = tabList.getTabs();
                        // A first tab that already has a persistence resource is kept and the file
                        // opens in a new tab. Otherwise the file is loaded into the current tab,
                        // which replaces it after the save confirmation.
                        if (tabs.length != 0 && tabs[0].getMapModel().getPersistenceResource() != null) {
                            f.createTab(resource, null);
                        } else {
                            f.load(resource, null);
                        }
                    }
                });
                frame.getJFrame().setVisible(true);
                frame.getJFrame().transferFocus();
            }
        } else {
            frame = (InkpodFrame) app.getWindowList().get(0);
            if (frame != null) {
                frame.createTab(resource, null);
                frame.getJFrame().transferFocus();
            }
        }

        return frame;
    }

    /**
     * Always creates a separate window and loads the file into it once it has opened. Returns null
     * when the application creates no window.
     */
    public InkpodFrame createFrame(final String filename) {
        final InkpodFrame frame = (InkpodFrame) getApplication().createWindow();
        if (frame == null) {
            return null;
        }
        frame.postWindowOpenedTask(new Runnable() {

            public void run() {
                frame.load(filename, null);
            }
        });
        frame.getJFrame().setVisible(true);
        return frame;
    }

    /**
     * Delegates to the edit panel, which also decides the return value.
     */
    public boolean loadEmbeddedResources(Collection<EmbeddedResource> resources, TaskObserver<Collection<EmbeddedResource>> observer) {
        return getEditPanel().loadEmbeddedResource(resources, observer);
    }

    public InkpodSettings getSettings() {
        return getApplication().getSettings();
    }

    public ImageExporterFactory getImageExporterFactory() {
        return imageExporterFactory;
    }

    /**
     * Each open dialog below starts in the default directory of the edit panel frame.
     */
    public File showOpenFileDialog(String[] exts, String description) {
        return DialogUtils.showOpenFileDialog(getJFrame(), getDefaultDirectory(), exts, description);
    }

    public File showOpenFileDialog(FileFilter[] fileFilters, FileFilter defaultFilter, boolean acceptAllFileFilter) {
        return DialogUtils.showOpenFileDialog(getJFrame(), getDefaultDirectory(), fileFilters, defaultFilter,
                acceptAllFileFilter);
    }

    public File[] showOpenMultiFileDialog(FileFilter[] fileFilters, FileFilter defaultFilter, boolean acceptAllFileFilter) {
        return DialogUtils.showOpenMultiFileDialog(getJFrame(), getDefaultDirectory(), fileFilters, defaultFilter,
                acceptAllFileFilter);
    }

    public File[] showOpenMultiFileDialog(FileFilter[] fileFilters, FileFilter defaultFilter, boolean acceptAllFileFilter, boolean multiSelection) {
        return DialogUtils.showOpenMultiFileDialog(getJFrame(), getDefaultDirectory(), fileFilters, defaultFilter,
                acceptAllFileFilter, multiSelection);
    }
}

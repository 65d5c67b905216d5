/*
 * Wraps the application's InkpodFrame as the plugin-facing PInkpodFrame. Tab-list and model-load
 * notifications from the frame are turned into TabEvents, and each plugin listener gets its own
 * event carrying a frame and model wrapped for the plugin that registered it. Tab, load, save and
 * resource operations are delegated to the frame, with small adapters turning internal results
 * such as MapModel into their public forms before a plugin observer sees them. Construction and
 * initialization are split: the constructor places a Runnable in the caller's array, and no
 * TabEvents fire until the caller runs it.
 */
package jp.drarelor.inkpod.pi.impl;

import java.awt.Point;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.event.ModelLoadEvent;
import jp.drarelor.inkpod.event.ModelLoadListener;
import jp.drarelor.inkpod.gui.TabListEvent;
import jp.drarelor.inkpod.gui.TabListListener;
import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.Task;
import jp.drarelor.inkpod.pi.TaskObserver;
import jp.drarelor.inkpod.pi.event.TabEvent;
import jp.drarelor.inkpod.pi.event.TabListener;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.InternalPluginHost;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginEventHost;
import jp.drarelor.inkpod.plugin.PluginEventListenerList;
import jp.drarelor.inkpod.plugin.PluginHostRegistory;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.widget.DialogUtils;

public class PInkpodFrameImpl implements PInkpodFrame,
        PluginInterfaceHost<PInkpodFrame>,
        PublicInterface<InkpodFrame> {

    /**
     * Every operation in this class delegates to this frame.
     */
    private InkpodFrame inkpodFrame;

    /**
     * Supplies the per-plugin proxies handed out by getPluginInterface.
     */
    private PluginProxyInterfaceTable<PInkpodFrame> pluginProxyInterfaceTable = new DefaultPluginProxyInterfaceTable<PInkpodFrame>(PInkpodFrame.class, this);

    /**
     * Records which plugin registered each listener, so fireTabEvent can wrap objects for that
     * plugin and a removed plugin's listeners can be dropped.
     */
    private PluginEventListenerList eventListenerList;

    /**
     * Registered with the global registry in the constructor; when asked to remove a plugin's
     * listeners it drops every listener that plugin registered here.
     */
    private PluginEventHost pluginEventHost;

    /**
     * initializer must have at least one slot, or the assignment into index 0 throws
     * ArrayIndexOutOfBoundsException; any Runnable already in slot 0 is replaced.
     */
    public PInkpodFrameImpl(InkpodFrame inkpodFrame, Runnable[] initializer) {
        this.inkpodFrame = inkpodFrame;
        // The listener list is tied to the application's plugin host.
        this.eventListenerList = new PluginEventListenerList(inkpodFrame.getApplication().getPluginHost());
        this.pluginEventHost = new PluginEventHost() {

            @Override
            public void removeListener(Plugin<?> plugin) {
                PInkpodFrameImpl.this.eventListenerList.removePlugin(plugin);
            }
        };
        PluginHostRegistory.getInstance().addPluginEventHost(pluginEventHost);

        // Listener registration is deferred into this Runnable instead of happening here, so the
        // caller controls when the frame's tab manager and model-load listeners are hooked up.
        initializer[0] = new Runnable() {

            @Override
            public void run() {
                PInkpodFrameImpl.this.initialize();
            }
        };
    }

    /**
     * Run it once: each call adds another tab-list listener and model-load listener, so a second
     * run would deliver every TabEvent twice.
     */
    private void initialize() {
        this.inkpodFrame.getTabManager().getTabListPanel().addTabListListener(new TabListListener() {

            @Override
            public void tabCreated(TabListEvent event) {
                // Assumes the tab list's item data is a MapEditorTab; anything else throws
                // ClassCastException before any plugin is notified.
                MapEditorTab tab = (MapEditorTab) event.getTabItemData();
                fireTabEvent(TabEvent.TAB_CREATED, tab.getMapModel());
            }

            // Deliberately empty; the model's unloading is reported to plugins from tabPreClosed
            // instead.
            @Override
            public void tabClosing(TabListEvent event) {
            }

            @Override
            public void tabPreClosed(TabListEvent event) {
                MapEditorTab tab = (MapEditorTab) event.getTabItemData();
                // A closing tab is reported to plugins as MODEL_UNLOADING from this callback, and
                // TAB_CLOSED is sent separately from tabClosed.
                fireTabEvent(TabEvent.MODEL_UNLOADING, tab.getMapModel());
            }

            @Override
            public void tabClosed(TabListEvent event) {
                MapEditorTab tab = (MapEditorTab) event.getTabItemData();
                fireTabEvent(TabEvent.TAB_CLOSED, tab.getMapModel());
            }
        });

        // Model loads and unloads are reported by the frame itself, apart from tab creation and
        // closing.
        this.inkpodFrame.addModelLoadListener(new ModelLoadListener() {

            @Override
            public void modelLoaded(ModelLoadEvent event) {
                MapModel model = event.getModel();
                fireTabEvent(TabEvent.MODEL_LOADED, model);
            }

            @Override
            public void modelUnloading(ModelLoadEvent event) {
                MapModel model = event.getModel();
                fireTabEvent(TabEvent.MODEL_UNLOADING, model);
            }
        });
    }

    @Override
    public InkpodFrame getInnerObject() {
        return this.inkpodFrame;
    }

    @Override
    public Class<? extends PInkpodFrame> getPluginInterfaceClass() {
        return PInkpodFrame.class;
    }

    @Override
    public PInkpodFrame getPluginInterface(Plugin<?> plugin) {
        return this.pluginProxyInterfaceTable.getProxy(plugin);
    }

    // type: 11 = tab created, 12 = tab closed, 21 = model loaded, 22 = model unloading
    protected void fireTabEvent(int type, MapModel model) {
        // Listeners are fetched once per event. Each gets a fresh TabEvent whose frame and model
        // are wrapped for the plugin that registered that listener, so no two plugins share a
        // wrapper object. For example, with two plugins listening, one model load builds two
        // events and makes two modelLoaded calls.
        TabListener[] listeners = this.eventListenerList.getListeners(TabListener.class);
        switch (type) {
            case TabEvent.TAB_CREATED:
                for (TabListener listener : listeners) {
                    Plugin<?> plugin = this.eventListenerList.getPluginByListener(listener);
                    TabEvent event = new TabEvent(type,
                            PluginProxyInterfaceUtils.wrap(PInkpodFrame.class, plugin, inkpodFrame),
                            PluginProxyInterfaceUtils.wrap(PMapModel.class, plugin, model));
                    listener.tabCreated(event);
                }
                break;
            case TabEvent.TAB_CLOSED:
                for (TabListener listener : listeners) {
                    Plugin<?> plugin = this.eventListenerList.getPluginByListener(listener);
                    TabEvent event = new TabEvent(type,
                            PluginProxyInterfaceUtils.wrap(PInkpodFrame.class, plugin, inkpodFrame),
                            PluginProxyInterfaceUtils.wrap(PMapModel.class, plugin, model));
                    listener.tabClosed(event);
                }
                break;
            case TabEvent.MODEL_LOADED:
                for (TabListener listener : listeners) {
                    Plugin<?> plugin = this.eventListenerList.getPluginByListener(listener);
                    TabEvent event = new TabEvent(type,
                            PluginProxyInterfaceUtils.wrap(PInkpodFrame.class, plugin, inkpodFrame),
                            PluginProxyInterfaceUtils.wrap(PMapModel.class, plugin, model));
                    listener.modelLoaded(event);
                }
                break;
            case TabEvent.MODEL_UNLOADING:
                for (TabListener listener : listeners) {
                    Plugin<?> plugin = this.eventListenerList.getPluginByListener(listener);
                    TabEvent event = new TabEvent(type,
                            PluginProxyInterfaceUtils.wrap(PInkpodFrame.class, plugin, inkpodFrame),
                            PluginProxyInterfaceUtils.wrap(PMapModel.class, plugin, model));
                    listener.modelUnloading(event);
                }
                break;
            // Any type code other than the four TabEvent constants is ignored, and no listener is
            // called.
            default:
                break;
        }

    }

    public PInkpod getInkpod() {
        // Returns the application's public interface itself, not a proxy from this frame's table.
        return inkpodFrame.getApplication().getPublicInterface();
    }

    @Override
    public JFrame getJFrame() {
        return this.getInnerObject().getJFrame();
    }

    @Override
    public void addTabListener(TabListener listener) {
        // This overload names no plugin; the two-argument overloads below record the owning plugin
        // explicitly.
        this.eventListenerList.add(TabListener.class, listener);
    }

    @Override
    public void removeTabListener(TabListener listener) {
        this.eventListenerList.remove(TabListener.class, listener);
    }

    public void addTabListener(Plugin<?> plugin, TabListener listener) {
        // The plugin given here is the one fireTabEvent later looks up to wrap the frame and model
        // for this listener.
        this.eventListenerList.add(plugin, TabListener.class, listener);
    }

    public void removeTabListener(Plugin<?> plugin, TabListener listener) {
        this.eventListenerList.remove(plugin, TabListener.class, listener);
    }

    @Override
    public PMapModel[] getModels() {
        // One entry per open tab, in the order the tab manager returns them; with no tabs open the
        // result is an empty array.
        MapEditorTab[] tabs = this.inkpodFrame.getTabManager().getTabs();
        PMapModel[] models = new PMapModel[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            models[i] = tabs[i].getMapModel().getPublicInterface();
        }
        return models;
    }

    @Override
    public PMapModel getModel() {
        // The model shown in the edit panel; null is passed through when no model is being edited.
        MapModel model = inkpodFrame.getEditPanel().getModel();
        if (model == null) {
            return null;
        } else {
            return model.getPublicInterface();
        }
    }

    @Override
    public PMapModel getModel(String filename) {
        // Looks the tab up by file name; null when no open tab matches.
        MapEditorTab tab = this.inkpodFrame.getTabManager().getTab(filename);
        if (tab == null) {
            return null;
        } else {
            return tab.getMapModel().getPublicInterface();
        }
    }

    @Override
    public void closeTab(PMapModel model) {
        // The argument must be a public wrapper that PublicInterfaceUtils can unwrap back to the
        // internal MapModel.
        MapModel innerModel = PublicInterfaceUtils.unwrap(model, MapModel.class);
        this.inkpodFrame.closeTab(innerModel);
    }

    @Override
    public PMapModel newTab() {
        // Creates the tab, begins an EditorTransaction on the new model and registers it with the
        // plugin host, so the host holds an open transaction on the model before the plugin
        // receives it; the returned PMapModel wraps that same model.
        MapModel model = inkpodFrame.createTab();
        EditorTransaction tx = EditorTransaction.begin(model);
        inkpodFrame.getApplication().getPluginHost().addTransaction(tx);
        return PublicInterfaceUtils.wrap(model, PMapModel.class);
    }

    @Override
    public void selectTab(PMapModel model) {
        MapModel innerModel = PublicInterfaceUtils.unwrap(model, MapModel.class);
        this.inkpodFrame.selectTab(innerModel);
    }

    @Override
    public void newTab(String path) {
        // A null observer means nothing is reported when creation finishes.
        this.inkpodFrame.createTab(path, null);
    }

    /**
     * Adapts a plugin's TaskObserver<PMapModel> to the frame's TaskObserver<MapModel>: a
     * successful model is wrapped as a PMapModel, and on failure the result is replaced by null
     * and only the throwable is passed on.
     */
    private static class ModelTaskObserverWrapper implements TaskObserver<MapModel> {

        private TaskObserver<PMapModel> observer;

        public ModelTaskObserverWrapper(TaskObserver<PMapModel> observer) {
            this.observer = observer;
        }

        @Override
        public void taskSucceeded(MapModel model) {
            observer.taskSucceeded(PublicInterfaceUtils.wrap(model, PMapModel.class));
        }

        @Override
        public void taskFailed(MapModel result, Throwable throwable) {
            // The internal result is discarded so the plugin never receives an unwrapped MapModel.
            observer.taskFailed(null, throwable);
        }
    }

    @Override
    public void newTab(String path, TaskObserver<PMapModel> observer) {
        this.inkpodFrame.createTab(path, new ModelTaskObserverWrapper(observer));
    }

    @Override
    public void load(String path) {
        this.inkpodFrame.load(path, null);
    }

    @Override
    public void load(String path, TaskObserver<PMapModel> observer) {
        this.inkpodFrame.load(path, new ModelTaskObserverWrapper(observer));
    }

    @Override
    public boolean save() {
        // The boolean comes straight from the frame's save; a null observer means no completion
        // callback is made.
        return this.inkpodFrame.save(null);
    }

    @Override
    public boolean save(TaskObserver<PMapModel> observer) {
        return this.inkpodFrame.save(new ModelTaskObserverWrapper(observer));
    }

    @Override
    public boolean saveAs() {
        return this.inkpodFrame.saveAs(null);
    }

    @Override
    public boolean saveAs(TaskObserver<PMapModel> observer) {
        return this.inkpodFrame.saveAs(new ModelTaskObserverWrapper(observer));
    }

    /**
     * Saves to a FileResource built from the given path rather than the current model's own
     * location; as with java.io.File, a relative path resolves against the working directory.
     */
    @Override
    public void saveAs(String path) {
        this.inkpodFrame.save(new FileResource(new File(path)), null);
    }

    @Override
    public void saveAs(String path, TaskObserver<PMapModel> observer) {
        this.inkpodFrame.save(new FileResource(new File(path)), new ModelTaskObserverWrapper(observer));
    }

    @Override
    public void close() {
        // Only requests closing through the frame; the frame itself handles the actual closing.
        this.inkpodFrame.requestCloseWindow();
    }

    /**
     * When no context-menu location has been recorded, the result is the map origin (0, 0).
     * Otherwise the point is converted through the current model's view configuration, which
     * assumes the edit panel holds a model; a null model there would throw NullPointerException.
     */
    @Override
    public MapPoint getContextMenuClickPoint() {
        Point p = this.inkpodFrame.getJFrame().getLastContextMenuLocation();
        if (p == null) {
            return new MapPoint(0L, 0L);
        } else {
            return this.inkpodFrame.getEditPanel().getModel().getViewConfiguration().toMapPoint(p);
        }
    }

    @Override
    public boolean loadResource(EmbeddedResource resource, final TaskObserver<EmbeddedResource> observer) {
        // The single resource is wrapped in a one-element list. The adapter hands the plugin that
        // list's first element, or null if the collection comes back empty: one resource in gives
        // the same resource out, an empty collection gives null.
        return this.inkpodFrame.loadEmbeddedResources(Collections.singletonList(resource), new TaskObserver<Collection<EmbeddedResource>>() {

            @Override
            public void taskSucceeded(Collection<EmbeddedResource> result) {
                InternalPluginHost<?> host = inkpodFrame.getApplication().getPluginHost();
                // Each plugin callback sits between preCallPlugin and postCallPlugin, and the
                // finally block makes postCallPlugin run even if the plugin's observer throws.
                host.preCallPlugin();
                try {
                    observer.taskSucceeded(result.isEmpty() ? null : result.iterator().next());
                } finally {
                    host.postCallPlugin();
                }
            }

            @Override
            public void taskFailed(Collection<EmbeddedResource> result, Throwable throwable) {
                InternalPluginHost<?> host = inkpodFrame.getApplication().getPluginHost();
                host.preCallPlugin();
                try {
                    // On failure the first element is still passed where one exists, along with
                    // the throwable.
                    observer.taskFailed(result.isEmpty() ? null : result.iterator().next(), throwable);
                } finally {
                    host.postCallPlugin();
                }
            }
        });
    }

    @Override
    public boolean loadResources(EmbeddedResource[] resources, final TaskObserver<EmbeddedResource[]> observer) {
        // The array is viewed as a list for the frame. The adapter copies the result collection
        // back into an array sized to that collection, so three resources returned give an array
        // of length three.
        return this.inkpodFrame.loadEmbeddedResources(Arrays.asList(resources), new TaskObserver<Collection<EmbeddedResource>>() {

            @Override
            public void taskSucceeded(Collection<EmbeddedResource> resources) {
                InternalPluginHost<?> host = inkpodFrame.getApplication().getPluginHost();
                host.preCallPlugin();
                try {
                    observer.taskSucceeded(resources.toArray(new EmbeddedResource[resources.size()]));
                } finally {
                    host.postCallPlugin();
                }
            }

            @Override
            public void taskFailed(Collection<EmbeddedResource> resources, Throwable throwable) {
                InternalPluginHost<?> host = inkpodFrame.getApplication().getPluginHost();
                host.preCallPlugin();
                try {
                    // The failure path converts the collection the same way and passes the
                    // throwable alongside it.
                    observer.taskFailed(resources.toArray(new EmbeddedResource[resources.size()]), throwable);
                } finally {
                    host.postCallPlugin();
                }
            }
        });
    }

    @Override
    public <T extends Task> void executeTask(T task, TaskObserver<T> observer) {
        // The task and observer are bundled with the frame in a TaskWorker, which is handed to the
        // frame's postWorker.
        TaskWorker<T> worker = new TaskWorker(inkpodFrame, task, observer);
        inkpodFrame.postWorker(worker);
    }

    @Override
    public void alert(String msg) {
        // The error, exception and information dialogs are all parented to the frame's JFrame.
        DialogUtils.showErrorMessageDialog(this.inkpodFrame.getJFrame(), msg);
    }


    @Override
    public void alert(String msg, Throwable throwable) {
        DialogUtils.showExceptionDialog(this.inkpodFrame.getJFrame(), msg, throwable);
    }

    @Override
    public void showInfo(String msg) {
        JOptionPane.showMessageDialog(this.inkpodFrame.getJFrame(), msg);
    }
}

/*
 * Adapts the internal editor frame to the interface that plugins see. Most calls are forwarded to
 * the wrapped frame, and internal models and task observers are converted to their public forms on
 * the way. The constructor registers a plugin event host and puts a deferred initializer into the
 * caller's array. Running that initializer attaches listeners to the frame's tab list, model
 * loading and tab selection. Those internal callbacks are turned into TabEvent and
 * TabSelectionEvent objects. Each listener gets its own event, built from proxies made for the
 * plugin that owns that listener.
 */
package jp.drarelor.inkpod.pi.impl;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.InkpodPluginHost;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.event.ModelLoadEvent;
import jp.drarelor.inkpod.event.ModelLoadListener;
import jp.drarelor.inkpod.event.TabStateChangeEvent;
import jp.drarelor.inkpod.event.TabStateChangeListener;
import jp.drarelor.inkpod.gui.TabListEvent;
import jp.drarelor.inkpod.gui.TabListListener;
import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.Task;
import jp.drarelor.inkpod.pi.TaskObserver;
import jp.drarelor.inkpod.pi.event.TabEvent;
import jp.drarelor.inkpod.pi.event.TabListener;
import jp.drarelor.inkpod.pi.event.TabSelectionEvent;
import jp.drarelor.inkpod.pi.event.TabSelectionListener;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.InternalPluginHost;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginEventHost;
import jp.drarelor.inkpod.plugin.PluginEventListenerList;
import jp.drarelor.inkpod.plugin.PluginExecContext;
import jp.drarelor.inkpod.plugin.PluginHostRegistory;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginInterfaceImplMethod;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.widget.DialogUtils;

/**
 * {@link InkpodFrame}の公開クラスの実装。
 *
 */
public class PInkpodFrameImpl
        implements PInkpodFrame, PluginInterfaceHost<PInkpodFrame>, PublicInterface<InkpodFrame> {

    /**
     * The wrapped frame. Every public method here either reads from it or forwards to it.
     */
    private InkpodFrame inkpodFrame;

    /** プラグイン用プロキシインタフェースのテーブル。 */
    private PluginProxyInterfaceTable<PInkpodFrame> pluginProxyInterfaceTable
            = new DefaultPluginProxyInterfaceTable<PInkpodFrame>(PInkpodFrame.class, this);

    /** プラグイン用のイベントリスナリスト。 */
    private PluginEventListenerList eventListenerList;

    /**
     * Kept so the same host object that was registered in the constructor stays referenced. When
     * the registry asks it to remove a plugin, that plugin's listeners are dropped from
     * eventListenerList.
     */
    private PluginEventHost pluginEventHost;

    /**
     * The caller must pass an array of length at least one, because slot 0 is overwritten with a
     * Runnable that calls initialize. No frame listeners are attached, and so no plugin events
     * fire, until someone runs that Runnable.
     */
    public PInkpodFrameImpl(InkpodFrame inkpodFrame, Runnable[] initializer) {
        this.inkpodFrame = inkpodFrame;
        this.eventListenerList = new PluginEventListenerList(inkpodFrame.getApplication().getPluginHost());

        pluginEventHost = new PluginEventHost() {

            public void removeListener(Plugin<?> plugin) {
                eventListenerList.removePlugin(plugin);
            }
        };
        // Every instance registers itself with the shared registry at construction time, before
        // initialize has run.
        PluginHostRegistory.getInstance().addPluginEventHost(pluginEventHost);

        initializer[0] = new Runnable() {
            public void run() {
                initialize();
            }
        };
    }

    /**
     * Connects three internal sources to the two fire methods. MODEL_UNLOADING is sent from two
     * places here: the tab list's pre-close callback and the frame's model-unloading callback.
     * Plugin listeners should therefore be ready to receive it from either path.
     */
    private void initialize() {
        inkpodFrame.getTabManager().getTabListPanel().addTabListListener(new TabListListener() {
            public void tabCreated(TabListEvent event) {
                // Assumes the tab item data is a MapEditorTab; any other object causes a
                // ClassCastException here.
                MapEditorTab tab = (MapEditorTab) event.getTabItemData();
                fireTabEvent(TabEvent.TAB_CREATED, tab.getMapModel());
            }

            // Plugins get nothing at the closing stage. Their unloading notice comes from
            // tabPreClosed and their closed notice from tabClosed.
            public void tabClosing(TabListEvent event) {
            }

            // Fires before the tab is fully closed, so listeners still get the model while it is
            // being unloaded.
            public void tabPreClosed(TabListEvent event) {
                MapEditorTab tab = (MapEditorTab) event.getTabItemData();
                fireTabEvent(TabEvent.MODEL_UNLOADING, tab.getMapModel());
            }

            public void tabClosed(TabListEvent event) {
                MapEditorTab tab = (MapEditorTab) event.getTabItemData();
                fireTabEvent(TabEvent.TAB_CLOSED, tab.getMapModel());
            }
        });

        inkpodFrame.addModelLoadListener(new ModelLoadListener() {
            public void modelLoaded(ModelLoadEvent event) {
                MapModel model = event.getModel();

                fireTabEvent(TabEvent.MODEL_LOADED, model);
            }

            public void modelUnloading(ModelLoadEvent event) {
                MapModel model = event.getModel();

                fireTabEvent(TabEvent.MODEL_UNLOADING, model);
            }
        });

        inkpodFrame.addTabStateChangeListener(new TabStateChangeListener() {
            public void tabSelectionChanged(TabStateChangeEvent event) {
                // Passes both the newly selected model and the previous one, so plugins can see
                // where the selection moved from.
                fireTabSelectionEvent(event.getModel(), event.getOldModel());
            }
        });
    }

    public InkpodFrame getInnerObject() {
        return inkpodFrame;
    }

    public Class<? extends PInkpodFrame> getPluginInterfaceClass() {
        return PInkpodFrame.class;
    }

    /**
     * Each plugin receives its own proxy from the table instead of this object directly.
     */
    public PInkpodFrame getPluginInterface(Plugin<?> plugin) {
        return pluginProxyInterfaceTable.getProxy(plugin);
    }

    /**
     * Looks up the owning plugin of each registered TabListener and wraps both the frame and the
     * model in proxies for that plugin. For example, with listeners from plugins A and B, a
     * TAB_CREATED call builds two separate TabEvents, one holding A's proxies and one holding B's.
     * The four cases differ only in which listener method is called. A type value that matches no
     * case does nothing.
     */
    protected void fireTabEvent(int type, MapModel model) {
        TabListener[] listeners = eventListenerList.getListeners(TabListener.class);
        switch (type) {
            case TabEvent.TAB_CREATED: // tab created
                for (TabListener listener : listeners) {
                    Plugin<?> plugin = eventListenerList.getPluginByListener(listener);
                    TabEvent event = new TabEvent(type,
                            PluginProxyInterfaceUtils.wrap(PInkpodFrame.class, plugin, inkpodFrame),
                            PluginProxyInterfaceUtils.wrap(PMapModel.class, plugin, model)
                            );
                    listener.tabCreated(event);
                }
                break;
            case TabEvent.TAB_CLOSED: // tab closed
                for (TabListener listener : listeners) {
                    Plugin<?> plugin = eventListenerList.getPluginByListener(listener);
                    TabEvent event = new TabEvent(type,
                            PluginProxyInterfaceUtils.wrap(PInkpodFrame.class, plugin, inkpodFrame),
                            PluginProxyInterfaceUtils.wrap(PMapModel.class, plugin, model)
                            );
                    listener.tabClosed(event);
                }
                break;
            case TabEvent.MODEL_LOADED: // model loaded
                for (TabListener listener : listeners) {
                    Plugin<?> plugin = eventListenerList.getPluginByListener(listener);
                    TabEvent event = new TabEvent(type,
                            PluginProxyInterfaceUtils.wrap(PInkpodFrame.class, plugin, inkpodFrame),
                            PluginProxyInterfaceUtils.wrap(PMapModel.class, plugin, model)
                            );
                    listener.modelLoaded(event);
                }
                break;
            case TabEvent.MODEL_UNLOADING: // model unloading
                for (TabListener listener : listeners) {
                    Plugin<?> plugin = eventListenerList.getPluginByListener(listener);
                    TabEvent event = new TabEvent(type,
                            PluginProxyInterfaceUtils.wrap(PInkpodFrame.class, plugin, inkpodFrame),
                            PluginProxyInterfaceUtils.wrap(PMapModel.class, plugin, model)
                            );
                    listener.modelUnloading(event);
                }
                break;
        }
    }

    /**
     * Works like fireTabEvent but for selection. All three objects, frame, new model and old
     * model, are wrapped per plugin.
     */
    protected void fireTabSelectionEvent(MapModel model, MapModel oldModel) {
        TabSelectionListener[] listeners = eventListenerList.getListeners(TabSelectionListener.class);
        for (TabSelectionListener l : listeners) {
            Plugin<?> plugin = eventListenerList.getPluginByListener(l);
            TabSelectionEvent event =  new TabSelectionEvent(
                    PluginProxyInterfaceUtils.wrap(PInkpodFrame.class, plugin, inkpodFrame),
                    PluginProxyInterfaceUtils.wrap(PMapModel.class, plugin, model),
                    PluginProxyInterfaceUtils.wrap(PMapModel.class, plugin, oldModel)
                    );
            l.tabSelectionChanged(event);
        }
    }

    public PInkpod getInkpod() {
        return inkpodFrame.getApplication().getPublicInterface();
    }

    public JFrame getJFrame() {
        return getInnerObject().getJFrame();
    }

    /**
     * The overloads without a plugin store the listener with no owner. The overloads with a plugin
     * record the owner, which the fire methods use to build that plugin's proxies and which
     * removePlugin uses to drop its listeners.
     */
    public void addTabListener(TabListener listener) {
        eventListenerList.add(TabListener.class, listener);
    }

    public void removeTabListener(TabListener listener) {
        eventListenerList.remove(TabListener.class, listener);
    }

    public void addTabListener(Plugin<?> plugin, TabListener listener) {
        eventListenerList.add(plugin, TabListener.class, listener);
    }

    public void removeTabListener(Plugin<?> plugin, TabListener listener) {
        eventListenerList.remove(plugin, TabListener.class, listener);
    }

    public void addTabSelectionListener(TabSelectionListener listener) {
        eventListenerList.add(TabSelectionListener.class, listener);
    }

    public void removeTabSelectionListener(TabSelectionListener listener) {
        eventListenerList.remove(TabSelectionListener.class, listener);
    }

    public void addTabSelectionListener(Plugin<?> plugin, TabSelectionListener listener) {
        eventListenerList.add(plugin, TabSelectionListener.class, listener);
    }

    public void removeTabSelectionListener(Plugin<?> plugin, TabSelectionListener listener) {
        eventListenerList.remove(plugin, TabSelectionListener.class, listener);
    }

    /**
     * Does not repaint directly. It asks the edit panel to update its screen.
     */
    public void repaint() {
        getInnerObject().getEditPanel().requestUpdateScreen();
    }

    /**
     * Returns one entry per tab, in the order the tab manager reports them, or an empty array when
     * there are no tabs. Unlike event payloads, these are the models' own public interfaces, not
     * per-plugin proxies.
     */
    public PMapModel[] getModels() {
        MapEditorTab[] tabs = inkpodFrame.getTabManager().getTabs();
        PMapModel[] models = new PMapModel[tabs.length];
        for (int i = 0;i < tabs.length;i++) {
            models[i] = tabs[i].getMapModel().getPublicInterface();
        }
        return models;
    }

    /**
     * Returns null when the edit panel currently shows no model.
     */
    public PMapModel getModel() {
        MapModel model = inkpodFrame.getEditPanel().getModel();
        if (model == null)
            return null;
        return model.getPublicInterface();
    }

    /**
     * Unwraps the public model back to its internal MapModel and selects its tab, exactly as
     * selectTab does.
     */
    public void setModel(PMapModel model) {
        MapModel innerModel = PublicInterfaceUtils.unwrap(model, MapModel.class);
        inkpodFrame.selectTab(innerModel);
    }

    /**
     * Looks the tab up by file name and returns null when no open tab matches.
     */
    public PMapModel getModel(String filename) {
        MapEditorTab tab = inkpodFrame.getTabManager().getTab(filename);
        if (tab == null)
            return null;
        else
            return tab.getMapModel().getPublicInterface();
    }

    public void closeTab(PMapModel model) {
        MapModel innerModel = PublicInterfaceUtils.unwrap(model, MapModel.class);
        inkpodFrame.closeTab(innerModel);
    }

    /**
     * Creates an empty tab. Only when a plugin is currently running under an InkpodPluginHost does
     * this method begin a transaction on the new model. In every other case the model is returned
     * without one, and nothing in this class ends the transaction.
     */
    public PMapModel newTab() {
        MapModel model = inkpodFrame.createTab();
        PluginExecContext context = PluginExecContext.getInstance();
        if (context.isRunning()
                && context.getPluginHost() instanceof InkpodPluginHost)
        {
            model.beginTransaction();
        }
        return PublicInterfaceUtils.wrap(model, PMapModel.class);
    }

    public void selectTab(PMapModel model) {
        MapModel innerModel = PublicInterfaceUtils.unwrap(model, MapModel.class);
        inkpodFrame.selectTab(innerModel);
    }

    /**
     * Passes a null observer, so the caller gets no notice when the tab finishes opening.
     */
    public void newTab(String path) {
        inkpodFrame.createTab(path, null);
    }

    /**
     * Lets callers that hold a TaskObserver of PMapModel receive results from frame methods that
     * report internal MapModel objects.
     */
    private static class ModelTaskObserverWrapper implements TaskObserver<MapModel> {
        public ModelTaskObserverWrapper(TaskObserver<PMapModel> observer) {
            this.observer = observer;
        }

        private TaskObserver<PMapModel> observer;

        /**
         * Wraps the internal model into its public interface before handing it on.
         */
        public void taskSucceeded(MapModel model) {
            observer.taskSucceeded(PublicInterfaceUtils.wrap(model, PMapModel.class));
        }

        public void taskFailed(MapModel result, Throwable throwable) {
            // The partial result is dropped on failure, so the observer always receives null
            // together with the throwable.
            observer.taskFailed(null, throwable);
        }
    }

    public void newTab(String path, TaskObserver<PMapModel> observer) {
        inkpodFrame.createTab(path, new ModelTaskObserverWrapper(observer));
    }

    public boolean load() {
        return inkpodFrame.load();
    }

    /**
     * The cast to Resource picks the Resource overload of load instead of the String one. The
     * resource itself is null.
     */
    public boolean load(TaskObserver<PMapModel> observer) {
        return inkpodFrame.load((Resource) null, new ModelTaskObserverWrapper(observer));
    }

    public boolean load(String path) {
        return inkpodFrame.load(path, null);
    }

    public boolean load(String path, TaskObserver<PMapModel> observer) {
        return inkpodFrame.load(path, new ModelTaskObserverWrapper(observer));
    }

    /**
     * A null observer means the save is started with nobody notified of its outcome.
     */
    public boolean save() {
        return inkpodFrame.save(null);
    }

    public boolean save(TaskObserver<PMapModel> observer) {
        return inkpodFrame.save(new ModelTaskObserverWrapper(observer));
    }

    public boolean saveAs() {
        return inkpodFrame.saveAs(null);
    }

    public boolean saveAs(TaskObserver<PMapModel> observer) {
        return inkpodFrame.saveAs(new ModelTaskObserverWrapper(observer));
    }

    /**
     * Calls save with an explicit file target rather than the frame's saveAs. The given path is
     * used as a File with no dialog involved here.
     */
    public boolean saveAs(String path) {
        return inkpodFrame.save(new FileResource(new File(path)), null);
    }

    public boolean saveAs(String path, TaskObserver<PMapModel> observer) {
        return inkpodFrame.save(new FileResource(new File(path)), new ModelTaskObserverWrapper(observer));
    }

    /**
     * Only requests that the window close; the frame decides what happens next.
     */
    public void close() {
        inkpodFrame.requestCloseWindow();
    }

    /**
     * Returns the map origin when no context menu location has been recorded. Otherwise it
     * converts the screen point through the view configuration of the currently shown model, which
     * must not be null at that point.
     */
    public MapPoint getContextMenuClickPoint() {
        Point p = inkpodFrame.getJFrame().getLastContextMenuLocation();
        if (p == null)
            return new MapPoint(0L, 0L);

        return inkpodFrame.getEditPanel().getModel().getViewConfiguration().toMapPoint(p);
    }

    /**
     * Same lookup as getContextMenuClickPoint, but the result keeps fractional map coordinates.
     */
    public Point2D getContextMenuLocation() {
        Point p = inkpodFrame.getJFrame().getLastContextMenuLocation();
        if (p == null)
            return new Point2D.Float(0, 0);

        return inkpodFrame.getEditPanel().getModel().getViewConfiguration().toMapPoint2D(p);
    }

    /**
     * Forwards with a null plugin, so the plugin host is told of a call with no plugin.
     */
    public boolean loadResource(EmbeddedResource resource, TaskObserver<EmbeddedResource> observer) {
        return loadResource(null, resource, observer);
    }

    /**
     * Wraps the single resource in a one-element list for the frame's bulk loader. Each callback
     * runs between beforeCallPlugin and afterCallPlugin, and the finally block makes sure
     * afterCallPlugin runs even if the observer throws. The observer receives the first loaded
     * element, or null if the returned collection is empty.
     */
    @PluginInterfaceImplMethod
    public boolean loadResource(final Plugin<?> plugin, EmbeddedResource resource, final TaskObserver<EmbeddedResource> observer) {
        return inkpodFrame.loadEmbeddedResources(Collections.singletonList(resource), new TaskObserver<Collection<EmbeddedResource>>() {
            public void taskSucceeded(Collection<EmbeddedResource> result) {
                InternalPluginHost<?> host = inkpodFrame.getApplication().getPluginHost();
                host.beforeCallPlugin(plugin);
                try {
                    // For example, a result collection holding [r] gives r, and an empty
                    // collection gives null.
                    observer.taskSucceeded(result.isEmpty() ? null : result.iterator().next());
                } finally {
                    host.afterCallPlugin(plugin);
                }
            }

            public void taskFailed(Collection<EmbeddedResource> result, Throwable throwable) {
                InternalPluginHost<?> host = inkpodFrame.getApplication().getPluginHost();
                host.beforeCallPlugin(plugin);
                try {
                    observer.taskFailed(result.isEmpty() ? null : result.iterator().next(), throwable);
                } finally {
                    host.afterCallPlugin(plugin);
                }
            }
        });
    }

    /**
     * Forwards with a null plugin, like the single-resource form.
     */
    public boolean loadResources(EmbeddedResource[] resources, TaskObserver<EmbeddedResource[]> observer) {
        return loadResources(null, resources, observer);
    }

    /**
     * Converts the array to a list for the loader and converts the result back to an array sized
     * to the returned collection. For instance, three results become a three-element array. The
     * same before/after plugin-call bracketing as loadResource surrounds each observer call.
     */
    @PluginInterfaceImplMethod
    public boolean loadResources(final Plugin<?> plugin, EmbeddedResource[] resources, final TaskObserver<EmbeddedResource[]> observer) {
        return inkpodFrame.loadEmbeddedResources(Arrays.asList(resources), new TaskObserver<Collection<EmbeddedResource>>() {
            public void taskSucceeded(Collection<EmbeddedResource> resources) {
                InternalPluginHost<?> host = inkpodFrame.getApplication().getPluginHost();
                host.beforeCallPlugin(plugin);
                try {
                    observer.taskSucceeded(resources.toArray(new EmbeddedResource[resources.size()]));
                } finally {
                    host.afterCallPlugin(plugin);
                }
            }

            public void taskFailed(Collection<EmbeddedResource> resources, Throwable throwable) {
                InternalPluginHost<?> host = inkpodFrame.getApplication().getPluginHost();
                host.beforeCallPlugin(plugin);
                try {
                    observer.taskFailed(resources.toArray(new EmbeddedResource[resources.size()]), throwable);
                } finally {
                    host.afterCallPlugin(plugin);
                }
            }
        });
    }

    /**
     * Does not run the task here. It wraps the task and observer in a TaskWorker and posts it to
     * the frame, which decides when the task runs.
     */
    public <T extends Task> void executeTask(T task, TaskObserver<T> observer) {
        TaskWorker worker = new TaskWorker(inkpodFrame, task, observer);
        inkpodFrame.postWorker(worker);
    }

    /**
     * Shows the message as an error dialog placed over the frame's window.
     */
    public void alert(String msg) {
        DialogUtils.showErrorMessageDialog(inkpodFrame.getJFrame(), msg);
    }

    /**
     * Shows the message together with the throwable in an exception dialog over the frame's
     * window.
     */
    public void alert(String msg, Throwable throwable) {
        DialogUtils.showExceptionDialog(inkpodFrame.getJFrame(), msg, throwable);
    }

    /**
     * Uses a plain message dialog rather than the error dialog that alert uses.
     */
    public void showInfo(String msg) {
        JOptionPane.showMessageDialog(inkpodFrame.getJFrame(), msg);
    }
}

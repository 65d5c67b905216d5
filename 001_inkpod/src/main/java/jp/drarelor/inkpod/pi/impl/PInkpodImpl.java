/*
 * Bridges the editor to plug-ins: it exposes the editor's frames, settings, UI, map loading, shape
 * creation and resource lookup through PInkpod, and keeps one PluginEventListenerList of plug-in
 * listeners. The constructor registers its InkpodPluginHost and a PluginEventHost with
 * PluginHostRegistory, so removing a plug-in drops its listeners and its model validators
 * together. Editor window additions and removals become FrameEvents, and each FrameListener gets
 * interfaces wrapped for its own plug-in. Methods marked @PluginInterfaceImplMethod take the
 * calling Plugin as an extra argument; the matching plugin-less public forms either pass null or
 * return null.
 */
package jp.drarelor.inkpod.pi.impl;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import jp.drarelor.inkpod.InkpodEditor;
import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.InkpodPluginHost;
import jp.drarelor.inkpod.MapFileIO;
import jp.drarelor.inkpod.editor.ModelValidatorCollection;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.HttpProxyConfig;
import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.PInkpodUI;
import jp.drarelor.inkpod.pi.PSettings;
import jp.drarelor.inkpod.pi.event.FrameEvent;
import jp.drarelor.inkpod.pi.event.FrameListener;
import jp.drarelor.inkpod.pi.event.LoadMapModelListener;
import jp.drarelor.inkpod.pi.event.ReloadPluginEvent;
import jp.drarelor.inkpod.pi.event.ReloadPluginListener;
import jp.drarelor.inkpod.pi.event.UIExtensionEvent;
import jp.drarelor.inkpod.pi.event.UIExtensionListener;
import jp.drarelor.inkpod.pi.export.PMapImageCreator;
import jp.drarelor.inkpod.pi.export.impl.PMapImageCreatorImpl;
import jp.drarelor.inkpod.pi.model.ModelValidator;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PMapObjectUtils;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PNodeObjectShapePrototypeList;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginEventHost;
import jp.drarelor.inkpod.plugin.PluginEventListenerList;
import jp.drarelor.inkpod.plugin.PluginHostRegistory;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginInterfaceImplMethod;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeWrapper;
import jp.drarelor.widget.DialogUtils;
import jp.drarelor.widget.event.ApplicationWindowEvent;
import jp.drarelor.widget.event.ApplicationWindowListener;

import org.xml.sax.SAXException;

/**
 * Implements PInkpod itself, acts as the PluginInterfaceHost that hands each plug-in its proxy,
 * and acts as the PublicInterface whose inner object is the InkpodEditor.
 */
public class PInkpodImpl implements PInkpod, PluginInterfaceHost<PInkpod>, PublicInterface<InkpodEditor> {
    
    private InkpodEditor inkpodEditor;
    private InkpodPluginHost pluginHost;
    
    /**
     * Shared with PInkpodUIImpl, so frame, reload, load-map and UI-extension listeners all sit in
     * one list that can name the plug-in that added each listener.
     */
    private PluginEventListenerList eventListenerList;
    private PInkpodUIImpl inkpodUI;
    private PSettingsImpl settings;
    private PMapObjectUtilsImpl mapObjects;
    private HttpProxyConfigImpl httpProxyConfig;
    
    /**
     * The table of all proxy implementations of {@link PInkpod}
     */
    private PluginProxyInterfaceTable<PInkpod> proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<PInkpod>(PInkpod.class, this);
    
    /**
     * the interface for plugin host to observe plugin event
     */
    private PluginEventHost pluginEventHost = new PluginEventHost() {

        /**
         * {@inheritDoc}
         */
        @Override
        public void removeListener(Plugin<?> plugin) {
            // Clears what this class holds for the given plug-in in both places it keeps plug-in
            // callbacks: the event listeners and the model validators. The fields are read when
            // the method runs, and the constructor registers this host only after both fields are
            // assigned.
            eventListenerList.removePlugin(plugin);
            modelValidatorCollection.removePlugin(plugin);
        }
        
    };
    
    /**
     * Stores each validator with the plug-in that added it, or with null when addModelValidator is
     * called without a plug-in.
     */
    private ModelValidatorCollection modelValidatorCollection;
    
    /**
     * The constructor.
     * @param inkpodEditor inkpod editor application
     */
    public PInkpodImpl(InkpodEditor inkpodEditor) {
        this.inkpodEditor = inkpodEditor;
        // The plugin host has to exist first, because the event listener list and the UI's actions
        // are both built from it.
        this.pluginHost = new InkpodPluginHost(this);
        // Registered under PInkpod.class, the same class that getPluginInterfaceClass reports.
        PluginHostRegistory.getInstance().addPluginHost(PInkpod.class, pluginHost);
        this.eventListenerList = new PluginEventListenerList(this.pluginHost);
        // The UI object gets this same listener list, so listeners added through PInkpodUI are the
        // ones fireUIExtensionEvent walks here.
        this.inkpodUI = new PInkpodUIImpl(this.pluginHost, inkpodEditor.getApplicationConfig(), this.eventListenerList);
        this.settings = new PSettingsImpl(inkpodEditor.getSettings(), inkpodEditor.getInkpodAppsManager());
        this.httpProxyConfig = new HttpProxyConfigImpl(inkpodEditor);
        this.mapObjects = new PMapObjectUtilsImpl();
        this.modelValidatorCollection = new ModelValidatorCollection();
        
        // Registered only after eventListenerList and modelValidatorCollection are set, because
        // pluginEventHost dereferences both when asked to remove a plug-in.
        PluginHostRegistory.getInstance().addPluginEventHost(this.pluginEventHost);
        
        // Turns editor window events into plug-in frame events. The casts rely on every window the
        // editor reports being an InkpodFrame, and listeners receive the frame's public interface,
        // not the frame itself.
        inkpodEditor.addApplicationWindowListener(new ApplicationWindowListener() {
            @Override
            public void windowAppended(ApplicationWindowEvent event) {
                InkpodFrame frame = (InkpodFrame)event.getWindow();
                // 0: frame opened
                fireFrameEvent(FrameEvent.FRAME_OPENED, frame.getPublicInterface());
            }

            @Override
            public void windowRemoved(ApplicationWindowEvent event) {
                InkpodFrame frame = (InkpodFrame)event.getWindow();
                // 1: frame closed
                fireFrameEvent(FrameEvent.FRAME_CLOSED, frame.getPublicInterface());
            }
        });
    }
    
    public PluginEventListenerList getEventListenerList() {
        return this.eventListenerList;
    }
    
    public InkpodPluginHost getPluginHost() {
        return this.pluginHost;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Class<? extends PInkpod> getPluginInterfaceClass() {
        return PInkpod.class;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public PInkpod getPluginInterface(Plugin<?> plugin) {
        // Delegates to proxyInterfaceTable, which was created with PInkpod.class and this instance
        // as its target.
        return this.proxyInterfaceTable.getProxy(plugin);
    }
    
    public void removeListener(Plugin<?> plugin) {
        // Drops only this plug-in's event listeners. Unlike pluginEventHost.removeListener, it
        // leaves the plug-in's validators in modelValidatorCollection.
        this.eventListenerList.removePlugin(plugin);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public InkpodEditor getInnerObject() {
        return this.inkpodEditor;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addLoadMapModelListener(LoadMapModelListener listener) {
        // Registers the listener with no owning plug-in. The overloads that take a Plugin record
        // the owner, so removePlugin can later drop the listener along with that plug-in.
        this.eventListenerList.add(LoadMapModelListener.class, listener);
    }

    /**
     * Registers a LoadMapModelListener, the same listener type that addLoadMapModelListener uses,
     * but tagged with its owning plug-in.
     */
    public void addFetchMapModelListener(Plugin<PInkpod> plugin, LoadMapModelListener listener) {
        this.eventListenerList.add(plugin, LoadMapModelListener.class, listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeLoadMapModelListener(LoadMapModelListener listener) {
        this.eventListenerList.remove(LoadMapModelListener.class, listener);
    }

    public void removeFetchMapModelListener(Plugin<PInkpod> plugin, LoadMapModelListener listener) {
        this.eventListenerList.remove(plugin, LoadMapModelListener.class, listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addFrameListener(FrameListener listener) {
        this.eventListenerList.add(FrameListener.class, listener);
    }
    
    public void addFrameListener(Plugin<PInkpod> plugin, FrameListener listener) {
        this.eventListenerList.add(plugin, FrameListener.class, listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeFrameListener(FrameListener listener) {
        this.eventListenerList.remove(FrameListener.class, listener);
    }
    
    public void removeFrameListener(Plugin<PInkpod> plugin, FrameListener listener) {
        this.eventListenerList.remove(plugin, FrameListener.class, listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addReloadPluginListener(ReloadPluginListener listener) {
        this.eventListenerList.add(ReloadPluginListener.class, listener);
    }

    public void addReloadPluginListener(Plugin<?> plugin, ReloadPluginListener listener) {
        this.eventListenerList.add(plugin, ReloadPluginListener.class, listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeReloadPluginListener(ReloadPluginListener listener) {
        this.eventListenerList.remove(ReloadPluginListener.class, listener);
    }

    public void removeReloadPluginListener(Plugin<?> plugin, ReloadPluginListener listener) {
        this.eventListenerList.remove(plugin, ReloadPluginListener.class, listener);
    }

    /**
     * 
     * @param eventType the event type (0: opened, 1: closed)
     * @param frame the frame the event is about
     */
    protected void fireFrameEvent(int eventType, PInkpodFrame frame) {
        // Listeners are collected once before dispatch. An eventType other than FRAME_OPENED or
        // FRAME_CLOSED matches no case, so nothing is sent.
        FrameListener[] listeners = this.eventListenerList.getListeners(FrameListener.class);
        
        switch (eventType) {
            case FrameEvent.FRAME_OPENED:
                for (FrameListener l : listeners) {
                    // A new FrameEvent is built for each listener, with this PInkpod and the frame
                    // wrapped for the plug-in that registered that listener. For example, with
                    // listeners from plug-ins A and B, two events are created, one wrapped for A
                    // and one for B.
                    Plugin<?> plugin = this.eventListenerList.getPluginByListener(l);
                    FrameEvent event = new FrameEvent(
                            PluginProxyInterfaceUtils.wrap(PInkpod.class, plugin, this),
                            eventType,
                            PluginProxyInterfaceUtils.wrap(PInkpodFrame.class, plugin, frame)
                    );
                    l.frameOpened(event);
                }
                break;
                
            case FrameEvent.FRAME_CLOSED:
                // Uses the same per-listener wrapping as FRAME_OPENED but calls frameClosed.
                for (FrameListener l : listeners) {
                    Plugin<?> plugin = this.eventListenerList.getPluginByListener(l);
                    FrameEvent event = new FrameEvent(
                            PluginProxyInterfaceUtils.wrap(PInkpod.class, plugin, this),
                            eventType,
                            PluginProxyInterfaceUtils.wrap(PInkpodFrame.class, plugin, frame)
                    );
                    l.frameClosed(event);
                }
                break;
        }
    }
    
    /**
     * Lets the plug-ins add their actions and menus to the loaded config.
     */
    public void fireUIExtensionEvent() {
        // Unlike frame events, a single event carrying the unwrapped inkpodUI is shared by every
        // UIExtensionListener, whichever plug-in added it.
        UIExtensionEvent event = new UIExtensionEvent(this.inkpodUI);
        for (UIExtensionListener l : this.eventListenerList.getListeners(UIExtensionListener.class)) {
            l.extendUI(event);
        }
    }

    public boolean fireReloadPluginEvent() {
        ReloadPluginListener[] listeners = this.eventListenerList.getListeners(ReloadPluginListener.class);
        
        ReloadPluginEvent event = new ReloadPluginEvent(this);
        for (ReloadPluginListener l : listeners) {
            l.reloading(event);
            // The shared event is checked after each listener. With three listeners where the
            // second cancels, the third is never called and the method returns false. With no
            // listeners the loop is skipped and it returns true.
            if (event.isCanceled()) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addModelValidator(ModelValidator validator) {
        // Passes a null plug-in, so the validator is stored with no owning plug-in.
        this.addModelValidator(null, validator);
    }

    @PluginInterfaceImplMethod
    public void addModelValidator(Plugin<?> plugin, ModelValidator validator) {
        this.modelValidatorCollection.addValidator(plugin, validator);
    }
    
    public ModelValidatorCollection getModelValidatorCollection() {
        return this.modelValidatorCollection;
    }

    public void dispose() {
        this.pluginHost.disposeHost();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public PInkpodUI getUi() {
        return this.inkpodUI;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PSettings getSettings() {
        return this.settings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HttpProxyConfig getHttpProxyConfig() {
        return this.httpProxyConfig;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PInkpodFrame[] getFrames() {
        // The result has one slot per editor window, in getWindowList order, each holding that
        // frame's public interface. An editor with no windows gives an empty array, not null.
        List<InkpodFrame> frameList = this.inkpodEditor.getWindowList();
        PInkpodFrame[] wrapperFrames = new PInkpodFrameImpl[frameList.size()];
        int index = 0;
        for (InkpodFrame frame : frameList) {
            wrapperFrames[index ++] = frame.getPublicInterface();
        }
        
        return wrapperFrames;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void updateActionStatus() {
        // Only asks each frame to update its action status; nothing is computed here.
        List<InkpodFrame> frameList = this.inkpodEditor.getWindowList();
        for (InkpodFrame f : frameList) {
            f.requestUpdateActionStatus();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void alert(String msg) {
        DialogUtils.showErrorMessageDialog(msg);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void alert(Component parentComponent, String msg) {
        DialogUtils.showErrorMessageDialog(parentComponent, msg);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void alert(String msg, Throwable throwable) {
        DialogUtils.showExceptionDialog(msg, throwable);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void alert(Component parentComponent, String msg, Throwable throwable) {
        DialogUtils.showExceptionDialog(parentComponent, msg, throwable);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void showInfo(String msg) {
        // With a null parent, JOptionPane places the dialog using its default frame.
        JOptionPane.showMessageDialog(null, msg);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void showInfo(Component parentComponent, String msg) {
        JOptionPane.showMessageDialog(parentComponent, msg);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PMapObjectUtils getObjectUtils() {
        return this.mapObjects;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public PObjectShapeTypeTable getObjectShapeTypeTable() {
        // The table is fetched from the editor configuration on every call rather than cached, so
        // each call wraps whatever the configuration returns at that moment.
        return PublicInterfaceUtils.wrap(
                this.inkpodEditor.getEditorConfiguration().getObjectShapeTypeTable(),
                PObjectShapeTypeTable.class);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public PNodeObjectShapePrototypeList getNodeObjectShapePrototypeList() {
        return PublicInterfaceUtils.wrap(
                this.inkpodEditor.getEditorConfiguration().getNodeObjectShapePrototypeList(),
                PNodeObjectShapePrototypeList.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PMapModel loadMapFile(String path) throws IOException, SAXException {
        // A fresh MapFileIO is built for each call from the current editor configuration.
        MapFileIO fileIO = new MapFileIO(this.inkpodEditor.getEditorConfiguration());
        try {
            MapModel model = fileIO.load(new FileResource(new File(path)), true);
            return PublicInterfaceUtils.wrap(model, PMapModel.class);
        }
        catch (ParserConfigurationException e) {
            // ParserConfigurationException is not among the declared exceptions, so it is rethrown
            // as an unchecked Error. IOException and SAXException from load reach the caller
            // unchanged.
            throw new Error(e);
        }
    }
    
    @Override
    public PMapModel newMapModel() {
        MapModel model = new MapModel();
        // Attaches the editor configuration, the same object that loadMapFile passes to MapFileIO.
        model.setMapEditorConfiguration(this.inkpodEditor.getEditorConfiguration());
        return PublicInterfaceUtils.wrap(model, PMapModel.class);
    }
    
    @Override
    public <T extends PObjectShape> T newShape(Class<? extends T> c, IObjectShapeType type) {
        return this.newShape(null, c, type);
    }
    
    @PluginInterfaceImplMethod
    public <T extends PObjectShape> T newShape(Plugin<?> plugin, Class<? extends T> c, IObjectShapeType type) {
        // Picks the model class from the shape type's supported object type. The node test runs
        // first, so a type assignable to both PNodeObject and PRelationObject yields a node. A
        // type assignable to neither makes the method return null.
        if (PNodeObject.class.isAssignableFrom(type.getSupportObjectType())) {
            NodeObject object = new NodeObject();
            // The bare model object is wrapped for the calling plug-in before the shape type sees
            // it, so the shape is built against the plug-in-facing PMapObject.
            PMapObject pobject = PluginProxyInterfaceUtils.wrap(PMapObject.class, plugin, object);
            IObjectShape shape = type.newObjectShape(pobject);
            // Object and plug-in shape end up referring to each other: the shape through pobject,
            // and the object through this wrapper, which setShape attaches.
            ObjectShape<NodeObject> shapeWrapper = ObjectShapeWrapper.createNodeShapeWrapper(object, shape, type.getShapeInterfaceClass());
            object.setShape(shapeWrapper);
            // The cast is checked only against T's bound, PObjectShape. A mismatch with the
            // caller's actual T surfaces where the caller uses the result.
            return (T)shape;
        }
        else if (PRelationObject.class.isAssignableFrom(type.getSupportObjectType())) {
            RelationObject object = new RelationObject();
            PMapObject pobject = PluginProxyInterfaceUtils.wrap(PMapObject.class, plugin, object);
            IObjectShape shape = type.newObjectShape(pobject);
            ObjectShape<RelationObject> shapeWrapper = ObjectShapeWrapper.createRelationShapeWrapper(object, shape, type.getShapeInterfaceClass());
            object.setShape(shapeWrapper);
            return (T)shape;
        }
        
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void invokeAndWait(Runnable runnable) throws InterruptedException, InvocationTargetException {
        // Blocks until the wrapped runnable finishes. An exception it throws comes back wrapped in
        // InvocationTargetException, and calling this from the event dispatch thread makes
        // SwingUtilities throw an Error.
        SwingUtilities.invokeAndWait(newWrapperRunnable(runnable));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(newWrapperRunnable(runnable));
    }
    
    private Runnable newWrapperRunnable(final Runnable runnable) {
        return new Runnable() {

            @Override
            public void run() {
                // preCallPlugin is inside the try, so postCallPlugin runs in finally even if
                // preCallPlugin or the plug-in's runnable throws.
                try {
                    pluginHost.preCallPlugin();
                    runnable.run();
                }
                finally {
                    pluginHost.postCallPlugin();
                }
            }
        };
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public PMapImageCreator newMapImageCreator(PMapModel model) {
        return new PMapImageCreatorImpl(model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PMapImageCreator newMapImageCreator(PMapModel model, PMapObject[] objects) {
        return new PMapImageCreatorImpl(model, objects);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public URL getResource(String name) {
        // Without a plug-in there is no package directory to resolve against, so the plugin-less
        // getResource, getResourceAsFile and getResourceAsStream all return null.
        return null;
    }

    @PluginInterfaceImplMethod
    public URL getResource(Plugin<?> plugin, String name) {
        // A plug-in with no package directory yields null. Otherwise the name is resolved against
        // that directory whether or not the file exists; for example, "img/icon.png" becomes
        // dir/img/icon.png turned into a file URL.
        File dir = inkpodEditor.getInkpodAppsManager().pluginToPackageDir(plugin);
        if (dir == null) {
            return null;
        }
        
        File file = new File(dir, name);
        try {
            return file.toURI().toURL();
        }
        catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public File getResourceAsFile(String name) {
        return null;
    }

    @PluginInterfaceImplMethod
    public File getResourceAsFile(Plugin<?> plugin, String name) {
        // Uses the same directory lookup as getResource and returns the File without checking that
        // it exists.
        File dir = inkpodEditor.getInkpodAppsManager().pluginToPackageDir(plugin);
        if (dir == null) {
            return null;
        }
        
        File file = new File(dir, name);
        return file;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream getResourceAsStream(String name) {
        return null;
    }

    @PluginInterfaceImplMethod
    public InputStream getResourceAsStream(Plugin<?> plugin, String name) {
        // Goes through getResource, so a missing package directory and a file that cannot be
        // opened both end as null. A returned stream is the caller's to close.
        URL url = this.getResource(plugin, name);
        if (url == null) {
            return null;
        }
        try {
            return url.openStream();
        }
        catch (IOException e) {
            return null;
        }
    }

}

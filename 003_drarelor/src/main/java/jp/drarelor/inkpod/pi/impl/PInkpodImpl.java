/*
 * Implements the PInkpod interface that plugins use to reach the editor. It wraps an InkpodEditor
 * and exposes settings, UI, frames, map loading, shape creation, dialogs, plugin resources and
 * export renderer filter factories. The constructor builds an InkpodPluginHost around this object
 * and registers that host, an event host and an edit transaction handler with the shared plugin
 * registries. Listeners, model validators and export filter factories are kept per plugin, and the
 * event host clears all three when a plugin's listeners are removed. Overloads taking a Plugin
 * carry the caller's identity, and several overloads without one pass null in its place.
 */
package jp.drarelor.inkpod.pi.impl;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import jp.drarelor.inkpod.AbstractInkpodPluginHost;
import jp.drarelor.inkpod.InkpodAppsManager;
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
import jp.drarelor.inkpod.pi.PPlugin;
import jp.drarelor.inkpod.pi.PSettings;
import jp.drarelor.inkpod.pi.event.FrameEvent;
import jp.drarelor.inkpod.pi.event.FrameListener;
import jp.drarelor.inkpod.pi.event.LoadMapModelListener;
import jp.drarelor.inkpod.pi.event.MessageListener;
import jp.drarelor.inkpod.pi.event.ReloadPluginEvent;
import jp.drarelor.inkpod.pi.event.ReloadPluginListener;
import jp.drarelor.inkpod.pi.export.PMapImageCreator;
import jp.drarelor.inkpod.pi.export.impl.PMapImageCreatorImpl;
import jp.drarelor.inkpod.pi.model.ModelValidator;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PMapObjectUtils;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.model.impl.ObjectRendererFilterFactoryWrapper;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PNodeObjectShapePrototypeList;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRendererFilterFactory;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginEventHost;
import jp.drarelor.inkpod.plugin.PluginEventListenerList;
import jp.drarelor.inkpod.plugin.PluginExecContext;
import jp.drarelor.inkpod.plugin.PluginHostRegistory;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginInterfaceImplMethod;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.renderer.ObjectRendererFilterFactory;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeWrapper;
import jp.drarelor.widget.DialogUtils;
import jp.drarelor.widget.event.ApplicationWindowEvent;
import jp.drarelor.widget.event.ApplicationWindowListener;

import org.xml.sax.SAXException;

/**
 * Serves as the plugin interface host for PInkpod, handing each plugin its own proxy. It also
 * serves as the public-interface wrapper whose inner object is the InkpodEditor.
 */
public class PInkpodImpl implements PInkpod, PluginInterfaceHost<PInkpod>, PublicInterface<InkpodEditor>
{
    // operations
    private InkpodEditor inkpodEditor;
    /**
     * Host created around this object in the constructor. It brackets plugin calls through
     * beforeCallPlugin/afterCallPlugin and supplies the public view of each plugin.
     */
    private InkpodPluginHost pluginHost;
    /**
     * Per-plugin registry for the load-map-model, frame and reload-plugin listeners. The fire
     * methods read listeners from it, and it maps each listener back to the plugin that registered
     * it.
     */
    private PluginEventListenerList eventListenerList;
    // public interfaces
    private PInkpodUIImpl inkpodUI;
    /**
     * Public settings view built from the editor's settings and its apps manager.
     */
    private PSettingsImpl settings;
    /**
     * Object utilities returned by getObjectUtils.
     */
    private PMapObjectUtilsImpl mapObjects;
    /**
     * HTTP proxy settings view backed by the editor.
     */
    private HttpProxyConfigImpl httpProxyConfig;
    
    // plugin support
    private ModelValidatorCollection modelValidatorCollection;
    // proxy interfaces table
    private PluginProxyInterfaceTable<PInkpod> proxyInterfaceTable =
            new DefaultPluginProxyInterfaceTable<PInkpod>(PInkpod.class, this);
    // event hosts
    private PluginEventHost pluginEventHost=new PluginEventHost() {
        // Runs when the registry drops a plugin's listeners and clears everything this class
        // stores for that plugin: its event listeners, its model validators and its export
        // renderer filter factories. It reads eventListenerList and modelValidatorCollection when
        // it is called, so the constructor registers this host only after both fields are
        // assigned.
        public void removeListener(Plugin<?> plugin) {
            eventListenerList.removePlugin(plugin);
            modelValidatorCollection.removePlugin(plugin);
            removeRendererFilterFactory(plugin);
        }
    };

    /**
     * Field initializers, including proxyInterfaceTable bound to this, run before this body. The
     * order inside the body also matters: the plugin host must exist before eventListenerList and
     * inkpodUI, which both take it.
     */
    public PInkpodImpl(InkpodEditor inkpodEditor) {
        this.inkpodEditor = inkpodEditor;
        
        // The host is given this object before the remaining fields are set, so it should not call
        // back into them during construction.
        this.pluginHost = new InkpodPluginHost(this);
        // register as current plugin host
        PluginHostRegistory.getInstance().addPluginHost(PInkpod.class, pluginHost);
        
        // Listener registry tied to the plugin host. It is created before inkpodUI because the UI
        // object shares it.
        this.eventListenerList = new PluginEventListenerList(pluginHost);
        this.inkpodUI = new PInkpodUIImpl(pluginHost, inkpodEditor.getApplicationConfig(), eventListenerList);
        this.settings = new PSettingsImpl(inkpodEditor.getSettings(), inkpodEditor.getInkpodAppsManager());
        // Proxy settings read from the editor itself, not from the settings wrapper above.
        this.httpProxyConfig = new HttpProxyConfigImpl(inkpodEditor);
        this.mapObjects = new PMapObjectUtilsImpl();
        this.modelValidatorCollection = new ModelValidatorCollection();
        // register plugin event host
        PluginHostRegistory.getInstance().addPluginEventHost(pluginEventHost);
        
        // forward window events to frame listeners (0: opened, 1: closed)
        inkpodEditor.addApplicationWindowListener(new ApplicationWindowListener() {
            public void windowAppended(ApplicationWindowEvent event) {
                // Every window reported by the editor is cast to InkpodFrame, so a window of
                // another type would fail here with ClassCastException.
                InkpodFrame frame = (InkpodFrame)event.getWindow();
                PInkpodImpl.this
                        .fireFrameEvent(FrameEvent.FRAME_OPENED, frame.getPublicInterface());
            }

            // Mirrors windowAppended for closed windows, passing the same frame's public
            // interface.
            public void windowRemoved(ApplicationWindowEvent event) {
                InkpodFrame frame = (InkpodFrame)event.getWindow();
                PInkpodImpl.this
                        .fireFrameEvent(FrameEvent.FRAME_CLOSED, frame.getPublicInterface());
            }
        });
        
        // add transaction handler
        PluginEditTransactionHandler transactionHandler =
                new PluginEditTransactionHandler(this.pluginHost);
        // The same handler object is registered for both call interception and method invocation,
        // so plugin calls made either way go through one transaction handler.
        PluginExecContext.addCallHandler(transactionHandler);
        PluginExecContext.addInvokeMethodHandler(transactionHandler);
    }
    
    public PluginEventListenerList getEventListenerList() {
        return this.eventListenerList;
    }
    
    public InkpodPluginHost getPluginHost() {
        return this.pluginHost;
    }

    public Class<? extends PInkpod> getPluginInterfaceClass() {
        return PInkpod.class;
    }

    /**
     * Returns the proxy for the given plugin. Calls made through the proxy carry that plugin's
     * identity into the overloads that take a Plugin.
     */
    public PInkpod getPluginInterface(Plugin<?> plugin) {
        return this.proxyInterfaceTable.getProxy(plugin);
    }

    /**
     * Unlike the event host's removeListener, this clears only the plugin's event listeners. Its
     * validators and export filter factories stay registered.
     */
    public void removeListener(Plugin<?> plugin) {
        this.eventListenerList.removePlugin(plugin);
    }

    public InkpodEditor getInnerObject() {
        return this.inkpodEditor;
    }
    
    // map model load event listener support
    public void addLoadMapModelListener(LoadMapModelListener listener) {
        // Registers without a plugin owner. The overload that takes a plugin records the owner so
        // removePlugin can drop the listener later.
        this.eventListenerList.add(LoadMapModelListener.class,
                listener);
    }
    
    public void addFetchMapModelListener(Plugin<PInkpod> plugin,
            LoadMapModelListener listener) {
        this.eventListenerList.add(plugin,
                LoadMapModelListener.class,
                listener);
    }
    
    public void removeLoadMapModelListener(LoadMapModelListener listener) {
        this.eventListenerList.remove(LoadMapModelListener.class,
                listener);
    }
    
    public void removeFetchMapModelListener(Plugin<PInkpod> plugin,
            LoadMapModelListener listener) {
        this.eventListenerList.remove(plugin,
                LoadMapModelListener.class,
                listener);
    }
    
    // frame event listener support
    public void addFrameListener(FrameListener listener) {
        this.eventListenerList.add(FrameListener.class,
                listener);
    }
    
    public void addFrameListener(Plugin<PInkpod> plugin,
            FrameListener listener) {
        this.eventListenerList.add(plugin,
                FrameListener.class,
                listener);
    }

    public void removeFrameListener(FrameListener listener) {
        this.eventListenerList.remove(FrameListener.class,
                listener);
    }
    
    public void removeFrameListener(Plugin<PInkpod> plugin,
            FrameListener listener) {
        this.eventListenerList.remove(plugin,
                        FrameListener.class,
                        listener);
    }
    
    // reload plugin event
    public void addReloadPluginListener(ReloadPluginListener listener) {
        this.eventListenerList.add(ReloadPluginListener.class,
                listener);
    }
    
    public void addReloadPluginListener(Plugin<?> plugin,
            ReloadPluginListener listener) {
        this.eventListenerList.add(plugin,
                ReloadPluginListener.class,
                listener);
    }
    
    public void removeReloadPluginListener(ReloadPluginListener listener) {
        this.eventListenerList.remove(ReloadPluginListener.class,
                listener);
    }
    
    public void removeReloadPluginListener(Plugin<?> plugin,
            ReloadPluginListener listener) {
        this.eventListenerList.remove(plugin,
                ReloadPluginListener.class,
                listener);
    }
    
    // message event listener support
    public void addMessageListener(MessageListener listener) {
        // Message listeners live on each plugin's PPluginImpl, so they can only be added through
        // the plugin-scoped overload.
        throw new UnsupportedOperationException("unsupported directy call");
    }
    
    public void addMessageListener(Plugin<?> plugin,
            MessageListener listener) {
        // Looks up the caller's public plugin object. If it is missing or is not a PPluginImpl,
        // the listener is dropped without any error.
        PPlugin<?> pplugin = getInnerObject().getPublicPlugin(plugin);
        if((pplugin != null)&&(pplugin instanceof PPluginImpl)) {
            ((PPluginImpl)pplugin).addMessageListener(listener);
        }
    }
    
    public void removeMessageListener(MessageListener listener) {
        throw new UnsupportedOperationException("unsupported directy call");
    }
    
    public void removeMessageListener(Plugin<?> plugin,
            MessageListener listener) {
        // Same lookup as addMessageListener. A plugin without a PPluginImpl view has nothing to
        // remove.
        PPlugin<?> pplugin = getInnerObject().getPublicPlugin(plugin);
        if((pplugin != null)&&(pplugin instanceof PPluginImpl)) {
            ((PPluginImpl)pplugin).removeMessageListener(listener);
        }
    }
    
    /**
     * Each listener receives its own FrameEvent whose source and frame are wrapped for the plugin
     * that registered it. That way, calls the listener makes back through the event run as that
     * plugin. An eventType other than the two handled cases matches no branch, so nothing is
     * delivered.
     */
    protected void fireFrameEvent(int eventType,
            PInkpodFrame frame) {
        FrameListener[] listeners = this.eventListenerList
                .getListeners(FrameListener.class);
        switch(eventType) {
        case FrameEvent.FRAME_OPENED:
            for(FrameListener l: listeners) {
                // Finds the owning plugin for this listener so both wrapped interfaces carry that
                // plugin's identity.
                Plugin<?> plugin = this.eventListenerList.getPluginByListener(l);
                FrameEvent event = new FrameEvent(
                        PluginProxyInterfaceUtils.wrap(PInkpod.class, plugin, this),
                        eventType,
                        PluginProxyInterfaceUtils.wrap(PInkpodFrame.class, plugin, frame));
                l.frameOpened(event);
            }
            break;
        case FrameEvent.FRAME_CLOSED:
            for(FrameListener l: listeners) {
                // Same per-listener wrapping as the opened case. The only difference is that
                // frameClosed is called.
                Plugin<?> plugin = this.eventListenerList.getPluginByListener(l);
                FrameEvent event = new FrameEvent(
                        PluginProxyInterfaceUtils.wrap(PInkpod.class, plugin, this),
                        eventType,
                        PluginProxyInterfaceUtils.wrap(PInkpodFrame.class, plugin, frame));
                l.frameClosed(event);
            }
            break;
        }
    }
    
    /**
     * Returns true when reloading may proceed. One shared event is passed to the listeners in
     * order, and the loop stops at the first one that cancels it. For example, with listeners A, B
     * and C, if B cancels then C is never called and the result is false. With no listeners the
     * result is true.
     */
    public boolean fireReloadPluginEvent() {
        ReloadPluginListener[] listeners = this.eventListenerList
                .getListeners(ReloadPluginListener.class);
        ReloadPluginEvent event = new ReloadPluginEvent(this);
        // event fires until listener cancel event.
        for(ReloadPluginListener l: listeners) {
            l.reloading(event);
            if(event.isCanceled()) {
                return false;
            }
        }
        return true;
    }

    public void addModelValidator(ModelValidator validator) {
        // Registers with a null owner, so removePlugin for any plugin never removes this
        // validator.
        addModelValidator(null, validator);
    }

    public void removeModelValidator(ModelValidator validator) {
        this.modelValidatorCollection.removeValidator(validator);
    }
    
    public ModelValidator getModelValidtor(String id) {
        return this.modelValidatorCollection.getValidator(id);
    }

    @PluginInterfaceImplMethod
    public void addModelValidator(Plugin<?> plugin,
            ModelValidator validator) {
        this.modelValidatorCollection.addValidator(plugin, validator);
    }

    @PluginInterfaceImplMethod
    public void removeModelValidator(Plugin<?> plugin,
            ModelValidator validator) {
        // Removes by validator alone, in the same way as the overload without a plugin.
        this.modelValidatorCollection.removeValidator(validator);
    }
    
    public ModelValidator[] getModelValidators() {
        List<ModelValidator> validatorList = this.modelValidatorCollection.getValidatorList();
        // Returns a new array sized to the current list. Adding or removing validators later does
        // not change an array already returned.
        return validatorList.toArray(new ModelValidator[validatorList.size()]);
    }

    public ModelValidatorCollection getModelValidatorCollection() {
        return this.modelValidatorCollection;
    }
    
    public void dispose() {
        // Shuts down the plugin host created in the constructor.
        this.pluginHost.disposeHost();
    }
    
    //-----------------------------------------------------------------------
    //PInkpod
    //-----------------------------------------------------------------------
    public PInkpodUI getUi() {
        return this.inkpodUI;
    }
    
    public PSettings getSettings() {
        return this.settings;
    }
    
    public HttpProxyConfig getHttpProxyConfig() {
        return this.httpProxyConfig;
    }
    
    /**
     * Builds one public frame for each editor window, in the order of the editor's window list.
     * With no open windows it returns an empty array.
     */
    public PInkpodFrame[] getFrames() {
        List<InkpodFrame> frameList = this.inkpodEditor.getWindowList();
        PInkpodFrame[] wrapperFrames = new PInkpodFrameImpl[frameList.size()];
        int index=0;
        for(InkpodFrame frame: frameList) {
            wrapperFrames[index++] = frame.getPublicInterface();
        }
        return wrapperFrames;
    }
    
    public void updateActionStatus() {
        List<InkpodFrame> frameList = this.inkpodEditor.getWindowList();
        for(InkpodFrame f: frameList) {
            // Asks every open frame to refresh its action state. Frames opened later are not
            // covered by this call.
            f.requestUpdateActionStatus();
        }
    }
    
    public void alert(String msg) {
        // Error dialog with no parent component. The Throwable overloads below show an exception
        // dialog instead.
        DialogUtils.showErrorMessageDialog(msg);
    }
    
    public void alert(Component parentComponent,
            String msg) {
        DialogUtils.showErrorMessageDialog(parentComponent, msg);
    }
    
    public void alert(String msg, Throwable throwable) {
        DialogUtils.showExceptionDialog(msg, throwable);
    }
    
    public void alert(Component parentComponent,
            String msg, Throwable throwable) {
        DialogUtils.showExceptionDialog(
                parentComponent, msg, throwable);
    }
    
    public void showInfo(String msg) {
        // With a null parent, JOptionPane uses a default frame, so the dialog is not tied to any
        // editor window.
        JOptionPane.showMessageDialog(null, msg);
    }
    
    public void showInfo(Component parentComponent, String msg) {
        JOptionPane.showMessageDialog(parentComponent, msg);
    }
    
    public PMapObjectUtils getObjectUtils() {
        return this.mapObjects;
    }
    
    public PObjectShapeTypeTable getObjectShapeTypeTable() {
        // The shape type table comes from the editor configuration and is wrapped as its public
        // interface on every call.
        return PublicInterfaceUtils.wrap(
                this.inkpodEditor.getEditorConfiguration().getObjectShapeTypeTable(),
                PObjectShapeTypeTable.class);
    }
    
    public PNodeObjectShapePrototypeList getNodeObjectShapePrototypeList() {
        return PublicInterfaceUtils.wrap(
                this.inkpodEditor.getEditorConfiguration().getNodeObjectShapePrototypeList(),
                PNodeObjectShapePrototypeList.class);
    }
    
    public PMapModel loadMapFile(String path)
            throws IOException, SAXException {
        // The loader uses the editor configuration, so the loaded model resolves shapes against
        // the same configuration as open maps.
        MapFileIO fileIO = new MapFileIO(this.inkpodEditor.getEditorConfiguration());
        try {
            // IOException and SAXException from loading reach the caller unchanged.
            MapModel model = fileIO.load(new FileResource(new File(path)), true);
            return PublicInterfaceUtils.wrap(model, PMapModel.class);
        } catch(ParserConfigurationException e) {
            // A parser configuration failure is rethrown as an Error, which callers catching only
            // the declared exceptions will not catch.
            throw new Error(e);
        }
    }
    
    public PMapModel newMapModel() {
        MapModel model = new MapModel();
        // Attaching the editor configuration gives the new, empty model the same shape setup that
        // loaded maps get.
        model.setMapEditorConfiguration(this.inkpodEditor.getEditorConfiguration());
        return PublicInterfaceUtils.wrap(model, PMapModel.class);
    }
    
    public <T extends PObjectShape> T
            newShape(final Class<? extends T> c,
                    final IObjectShapeType type) {
        // Creates the shape with no plugin owner. The plugin-scoped overload below does the work.
        return newShape(null, c, type);
    }

    @SuppressWarnings("unchecked")
    @PluginInterfaceImplMethod
    public <T extends PObjectShape> T
            newShape(Plugin<?> plugin,
                    final Class<? extends T> c,
                    final IObjectShapeType type) {
        // dispatch container
        if(PNodeObject.class.isAssignableFrom(type.getSupportObjectType())) {
            // Node
            NodeObject object = new NodeObject();
            // The shape type receives a plugin-scoped proxy of the new node, not the node itself,
            // so calls the shape makes through it run as that plugin.
            PMapObject pobject = PluginProxyInterfaceUtils.wrap(PMapObject.class,
                    plugin, object);
            IObjectShape shape = type.newObjectShape(pobject);
            ObjectShape<NodeObject> shapeWrapper = ObjectShapeWrapper
                    .createNodeShapeWrapper(object, shape, type.getShapeInterfaceClass(),
                            type.getShapePluginInterfaceClass());
            // Links the node to a wrapper around the plugin shape, and the plugin shape itself is
            // returned. The unchecked cast to T fails only at the caller if the shape type
            // produces another class.
            object.setShape(shapeWrapper);
            
            return (T)shape;
        }
        if(PRelationObject.class.isAssignableFrom(type.getSupportObjectType())) {
            // Relation
            RelationObject object = new RelationObject();
            // Same wiring as the node branch, using a RelationObject and the relation wrapper
            // factory.
            PMapObject pobject = PluginProxyInterfaceUtils.wrap(PMapObject.class,
                    plugin, object);
            IObjectShape shape = type.newObjectShape(pobject);
            ObjectShape<RelationObject> shapeWrapper = ObjectShapeWrapper
                    .createRelationShapeWrapper(object, shape, type.getShapeInterfaceClass(),
                            type.getShapePluginInterfaceClass());
            object.setShape(shapeWrapper);
            
            return (T)shape;
        }
        // unknown shape type
        return null;
    }
    
    public void invokeAndWait(Runnable runnable)
            throws InterruptedException, InvocationTargetException {
        invokeAndWait(null, runnable);
    }

    @PluginInterfaceImplMethod
    public void invokeAndWait(Plugin<?> plugin, Runnable runnable)
            throws InterruptedException, InvocationTargetException {
        // Blocks until the Event Dispatch Thread has run the wrapped task.
        // SwingUtilities.invokeAndWait throws an Error if called from that thread itself.
        SwingUtilities.invokeAndWait(newWrapperRunnable(plugin, runnable));
    }
    
    public void invokeLater(Runnable runnable) {
        invokeLater(null, runnable);
    }
    
    @PluginInterfaceImplMethod
    public void invokeLater(Plugin<?> plugin, Runnable runnable) {
        // Queues the wrapped task on the Event Dispatch Thread and returns at once.
        SwingUtilities.invokeLater(newWrapperRunnable(plugin, runnable));
    }
    
    /**
     * Brackets the task with the host's beforeCallPlugin and afterCallPlugin for the given plugin,
     * which is null for the unscoped overloads. The finally block ensures afterCallPlugin runs
     * even when the task throws.
     */
    private Runnable newWrapperRunnable(final Plugin<?> plugin,
            final Runnable runnable) {
        return new Runnable() {
            public void run() {
                try {
                    pluginHost.beforeCallPlugin(plugin);
                    runnable.run();
                } finally {
                    pluginHost.afterCallPlugin(plugin);
                }
            }
        };
    }
    
    public PMapImageCreator newMapImageCreator(PMapModel model) {
        // The creator is given the export renderer filter factories registered at the moment of
        // this call.
        PMapImageCreatorImpl mapImageCreator = new PMapImageCreatorImpl(model);
        mapImageCreator.getPrintModel().setRendererFilterFactories(
                this.inkpodEditor.getExportRendererFilterFactories());
        return mapImageCreator;
    }
    
    public PMapImageCreator newMapImageCreator(PMapModel model, PMapObject[] objects) {
        // Same setup as above, restricted to the given objects of the model.
        PMapImageCreatorImpl mapImageCreator = new PMapImageCreatorImpl(model, objects);
        mapImageCreator.getPrintModel().setRendererFilterFactories(
                this.inkpodEditor.getExportRendererFilterFactories());
        return mapImageCreator;
    }
    
    public void addExportRendererFilterFactory(
            ShapeRendererFilterFactory rendererFilterFactory) {
        addExportRendererFilterFactory(null, rendererFilterFactory);
    }
    
    public void removeExportRendererFilterFactory(
            ShapeRendererFilterFactory rendererFilterFactory) {
        removeExportRendererFilterFactory(null, rendererFilterFactory);
    }
    
    @PluginInterfaceImplMethod
    public void addExportRendererFilterFactory(Plugin<?> plugin,
            ShapeRendererFilterFactory rendererFilterFactory) {
        // Wraps the factory with its owning plugin so it can later be found by plugin, both for a
        // single removal and for the bulk cleanup in removeRendererFilterFactory.
        this.inkpodEditor.addExportRendererFilterFactory(
                new ObjectRendererFilterFactoryWrapper(plugin, rendererFilterFactory));
    }
    
    @PluginInterfaceImplMethod
    public void removeExportRendererFilterFactory(Plugin<?> plugin,
            ShapeRendererFilterFactory rendererFilterFactory) {
        // Removes every wrapper whose plugin and factory are both the same instances as the
        // arguments, compared by reference. Factories not added through a wrapper are never
        // matched. A null plugin matches only factories added by the overload without a plugin.
        ObjectRendererFilterFactory[] filterFactories =
                this.inkpodEditor.getExportRendererFilterFactories();
        for(ObjectRendererFilterFactory ff: filterFactories) {
            if(ff instanceof ObjectRendererFilterFactoryWrapper) {
                Plugin<?> filterPlugin =
                        ((ObjectRendererFilterFactoryWrapper)ff).getPlugin();
                ShapeRendererFilterFactory wrappedFactory =
                        ((ObjectRendererFilterFactoryWrapper)ff).getFactory();
                if( (plugin == filterPlugin) &&
                        (rendererFilterFactory == wrappedFactory) ) {
                    this.inkpodEditor.removeExportRendererFilterFactory(ff);
                }
            }
        }
    }
    
    /**
     * helper method.
     * remove plugin's ObjectRendererFilterFactory
     * @param plugin plugin
     */
    private void removeRendererFilterFactory(Plugin<?> plugin) {
        ObjectRendererFilterFactory[] filterFactories =
                this.inkpodEditor.getExportRendererFilterFactories();
        for(ObjectRendererFilterFactory ff: filterFactories) {
            if(ff instanceof ObjectRendererFilterFactoryWrapper) {
                Plugin<?> filterPlugin =
                        ((ObjectRendererFilterFactoryWrapper)ff).getPlugin();
                if( (plugin == filterPlugin) ) {
                    this.inkpodEditor.removeExportRendererFilterFactory(ff);
                }
            }
        }
    }
    
    /**
     * Returns the first match, or null when nothing matches. Because the public host is searched
     * first, its plugin wins over a private plugin with the same name.
     */
    public PPlugin<?> findPlugin(String name) {
        List<PPlugin<?>> plugins = findPlugins(name);
        if(plugins.isEmpty()) {
            return null;
        }
        return plugins.get(0);
    }
    
    /**
     * Collects public plugin views from the public host, then from the editor's private host. A
     * null name skips the filter and returns every plugin of both hosts. Names are compared with
     * equals, so matching is exact and case-sensitive.
     */
    public List<PPlugin<?>> findPlugins(String name) {
        AbstractInkpodPluginHost<?> pluginHost = getPluginHost();
        AbstractInkpodPluginHost<?> privatePluginHost =
                this.inkpodEditor.getPrivatePluginHost();
        List<PPlugin<?>> pluginList = new ArrayList<PPlugin<?>>();
        for(Plugin<?> plugin: pluginHost.getPlugins()) {
            // filter plugin by name
            if( (name != null) && !name.equals(plugin.getName()) ) {
                continue;
            }
            pluginList.add(pluginHost.getPublicPlugin(plugin));
        }
        for(Plugin<?> plugin: privatePluginHost.getPlugins()) {
            // filter plugin by name
            if( (name != null) && !name.equals(plugin.getName()) ) {
                continue;
            }
            pluginList.add(privatePluginHost.getPublicPlugin(plugin));
        }
        
        return pluginList;
    }
    
    public File getAppStorageDir() {
        return null;
    }
    
    @PluginInterfaceImplMethod
    public File getAppStorageDir(Plugin<?> plugin) {
        // Turns the plugin into its package id and asks the apps manager for that package's local
        // storage directory.
        InkpodAppsManager appsManager =
                this.inkpodEditor.getInkpodAppsManager();
        return appsManager.getLocalStorageDir(
                appsManager.pluginToPackageId(plugin));
    }
    
    public URL getResource(String name) {
        return null;
    }
    
    @PluginInterfaceImplMethod
    public URL getResource(Plugin<?> plugin, String name) {
        // Resolves the name against the plugin's package directory. When the plugin has no package
        // directory, it returns null.
        File dir = this.inkpodEditor.getInkpodAppsManager().pluginToPackageDir(plugin);
        if(dir == null) {
            return null;
        }
        File file = new File(dir, name);
        try {
            // Builds a file: URL without checking whether the file exists. A missing file only
            // shows up when the URL is opened.
            return file.toURI().toURL();
        } catch(MalformedURLException e) {
            return null;
        }
    }
    
    public File getResourceAsFile(String name) {
        return null;
    }
    
    @PluginInterfaceImplMethod
    public File getResourceAsFile(Plugin<?> plugin, String name) {
        // Same resolution as getResource, returned as a File. Existence is not checked here
        // either.
        File dir = this.inkpodEditor.getInkpodAppsManager().pluginToPackageDir(plugin);
        if(dir == null) {
            return null;
        }
        File file = new File(dir, name);
        return file;
    }

    public InputStream getResourceAsStream(String name) {
        return null;
    }
    
    @PluginInterfaceImplMethod
    public InputStream getResourceAsStream(Plugin<?> plugin, String name) {
        // A missing package directory gives a null URL and then a null stream.
        URL url = getResource(plugin, name);
        if(url == null) {
            return null;
        }
        try {
            // The stream belongs to the caller, who must close it. A missing or unreadable file
            // raises IOException, which is turned into null.
            return url.openStream();
        } catch(IOException e) {
            return null;
        }
    }
}

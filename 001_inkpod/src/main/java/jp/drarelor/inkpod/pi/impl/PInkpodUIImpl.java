/*
 * Gives plug-ins the editor's UI pieces from one ApplicationConfig: the actions, the "default"
 * menu bar and tool bar, and the "default" and "background" popup menus. UI extension listeners go
 * into the PluginEventListenerList shared with PInkpodImpl, whose fireUIExtensionEvent calls them
 * with this object in the event.
 */
package jp.drarelor.inkpod.pi.impl;

import jp.drarelor.inkpod.InkpodPluginHost;
import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.pi.PInkpodUI;
import jp.drarelor.inkpod.pi.event.UIExtensionListener;
import jp.drarelor.inkpod.pi.widget.PActions;
import jp.drarelor.inkpod.pi.widget.PDefaultMenuBar;
import jp.drarelor.inkpod.pi.widget.impl.PActionsImpl;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginEventListenerList;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.widget.ApplicationConfig;
import jp.drarelor.widget.PopupMenu;
import jp.drarelor.widget.ToolBar;

/**
 * The implementation of {@link PInkpodUI}.
 */
public class PInkpodUIImpl implements PInkpodUI, PluginInterfaceHost<PInkpodUI> {
    
    private ApplicationConfig config;
    private PActions actions;
    private PluginEventListenerList eventListenerList;
    
    /**
     * getPluginInterface returns whatever this table produces for the given plug-in, with this
     * instance as the target.
     */
    private PluginProxyInterfaceTable<PInkpodUI> proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<PInkpodUI>(PInkpodUI.class, this);
    
    /**
     * The constructor
     * @param host plugin host
     * @param config the application configuration of InkpodEditor
     * @param eventListenerList the shared plugin event listener list
     */
    public PInkpodUIImpl(InkpodPluginHost host, ApplicationConfig config, PluginEventListenerList eventListenerList) {
        this.config = config;
        // Actions are created once here, so every getActions call returns the same PActionsImpl.
        this.actions = new PActionsImpl(host, config);
        
        this.eventListenerList = eventListenerList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<PInkpodUI> getPluginInterfaceClass() {
        return PInkpodUI.class;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public PInkpodUI getPluginInterface(Plugin<?> plugin) {
        return this.proxyInterfaceTable.getProxy(plugin);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public PActions getActions() {
        return this.actions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PDefaultMenuBar getMenuBar() {
        // Builds a new PDefaultMenuBar around the config's "default" menu bar on every call. The
        // tool bar and popup menus below are returned exactly as the config gives them.
        return new PDefaultMenuBar(this.config.getMenuBar("default"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ToolBar getToolBar() {
        return this.config.getToolBar("default");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PopupMenu getObjectPopupMenu() {
        // The object popup is the one stored under "default"; the background popup below uses
        // "background".
        return this.config.getPopupMenu("default");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PopupMenu getBackgroundPopupMenu() {
        return this.config.getPopupMenu("background");
    }

    @Override
    public void addUIExtensionListener(UIExtensionListener listener) {
        // Registers the listener with no owning plug-in. The overloads that take a Plugin tag the
        // listener, so PInkpodImpl's plug-in removal, which clears this shared list by plug-in,
        // drops it too.
        this.eventListenerList.add(UIExtensionListener.class, listener);
    }

    @Override
    public void removeUIExtensionListener(UIExtensionListener listener) {
        this.eventListenerList.remove(UIExtensionListener.class, listener);
    }

    public void addUIExtensionListener(Plugin<PInkpod> plugin, UIExtensionListener listener) {
        this.eventListenerList.add(plugin, UIExtensionListener.class, listener);
    }

    public void removeUIExtensionListener(Plugin<PInkpod> plugin, UIExtensionListener listener) {
        this.eventListenerList.remove(plugin, UIExtensionListener.class, listener);
    }

}

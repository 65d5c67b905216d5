/*
 * Runs the editor side of the program. It loads the settings and applies their proxy, then builds
 * the apps manager, the public interface and the private plug-in host. It registers extension
 * points and lets the menu extenders extend the configured menus. Shape-change popups and toolbar
 * buttons come from the shape-type table, and each target shape gets one shared action id. Windows
 * are made through the base class, and the plug-in registry and shared pools are disposed when the
 * last window closes or when none could be made. It also loads plug-ins, checks for updates in the
 * background, chains the exit confirmation across windows and keeps the proxy password encrypted
 * in the settings.
 */
package jp.drarelor.inkpod;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

import jp.drarelor.inkpod.action.ObjectShapeChangeActionFactory;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.datatransfer.ClipboardObjectFilePool;
import jp.drarelor.inkpod.editor.ModelValidatorCollection;
import jp.drarelor.inkpod.extension.FileLoader;
import jp.drarelor.inkpod.extension.MenuExtender;
import jp.drarelor.inkpod.gui.ObjectShapeTypeLabel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.resource.EmbeddedResourceEntityPool;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.pi.PPlugin;
import jp.drarelor.inkpod.pi.impl.PInkpodImpl;
import jp.drarelor.inkpod.pi.impl.PPluginImpl;
import jp.drarelor.inkpod.pi.model.ModelValidator;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginEventListenerList;
import jp.drarelor.inkpod.plugin.PluginRegistory;
import jp.drarelor.inkpod.plugin.PluginServiceLoader;
import jp.drarelor.inkpod.print.MapPrinter;
import jp.drarelor.inkpod.renderer.ObjectRendererFilterFactory;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.inkpod.updater.InkpodUpdateService;
import jp.drarelor.inkpod.util.CryptUtils;
import jp.drarelor.inkpod.util.ExceptionUtils;
import jp.drarelor.updater.DirectoryConfiguration;
import jp.drarelor.updater.PackageUpdateNotifier;
import jp.drarelor.updater.UpdateService;
import jp.drarelor.updater.site.PackageEntry;
import jp.drarelor.updater.site.UpdateSite;
import jp.drarelor.updater.ui.DefaultUpdateAction;
import jp.drarelor.updater.ui.PackageEntryListDialog;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.ApplicationConfig;
import jp.drarelor.widget.ApplicationConfigLoader;
import jp.drarelor.widget.DialogUtils;
import jp.drarelor.widget.Menu;
import jp.drarelor.widget.MenuItem;
import jp.drarelor.widget.PopupMenu;
import jp.drarelor.widget.ToolBar;
import jp.drarelor.widget.WidgetComponentBuilder;
import jp.drarelor.widget.WidgetItem;
import jp.drarelor.widget.WidgetMaker;
import jp.drarelor.widget.event.ApplicationConfigAdapter;
import jp.drarelor.widget.event.ApplicationConfigEvent;

/**
 * The frame class given to the base class lets it create and track InkpodFrame windows.
 */
public class InkpodEditor extends ApplicationBase<InkpodFrame> {
	/**
	 * A relative name, so createInkpodSettings resolves it against the working directory.
	 */
	public static final String SETTINGS_FILE = "inkpod-settings.properties";
	/**
	 * getApplicationConfig loads this configuration for the runtime class; menus, popups, toolbars
	 * and actions are read from it.
	 */
	public static final String CONFIG_FILE = "config.xml";

	private Inkpod inkpod;
	private InkpodSettings settings;
	/**
	 * Filled once in init from the plug-in registry; extendMenu applies each of them to the
	 * current configuration.
	 */
	private MenuExtender[] menuExtenders;
	/**
	 * Keeps createFrame from running init again, since both constructors already call it.
	 */
	private boolean initialized = false;
	private InkpodAppsManager inkpodAppsManager;
	private PInkpodImpl publicInterface;
	private InkpodPrivatePluginHost privatePluginHost;
	/**
	 * Made lazily by getUpdateService, which needs the apps manager and settings to exist first.
	 */
	private InkpodUpdateService updateService;
	private AppsAssociations appsAssociations;
	private final MapPrinter printer = new MapPrinter();
	/**
	 * getExportRendererFilterFactories hands out a fresh array, so callers cannot change this list
	 * through it.
	 */
	private final List<ObjectRendererFilterFactory> exportRendererFilterFactories =
		new ArrayList<ObjectRendererFilterFactory>();
	/**
	 * With weak keys, an entry is dropped once its plug-in key is no longer strongly reachable;
	 * getPublicPlugin locks the map for its whole check-then-put.
	 */
	private final Map<Plugin<?>, PPlugin<?>> publicPlugins =
		Collections.synchronizedMap(new WeakHashMap<Plugin<?>, PPlugin<?>>());
	/**
	 * The username and the validators are read from the settings and the application on each
	 * call, so they follow later changes. It only works after init has created both.
	 */
	private MapEditorConfiguration editorConfiguration = new DefaultMapEditorConfiguration() {
		public String getUsername() {
			return settings.getStringValue(InkpodSettings.USERNAME);
		}

		public List<ModelValidator> getModelValidatorList() {
			return getModelValidatorCollection().getValidatorList();
		}
	};

	public InkpodEditor(final Inkpod inkpod) {
		super(WidgetMaker.PLASTICXP, InkpodFrame.class);
		this.inkpod = inkpod;
		// init runs at once, so settings, plug-in hosts and menus exist as soon as the editor is
		// built.
		init();
	}

	/**
	 * For subclasses that pick another look and feel and frame class; init runs the same way.
	 */
	protected InkpodEditor(final Inkpod inkpod, final String lafShortName, final Class frameClass) {
		super(lafShortName, frameClass);
		this.inkpod = inkpod;
		init();
	}
	
	protected void init() {
		// Settings come first, because updateNetworkConfig reads the proxy from them and the
		// editor configuration reads the username from them.
		this.settings = createInkpodSettings();
		// Applies the proxy from the freshly loaded settings right away.
		updateNetworkConfig();

		// The apps manager comes before the public interface, whose constructor asks for it.
		final File appsBaseDir = new File(DirectoryConfiguration.getInstance().getPluginsPath());
		// Apps live under the plug-ins path, and their storage goes into a "storage" folder of the
		// profile's settings directory.
		this.inkpodAppsManager = new InkpodAppsManager(this, appsBaseDir,
				new File(Inkpod.getProfile().getSettingsDir(), "storage"));
		this.publicInterface = new PInkpodImpl(this);
		this.privatePluginHost = new InkpodPrivatePluginHost(this);

        final PluginRegistory pluginRegistory = PluginRegistory.getInstance();
        // The application is registered before its extension points are added, and both happen
        // before createExecutableExtensions asks for MenuExtender instances.
        pluginRegistory.initApplication(this.getClass(), this);
        pluginRegistory.addExtensionPoint(this.getClass(), MenuExtender.class);
        pluginRegistory.addExtensionPoint(this.getClass(), FileLoader.class);

        // The cast works only if the registry returns an array whose runtime type is
        // MenuExtender[]; a plain Object[] would throw ClassCastException.
        this.menuExtenders =
                (MenuExtender[])createExecutableExtensions(MenuExtender.class);

        // After each reload the extenders and the shape toolbar are applied again to the reloaded
        // configuration, and UI-extension listeners are notified.
        getApplicationConfig().addApplicationConfigListener(new ApplicationConfigAdapter() {
            public void configReloaded(final ApplicationConfigEvent event) {
                extendMenu();
                publicInterface.fireUIExtensionEvent();
            }
        });

        // First application, against the configuration as loaded now.
        extendMenu();
        this.initialized = true;
	}
    
    public void extendMenu() {
        final ApplicationConfig config = getApplicationConfig();
        // With an empty extender array the menus stay as configured, but the shape toolbar is
        // still filled.
        for (int i = 0; i < this.menuExtenders.length; i++) {
            this.menuExtenders[i].extendMenu(config);
        }
        
        createChangeShapeToolBar();
    }
    
    public <T extends MapObject<T>> PopupMenu getObjectShapeContextMenu(ObjectShapeType<T> shapeType,
            final ApplicationConfig config, final MapEditorConfiguration editorConfiguration) {
        
        // Popups are cached in the configuration by this id, so a shape named "box" is built once
        // as "popup#box" and is reused on later requests.
        final String id = "popup#" + shapeType.getName();
        PopupMenu menu = config.getPopupMenu(id);
        // Only a built menu is cached, under the id set here, so a later config.getPopupMenu call
        // finds it.
        if (menu == null) {
            menu = createShapeContextMenu(shapeType, config, editorConfiguration);
            if (menu != null) {
                menu.setId(id);
                config.addPopupMenu(menu);
            }
        }
        
        return menu;
    }

    private <T extends MapObject<T>> PopupMenu createShapeContextMenu(final ObjectShapeType<T> shapeType,
            final ApplicationConfig config, final MapEditorConfiguration editorConfiguration) {
        // The "default" popup must exist; without it the clone call below throws
        // NullPointerException.
        final PopupMenu defaultPopupMenu = config.getPopupMenu("default");
        final PopupMenu popupMenu = (PopupMenu)defaultPopupMenu.clone();
        
        // The shape's own actions are registered before the menu items that refer to them are
        // added.
        if (shapeType.getActionDefinitions() != null) {
            for (ActionDef actionDef : shapeType.getActionDefinitions()) {
                config.addAction(actionDef);
            }
        }
        
        Menu objectShapeChangeMenu =
            (Menu)popupMenu.getChildByActionID("OBJECT_SHAPE_CHANGE");
        // If the default popup has no OBJECT_SHAPE_CHANGE entry, both the shape's own items and
        // the change-shape items are left out.
        if (objectShapeChangeMenu != null) {
            if (shapeType.getMenuItems() != null) {
                // Shape items go right after the change menu, in their order: with the change menu
                // at index 2, three items land at 3, 4 and 5.
                int index = popupMenu.indexOf(objectShapeChangeMenu) + 1;
                for (MenuItem item : shapeType.getMenuItems()) {
                    popupMenu.addMenuItem(index, (MenuItem)item.clone());
                    ++index;
                }
            }
            
            // One check-box item per shape the object can be changed to
            final ObjectShapeTypeTable shapeTypeTable = editorConfiguration.getObjectShapeTypeTable();
            // Only shapes for the same object type are offered, so a node shape lists node shapes.
            final List<ObjectShapeType<T>> shapeTypeList = shapeTypeTable.getShapeTypeList(shapeType.getSupportObjectType());
            for (final ObjectShapeType<T> changeShapeType : shapeTypeList) {
                // One action per target shape; the same id also backs that shape's toolbar toggle
                // button.
                final String id = createChangeShapeAction(config, changeShapeType);
            
                MenuItem item = new MenuItem("checkBoxButtonMenuItem", id);
                item.setComponentBuilder(new WidgetComponentBuilder() {
                    public Component buildComponent(
                            final Action action, final WidgetItem menuItem) {
                        ObjectShapeChangeMenuItem component = new ObjectShapeChangeMenuItem(action, changeShapeType);
                        // The shape label added inside the item does the drawing, so the action's
                        // icon is removed.
                        component.setIcon(null);

                        return component;
                    }
                });
                objectShapeChangeMenu.addMenuItem(item);
            }

        }
        
        return popupMenu;
    }
    
    private String createChangeShapeAction(final ApplicationConfig config,
            final ObjectShapeType<?> shapeType) {
        // The id comes from the upper-cased shape name, so "ellipse" gives
        // ID_CHANGE_SHAPE_ELLIPSE; names that differ only in case share one action.
        final String id = "ID_CHANGE_SHAPE_" + shapeType.getName().toUpperCase();
        // An existing action is kept, so the menu path, the toolbar path and repeated reloads
        // register each id only once.
        if (config.getAction(id) == null) {
            final ActionDef actionDef = new ActionDef(id);
            actionDef.setActionFactory(new ObjectShapeChangeActionFactory(shapeType));
            config.addAction(actionDef);
        }
        return id;
    }
    
    /**
     * A check-box menu item whose text is blanked; instead it shows a shape label that is placed
     * by hand after the check icon.
     */
    public static class ObjectShapeChangeMenuItem extends JCheckBoxMenuItem {
        private Dimension prefSize;
        
        public ObjectShapeChangeMenuItem(Action action, ObjectShapeType<? extends MapObject> shapeType) {
            super(action);
            setText("");
            // With no layout manager, the bounds set on the label below are used as they are.
            setLayout(null);
            Icon checkIcon = UIManager.getIcon("CheckBoxMenuItem.checkIcon");
            final Insets insets = getInsets();
            ObjectShapeTypeLabel shapeTypeLabel = new ObjectShapeTypeLabel();
            shapeTypeLabel.setObjectShapeType(shapeType);
            shapeTypeLabel.setOpaque(false);
            final Dimension labelSize = shapeTypeLabel.getPreferredSize();
            // Row height is the taller of the label and the check icon; a 20 px label with a 13 px
            // icon gives 20.
            final int height = Math.max(labelSize.height, checkIcon.getIconHeight());
            shapeTypeLabel.setSize(labelSize.width, height);
            // Width adds the icon, a 5 px gap, the label and the side insets: a 13 px icon, a 40
            // px label and 2 px insets on each side give 13+5+40+4 = 62.
            this.prefSize = new Dimension(labelSize.width + checkIcon.getIconWidth() + 5 +
                    insets.left + insets.right, height + insets.top + insets.bottom);
            // The label starts just past the icon and the gap, below the top inset.
            shapeTypeLabel.setLocation(checkIcon.getIconWidth() + 5, insets.top);
            add(shapeTypeLabel);
        }
        /**
         * The size computed in the constructor replaces the one the item would derive from its now
         * empty text.
         */
        public Dimension getPreferredSize() {
            return prefSize;
        }
    }
    
    /**
     * Releases the plug-ins registered for this class and the shared embedded-resource and
     * clipboard file pools; createFrame and removeWindow call it.
     */
    protected void dispose() {
        PluginRegistory.getInstance().dispose(this.getClass());
        EmbeddedResourceEntityPool.dispose();
        ClipboardObjectFilePool.dispose();
    }
    /**
     * Instances of the extensions registered for the given extension point under this class.
     */
    public Object[] createExecutableExtensions(final Class extensionPointInterface) {
        return PluginRegistory.getInstance().createExecutableExtensions(this.getClass(),
                extensionPointInterface);
    }
    
    /**
     * If no frame is created, the plugins are disposed right away, since no window will ever
     * trigger removeWindow.
     */
    public JFrame createFrame(String[] args) {
        if (!initialized) {
            init();
        }
        
        JFrame frame = super.createFrame(args);
        if (frame == null) {
            dispose();
        }
        return frame;
    }

    /**
     * Closing the last window releases the plugins.
     */
    @Override
    public void removeWindow(InkpodFrame window) {
        super.removeWindow(window);
        if (getWindowCount() == 0) {
            dispose();
        }
    }

    protected InkpodSettings createInkpodSettings() {
		// A failed load shows the error and still returns the settings object, so startup goes on.
		final InkpodSettings settings = InkpodSettings.getDefault(new File(SETTINGS_FILE));
		try {
			settings.load();
		} catch (final IOException e) {
			DialogUtils.showExceptionDialog(e);
		}
		return settings;
	}

	public Inkpod getInkpod() {
		return inkpod;
	}

	public ObjectClipboard getClipboard() {
		return inkpod.getObjectClipboard();
	}

	public InkpodSettings getSettings() {
		return settings;
	}
    
    /**
     * Fills the "shape" toolbar with one toggle per node shape, a separator, then one toggle per
     * relation shape; it runs again on each extendMenu call.
     */
    protected void createChangeShapeToolBar() {
        final ApplicationConfig config = getApplicationConfig();
        final ToolBar shapeToolBar = config.getToolBar("shape");
        
        final ObjectShapeTypeTable typeTable = getEditorConfiguration().getObjectShapeTypeTable();
        final List<ObjectShapeType<NodeObject>> nodeShapeList = typeTable.getShapeTypeList(NodeObject.class);
        for (final ObjectShapeType<NodeObject> shapeType : nodeShapeList) {
            final String id = createChangeShapeAction(config, shapeType);
            shapeToolBar.addToggleButton(id);
        }
        
        shapeToolBar.addSeparator();

        final List<ObjectShapeType<RelationObject>> relationShapeList = typeTable.getShapeTypeList(RelationObject.class);
        for (final ObjectShapeType<RelationObject> shapeType : relationShapeList) {
            final String id = createChangeShapeAction(config, shapeType);
            shapeToolBar.addToggleButton(id);
        }
    }

    /**
     * Loads the plug-ins: those on the class path, then the packages of the apps directories,
     * Java and script plug-ins (through the apps manager).
     */
    public void loadPlugins() {
        try {
            // Two service-loader passes on the same class loader: the public pass gets the public
            // plug-in host and the private pass the editor's own host.
            final ClassLoader classLoader = getInkpod().getApplicationClassLoader();
            new PluginServiceLoader<PInkpod>(getUpdateService(), classLoader).loadPlugins(getPluginHost());
            new PluginServiceLoader<InkpodEditor>(getUpdateService(), classLoader).loadPlugins(getPrivatePluginHost());
        } catch (Exception e) {
            // A failure in either pass shows the unwrapped cause, and loading goes on with the
            // apps manager.
            DialogUtils.showExceptionDialog("アプリケーションのロード中に問題が発生しました", ExceptionUtils.unwrapException(e));
        }
        // Apps packages load even if class-path loading failed, and listeners are then told the UI
        // may have been extended.
        this.inkpodAppsManager.loadPlugins();
        this.publicInterface.fireUIExtensionEvent();
    }

    public void reloadPlugins() {
        this.inkpodAppsManager.reloadPlugins();
    }

    public boolean fireReloadPluginEvent() {
        return this.publicInterface.fireReloadPluginEvent();
    }

    public InkpodAppsManager getInkpodAppsManager() {
        return inkpodAppsManager;
    }

    public InkpodPluginHost getPluginHost() {
        return this.publicInterface.getPluginHost();
    }

    public InkpodPrivatePluginHost getPrivatePluginHost() {
        return privatePluginHost;
    }

    public PInkpodImpl getPublicInterface() {
        return publicInterface;
    }

    public PluginEventListenerList getPublicEventListenerList() {
        return this.publicInterface.getEventListenerList();
    }

    /**
     * The public face of a plug-in, made on first request and kept while the plug-in lives.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public PPlugin<?> getPublicPlugin(final Plugin<?> plugin) {
        // Both the get and the put happen under this lock, so two threads never make two wrappers
        // for one plug-in.
        synchronized (publicPlugins) {
            PPlugin<?> publicPlugin = publicPlugins.get(plugin);
            if (publicPlugin == null) {
                publicPlugin = new PPluginImpl(this, plugin);
                publicPlugins.put(plugin, publicPlugin);
            }
            return publicPlugin;
        }
    }

    public ModelValidatorCollection getModelValidatorCollection() {
        return this.publicInterface.getModelValidatorCollection();
    }

    public ObjectRendererFilterFactory[] getExportRendererFilterFactories() {
        // A fresh array on each call; an empty list gives an empty array.
        return exportRendererFilterFactories.toArray(
                new ObjectRendererFilterFactory[exportRendererFilterFactories.size()]);
    }

    public MapPrinter getPrinter() {
        return printer;
    }

    /**
     * Asks each window in turn to save or discard its maps; quitTask runs only when every window
     * has been answered.
     */
    @Override
    public void confirmAndExit(final Runnable quitTask) {
        // Built back to front: with windows A and B the chain is
        // A.confirmAndExit(B.confirmAndExit(quitTask)), so A asks first; with no windows quitTask
        // runs at once.
        final List<InkpodFrame> frames = getWindowList();
        Runnable nextTask = quitTask;
        for (int i = frames.size() - 1; i >= 0; i--) {
            final InkpodFrame frame = frames.get(i);
            final Runnable next = nextTask;
            nextTask = new Runnable() {
                public void run() {
                    frame.confirmAndExit(next);
                }
            };
        }
        nextTask.run();
    }

    public void openFile(final File file) {
        openFile(file.getPath());
    }

    /**
     * Opens the map file in a new tab of the first window, or in a new window when none is open.
     */
    public void openFile(final String filename) {
        final List<InkpodFrame> frames = getWindowList();
        if (frames.isEmpty()) {
            final InkpodFrame frame = createWindow(new String[] { filename });
            frame.getJFrame().setVisible(true);
        } else {
            frames.get(0).createTab(filename, null);
        }
    }

    public void setAppsAssociations(final AppsAssociations appsAssociations) {
        this.appsAssociations = appsAssociations;
    }

    /**
     * The update service; its main update site is set by jp.drarelor.updater.UpdateServiceConfig.
     */
    public synchronized InkpodUpdateService getUpdateService() {
        // The method is synchronized, so concurrent first callers share one service.
        if (updateService == null) {
            updateService = new InkpodUpdateService(inkpodAppsManager, settings);
        }
        return updateService;
    }

    /**
     * Looks for updated packages on the main update site in the background and offers them when
     * some are found. A failed check (for example no site listening) passes quietly; the check
     * by hand (CheckUpdateAction) reports it.
     */
    public void checkUpdate() {
        final UpdateService service = getUpdateService();
        // The fetch runs off the event thread, and done runs back on it, where the dialog can be
        // shown.
        new SwingWorker<PackageUpdateNotifier.PackageList, Object>() {
            @Override
            protected PackageUpdateNotifier.PackageList doInBackground() throws Exception {
                return new PackageUpdateNotifier(service.getFetcher()).findUpdatedPackages();
            }

            @Override
            protected void done() {
                try {
                    final PackageUpdateNotifier.PackageList packageList = get();
                    // Windows are read after the fetch, since they may have closed in the
                    // meantime; with none open, nothing is offered.
                    final List<InkpodFrame> frames = getWindowList();
                    if (packageList != null && !packageList.getPackageEntryList().isEmpty() && !frames.isEmpty()) {
                        updatePackages(frames.get(0).getJFrame(), packageList.getUpdateSite(),
                                packageList.getPackageEntryList());
                    }
                } catch (Exception e) {
                    // quiet: the program starts the same without the update site
                }
            }
        }.execute();
    }

    /**
     * Shows the updated packages of the site and installs those the user picks.
     */
    public void updatePackages(final JFrame owner, final UpdateSite updateSite, final List<PackageEntry> entries) {
        try {
            final PackageEntryListDialog dialog = new PackageEntryListDialog(owner);
            dialog.setPackageEntryList(updateSite, entries);
            dialog.setInstallAction(new DefaultUpdateAction(dialog));
            dialog.setLocationRelativeTo(owner);
            dialog.setVisible(true);
        } catch (IOException e) {
            DialogUtils.showExceptionDialog(e);
        }
    }

    /**
     * The proxy of the network settings; host and user are null when no proxy or no
     * authentication is used.
     */
    public ProxyConfig getProxyConfig() {
        // Both flags are read once when the config is made, while host, port and username are read
        // from the settings on each call.
        final boolean useProxy = settings.getBooleanValue(InkpodSettings.USE_HTTP_PROXY);
        // Authentication counts only with a proxy; the auth flag alone gives no username or
        // password.
        final boolean auth = useProxy && settings.getBooleanValue(InkpodSettings.HTTP_PROXY_REQUIRE_AUTHENTICATION);
        return new ProxyConfig() {
            public String getHttpProxyHost() {
                return useProxy ? settings.getStringValue(InkpodSettings.HTTP_PROXY_HOST) : null;
            }

            public int getHttpProxyPort() {
                return settings.getIntValue(InkpodSettings.HTTP_PROXY_PORT);
            }

            public String getUsername() {
                return auth ? settings.getStringValue(InkpodSettings.HTTP_PROXY_USERNAME) : null;
            }

            public char[] getPassword() {
                final byte[] data = (byte[])settings.getObject(InkpodSettings.HTTP_PROXY_PASSWORD);
                // Returns null when there is no authentication, no stored password, or a password
                // that fails to decrypt.
                if (!auth || data == null) {
                    return null;
                }
                try {
                    // Uses the same key and salt as setHttpProxyPassword, both taken from the
                    // current user name and home path, so a password stored under another account
                    // or home folder decrypts to null.
                    return CryptUtils.decryptChars(passwordKey(), passwordSalt(), data);
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }

    /**
     * Keeps the proxy password in the settings, encrypted.
     */
    public void setHttpProxyPassword(final char[] password) throws Exception {
        settings.putObject(InkpodSettings.HTTP_PROXY_PASSWORD,
                CryptUtils.encryptChars(passwordKey(), passwordSalt(), password));
    }

    private static char[] passwordKey() {
        return ("inkpod:" + System.getProperty("user.name")).toCharArray();
    }

    private static byte[] passwordSalt() {
        // Folds every byte of the home path into 8 bytes by XOR at position i mod 8, so a 10-byte
        // path XORs its 9th and 10th bytes onto salt[0] and salt[1]; getBytes uses the platform
        // charset.
        final byte[] salt = new byte[8];
        final byte[] home = System.getProperty("user.home").getBytes();
        for (int i = 0; i < home.length; i++) {
            salt[i % salt.length] ^= home[i];
        }
        return salt;
    }

    /**
     * Applies the proxy of the network settings to the HTTP connections of this program.
     */
    public void updateNetworkConfig() {
        final ProxyConfig proxy = getProxyConfig();
        // Both schemes get the same proxy; a missing or empty host clears both properties.
        for (String scheme : new String[] { "http", "https" }) {
            // The port is set only together with a host.
            if (proxy.getHttpProxyHost() != null && proxy.getHttpProxyHost().length() > 0) {
                System.setProperty(scheme + ".proxyHost", proxy.getHttpProxyHost());
                System.setProperty(scheme + ".proxyPort", Integer.toString(proxy.getHttpProxyPort()));
            } else {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
        }
    }

    public ApplicationConfig getApplicationConfig() {
        final ApplicationConfigLoader configLoader = ApplicationConfigLoader.getInstance();
        // Looked up by the runtime class, so a subclass resolves its own config.xml.
        return configLoader.load(InkpodEditor.this.getClass(), CONFIG_FILE);
    }

    public MapEditorConfiguration getEditorConfiguration() {
        return editorConfiguration;
    }
}

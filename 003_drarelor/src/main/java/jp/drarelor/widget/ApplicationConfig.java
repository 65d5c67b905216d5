package jp.drarelor.widget;

import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.event.EventListenerList;

import jp.drarelor.toolbox.xml.parser2.Node;
import jp.drarelor.toolbox.xml.parser2.ParserException;
import jp.drarelor.toolbox.xml.parser2.TextNode;
import jp.drarelor.toolbox.xml.parser2.XMLParser;
import jp.drarelor.widget.event.ApplicationConfigEvent;
import jp.drarelor.widget.event.ApplicationConfigListener;

/**
 * The actions, menu bars, tool bars and popup menus of an application, read from a config
 * document by {@link #load(InputStream, String, ClassLoader)}; {@link ApplicationWidgetMaker}
 * builds the Swing widgets from it. Widget items name their action by id.
 *
 * <h3>Config document</h3>
 * <pre>
 * &lt;config&gt;
 *   &lt;action id="FILE" text="File" mnemonic="F"/&gt;
 *   &lt;action id="ID_NEW" class="my.app.NewAction" text="New" icon="icons/new.png"
 *           key="N" modifier="ctrl" mnemonic="N" tooltip="New map"/&gt;
 *   &lt;menubar id="default"&gt;
 *     &lt;menu id="FILE"&gt;
 *       &lt;menuitem id="ID_NEW"/&gt;
 *       &lt;separator/&gt;
 *       &lt;menuitem id="ID_GRID" type="checkBoxButtonMenuItem"/&gt;
 *       &lt;menu id="SUB"&gt; ... &lt;/menu&gt;
 *     &lt;/menu&gt;
 *   &lt;/menubar&gt;
 *   &lt;toolbar id="default" border="false"&gt;
 *     &lt;button id="ID_NEW"/&gt; &lt;togglebutton id="ID_GRID"/&gt; &lt;checkbox id="..."/&gt;
 *     &lt;separator/&gt;
 *     &lt;horizontal border="true"&gt; items &lt;/horizontal&gt;
 *     &lt;vertical&gt; items &lt;/vertical&gt;
 *     &lt;groupbutton&gt; items &lt;/groupbutton&gt;
 *   &lt;/toolbar&gt;
 *   &lt;popup id="default"&gt; menuitem, menu and separator elements as in a menu &lt;/popup&gt;
 * &lt;/config&gt;
 * </pre>
 * <ul>
 * <li>action: id (required); class, an Action (or ActionListener) class made by
 * {@link DefaultActionFactory} with the action target as constructor argument (left out: an action that only carries text, e.g. a
 * menu title); text; icon, a resource path for the class loader; key, a letter, digit or
 * KeyEvent name without "VK_" (F5, DELETE); modifier, any of ctrl, shift, alt, meta and menu
 * (the platform's menu shortcut key), separated by spaces; mnemonic, a letter; tooltip.</li>
 * <li>menuitem: id; type, one of menuitem (default), checkBoxButtonMenuItem,
 * radioButtonMenuItem or the class name of a JMenuItem with an (Action) constructor.</li>
 * <li>tool bar items: button, togglebutton, checkbox, or item with a type naming a JComponent
 * class with an (Action) constructor.</li>
 * <li>Every item may carry target, the id of the action target registered with
 * {@link ApplicationWidgetMaker#setActionTargetObject}.</li>
 * </ul>
 * A menu bar shows only the menus whose action is defined.
 * <p>
 * A config made with a parent config looks up what it does not hold itself in the parent and
 * passes the parent's events on to its own listeners.
 */
public class ApplicationConfig {
    /**
     * Lookups of ids not held here fall back to the parent, and so on up the chain.
     */
    private ApplicationConfig parent;
    private ClassLoader classLoader;
    private URL sourceURL;
    /**
     * Linked maps keep document order, so actions, bars and popups are listed as they were read.
     */
    private Map<String, ActionDef> actionTable = new LinkedHashMap<String, ActionDef>();
    private Map<String, MenuBar> menuBarTable = new LinkedHashMap<String, MenuBar>();
    private Map<String, ToolBar> toolBarTable = new LinkedHashMap<String, ToolBar>();
    private Map<String, PopupMenu> popupMenuTable = new LinkedHashMap<String, PopupMenu>();
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Passes the parent's item events on, as this config's own. A reload of the parent is not
     * passed on: the widgets built from a child config (a tab's tool bars and popups) stay as they
     * are, since their owners fill them only once.
     */
    private ApplicationConfigListener parentListener = new ApplicationConfigListener() {
        public void configReloaded(ApplicationConfigEvent event) {
        }
        // The numbers are those of fire: 1 appended, 2 removed, 3 changed, 4 action changed.
        public void itemApppended(ApplicationConfigEvent event) {
            fire(1, event);
        }
        public void itemRemoved(ApplicationConfigEvent event) {
            fire(2, event);
        }
        public void itemChanged(ApplicationConfigEvent event) {
            fire(3, event);
        }
        public void actionChanged(ApplicationConfigEvent event) {
            fire(4, event);
        }
    };

    public ApplicationConfig() {
    }

    public ApplicationConfig(ApplicationConfig parent) {
        this.parent = parent;
        // The parent keeps this config reachable through the listener until clear() is called.
        parent.addApplicationConfigListener(parentListener);
    }

    /**
     * Reads the config document, replacing all definitions held so far, and tells the listeners
     * that the config was reloaded.
     */
    public void load(InputStream is, String encoding, ClassLoader classLoader)
            throws IOException, ParserException {
        Node root = new XMLParser(is, encoding).parse();
        Node configNode = null;
        // The first non-text child is taken as the config element, whatever its name.
        for (Node node : root.getChildren()) {
            if (!(node instanceof TextNode)) {
                configNode = node;
                break;
            }
        }
        if (configNode == null) {
            throw new ParserException("no config element");
        }
        // Set before the actions are read, because readAction loads their classes through it. It
        // stays set even if a later element fails.
        this.classLoader = classLoader;
        // Everything is read into new maps first. A bad document throws before the tables are
        // touched, so the old definitions stay.
        Map<String, ActionDef> actions = new LinkedHashMap<String, ActionDef>();
        Map<String, MenuBar> menuBars = new LinkedHashMap<String, MenuBar>();
        Map<String, ToolBar> toolBars = new LinkedHashMap<String, ToolBar>();
        Map<String, PopupMenu> popupMenus = new LinkedHashMap<String, PopupMenu>();
        for (Node node : configNode.getChildren()) {
            if (node instanceof TextNode) {
                continue;
            }
            String name = node.getName();
            if ("action".equals(name)) {
                ActionDef def = readAction(node);
                // A later definition with the same id replaces an earlier one. The same holds for
                // menu bars, tool bars and popups.
                actions.put(def.getId(), def);
            } else if ("menubar".equals(name)) {
                MenuBar menuBar = new MenuBar(requireId(node));
                for (Node child : node.getChildren()) {
                    if (child instanceof TextNode) {
                        continue;
                    }
                    if (!"menu".equals(child.getName())) {
                        throw new ParserException(child.getLineNumber() + ": menu expected in menubar: " + child.getName());
                    }
                    // The cast holds because readMenuItem always returns a Menu for a menu
                    // element.
                    menuBar.add((Menu) readMenuItem(child));
                }
                menuBars.put(menuBar.getId(), menuBar);
            } else if ("toolbar".equals(name)) {
                ToolBar toolBar = new ToolBar(requireId(node));
                // Only the literal "false" turns the border off. Any other value, or none, leaves
                // the default.
                if ("false".equals(node.getAttr("border"))) {
                    toolBar.setBorderPainted(false);
                }
                for (Node child : node.getChildren()) {
                    if (!(child instanceof TextNode)) {
                        toolBar.add(readToolBarItem(child));
                    }
                }
                toolBars.put(toolBar.getId(), toolBar);
            } else if ("popup".equals(name)) {
                PopupMenu popupMenu = new PopupMenu(requireId(node));
                for (Node child : node.getChildren()) {
                    if (!(child instanceof TextNode)) {
                        popupMenu.add(readMenuItem(child));
                    }
                }
                popupMenus.put(popupMenu.getId(), popupMenu);
            } else {
                throw new ParserException(node.getLineNumber() + ": unknown element: " + name);
            }
        }
        // Detaches the old root items from this config before the new ones are attached.
        clearTables();
        actionTable.putAll(actions);
        menuBarTable.putAll(menuBars);
        toolBarTable.putAll(toolBars);
        popupMenuTable.putAll(popupMenus);
        for (WidgetContainer<?> rootItem : menuBars.values()) rootItem.setOwnerConfig(this);
        for (WidgetContainer<?> rootItem : toolBars.values()) rootItem.setOwnerConfig(this);
        for (WidgetContainer<?> rootItem : popupMenus.values()) rootItem.setOwnerConfig(this);
        // The reload event goes out only once every table holds the new document.
        fire(0, new ApplicationConfigEvent(this));
    }

    /**
     * Only a missing attribute fails; an empty id is accepted.
     */
    private static String requireId(Node node) throws ParserException {
        String id = node.getAttr("id");
        if (id == null) {
            throw new ParserException(node.getLineNumber() + ": " + node.getName() + " without id");
        }
        return id;
    }

    @SuppressWarnings("unchecked")
    private ActionDef readAction(Node node) throws ParserException {
        ActionDef def = new ActionDef(requireId(node));
        def.setClassLoader(classLoader);
        def.setText(node.getAttr("text"));
        def.setIcon(node.getAttr("icon"));
        def.setToolTips(node.getAttr("tooltip"));
        if (node.getAttr("key") != null) {
            def.setKey(parseKey(node.getAttr("key")));
        }
        if (node.getAttr("modifier") != null) {
            def.setModifier(parseModifier(node.getAttr("modifier")));
        }
        if (node.getAttr("mnemonic") != null) {
            def.setMnemonic(parseMnemonic(node.getAttr("mnemonic")));
        }
        String className = node.getAttr("class");
        Class<? extends Action> actionClass = null;
        if (className != null) {
            try {
                // Loaded without initializing, so no static initializer of the class runs here.
                Class<?> c = Class.forName(className, false, classLoader);
                if (!ActionListener.class.isAssignableFrom(c)) {
                    throw new ParserException(node.getLineNumber() + ": not an ActionListener: " + className);
                }
                // The cast is unchecked. A plain ActionListener class passes here, and
                // DefaultActionFactory wraps its instances in an Action.
                actionClass = (Class<? extends Action>) c;
            } catch (ClassNotFoundException e) {
                throw new ParserException(e);
            }
        }
        // A factory is set even without a class. Its action then does nothing and only carries the
        // definition's text and icon.
        def.setActionFactory(new DefaultActionFactory(actionClass));
        return def;
    }

    private MenuItem readMenuItem(Node node) throws ParserException {
        String name = node.getName();
        MenuItem item;
        if ("separator".equals(name)) {
            // Separators return early, so they never carry a target.
            return new MenuItem(WidgetItem.SEPARATOR, null);
        } else if ("menu".equals(name)) {
            Menu menu = new Menu(requireId(node));
            for (Node child : node.getChildren()) {
                if (!(child instanceof TextNode)) {
                    menu.add(readMenuItem(child));
                }
            }
            item = menu;
        } else if ("menuitem".equals(name)) {
            String type = node.getAttr("type");
            // The type is kept as given. Any value other than the named ones is meant as a
            // JMenuItem class name.
            item = new MenuItem(type == null ? MenuItem.MENU_ITEM : type, requireId(node));
        } else {
            throw new ParserException(node.getLineNumber() + ": unknown menu element: " + name);
        }
        item.setTargetId(node.getAttr("target"));
        return item;
    }

    private ToolBarItem readToolBarItem(Node node) throws ParserException {
        String name = node.getName();
        ToolBarItem item;
        if ("separator".equals(name)) {
            return new ToolBarItem(WidgetItem.SEPARATOR, null);
        } else if ("horizontal".equals(name) || "vertical".equals(name) || "groupbutton".equals(name)) {
            // Inner groups paint a border only for the literal "true", the opposite default to the
            // tool bar itself.
            boolean border = "true".equals(node.getAttr("border"));
            if ("horizontal".equals(name)) {
                ToolBarHorizontalItem horizontal = new ToolBarHorizontalItem();
                horizontal.setBorderPainted(border);
                item = horizontal;
            } else if ("vertical".equals(name)) {
                ToolBarVerticalItem vertical = new ToolBarVerticalItem();
                vertical.setBorderPainted(border);
                item = vertical;
            } else {
                item = new ToolBarGroupButtonItem();
            }
            for (Node child : node.getChildren()) {
                if (!(child instanceof TextNode)) {
                    item.add(readToolBarItem(child));
                }
            }
        } else if (ToolBarItem.BUTTON.equals(name) || ToolBarItem.TOGGLE_BUTTON.equals(name)
                || ToolBarItem.CHECKBOX_BUTTON.equals(name)) {
            item = new ToolBarItem(name, requireId(node));
        } else if ("item".equals(name)) {
            item = new ToolBarItem(node.getAttr("type"), requireId(node));
        } else {
            throw new ParserException(node.getLineNumber() + ": unknown toolbar element: " + name);
        }
        item.setTargetId(node.getAttr("target"));
        return item;
    }

    /**
     * A key code from a letter or digit ("N"), or from a KeyEvent name without "VK_" ("F5",
     * "DELETE"); KeyEvent.VK_UNDEFINED for an unknown name.
     */
    public static int parseKey(String key) {
        // key must not be null. "n" and "N" both give VK_N, because single characters are
        // upper-cased first.
        key = key.trim();
        if (key.length() == 1) {
            return KeyEvent.getExtendedKeyCodeForChar(Character.toUpperCase(key.charAt(0)));
        }
        try {
            // Reflective lookup: "f5" reads KeyEvent.VK_F5. Any failure, including a missing
            // field, gives VK_UNDEFINED.
            return KeyEvent.class.getField("VK_" + key.toUpperCase()).getInt(null);
        } catch (Exception e) {
            return KeyEvent.VK_UNDEFINED;
        }
    }

    /** The key code of a mnemonic letter; KeyEvent.VK_UNDEFINED for an empty string. */
    public static int parseMnemonic(String mnemonic) {
        if (mnemonic == null || mnemonic.trim().isEmpty()) {
            return KeyEvent.VK_UNDEFINED;
        }
        // Only the first character counts, so "Nx" gives the code of N.
        return parseKey(mnemonic.trim().substring(0, 1));
    }

    /**
     * The modifier mask of names such as "ctrl shift": ctrl, shift, alt, meta, and menu for the
     * platform's menu shortcut key; separated by spaces, commas or '+'.
     */
    public static int parseModifier(String modifier) {
        int mask = 0;
        // Splits on whitespace, ',', '+' or '|'. Unknown names and empty pieces are ignored.
        // Example: "ctrl+shift" gives CTRL_DOWN_MASK | SHIFT_DOWN_MASK, and "ctrl foo" equals
        // "ctrl".
        for (String name : modifier.toLowerCase().split("[\\s,+|]+")) {
            if (name.equals("ctrl") || name.equals("control")) {
                mask |= InputEvent.CTRL_DOWN_MASK;
            } else if (name.equals("shift")) {
                mask |= InputEvent.SHIFT_DOWN_MASK;
            } else if (name.equals("alt")) {
                mask |= InputEvent.ALT_DOWN_MASK;
            } else if (name.equals("meta")) {
                mask |= InputEvent.META_DOWN_MASK;
            } else if (name.equals("menu") || name.equals("shortcut")) {
                mask |= menuShortcutMask();
            }
        }
        return mask;
    }

    private static int menuShortcutMask() {
        try {
            // Without a display the toolkit can throw (e.g. HeadlessException), and the ctrl mask
            // stands in.
            return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        } catch (Throwable headless) {
            return InputEvent.CTRL_DOWN_MASK;
        }
    }

    public ClassLoader getClassLoader() {
        // Inherited from the parent until this config loads a document of its own.
        if (classLoader == null && parent != null) {
            return parent.getClassLoader();
        }
        return classLoader;
    }

    public URL getSourceURL() {
        return sourceURL;
    }

    public void setSourceURL(URL sourceURL) {
        this.sourceURL = sourceURL;
    }

    public ActionDef getAction(String id) {
        // Own definitions hide the parent's definitions of the same id.
        ActionDef def = actionTable.get(id);
        if (def == null && parent != null) {
            return parent.getAction(id);
        }
        return def;
    }

    /** Adds the definition, replacing one of the same id. */
    public void addAction(ActionDef actionDef) {
        setAction(actionDef);
    }

    /** Sets the definition of its id; widgets built for that id take the new action. */
    public void setAction(ActionDef actionDef) {
        actionTable.put(actionDef.getId(), actionDef);
        // Event type 4 (actionChanged) carries the new definition.
        fire(4, new ApplicationConfigEvent(this, actionDef));
    }

    public void removeAction(String actionId) {
        // No event is fired. Afterwards getAction falls back to the parent's definition of this
        // id, if any.
        actionTable.remove(actionId);
    }

    public void removeAction(ActionDef actionDef) {
        if (actionTable.get(actionDef.getId()) != null) {
            actionTable.remove(actionDef.getId());
        }
    }

    public Set<String> getActionIDSet() {
        Set<String> ids = new LinkedHashSet<String>();
        if (parent != null) {
            // Parent ids come first. An id held by both appears once, at the parent's place, since
            // LinkedHashSet keeps the first insertion order.
            ids.addAll(parent.getActionIDSet());
        }
        ids.addAll(actionTable.keySet());
        return ids;
    }

    public MenuBar getMenuBar(String id) {
        MenuBar menuBar = menuBarTable.get(id);
        if (menuBar == null && parent != null) {
            return parent.getMenuBar(id);
        }
        return menuBar;
    }

    public ToolBar getToolBar(String id) {
        ToolBar toolBar = toolBarTable.get(id);
        if (toolBar == null && parent != null) {
            return parent.getToolBar(id);
        }
        return toolBar;
    }

    public PopupMenu getPopupMenu(String id) {
        PopupMenu popupMenu = popupMenuTable.get(id);
        if (popupMenu == null && parent != null) {
            return parent.getPopupMenu(id);
        }
        return popupMenu;
    }

    public void addMenuBar(MenuBar menuBar) {
        // No event is fired for adding the bar itself. The same holds for tool bars and popups.
        menuBarTable.put(menuBar.getId(), menuBar);
        menuBar.setOwnerConfig(this);
    }

    public void addToolBar(ToolBar toolBar) {
        toolBarTable.put(toolBar.getId(), toolBar);
        toolBar.setOwnerConfig(this);
    }

    public void addPopupMenu(PopupMenu popupMenu) {
        popupMenuTable.put(popupMenu.getId(), popupMenu);
        popupMenu.setOwnerConfig(this);
    }

    /** Drops this config's own definitions and stops following the parent. */
    public void clear() {
        // No reload event is fired. Calling clear again does nothing more, since removing an
        // absent listener does nothing.
        clearTables();
        if (parent != null) {
            parent.removeApplicationConfigListener(parentListener);
        }
    }

    private void clearTables() {
        for (WidgetContainer<?> rootItem : menuBarTable.values()) rootItem.setOwnerConfig(null);
        for (WidgetContainer<?> rootItem : toolBarTable.values()) rootItem.setOwnerConfig(null);
        for (WidgetContainer<?> rootItem : popupMenuTable.values()) rootItem.setOwnerConfig(null);
        actionTable.clear();
        menuBarTable.clear();
        toolBarTable.clear();
        popupMenuTable.clear();
    }

    public void addApplicationConfigListener(ApplicationConfigListener listener) {
        listenerList.add(ApplicationConfigListener.class, listener);
    }

    public void removeApplicationConfigListener(ApplicationConfigListener listener) {
        listenerList.remove(ApplicationConfigListener.class, listener);
    }

    void fireItemAppended(WidgetItem parentItem, WidgetItem item, int index) {
        fire(1, new ApplicationConfigEvent(this, parentItem, item, index));
    }

    void fireItemRemoved(WidgetItem parentItem, WidgetItem item, int index) {
        fire(2, new ApplicationConfigEvent(this, parentItem, item, index));
    }

    void fireItemChanged(WidgetItem parentItem, WidgetItem oldItem, WidgetItem item, int index) {
        fire(3, new ApplicationConfigEvent(this, parentItem, oldItem, item, index));
    }

    /**
     * Type codes: 0 reloaded, 1 appended, 2 removed, 3 changed. Any other value goes to
     * actionChanged.
     */
    private void fire(int type, ApplicationConfigEvent event) {
        for (ApplicationConfigListener listener : listenerList.getListeners(ApplicationConfigListener.class)) {
            switch (type) {
            case 0: listener.configReloaded(event); break;
            case 1: listener.itemApppended(event); break;
            case 2: listener.itemRemoved(event); break;
            case 3: listener.itemChanged(event); break;
            default: listener.actionChanged(event); break;
            }
        }
    }
}

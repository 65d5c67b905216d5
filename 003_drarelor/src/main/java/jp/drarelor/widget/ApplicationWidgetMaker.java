/*
 * Builds Swing menu bars, popup menus and tool bars from an ApplicationConfig tree, binding each
 * button to an Action made once per pair of target object and action id. The create methods first
 * unregister any earlier widgets for the same id. They then record the root and its children in
 * componentTable and get each item's Action from getActionObject, which caches actions in
 * actionObjectTable. A listener on the config answers reload, append, remove, change and action
 * events by rebuilding whole roots or patching single children in place. initCustomActionKey links
 * a button's selection and visibility to action values; unregisteredListener drops that link when
 * a COMPONENT_UNREGISTERED event for the button is fired.
 */
package jp.drarelor.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.EventListenerList;

import jp.drarelor.toolbox.xml.parser2.ParserException;
import jp.drarelor.widget.event.ApplicationConfigAdapter;
import jp.drarelor.widget.event.ApplicationConfigEvent;
import jp.drarelor.widget.event.ApplicationConfigListener;
import jp.drarelor.widget.event.WidgetMakerAdapter;
import jp.drarelor.widget.event.WidgetMakerEvent;
import jp.drarelor.widget.event.WidgetMakerListener;

public class ApplicationWidgetMaker {
	/**
	 * Action value keys that initCustomActionKey copies onto each button. Its property listener
	 * matches the literal strings "selected" and "visible", so renaming these constants alone
	 * would stop live updates.
	 */
	public static final String SELECTED_ACTION_KEY = "selected";
	public static final String VISIBLE_ACTION_KEY = "visible";

	private ApplicationConfig config;
	private WidgetSettings settings;
	/**
	 * Maps a target id from the config to the object that actions run on. The null key holds the
	 * default target, which the single-object constructor fills and which items with a null target
	 * id resolve to.
	 */
	private Map<String, Object> actionTargetTable = new HashMap<String, Object>();

	/**
	 * Cache of created Actions, keyed by target and action id. restruct and release clear it, so
	 * the next build makes fresh Actions.
	 */
	private ActionObjectTable actionObjectTable = new ActionObjectTable();

	/**
	 * Links each WidgetItem definition to the component built from it; used to find roots, parents
	 * and components by action id.
	 */
	private ComponentTable componentTable = new ComponentTable(this);

	private EventListenerList listenerList = new EventListenerList();

	/**
	 * Keeps built widgets in step with the current config. setApplicationConfig moves this
	 * listener from the old config to the new one.
	 */
	private ApplicationConfigListener configListener = new ApplicationConfigAdapter() {
		@Override
		public void configReloaded(ApplicationConfigEvent event) {
			restruct();
		}

		@Override
		public void itemApppended(ApplicationConfigEvent event) {
			Component parent = componentTable.getComponentByDefinition(event.getParentWidgetItem());
			// A parent that was never built here, or is not a Container, has no widget to patch,
			// so the event is ignored.
			if (parent == null || !(parent instanceof Container)) return;
			appendItem((Container)parent, event.getWidgetItem(), event.getIndex());
		}

		@Override
		public void itemRemoved(ApplicationConfigEvent event) {
			Component parent = componentTable.getComponentByDefinition(event.getParentWidgetItem());
			Component component = componentTable.getComponentByDefinition(event.getWidgetItem());
			// If either side was never built here, nothing is removed.
			if (parent == null || component == null) return;
			if (!(parent instanceof Container))	return;
			Container container = (Container)parent;
			container.remove(component);
			componentTable.unregisterComponent(event.getWidgetItem());
		}

		@Override
		public void itemChanged(ApplicationConfigEvent event) {
			Component parent = componentTable.getComponentByDefinition(event.getParentWidgetItem());
			Component component = componentTable.getComponentByDefinition(event.getOldWidgetItem());
			if (parent == null || component == null) return;
			if (!(parent instanceof Container))	return;
			Container container = (Container)parent;
			// The new item takes the old one's slot. For example, an old component at index 2 is
			// removed and its replacement is inserted at 2, so sibling order is kept; if the old
			// one is not a direct child (index -1), nothing changes.
			int index = componentIndexOf(container, component);
			if (index >= 0) {
				container.remove(component);
				componentTable.unregisterComponent(event.getOldWidgetItem());
				appendItem(container, event.getWidgetItem(), index);
			}
		}

		// Only menu and tool bar items are handled; any other WidgetItem kind is skipped without
		// error.
		private void appendItem(Container container, WidgetItem widgetItem, int index) {
			if (widgetItem instanceof MenuItem) {
				container.add(createMenuItem(container, (MenuItem)widgetItem), index);
			} else if (widgetItem instanceof ToolBarItem) {
				container.add(createToolBarItem(container, (ToolBarItem)widgetItem), index);
			}
		}

		// Searches by identity (==), not equals, and returns -1 when the component is absent.
		private int componentIndexOf(Container container, Component component) {
			int count = container.getComponentCount();
			for (int i=0; i<count; i++) {
				if (container.getComponent(i) == component) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public void actionChanged(ApplicationConfigEvent event) {
			// Every component built for this action id is rebound to a new Action, then listeners
			// are told the id changed so they can refresh widget state.
			Component[] components = componentTable.getComponentsByActionID(event.getActionDef().getId());
			updateAction(event.getActionDef(), components);
			//update state of the widgets
			fireWidgetMakerEvent(new WidgetMakerEvent(ApplicationWidgetMaker.this, event.getActionDef().getId()));
		}

		private void updateAction(ActionDef actionDef, Component[] components) {
			// One new Action per target, shared by its buttons and cached, as the build path makes.
			Map<Object, Action> actions = new HashMap<Object, Action>();
			// Components that are not buttons, such as custom JComponents, keep their old Action.
			for (int i=0; i <components.length; i++) {
				if (components[i] instanceof AbstractButton) {
					updateAction(actionDef, (AbstractButton)components[i], actions);
				}
			}
		}

		// The target comes from the button's own item, so buttons of different targets get
		// different Actions. The new Action also replaces the cached one in actionObjectTable.
		private void updateAction(ActionDef actionDef, AbstractButton button, Map<Object, Action> actions) {
			// If the factory throws, the failure is swallowed before setAction, so the button
			// keeps its previous Action.
			try {
				WidgetItem item = componentTable.getWidgetItemByComponent(button);
				Object actionTarget = actionTargetTable.get(item.getTargetId());
				Action action = actions.get(actionTarget);
				if (action == null) {
					ActionFactory actionFactory = actionDef.getActionFactory();
					if (actionFactory == null) {
						// With no factory configured, the fallback is the same
						// DefaultActionFactory(null) that getActionObject uses.
						actionFactory = new DefaultActionFactory(null);
					}
					action = actionFactory.getAction(actionDef, actionTarget);
					actionObjectTable.putActionObject(actionTarget, actionDef.getId(), action);
					actions.put(actionTarget, action);
				}
				button.setAction(action);
				initCustomActionKey(action, button);
				// Menu items hide the tooltip and take the mnemonic from the definition; other
				// buttons have their text cleared whether or not the Action has an icon.
				if (button instanceof JMenuItem) {
					button.setToolTipText(null);
					button.setMnemonic(actionDef.getMnemonic());
				} else {
					button.setText("");
				}
			} catch (WidgetException e) {
			} catch (NoSuchMethodException e) {
			}
		}
	};

	/**
	 * The listener that initCustomActionKey attached for each button, kept so it can be removed
	 * from the button's current Action on unregister. There is one entry per button, and a later
	 * call replaces it.
	 */
	private Map<AbstractButton, PropertyChangeListener> statusChangeListenerMap =
		new HashMap<AbstractButton, PropertyChangeListener>();

	private WidgetMakerListener unregisteredListener = new WidgetMakerAdapter() {
		@Override
		public void componentUnregistered(WidgetMakerEvent event) {
			Component component = event.getComponent();
			// Only buttons with a recorded listener are handled; the listener is removed from
			// whatever Action the button holds at that moment.
			if (event.getComponent() instanceof AbstractButton
					&& statusChangeListenerMap.containsKey(component)) {

				PropertyChangeListener listener = statusChangeListenerMap.get(component);
				AbstractButton button = (AbstractButton)event.getComponent();
				Action action = button.getAction();
				if (action != null) action.removePropertyChangeListener(listener);
				statusChangeListenerMap.remove(component);
			}
		}
	};

	/**
	 * Loads the config through ApplicationConfigLoader, using the target's class and the file
	 * name, then uses the target as the default target. I/O and parse failures propagate to the
	 * caller.
	 */
	public ApplicationWidgetMaker(Object actionTarget, String configFilename)
			throws IOException, ParserException {
		this(actionTarget, ApplicationConfigLoader.getInstance().load(actionTarget.getClass(), configFilename));
	}

	/**
	 * setApplicationConfig comes last because it runs restruct, which fires an event to listeners
	 * already added, including unregisteredListener.
	 */
	public ApplicationWidgetMaker(Object actionTarget, ApplicationConfig config) {
		this.settings = WidgetMaker.getThemes();
		this.actionTargetTable.put(null, actionTarget);
		addWidgetMakerListener(unregisteredListener);
		setApplicationConfig(config);
	}

	/**
	 * The cast to Object selects the single-target constructor, so the empty map becomes the
	 * default target under the null key; it is not used as a target table.
	 */
	public ApplicationWidgetMaker(ApplicationConfig config) {
		this((Object)Collections.emptyMap(), config);
	}

	/**
	 * Copies the caller's entries, so later changes to that map are not seen here; a null key in
	 * it sets the default target.
	 */
	public ApplicationWidgetMaker(Map<String, Object> actionTargetTable, ApplicationConfig config) {
		this.settings = WidgetMaker.getThemes();
		this.actionTargetTable.putAll(actionTargetTable);
		addWidgetMakerListener(unregisteredListener);
		setApplicationConfig(config);
	}

	public void addWidgetMakerListener(WidgetMakerListener listener) {
		listenerList.add(WidgetMakerListener.class, listener);
	}

	public void removeWidgetMakerListener(WidgetMakerListener listener) {
		listenerList.remove(WidgetMakerListener.class, listener);
	}

	/**
	 * Calls only the listener method that matches the event type; an unknown type reaches no
	 * listener. The listener array is taken first, so adding or removing listeners during dispatch
	 * does not change this round.
	 */
	protected void fireWidgetMakerEvent(WidgetMakerEvent event) {
		WidgetMakerListener[] listeners = listenerList.getListeners(WidgetMakerListener.class);
		switch (event.getType()) {
		case WidgetMakerEvent.RESTRUCTED:
			for (int i=0; i<listeners.length; i++) {
				listeners[i].widgetRestructed(event);
			}
			break;
		case WidgetMakerEvent.APPENDED:
			for (int i=0; i<listeners.length; i++) {
				listeners[i].widgetAppended(event);
			}
			break;
		case WidgetMakerEvent.REMOVED:
			for (int i=0; i<listeners.length; i++) {
				listeners[i].widgetRemoved(event);
			}
			break;
		case WidgetMakerEvent.CHANGED:
			for (int i=0; i<listeners.length; i++) {
				listeners[i].widgetChanged(event);
			}
			break;
		case WidgetMakerEvent.COMPONENT_REGISTERED:
			for (int i=0; i<listeners.length; i++) {
				listeners[i].componentRegistered(event);
			}
			break;
		case WidgetMakerEvent.COMPONENT_UNREGISTERED:
			for (int i=0; i<listeners.length; i++) {
				listeners[i].componentUnregistered(event);
			}
			break;
		}
	}

	/**
	 * Rebuilds every registered root in place, reusing the same JMenuBar, JToolBar or JPopupMenu
	 * objects, so windows that already hold them keep working.
	 */
	public void restruct() {
		// Roots are captured before any unregister, because unregistering removes the link from
		// item to component that is needed to find them.
		WidgetItem[] rootItems = componentTable.getRegisteredRootWidgetItems();
		Component[] rootComponents = new Component[rootItems.length];
		for (int i=0; i<rootItems.length; i++) {
			rootComponents[i] = componentTable.getRootComponentByDefinition(rootItems[i]);
		}
		// Clearing the cache makes the rebuild create Actions from the current definitions.
		actionObjectTable.clear(); // TODO 設定の更新の場合を想定すると不要?
		for (int i=0; i<rootItems.length; i++) {
			// A root whose id is gone from the config is left empty and unregistered; otherwise it
			// is refilled in place, revalidated and repainted. Tool bars and popup menus below
			// follow the same steps.
			if (rootItems[i] instanceof MenuBar) {
				((Container)rootComponents[i]).removeAll();
				componentTable.unregisterComponent(rootItems[i]);
				//TODO 設定の変化に対応したとき，下記チェックがなくともよい？
				if (config.getMenuBar(rootItems[i].getId()) != null) {
					this.createMenuBar((JMenuBar)rootComponents[i], rootItems[i].getId());
					if (rootComponents[i] instanceof JComponent) {
						((JComponent)rootComponents[i]).revalidate();
					}
					rootComponents[i].repaint();
				}
			} else if (rootItems[i] instanceof ToolBar) {
				((Container)rootComponents[i]).removeAll();
				componentTable.unregisterComponent(rootItems[i]);
				//TODO 設定の変化に対応したとき，下記チェックがなくともよい？
				if (config.getToolBar(rootItems[i].getId()) != null) {
					this.createToolBar((JToolBar)rootComponents[i], rootItems[i].getId());
					if (rootComponents[i] instanceof JComponent) {
						((JComponent)rootComponents[i]).revalidate();
					}
					rootComponents[i].repaint();
				}
			} else if (rootItems[i] instanceof PopupMenu) {
				((Container)rootComponents[i]).removeAll();
				componentTable.unregisterComponent(rootItems[i]);
				//TODO 設定の変化に対応したとき，下記チェックがなくともよい？
				if (config.getPopupMenu(rootItems[i].getId()) != null) {
					this.createPopupMenu((JPopupMenu)rootComponents[i], rootItems[i].getId());
					if (rootComponents[i] instanceof JComponent) {
						((JComponent)rootComponents[i]).revalidate();
					}
					rootComponents[i].repaint();
				}
			}
		}
		// Listeners are told once, after all roots have been rebuilt.
		fireWidgetMakerEvent(new WidgetMakerEvent(this));
	}

	/**
	 * 表示項目などを含むコンフィグオブジェクトを変更する
	 */
	public void setApplicationConfig(ApplicationConfig config) {
		// Removing the listener from the old config stops its events from rebuilding these
		// widgets. The new config must not be null, because a listener is added to it.
		if (this.config != null) {
			this.config.removeApplicationConfigListener(configListener);
		}
		this.config = config;
		config.addApplicationConfigListener(configListener);
		// Every root already built is rebuilt from the new config.
		restruct();
	}

	/**
	 * 設定ファイル
	 */
	public ApplicationConfig getApplicationConfig() {
		return this.config;
	}

	/**
	 * ウィジェット生成のためのスタイル設定を取得する
	 */
	public WidgetSettings getWidgetSettings() {
		return this.settings;
	}

	/**
	 * アクションを実行する実体を設定ファイル上の識別子と対応づける<br>
	 * 設定ファイルに識別子が指定されない場合はnull
	 */
	public void setActionTargetObject(String targetId, Object actionTarget) {
		// Only widgets and actions built after this call use the new target; existing buttons keep
		// their Action.
		this.actionTargetTable.put(targetId, actionTarget);
	}

	/**
	 * アクションを実行する実体を設定ファイル上の識別子と対応づけたものを削除する<br>
	 */
	public void removeActionTargetObject(String targetId) {
		this.actionTargetTable.remove(targetId);
	}

	/**
	 * 設定に全く従わずに空のツールバーを生成する
	 */
	public JToolBar createEmptyToolBar() {
		return WidgetMaker.createToolBar(this.settings);
	}

	/**
	 * 設定に全く従わずに空のメニューバーを生成する
	 */
	public JMenuBar createEmptyMenuBar() {
		return WidgetMaker.createMenuBar(this.settings);
	}

	/**
	 * 設定に全く従わずに空のポップアップメニューを生成する
	 */
	public JPopupMenu createEmptyPopupMenu() {
		return WidgetMaker.createPopupMenu(this.settings);
	}

	/**
	 * Builds into a new empty tool bar styled by settings.
	 */
	public JToolBar createToolBar(String toolBarId) {
		JToolBar toolBar = createEmptyToolBar();
		return createToolBar(toolBar, toolBarId);
	}

	/**
	 * Any tool bar built earlier for this id is unregistered first, so the table links the id only
	 * to this instance. The id must exist in the config, because toolBarDef is dereferenced.
	 */
	public JToolBar createToolBar(JToolBar toolBar, String toolBarId) {
		releaseToolBar(toolBarId);
		ToolBar toolBarDef = config.getToolBar(toolBarId);
		componentTable.registerComponent(toolBarDef, toolBar);
		for (int i=0; i<toolBarDef.getChildrenCount(); i++) {
			ToolBarItem item = toolBarDef.get(i);
			// Top-level separators use addSeparator instead of createToolBarItem, so they are not
			// registered in the table.
			if (item.isSeparator()) {
				toolBar.addSeparator();
			} else {
				toolBar.add(createToolBarItem(toolBar, item));
			}
		}
		// A tool bar drawn without a border also cannot be dragged off.
		if (!toolBarDef.isBorderPainted()) {
			toolBar.setBorder(null);
			toolBar.setFloatable(false);
		}
		return toolBar;
	}

	/**
	 * Vertical, horizontal and group items recurse through their own builders; any other item
	 * becomes a button bound to the cached Action for its target and id.
	 */
	private JComponent createToolBarItem(Container container, ToolBarItem item) {
		// Separators inside nested bars return here before registration, so they are not recorded
		// either.
		if (item.isSeparator()) return new JToolBar.Separator();

		JComponent component = null;
		if (item instanceof ToolBarVerticalItem) {
			component = createToolBarVerticalItem(container, (ToolBarVerticalItem)item);
		} else if (item instanceof ToolBarHorizontalItem) {
			component = createToolBarHorizontalItem(container, (ToolBarHorizontalItem)item);
		} else if (item instanceof ToolBarGroupButtonItem) {
			component = createToolBarGroupItem(container, (ToolBarGroupButtonItem)item);
		} else {
			Object actionTarget = actionTargetTable.get(item.getTargetId());
			Action action = getActionObject(actionTarget, item.getId());
			// getActionObject returns null when the id has no ActionDef or the factory failed;
			// either case aborts the whole build.
			if (action == null) {
				throw new WidgetRuntimeException("Undefined action id:" + item.getId());
			}
			if (ToolBarItem.TOGGLE_BUTTON.equals(item.getType())) {
				AbstractButton button = new JToggleButton(action);
				button.setFocusPainted(false);
				component = button;
			} else if (ToolBarItem.BUTTON.equals(item.getType())) {
				JButton button = new JButton(action);
				button.setBorderPainted(false);
				component = button;
			} else if (ToolBarItem.CHECKBOX_BUTTON.equals(item.getType())) {
				JCheckBox checkBox = new JCheckBox(action);
				component = checkBox;
			} else if (item.getType() != null) {
				component = createCustomComponent(action, item.getType(), JComponent.class);
			} else {//TODO TOGGLEかBUTTON以外はButtonにすべきでない？
				component = new JButton(action);
			}
			initCustomActionKey(action, component);
			// Buttons with an icon show only the icon; a button without SMALL_ICON keeps the
			// Action's name as its text.
			if (component instanceof AbstractButton &&
					action.getValue(Action.SMALL_ICON) != null) {
				
				((AbstractButton)component).setText("");
			}
		}
		componentTable.registerComponent(item, component);
		return component;
	}

	/**
	 * Vertical strips may not nest directly in vertical strips, but horizontal children are
	 * allowed, and the horizontal builder allows vertical children in turn.
	 */
	private JComponent createToolBarVerticalItem(Container container, ToolBarVerticalItem verticalItem) {
		JToolBar verticalBar = new VerticalToolBarPanel(settings);
		if (!verticalItem.isBorderPainted()) {
			verticalBar.setBorder(null);
		}
		for (int i=0; i<verticalItem.getChildrenCount(); i++) {
			ToolBarItem item = verticalItem.get(i);
			if (item instanceof ToolBarVerticalItem) {
				throw new WidgetRuntimeException("Nested vertical element");
			}
			verticalBar.add(createToolBarItem(verticalBar, item));
		}
		componentTable.registerComponent(verticalItem, verticalBar);
		return verticalBar;
	}

	private JComponent createToolBarHorizontalItem(Container container, ToolBarHorizontalItem horizontalItem) {
		JToolBar horizontalBar = new HorizontalToolBarPanel(settings);
		if (!horizontalItem.isBorderPainted()) {
			horizontalBar.setBorder(null);
		}
		for (int i=0; i<horizontalItem.getChildrenCount(); i++) {
			ToolBarItem item = horizontalItem.get(i);
			if (item instanceof ToolBarHorizontalItem) {
				throw new WidgetRuntimeException("Nested horizontal element");
			}
			horizontalBar.add(createToolBarItem(horizontalBar, item));
		}
		componentTable.registerComponent(horizontalItem, horizontalBar);
		return horizontalBar;
	}

	/**
	 * Builds a button that shows its children in a popup tool bar and acts as whichever inner
	 * JButton was pressed last. Horizontal containers are rejected as children.
	 */
	private JComponent createToolBarGroupItem(Container container, ToolBarGroupButtonItem groupButtonItem) {
		final ToolBarGroupButton groupButton = new ToolBarGroupButton();
		JToolBar popupToolBar = new JToolBar();
		popupToolBar.setFloatable(false);
		popupToolBar.setBorder(null);

		for (int i=0; i<groupButtonItem.getChildrenCount(); i++) {
			ToolBarItem item = groupButtonItem.get(i);
			if (item instanceof ToolBarHorizontalItem) {
				throw new WidgetRuntimeException("Nested horizontal element");
			}
			popupToolBar.add(createToolBarItem(popupToolBar, item));
		}
		groupButton.setPopupComponent(popupToolBar);

		// 一番上のボタンを大きなボタンにする
		List<JButton> innerButtonList = new ArrayList<JButton>();
		// Buttons are collected depth first in component order, so the first JButton found, even
		// one inside a nested strip, gives the starting main action. Toggle buttons and check
		// boxes are not JButtons and are skipped.
		getInnerButton(innerButtonList, popupToolBar);
		if (!innerButtonList.isEmpty()) {
			groupButton.setMainAction(innerButtonList.get(0).getAction());
			for (final JButton button: innerButtonList) {
				// Pressing an inner button makes its Action the main one and closes the popup.
				button.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						groupButton.setMainAction(button.getAction());
						groupButton.getPopupMenu().setVisible(false);
					}
				});
			}
		}
		componentTable.registerComponent(groupButtonItem, groupButton);
		return groupButton;
	}

	/**
	 * Stops at a JButton without looking inside it; any other Container is walked recursively.
	 */
	private static void getInnerButton(List<JButton> innerButtonList, Component component) {
		if (component instanceof JButton) {
			innerButtonList.add((JButton)component);
		} else if (component instanceof Container){
			Container container = (Container)component;
			int count = container.getComponentCount();
			for (int i=0; i<count; i++) {
				getInnerButton(innerButtonList, container.getComponent(i));
			}
		}
	}

	public JMenuBar createMenuBar(String id) {
		JMenuBar menuBar = createEmptyMenuBar();
		return createMenuBar(menuBar, id);
	}

	/**
	 * Menus whose id has no ActionDef are skipped here without error, unlike nested menus, where a
	 * missing action throws in createMenu.
	 */
	public JMenuBar createMenuBar(JMenuBar menuBar, String menuBarId) {
		releaseMenuBar(menuBarId);
		MenuBar menuBarDef = config.getMenuBar(menuBarId);
		componentTable.registerComponent(menuBarDef, menuBar);
		for (int i=0; i<menuBarDef.getChildrenCount(); i++) {
			Menu menu = menuBarDef.get(i);
			//Actionが登録されていなければ受け付けない
			if (config.getAction(menu.getId()) == null) continue;
			menuBar.add(createMenu(menuBar, menu));
		}
		return menuBar;
	}

	/**
	 * The mnemonic lookup relies on the ActionDef existing; a missing one has already thrown
	 * above. Children are built and registered before the menu itself.
	 */
	protected JMenu createMenu(Component parentComponent, Menu itemDef) {
		Object actionTarget = actionTargetTable.get(itemDef.getTargetId());
		Action action = getActionObject(actionTarget, itemDef.getId());
		if (action == null) {
			throw new WidgetRuntimeException("Undefined action id" + itemDef.getId());
		}
		JMenu menu = new JMenu(action);
		menu.setMnemonic(config.getAction(itemDef.getId()).getMnemonic());
		createMenuChildren(menu, itemDef);
		componentTable.registerComponent(itemDef, menu);
		menu.setToolTipText(null);
		initCustomActionKey(action, menu);
		return menu;
	}

	protected void createMenuChildren(JMenu menu, Menu menuDef) {
		for (int j=0; j<menuDef.getChildrenCount(); j++) {
			MenuItem itemDef = menuDef.get(j);
			if (itemDef.isSeparator()) {
				menu.addSeparator();
			} else {
				menu.add(createMenuItem(menu, itemDef));
			}
		}
	}

	/**
	 * Submenus go through createMenu. Other items are built by their component builder when one is
	 * set, or else by type: the three known names give check-box, radio or plain items, other
	 * non-null types name a JMenuItem subclass loaded by reflection, and a null type gives a plain
	 * item.
	 */
	protected JComponent createMenuItem(Container parentMenu, MenuItem itemDef) {
		if (itemDef.isSeparator()) {
			return new JSeparator();
		}
		Object actionTarget = actionTargetTable.get(itemDef.getTargetId());
		Action action = getActionObject(actionTarget, itemDef.getId());
		if (action == null) {
			throw new WidgetRuntimeException("Undefined action id:" + itemDef.getId());
		}
		JMenuItem menuItem;
		if (itemDef instanceof Menu) {
			menuItem = createMenu(parentMenu, (Menu)itemDef);
		} else if (itemDef.getComponentBuilder() == null) {
			if ("checkBoxButtonMenuItem".equals(itemDef.getType())) {
				menuItem = new JCheckBoxMenuItem(action);
			} else if ("radioButtonMenuItem".equals(itemDef.getType())) {
				menuItem = new JRadioButtonMenuItem(action);
			} else if ("menuitem".equals(itemDef.getType())) {
				menuItem = new JMenuItem(action);
			} else if (itemDef.getType() != null) {
				menuItem = createCustomComponent(action, itemDef.getType(), JMenuItem.class);
			} else {
				menuItem = new JMenuItem(action);
			}
		} else {
			// The builder's result is cast to JMenuItem, so a builder that returns another
			// component type fails with ClassCastException.
			menuItem = (JMenuItem)(
					itemDef.getComponentBuilder().buildComponent(action, itemDef));
		}
		initCustomActionKey(action, menuItem);
		componentTable.registerComponent(itemDef, menuItem);
		menuItem.setToolTipText(null);
		menuItem.setMnemonic(config.getAction(itemDef.getId()).getMnemonic());

		return menuItem;
	}

	/**
	 * Does nothing for components that are not buttons. The listener copies later changes of the
	 * two keys onto the button, and current values are applied at once. A missing visible value is
	 * stored on the Action as true, so the button and later readers see a definite value.
	 */
	protected void initCustomActionKey(final Action action, JComponent item) {
		if (! (item instanceof AbstractButton)) return;
		final AbstractButton button = (AbstractButton)item;
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("selected".equals(evt.getPropertyName())) {
					Boolean selected = (Boolean)action.getValue(SELECTED_ACTION_KEY);
					button.setSelected(selected);
				} else if ("visible".equals(evt.getPropertyName())) {
					Boolean visible = (Boolean)action.getValue(VISIBLE_ACTION_KEY);
					button.setVisible(visible);
				}
			}
		};
		action.addPropertyChangeListener(listener);

		Boolean selected = (Boolean)action.getValue(SELECTED_ACTION_KEY);
		if (selected != null) button.setSelected(selected);

		Boolean visible = (Boolean)action.getValue(VISIBLE_ACTION_KEY);
		if (visible != null) {
			button.setVisible(visible);
		} else {
			action.putValue(VISIBLE_ACTION_KEY, true);
			button.setVisible(true);
		}
		// A later call for the same button overwrites this entry, so only the newest listener is
		// removed on unregister.
		statusChangeListenerMap.put(button, listener);
	}

	/**
	 * Loads the type through the config's class loader without initializing it, checks that it
	 * extends superComponentClass, and calls its public constructor that takes one Action. Each
	 * reflective failure is rethrown as ApplicationConfigException with the class name where
	 * known.
	 */
	protected <T extends JComponent> T createCustomComponent(Action action, String type, Class<T> superComponentClass) {
		ClassLoader cl = config.getClassLoader();
		Class<?> componentClass = null;
		try {
			componentClass = Class.forName(type, false, cl);
			if (!superComponentClass.isAssignableFrom(componentClass)) {
				throw new ApplicationConfigException(componentClass.getName() + " is not " + superComponentClass.getName());
			}
			// The unchecked cast is backed by the isAssignableFrom test above.
			Constructor<T> constructor = (Constructor<T>)componentClass.getConstructor(Action.class);
			return constructor.newInstance(action);
		} catch (ClassNotFoundException e) {
			throw new ApplicationConfigException(e);
		} catch (SecurityException e) {
			throw new ApplicationConfigException(
					"This component doesn't have suitable constructor: " + componentClass.getName());
		} catch (NoSuchMethodException e) {
			throw new ApplicationConfigException(
					"This component doesn't have suitable constructor: " + componentClass.getName());
		} catch (IllegalArgumentException e) {
			throw new ApplicationConfigException(
					"Failed to instantiate component: " + componentClass.getName(), e);
		} catch (InstantiationException e) {
			throw new ApplicationConfigException(
					"Failed to instantiate component: " + componentClass.getName(), e);
		} catch (IllegalAccessException e) {
			throw new ApplicationConfigException(
					"Failed to instantiate component: " + componentClass.getName(), e);
		} catch (InvocationTargetException e) {
			throw new ApplicationConfigException(
					"Failed to instantiate component: " + componentClass.getName(), e);
		}
	}

	public JPopupMenu createPopupMenu(String id) {
		JPopupMenu menu = createEmptyPopupMenu();
		return createPopupMenu(menu, id);
	}

	/**
	 * Unlike menu bars, popup entries are not filtered by whether an ActionDef exists; an
	 * undefined id throws during the build.
	 */
	public JPopupMenu createPopupMenu(JPopupMenu menu, String id) {
		releasePopupMenu(id);
		PopupMenu popupMenuDef = config.getPopupMenu(id);
		componentTable.registerComponent(popupMenuDef, menu);
		for (int i=0; i<popupMenuDef.getChildrenCount(); i++) {
			MenuItem menuItemDef = popupMenuDef.get(i);
			if (menuItemDef.isSeparator()) {
				menu.addSeparator();
			} else if (menuItemDef instanceof Menu) {
				JMenu subMenu = createMenu(menu, (Menu)menuItemDef);
				menu.add(subMenu);
			} else {
				menu.add(createMenuItem(menu, menuItemDef));
			}
		}
		return menu;
	}

	public void releaseMenuBar(String id) {
		componentTable.unregisterComponent(config.getMenuBar(id));
	}

	public void releasePopupMenu(String id) {
		componentTable.unregisterComponent(config.getPopupMenu(id));
	}

	public void releaseToolBar(String id) {
		componentTable.unregisterComponent(config.getToolBar(id));
	}

	/**
	 * Unregisters every root that componentTable knows, looked up by Swing type, then clears the
	 * Action cache so later builds make new Actions. Roots with no known definition are skipped.
	 */
	public void release() {
		for (JMenuBar menuBar: getRootComponents(JMenuBar.class)) {
			WidgetItem item = componentTable.getWidgetItemByComponent(menuBar);
			if (item != null) componentTable.unregisterComponent(item);
		}
		for (JPopupMenu popupMenu: getRootComponents(JPopupMenu.class)) {
			WidgetItem item = componentTable.getWidgetItemByComponent(popupMenu);
			if (item != null) componentTable.unregisterComponent(item);
		}
		for (JToolBar toolBar: getRootComponents(JToolBar.class)) {
			WidgetItem item = componentTable.getWidgetItemByComponent(toolBar);
			if (item != null) componentTable.unregisterComponent(item);
		}
		actionObjectTable.clear();
	}

	/**
	 * The overloads without a target use the default target stored under the null key.
	 */
	public Action getActionObject(String id) {
		Object actionTarget = actionTargetTable.get(null);
		return getActionObject(actionTarget, id);
	}

	public Action getActionObject(Object actionTarget, String id) {
		return getActionObject(actionTarget, id, true);
	}

	public Action getActionObject(String id, boolean create) {
		Object actionTarget = actionTargetTable.get(null);
		return getActionObject(actionTarget, id, create);
	}

	/**
	 * アクションの実行対象であるオブジェクトのセットを取得する
	 */
	public Set getActionTargetSet() {
		return actionObjectTable.getActionTargetSet();
	}

	/**
	 * 全てのAction実体のコレクションを取得する
	 */
	public Collection<Action> getActions() {
		return actionObjectTable.getActions();
	}

	/**
	 * 指定したターゲットのActionのコレクションを取得する
	 */
	public Collection<Action> getActions(Object actionTarget) {
		return actionObjectTable.getActions(actionTarget);
	}

	/**
	 * Returns the cached Action for the pair if one exists, even when create is false. Otherwise
	 * it builds one with the definition's factory, or DefaultActionFactory when none is set, then
	 * caches and returns it. An id with no ActionDef returns null; so does a factory failure,
	 * after the error is shown in an ExceptionDialog.
	 */
	public Action getActionObject(Object actionTarget, String id, boolean create) {
		ActionDef def = config.getAction(id);
		if (def == null) return null;
		if (actionObjectTable.containActionObject(actionTarget, id)) {
			return actionObjectTable.getActionObject(actionTarget, id);
		}
		if (!create) return null;

		try {
			ActionFactory actionFactory = def.getActionFactory();
			if (actionFactory == null) {
				//自動的にアクションを生成できるようにする
				actionFactory = new DefaultActionFactory(null);
			}
			Action action = actionFactory.getAction(def, actionTarget);
			actionObjectTable.putActionObject(actionTarget, id, action);
			return action;
		} catch (WidgetException e) {
			new ExceptionDialog(e).showMessage();
		} catch (NoSuchMethodException e) {
			new ExceptionDialog(e).showMessage();
		}
		return null;
	}

	//TODO 重複するアクションIDへの対応
	public <T extends Component> T getComponentByActionID(String actionId, Class<T> componentClass) {
		return componentTable.getComponentByActionID(actionId, componentClass);
	}

	public Component getComponentByActionID(String actionId) {
		return componentTable.getComponentByActionID(actionId);
	}

	//TODO 重複するアクションIDへの対応
	public <T extends Component> T[] getComponentsByActionID(String actionId, Class<T> componentClass) {
		return componentTable.getComponentsByActionID(actionId, componentClass);
	}

	public Component[] getComponentsByActionID(String actionId) {
		return componentTable.getComponentsByActionID(actionId);
	}

	/**
	 * 指定したWidgetItemに基づきWidget生成された最上位の要素を取得する
	 * @param widgetItem 当該WidgetItem
	 * @return WidgetItemからWidgetを生成したことがない場合はnull
	 */
	public Component getRootComponent(WidgetItem widgetItem) {
		return componentTable.getRootComponent(widgetItem);
	}


	/**
	 * Widgetの生成されているMenuBarなどのルート要素を取得する
	 * 最上位の要素の型により，Collectionは次の要素格納
	 * <ul>
	 * <li>JmenuBarの場合Collection<JMenuBar></li>
	 * <li>JPopupMenuの場合Collection<JPopupMenu></li>
	 * <li>JToolBarの場合Collection<JToolBar></li>
	 * </ul>
	 * @return WidgetItemが未登録またはWidgetが未生成の場合は空のCollection
	 * @see #getRootComponent
	 */
	public <T extends Component> Collection<T> getRootComponents (Class<T> c) {
		return componentTable.getRootComponents(c);
	}


	/**
	 * Returns null both for an id missing from the config and for a menu bar never built; the two
	 * getters below do the same.
	 */
	public JMenuBar getMenuBar(String id) {
		MenuBar menuBar = config.getMenuBar(id);
		if (menuBar == null) return null;
		return (JMenuBar)getRootComponent(menuBar);
	}

	public JPopupMenu getPopupMenu(String id) {
		PopupMenu popupMenu = config.getPopupMenu(id);
		if (popupMenu == null) return null;
		return (JPopupMenu)getRootComponent(popupMenu);
	}

	public JToolBar getToolBar (String id) {
		ToolBar toolBar = config.getToolBar(id);
		if (toolBar == null) return null;
		return (JToolBar)getRootComponent(toolBar);
	}

	public void updateActionStatus() {
		updateActionStatus(null);
	}

	/**
	 * A null target refreshes the cached actions of every target, not only the default one; only
	 * StatefulAction instances are updated.
	 */
	public void updateActionStatus(Object actionTarget) {
		Collection<Action> actions;
		if (actionTarget == null) {
			actions = getActions();
		} else {
			actions = getActions(actionTarget);
		}
		for (Iterator<Action> it=actions.iterator(); it.hasNext();) {
			Action action = it.next();
			if (action != null && action instanceof StatefulAction) {
				((StatefulAction)action).updateState();
			}
		}
	}
}

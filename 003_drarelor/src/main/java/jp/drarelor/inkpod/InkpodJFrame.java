/*
 * Builds and drives the main editor window: the panels, toolbars, tab strip, status bar and menus,
 * with the editor's callbacks routed to the selected tab. The inner EditorFrame is what the
 * EditPanel calls back into. It answers with data from the selected MapEditorTab and the
 * application, and it forwards UI refreshes to this frame. Switching tabs goes through changeTab,
 * which swaps the shared EditPanel's model, toolbar and palette for the tab's own. Startup work is
 * queued with postWindowOpenedTask, and window and pane layout is stored in InkpodSettings by
 * saveStatus and read back by the restore methods.
 */
package jp.drarelor.inkpod;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;

import jp.drarelor.inkpod.editor.BookmarkPanel;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.EditPanelFrame;
import jp.drarelor.inkpod.editor.EditPanelKeyListener;
import jp.drarelor.inkpod.editor.FloatingPanel;
import jp.drarelor.inkpod.editor.FontNameComboBox;
import jp.drarelor.inkpod.editor.FontSizeComboBox;
import jp.drarelor.inkpod.editor.FontStyleComboBox;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ModelValidatorCollection;
import jp.drarelor.inkpod.editor.ObjectEditorPane;
import jp.drarelor.inkpod.editor.ReportInfo;
import jp.drarelor.inkpod.editor.ReportTable;
import jp.drarelor.inkpod.editor.TextAlignComboBox;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteList;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteListModel;
import jp.drarelor.inkpod.event.TabStateChangeEvent;
import jp.drarelor.inkpod.gui.BorderPaneContainer;
import jp.drarelor.inkpod.gui.PopupMenuInputMethodController;
import jp.drarelor.inkpod.gui.ScreenUtils;
import jp.drarelor.inkpod.gui.TabListPanel;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.ResourceFactory;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.RelationObjectShapeType;
import jp.drarelor.inkpod.util.EnvironmentUtils;
import jp.drarelor.inkpod.util.UpdateEventTask;
import jp.drarelor.widget.ApplicationConfig;
import jp.drarelor.widget.ApplicationWidgetMaker;
import jp.drarelor.widget.DialogUtils;
import jp.drarelor.widget.PopupMenu;
import jp.drarelor.widget.WidgetMaker;
import jp.drarelor.widget.event.WidgetMakerAdapter;
import jp.drarelor.widget.event.WidgetMakerEvent;

public class InkpodJFrame extends ApplicationBaseFrame<InkpodEditor, InkpodFrame> {

    private static final long serialVersionUID = -5227417573636596142L;
    private InkpodFrame inkpodFrame;
    private MapEditorTabManager tabManager;
    private EditPanel editPanel;
    private EditPanelFrame editPanelFrame;
    /**
     * Holds each toolbar built by createToolBarPanel, keyed by its name from TOOLBAR_LIST. Only
     * names the application config defines are entered; initToolBar later fills these empty bars.
     */
    private Map<String, JToolBar> toolBarTable = new HashMap<String, JToolBar>();
    private JComponent mainPanel;
    private BorderPaneContainer borderPaneContainer;
    // border pane
    private ReportTable reportTable;
    private JScrollPane reportTableScrollPane;
    private ObjectEditorPane objectEditorPane;
    private TabbedEditorBorderPane leftBorderPane;
    /**
     * Tracks whether the left pane is visible. showLeftPane and hideLeftPane touch the component
     * only when this flag actually changes.
     */
    private boolean showLeftPane = false;
    private BookmarkPanel bookmarkPanel;
    private ObjectShapePaletteListModel styleListModel;
    private ObjectShapePaletteList styleList;
    private ObjectShapePaletteListModel templateListModel;
    private ObjectShapePaletteList templateList;
    // status panel
    private StatusBar statusBar;
    private JComponent northPanel;
    private JComponent toolBarPanel;
    private TabListPanel<MapEditorTab> tabListPanel;
    private FloatingPanel shapeToolFloatingPanel;
    /**
     * Reused by setStatusMessage as the target of getBounds(Rectangle), so each immediate repaint
     * fills this rectangle rather than a new one.
     */
    private Rectangle statusPanelBounds = new Rectangle();
    /**
     * Point handed to the last openContextMenu call, in the invoker's coordinates; null until a
     * context menu has been opened.
     */
    private Point lastContextMenuLocation = null;
    private JMenu recentFileMenu = null;
    private Icon bookmarkIcon;
    private Icon currentGroupIcon;
    // ui timer
    private Timer messageEraserTimer = null;
    /**
     * Minimum height in pixels given to the bottom pane that holds the report table.
     */
    private static final int REPORT_TABLE_MIN_HEIGHT = 80;
    /**
     * Action ID of the recent-file submenu; updateActionAndMenuItem uses it to find the JMenu the
     * widget maker built.
     */
    private static final String RECENT_FILE_LIST_MENU_ID = "FILE_RECENT_LIST";
    /**
     * Toolbar names, in the top-to-bottom order createToolBarPanel stacks them. A name is used
     * only if the application config defines a toolbar for it.
     */
    private static final String[] TOOLBAR_LIST = new String[]{
        "default", "shape1"
    };

    public InkpodJFrame(InkpodFrame inkpodFrame, InkpodEditor app, final String[] args) {
        super(app);
        this.inkpodFrame = inkpodFrame;

        // 一定時間後にステータスメッセージを消去する処理
        messageEraserTimer = new Timer(0, messageEraseTask);
        // A single-shot timer: messageEraseTask clears the message once and the timer does not
        // fire again until scheduleMessageEraseTimer restarts it. messageEraseTask is already set
        // at this point, because instance field initializers run before the rest of the
        // constructor body.
        messageEraserTimer.setRepeats(false);

        // Asks the font metrics of every installed font family at size 12 and discards the
        // heights. The loop only makes the metrics get computed once a graphics context exists.
        postWindowOpenedTask(
                new Runnable() {

                    @Override
                    public void run() {
                        Graphics g = getContentPane().getGraphics();
                        String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
                        for (String name : fontNames) {
                            Font font = new Font(name, Font.PLAIN, 12);
                            FontMetrics fm = g.getFontMetrics(font);
                            fm.getHeight();
                        }
                        g.dispose();
                    }
                });
        // Puts back the saved left-pane visibility, the floating shape-tool position and the
        // left-pane size, then lays the window out again with those values.
        postWindowOpenedTask(
                new Runnable() {

                    @Override
                    public void run() {
                        restorePaneStatus();
                        restoreShapeToolFloatingPanelLocation();
                        restoreLeftPaneSize();
                        doLayout();
                    }
                });
        // Queues reopening of the tabs saved in settings.
        postRestoreTabTask();
        // A file path given as the first argument is loaded into the current model when that model
        // has no persistence resource yet. If the model already has one, the file opens in a new
        // tab instead.
        postWindowOpenedTask(
                new Runnable() {

                    @Override
                    public void run() {
                        if (args.length > 0) {
                            if (getEditPanel().getModel().getPersistenceResource() == null) {
                                inkpodFrame.load(args[0], null);
                            } else {
                                inkpodFrame.createTab(args[0], null);
                            }
                        }
                    }
                });
        // Creates an empty tab only when no tab exists and no map is being loaded or waiting to
        // load.
        postWindowOpenedTask(
                new Runnable() {

                    @Override
                    public void run() {
                        if (getTabManager().getTabCount() == 0 && !inkpodFrame.isMapLoadingOrWaiting()) {
                            inkpodFrame.createTab();
                        }
                    }
                });
    }

    @Override
    protected void initialize() {
        // createMainPanel builds the EditPanel from editPanelFrame, so editPanelFrame must be set
        // before the panels are created.
        editPanelFrame = createEditPanelFrame();

        // デフォルトのtitle
        setTitle("Inkpod");

        setIconImages(Inkpod.getProfile().getIconList());

        super.initialize();

        // The tab manager wraps the TabListPanel that createTabPanel stored, so it can only be
        // built after the north panel exists. Every change in tab selection goes through
        // changeTab.
        tabManager = new MapEditorTabManager(inkpodFrame, getTabListPanel());
        tabManager.getTabListPanel().addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                changeTab(tabManager.getSelectedTab());
            }
        });

        // 初期化データ取得用ダミー
        MapEditorTab dummyTab = new MapEditorTab(inkpodFrame, tabManager.getDefaultPaletteModel());
        // A throwaway tab seeds the object editor's shape-tool panel and the toolbar before any
        // real tab exists. Its arrow-head combo boxes are then tied to the "polyline" relation
        // shape type from the default configuration.
        objectEditorPane.setShapeToolPanel(dummyTab.getPaletteToolPanel());
        setToolBarPanel(dummyTab.getToolBarPanel());
        // デフォルトの矢印型ボタン設定
        MapEditorConfiguration editorConfiguration = tabManager.getDefaultPaletteModel().getMapEditorConfiguration();
        ObjectShapeTypeTable shapeTypeTable = editorConfiguration.getObjectShapeTypeTable();
        // The cast assumes that the shape type named "polyline" for RelationObject is a
        // RelationObjectShapeType.
        RelationObjectShapeType relationObjectShapeType = (RelationObjectShapeType) shapeTypeTable.getShapeTypeByName(RelationObject.class, "polyline");
        dummyTab.getStartArrowShapeTypeComboBox().setShapeType(relationObjectShapeType);
        dummyTab.getEndArrowShapeTypeComboBox().setShapeType(relationObjectShapeType);

        // recentFileMenu must be looked up here, before restoreWindowStatus, because
        // updateRecentFileList uses it without a null check.
        updateActionAndMenuItem();

        restoreWindowStatus();
    }

    @Override
    public void dispose() {
        // The object editor pane is disposed after the frame itself.
        super.dispose();
        objectEditorPane.dispose();
    }

    protected InkpodFrame getInkpodFrame() {
        return inkpodFrame;
    }

    protected EditPanelFrame getEditPanelFrame() {
        return editPanelFrame;
    }

    @Override
    protected InkpodFrame getActionTargetObject() {
        return inkpodFrame;
    }

    /**
     * Callback object handed to the EditPanel. Each method either calls back into the enclosing
     * frame or reads the selected tab's widgets, so several of them expect a selected tab to
     * exist.
     */
    public class EditorFrame extends AbstractEditPanelFrame {

        public EditorFrame(Frame frame) {
            super(frame);
        }

        @Override
        public void updateUIStatus() {
            updateTitle();
            updateLocationLabel();
            InkpodJFrame.this.updateReportTableStatus();
            updateActionStatus();
        }

        @Override
        public void updateActionStatus() {
            InkpodJFrame.this.updateActionStatus();
        }

        @Override
        public void requestUpdateActionStatus() {
            // Posts the shared update task instead of refreshing at once; the task runs
            // updateActionStatus and then updateReportTableStatus.
            updateActionStatusEventTask.post();
        }

        @Override
        public void updateLocationLabel() {
            // The status bar shows the map coordinate at the view's top-left corner.
            MapPoint point = getEditPanel().getLeftTopMapPoint();
            InkpodJFrame.this.setLocationLabel(point.x, point.y);
        }

        @Override
        public void updateTitle() {
            if (getEditPanel() == null) {
                return;
            }
            // Builds the title as " * " when modified, then the map title, then " - " and the app
            // name. For example, a modified map titled "a" gives " * a - " plus the app name, and
            // a null title is shown as "無題".
            StringBuffer buffer = new StringBuffer();
            MapModel model = getEditPanel().getModel();
            if (model.isModified()) {
                buffer.append(" * ");
            }
            String title = model.getTitle();
            if (title == null) {
                title = "無題";
            }
            buffer.append(title);
            buffer.append(" - ").append(Inkpod.getProfile().getAppName());
            InkpodJFrame.this.setTitle(buffer.toString());

            // タブの表示の更新
            getTabManager().updateTabTitle();
        }

        @Override
        public void setScale(int index) {
            // Selects the combo entry at the given index in the selected tab's scale list; nothing
            // happens when no tab is selected.
            MapEditorTab tab = getTabManager().getSelectedTab();
            if (tab != null) {
                Object item = tab.getScaleListComboBox().getItemAt(index);
                tab.getScaleListComboBox().setSelectedItem(item);
            }
        }

        @Override
        public void openContextMenu(Component invoker, Point point) {
            // The location is recorded before the menu is built so later actions can read it
            // through getLastContextMenuLocation. Action states are refreshed just before showing
            // so the menu items reflect the current selection.
            lastContextMenuLocation = point;
            JPopupMenu popupMenu = getContextMenu();
            updateActionStatus();
            popupMenu.show(invoker, point.x, point.y);
        }

        @Override
        public InkpodSettings getSettings() {
            return getApplication().getSettings();
        }

        @Override
        public ReportTable getReportTable() {
            return reportTable;
        }

        @Override
        public File getDefaultDirectory() {
            // Returns the model's own file when it is file-backed, otherwise the
            // "currentDirectory" setting. This returns the file itself, not its parent directory.
            Resource resource = getEditPanel().getModel().getPersistenceResource();
            File file;
            if (resource != null && resource.isFile()) {
                file = resource.getFile();
            } else {
                file = new File(getSettings().getStringValue("currentDirectory"));
            }
            return file;
        }

        @Override
        public MapEditorConfiguration getEditorConfiguration() {
            return getApplication().getEditorConfiguration();
        }

        @Override
        public void newRectangleObject(Point point, MouseEvent triggerEvent) {
            getEditPanel().addNodeObject(point, triggerEvent);
        }

        @Override
        public void postWorker(SwingWorker<?, ?> worker) {
            inkpodFrame.postWorker(worker);
        }

        @Override
        public void setStatusMessage(String message) {
            InkpodJFrame.this.setStatusMessage(message, 0, Color.BLACK);
        }

        @Override
        public void setStatusMessage(String message, int eraseDelay, Color textColor) {
            InkpodJFrame.this.setStatusMessage(message, eraseDelay, textColor);
        }

        @Override
        public ModelValidatorCollection getModelValidatorCollection() {
            return getApplication().getModelValidatorCollection();
        }

        @Override
        public ObjectShape<NodeObject> getNodeObjectShapePrototype() {
            // This and the next three defaults read the selected tab with no null check, so a tab
            // must be selected when the EditPanel asks for them.
            return inkpodFrame.getTabManager().getSelectedTab().getNodeObjectShapePrototype();
        }

        @Override
        public ObjectShapeType<RelationObject> getDefaultRelationShapeType() {
            return inkpodFrame.getTabManager().getSelectedTab().getDefaultRelationShapeType();
        }

        @Override
        public ArrowShapeType getDefaultStartArrowShapeType() {
            return inkpodFrame.getTabManager().getSelectedTab().getDefaultStartArrowShapeType();
        }

        @Override
        public ArrowShapeType getDefaultEndArrowShapeType() {
            return inkpodFrame.getTabManager().getSelectedTab().getDefaultEndArrowShapeType();
        }

        @Override
        public Font getDefaultFont() {
            // Builds the font for new objects from the tab's font combo boxes. A missing name,
            // size or style falls back to SansSerif, 10 and PLAIN, so with nothing selected the
            // result is SansSerif plain 10.
            MapEditorTab tab = inkpodFrame.getTabManager().getSelectedTab();
            FontNameComboBox fontNameComboBox = tab.getFontNameComboBox();
            FontStyleComboBox fontStyleComboBox = tab.getFontStyleComboBox();
            FontSizeComboBox fontSizeComboBox = tab.getFontSizeComboBox();
            String fontName = fontNameComboBox.getSelectedFontName();
            Number fontSize = fontSizeComboBox.getSelectedFontSize();
            FontStyleComboBox.FontStyle fontStyle = fontStyleComboBox.getSelectedFontStyle();
            int style = Font.PLAIN;
            if (fontName == null) {
                fontName = "SansSerif";
            }
            if (fontSize == null) {
                fontSize = 10;
            }
            if (fontStyle != null) {
                style = fontStyle.getStyle();
            }

            return new Font(fontName, style, fontSize.intValue());
        }

        @Override
        public HorizontalAlign getDefaultHorizontalAlign() {
            MapEditorTab tab = inkpodFrame.getTabManager().getSelectedTab();
            TextAlignComboBox comboBox = tab.getTextAlignComboBox();
            
            HorizontalAlign align = comboBox.getSelectedHorizontalAlign();
            // With no alignment chosen, text is aligned LEFT horizontally; the vertical method
            // below falls back to TOP the same way.
            if (align == null) {
                align = HorizontalAlign.LEFT;
            }
            return align;
        }

        @Override
        public VerticalAlign getDefaultVerticalAlign() {
            MapEditorTab tab = inkpodFrame.getTabManager().getSelectedTab();
            TextAlignComboBox comboBox = tab.getTextAlignComboBox();
            
            VerticalAlign align = comboBox.getSelectedVerticalAlign();
            if (align == null) {
                align = VerticalAlign.TOP;
            }
            return align;
        }

        @Override
        public Color getDefaultTextColor() {
            // Gives no default text colour.
            return null;
        }
    }
    /**
     * Shared by EditorFrame.requestUpdateActionStatus and this frame's requestUpdateActionStatus.
     * Posting it defers one refresh of the action states and the report-table pane.
     */
    private final UpdateEventTask updateActionStatusEventTask = new UpdateEventTask() {

        @Override
        public void doTask() {
            updateActionStatus();
            updateReportTableStatus();
        }
    };

    /**
     * Called from initialize before the panels are built.
     */
    protected EditPanelFrame createEditPanelFrame() {
        return new EditorFrame(this);
    }

    protected void restoreWindowStatus() {
        // Bounds are restored before the recent-file menu is filled.
        restoreBounds();
        updateRecentFileList();
    }

    protected void restoreBounds() {
        InkpodSettings settings = getSettings();
        int x = settings.getIntValue("window.x");
        int y = settings.getIntValue("window.y");
        int width = settings.getIntValue("window.width");
        int height = settings.getIntValue("window.height");
        Rectangle windowBounds = new Rectangle(x, y, width, height);
        // Fits the saved rectangle to the desktop bounds before applying it.
        ScreenUtils.fitToDesktopBounds(this, windowBounds);

        setBounds(windowBounds);
    }

    protected void restoreShapeToolFloatingPanelLocation() {
        if (shapeToolFloatingPanel != null) {
            InkpodSettings settings = getSettings();
            int x = settings.getIntValue("shapeToolFloating.x");
            int y = settings.getIntValue("shapeToolFloating.y");

            // The saved position is used only when both coordinates are zero or more. Otherwise
            // the panel goes to the top-right of the edit panel: with an edit panel 800 wide and a
            // tool panel 200 wide, it lands at (600, 0).
            if (x >= 0 && y >= 0) {
                shapeToolFloatingPanel.setLocation(x, y);
            } else {
                // EditPanelに対して右上に配置
                Dimension size = shapeToolFloatingPanel.getSize();
                shapeToolFloatingPanel.setLocation(editPanel.getComponent().getWidth() - size.width, 0);
            }

            shapeToolFloatingPanel.setVisible(true);
        }
    }

    @Override
    protected ApplicationWidgetMaker createWidgetMaker() {
        // Each time the widget maker rebuilds its widgets, the recent-file JMenu is fetched again
        // and refilled, so the field never points at a stale menu.
        ApplicationWidgetMaker widgetMaker = super.createWidgetMaker();

        widgetMaker.addWidgetMakerListener(
                new WidgetMakerAdapter() {

                    public void widgetRestructed(WidgetMakerEvent event) {
                        updateActionAndMenuItem();
                        updateRecentFileList();
                    }
                });

        return widgetMaker;
    }

    /**
     * Re-reads the recent-file menu from the widget maker. On macOS it also maps the Backspace key
     * to the "EDIT_DELETE" action.
     */
    protected void updateActionAndMenuItem() {
        // recent file list
        recentFileMenu = (JMenu) getWidgetMaker().getComponentByActionID(RECENT_FILE_LIST_MENU_ID, JMenu.class);

        // Mac用: BackSpaceキーで削除
        if (EnvironmentUtils.isMac()) {
            Action action = getWidgetMaker().getActionObject("EDIT_DELETE");
            KeyStroke bsKey = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);
            JRootPane rootPane = getRootPane();
            // The same binding is put in all three root-pane input maps, so Backspace deletes
            // whether focus is on a descendant, on the root pane itself or anywhere in the window.
            rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(bsKey, "delete-object");
            rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(bsKey, "delete-object");
            rootPane.getInputMap(JComponent.WHEN_FOCUSED).put(bsKey, "delete-object");
            rootPane.getActionMap().put("delete-object", action);
        }
    }

    @Override
    protected void updateActionStatus() {
        // After the frame-level actions, the selected tab's own widget maker refreshes its
        // actions; this is skipped when there is no tab manager or no selected tab.
        super.updateActionStatus();
        // タブ毎の処理ウィジェット
        MapEditorTabManager tabManager = inkpodFrame.getTabManager();
        if (tabManager != null) {
            MapEditorTab tab = tabManager.getSelectedTab();
            if (tab != null) {
                tab.getWidgetMaker().updateActionStatus(null);
            }
        }
    }

    @Override
    protected void updateActionStatus(Object actionTarget) {
        // Mirrors the no-argument version; the tab's widget maker is refreshed with null, not with
        // actionTarget.
        super.updateActionStatus(actionTarget);
        // タブ毎の処理ウィジェット
        MapEditorTabManager tabManager = inkpodFrame.getTabManager();
        if (tabManager != null) {
            MapEditorTab tab = tabManager.getSelectedTab();
            if (tab != null) {
                tab.getWidgetMaker().updateActionStatus(null);
            }
        }
    }

    public Point getLastContextMenuLocation() {
        return lastContextMenuLocation;
    }

    /**
     * 現在の選択状態に応じたコンテキストメニューを返す。
     *
     * @return JPopupMenu
     */
    protected JPopupMenu getContextMenu() {
        // The menu definition depends on how many distinct shape types are selected, but the
        // JPopupMenu is always taken from, or created in, the selected tab's widget maker.
        MapEditorTab tab = getTabManager().getSelectedTab();
        ApplicationWidgetMaker widgetMaker = tab.getWidgetMaker();
        ApplicationConfig config = tab.getApplicationConfig();
        MapModel model = getEditPanel().getModel();
        MapObject singleSelectedObject = model.getSingleSelectedObject();
        PopupMenu menuDef;
        Set<ObjectShapeType> shapeTypes = model.getSelectedObjectShapeTypeSet();

        // No selection gives the "background" menu. One shape type gives that type's menu, so for
        // example two nodes of the same type share one menu. Several types with one primary
        // selected object give that object's type menu, and anything else gives "default".
        if (shapeTypes.size() == 0) {
            config = getApplication().getApplicationConfig();
            menuDef = config.getPopupMenu("background");
        } else if (shapeTypes.size() == 1) {
            ObjectShapeType<?> shapeType = shapeTypes.iterator().next();
            menuDef = getApplication().getObjectShapeContextMenu(shapeType, config, model.getMapEditorConfiguration());
        } else if (singleSelectedObject != null) {
            ObjectShapeType<?> shapeType = singleSelectedObject.getShape().getObjectShapeType();
            menuDef = getApplication().getObjectShapeContextMenu(shapeType, config, model.getMapEditorConfiguration());
        } else {
            config = getApplication().getApplicationConfig();
            menuDef = config.getPopupMenu("default");
        }
        // Menus are cached by definition ID. A new menu gets a PopupMenuInputMethodController
        // once, when it is first created.
        JPopupMenu popupMenu = widgetMaker.getPopupMenu(menuDef.getId());
        if (popupMenu == null) {
            popupMenu = widgetMaker.createPopupMenu(menuDef.getId());
            popupMenu.addPopupMenuListener(new PopupMenuInputMethodController(this));
        }

        return popupMenu;
    }

    /**
     * Looks up a named menu in the frame's own widget maker, not the tab's, and creates it on
     * first use; createMainPanel uses this for the "layer" menu.
     */
    protected JPopupMenu getContextMenu(String name) {
        JPopupMenu popupMenu = getWidgetMaker().getPopupMenu(name);
        if (popupMenu == null) {
            popupMenu = getWidgetMaker().createPopupMenu(name);
            // Action states are refreshed each time the menu is about to appear, so its items
            // match the state at that moment.
            popupMenu.addPopupMenuListener(new PopupMenuListener() {

                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    getWidgetMaker().updateActionStatus();
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            });
        }
        return popupMenu;
    }

    /**
     * タブパネルを生成する。 上書き実装する場合、戻り値のコンポーネントに含まれる {@link TabListPanel}を {@link #getTabListPanel()}
     * から取得可能なようにすること
     *
     * @return タブパネル
     */
    @Override
    protected TabListPanel createTabPanel() {
        // Stored so getTabListPanel and the tab manager can reach it after createNorthPanel places
        // it.
        tabListPanel = new TabListPanel(MapEditorTab.class);
        return tabListPanel;
    }

    /**
     * タブパネルの {@link TabListPanel}を返す。
     *
     * @return TabListPanel
     */
    protected TabListPanel<MapEditorTab> getTabListPanel() {
        return tabListPanel;
    }

    public void nextTab() {
        getTabListPanel().nextTab();
    }

    public void prevTab() {
        getTabListPanel().prevTab();
    }

    /**
     * Deferred refresh of action states and the report-table pane through the shared update task.
     */
    protected void requestUpdateActionStatus() {
        updateActionStatusEventTask.post();
    }

    protected void postRestoreTabTask() {
        // Reads the tab files saved in settings; a second window never restores them.
        String[] files = getSettings().getStringArrayValue("tab");
        // With no saved files, or when the application already has a window, one empty tab is
        // queued instead.
        if (files.length == 0 || getApplication().getWindowCount() > 0) {
            postWindowOpenedTask(
                    new Runnable() {

                        @Override
                        public void run() {
                            inkpodFrame.createTab();
                        }
                    });
        } else {
            // One task is queued per saved file, capturing its index and the total count, so the
            // last task can tell that it is the last.
            final int size = files.length;
            for (int i = 0; i < files.length; i++) {
                ResourceFactory resourceFactory = getApplication().getEditorConfiguration().getResourceFactory();
                final Resource resource = resourceFactory.getResource(files[i]);
                final int index = i;
                postWindowOpenedTask(
                        new Runnable() {

                            @Override
                            public void run() {
                                // Paints the root pane immediately, so the window appears drawn
                                // before each file starts opening.
                                final JComponent pane = getRootPane();
                                pane.paintImmediately(0, 0, pane.getWidth(), pane.getHeight());

                                // A missing file produces a warning dialog showing its URI and no
                                // tab; the other files still open.
                                if (resource.exists()) {
                                    inkpodFrame.createTab(resource, null);
                                } else {
                                    showWarningMessageDialog("ファイルが存在しません:" + resource.toURI().toString());
                                }

                                // Only the task for the last file posts this worker. Its
                                // background step does nothing, and its done() creates an empty
                                // tab if none opened. For example, if all three saved files are
                                // missing, three warnings appear and then one empty tab.
                                if (index == size - 1) {
                                    inkpodFrame.postWorker(
                                            new SwingWorker<Void, Void>() {

                                                @Override
                                                protected Void doInBackground() throws Exception {
                                                    return null;
                                                }

                                                @Override
                                                protected void done() {
                                                    int count = inkpodFrame.getTabManager().getTabCount();
                                                    if (count == 0) {
                                                        inkpodFrame.createTab();
                                                    }
                                                }
                                            });
                                }
                            }
                        });
            }
        }
    }

    /**
     * 北部パネルを生成する。
     *
     * @return 北部を構成するパネル
     */
    @Override
    protected JComponent createNorthPanel() {
        // The toolbar row sits at the top and the tab strip below it; both references are kept so
        // setToolBarPanel can swap the toolbar later.
        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BorderLayout());

        // ToolBar
        this.toolBarPanel = createToolBarPanel(getWidgetMaker(), toolBarTable);
        northPanel.add(toolBarPanel, BorderLayout.NORTH);
        northPanel.add(createTabPanel(), BorderLayout.CENTER);

        northPanel.setOpaque(true);

        this.northPanel = northPanel;
        return northPanel;
    }

    /**
     * Lays out one GridBag row per configured toolbar in column 0, starting at row 1, plus a
     * padding bar in column 1 that takes all extra space. The toolbars are left empty here;
     * initToolBar fills them.
     */
    protected JComponent createToolBarPanel(ApplicationWidgetMaker widgetMaker, Map<String, JToolBar> toolBarTable) {
        JPanel panel = new JPanel();
        panel.setOpaque(true);
        panel.setLayout(new GridBagLayout());

        int count = 0;
        GridBagConstraints gc;
        // 空白のような位置づけ
        gc = new GridBagConstraints();
        // The padding bar has weight 1 in both directions, so the toolbars in column 0 stay at
        // their preferred width.
        gc.gridx = 1;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.gridwidth = 1;
        gc.gridheight = count;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(0, 0, 0, 0);
        JToolBar padding = new JToolBar();
        padding.setFloatable(false);
        panel.add(padding, gc);

        for (int i = 0; i < TOOLBAR_LIST.length; i++) {
            // アプリケーション設定に定義されているツールバーの場合のみ登録
            if (widgetMaker.getApplicationConfig().getToolBar(TOOLBAR_LIST[i]) != null) {
                // When both names are configured, "default" ends up in row 1 and "shape1" in row
                // 2.
                JToolBar toolBar = widgetMaker.createEmptyToolBar();
                toolBar.setFloatable(false);
                toolBarTable.put(TOOLBAR_LIST[i], toolBar);
                count++;
                gc = new GridBagConstraints();
                gc.gridx = 0;
                gc.gridy = count;
                gc.weightx = 0;
                gc.weighty = 0;
                gc.gridwidth = 1;
                gc.gridheight = 1;
                gc.fill = GridBagConstraints.BOTH;
                gc.insets = new Insets(0, 0, 0, 0);
                panel.add(toolBar, gc);
            }
        }
        return panel;
    }

    /**
     * Replaces the component in the north slot of the north panel; the new toolbar then becomes
     * the one removed on the next swap. Requires createNorthPanel to have run.
     */
    public void setToolBarPanel(JComponent toolBar) {
        northPanel.remove(toolBarPanel);
        northPanel.add(toolBar, BorderLayout.NORTH);
        toolBarPanel = toolBar;
        northPanel.revalidate();
        northPanel.repaint();
    }

    /**
     * ツールバーを初期化する。
     */
    @Override
    public void initToolBar() {
        initToolBar(getWidgetMaker(), toolBarTable);
    }

    /**
     * Fills each registered empty toolbar from the config entry of the same name; names the config
     * no longer defines are skipped.
     */
    protected void initToolBar(ApplicationWidgetMaker widgetMaker, Map<String, JToolBar> toolBarTable) {
        for (String name : toolBarTable.keySet()) {
            if (widgetMaker.getApplicationConfig().getToolBar(name) == null) {
                continue;
            }
            JToolBar toolBar = toolBarTable.get(name);
            widgetMaker.createToolBar(toolBar, name);
        }
    }

    /**
     * フレームのメインパネルを生成する。
     *
     * @return メインパネル
     */
    @Override
    protected JComponent createMainPanel() {
        // 複数のパネルでメインパネルを構成
        borderPaneContainer = new BorderPaneContainer();
        // Builds the one EditPanel that all tabs share; changeTab only swaps its model. Around it
        // go the object editor on the left and the report table at the bottom.
        borderPaneContainer.setBorder(BorderFactory.createLoweredBevelBorder());
        editPanel = new EditPanel(editPanelFrame);

        // EditPanelコンポーネントのキーリスナー追加
        editPanel.getComponent().addKeyListener(new EditPanelKeyListener(editPanel));
        ToolTipManager.sharedInstance().setEnabled(true);
        ToolTipManager.sharedInstance().registerComponent(editPanel.getComponent());

        // レポートテーブル
        reportTable = new ReportTable();
        // A double left-click on a report row that refers to an object scrolls to that object,
        // selects it and gives focus back to the editor. A row without an object runs its own
        // "double click" action instead.
        reportTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                    int row = reportTable.rowAtPoint(e.getPoint());
                    if (row >= 0) {
                        ReportInfo report = reportTable.getReportTableModel().getReport(row);
                        if (report.getObject() != null) {
                            editPanel.scrollToObjectInViewport(report.getObject(), true);
                            editPanel.setSelectedObject(report.getObject());
                            editPanel.getComponent().requestFocus();
                        } else {
                            report.doAction("double click", e.getWhen(), e.getModifiers());
                        }
                    }
                }
            }
        });
        reportTableScrollPane = new JScrollPane(reportTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        reportTableScrollPane.revalidate();
        // The object editor's layer group uses the frame-level "layer" context menu.
        objectEditorPane = new ObjectEditorPane(inkpodFrame);
        objectEditorPane.getPropertiesEditorList().getLayerGroup().setContextMenu(getContextMenu("layer"));

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        mainPanel.add(editPanel.getComponent(), BorderLayout.CENTER);
        mainPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

        borderPaneContainer.setMainComponent(mainPanel);
        borderPaneContainer.setLeftComponent(objectEditorPane);
        // The left pane starts visible and the bottom report pane hidden; updateReportTableStatus
        // later shows the bottom pane when a validator is enabled.
        borderPaneContainer.getLeftBorderPane().setVisible(true);
        borderPaneContainer.setBottomComponent(reportTableScrollPane);
        borderPaneContainer.getBottomBorderPane().setVisible(false);
        
        // On every resize of the container, the report pane's size and visibility are applied
        // again from the selected tab.
        borderPaneContainer.addComponentListener(new ComponentAdapter() {
            
            @Override
            public void componentResized(ComponentEvent e) {
                updateReportTableStatus();
            }            
        });

        // Minimum sizes: 270 for the left pane and REPORT_TABLE_MIN_HEIGHT for the bottom pane.
        BorderPaneContainer.BorderPane leftPane = borderPaneContainer.getLeftBorderPane();
        leftPane.setMinimunSize(270);
        BorderPaneContainer.BorderPane bottomPane = borderPaneContainer.getBottomBorderPane();
        bottomPane.setMinimunSize(REPORT_TABLE_MIN_HEIGHT);

        // Whenever the bottom pane is resized, the new size is stored in the selected tab. Each
        // tab keeps its own report height, which updateReportTableStatus reads back.
        bottomPane.addPropertyChangeListener("paneSize", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                MapEditorTab tab = tabManager.getSelectedTab();
                if (tab != null) {
                    // 3: 下部ペイン
                    tab.setReportTableSplitLocation(borderPaneContainer.getBorderPaneSize(BorderPaneContainer.BOTTOM_PANE));
                }
            }
        });

        // showLeftPane flips the flag from its initial false; updateLeftPaneStatus then applies
        // the flag to the pane.
        showLeftPane();
        updateLeftPaneStatus();
        // Registers the EditPanel under the name "editPanel" so configured actions can target it.
        this.mainPanel = borderPaneContainer;

        // WidgetMakerの操作対象の登録
        getWidgetMaker().setActionTargetObject("editPanel", editPanel);

        return borderPaneContainer;
    }

    /**
     * デフォルトのツールバーを返す。
     *
     * @return ツールバー
     */
    @Override
    public JToolBar getToolBar() {
        // Returns null when the config defines no "default" toolbar.
        return toolBarTable.get("default");
    }

    public JToolBar getToolBar(String id) {
        return toolBarTable.get(id);
    }

    public JComponent getMainPanel() {
        return mainPanel;
    }

    public BookmarkPanel getBookmarkPanel() {
        return bookmarkPanel;
    }

    public BorderPaneContainer getBorderPaneContainer() {
        return borderPaneContainer;
    }

    public TabbedEditorBorderPane getLeftBorderPane() {
        return leftBorderPane;
    }

    public void openContextMenu(Component invoker, Point point) {
        editPanelFrame.openContextMenu(invoker, point);
    }

    /**
     * ステータスパネルを作成する。
     *
     * @return ステータスバー
     */
    @Override
    protected JComponent createStatusPanel() {
        // Kept in a field for the status-message and location methods.
        statusBar = new StatusBar();

        return statusBar;
    }

    protected ReportTable getReportTable() {
        return reportTable;
    }

    /**
     * EditPanelを取得する。
     *
     * @return EditPanelオブジェクト
     */
    protected EditPanel getEditPanel() {
        return editPanel;
    }

    protected ObjectShapePaletteList getStyleList() {
        return styleList;
    }

    protected ObjectShapePaletteList getTemplateList() {
        return templateList;
    }

    protected ObjectShapePaletteListModel getStyleListModel() {
        return styleListModel;
    }

    protected ObjectShapePaletteListModel getTemplateListModel() {
        return templateListModel;
    }

    protected MapEditorTabManager getTabManager() {
        return tabManager;
    }

    protected ObjectEditorPane getObjectEditorPane() {
        return objectEditorPane;
    }

    /**
     * Tab switch sequence: the old model loses focus, any open text edit is cancelled while the
     * old model is still attached, and the EditPanel takes the new model. The toolbar and palette
     * are swapped, the UI is refreshed and the status message is cleared. Finally the new model
     * gains focus and a TabStateChangeEvent is fired carrying both the new and the old model. A
     * null tab is ignored.
     */
    protected void changeTab(MapEditorTab tab) {
        if (tab == null) {
            return;
        }
        MapModel oldModel = getEditPanel().getModel();
        if (oldModel != null) {
            oldModel.tabFocusLost();
        }

        getEditPanel().cancelEditingText();
        getEditPanel().setModel(tab.getMapModel());

        // ツールバーの更新
        setToolBarPanel(tab.getToolBarPanel());

        objectEditorPane.setShapeToolPanel(tab.getPaletteToolPanel());
        objectEditorPane.revalidate();
        updateActionStatus();
        updateUIStatus();
        borderPaneContainer.revalidate();
        setStatusMessage("", 0, Color.BLACK);
        // Repaints the tab strip immediately instead of waiting for the next paint.
        getTabListPanel().paintImmediately(0, 0, getTabListPanel().getWidth(), getTabListPanel().getHeight());
        
        tab.getMapModel().tabFocusGained();
        inkpodFrame.fireTabStateChangeEvent(new TabStateChangeEvent(inkpodFrame, tab.getMapModel(), oldModel));
    }

    protected void restorePaneStatus() {
        Boolean leftPaneVisible = getSettings().getBooleanValue("leftpane.show");
        // This compares identity with Boolean.TRUE; a missing (null) or false setting hides the
        // pane.
        if (leftPaneVisible == Boolean.TRUE) {
            showLeftPane();
        } else {
            hideLeftPane();
        }
    }

    /**
     * The size is applied only when the setting exists, so without it the container's size stays.
     */
    protected void restoreLeftPaneSize() {
        if (getSettings().getObject("leftpane.size") != null) {
            int dividerLocation = getSettings().getIntValue("leftpane.size");
            // 1: 左ペイン
            borderPaneContainer.setBorderPaneSize(BorderPaneContainer.LEFT_PANE, dividerLocation);
        }
    }

    /**
     * Stores the window bounds and the floating tool position, when that panel exists. The
     * left-pane visibility is stored too, and its size only while it is shown, so a hidden pane
     * leaves the last stored size in place.
     */
    protected void saveStatus() {
        Point loc = getLocation();
        Dimension size = getSize();

        InkpodSettings settings = getSettings();
        settings.putIntValue("window.x", loc.x);
        settings.putIntValue("window.y", loc.y);
        settings.putIntValue("window.width", size.width);
        settings.putIntValue("window.height", size.height);

        if (shapeToolFloatingPanel != null) {
            settings.putIntValue("shapeToolFloating.x", shapeToolFloatingPanel.getX());
            settings.putIntValue("shapeToolFloating.y", shapeToolFloatingPanel.getY());
        }

        settings.putBooleanValue("leftpane.show", isShowLeftPane());
        if (isShowLeftPane()) {
            saveLeftPaneSize();
        }
    }

    protected void saveLeftPaneSize() {
        InkpodSettings settings = getSettings();
        settings.putIntValue("leftpane.size", borderPaneContainer.getBorderPaneSize(BorderPaneContainer.LEFT_PANE));
    }

    /**
     * The bottom pane is shown only when the model has an enabled validator. Its size comes from
     * the tab's stored split location, and a negative location becomes 0. Nothing happens without
     * a selected tab.
     */
    protected void updateReportTableStatus() {
        if (tabManager.getSelectedTab() == null) {
            return;
        }
        
        MapEditorTab tab = tabManager.getSelectedTab();
        MapModel model = getEditPanel().getModel();
        // Visibility is read before it changes so that a switch from hidden to shown can be
        // detected.
        boolean oldShowReportTable = borderPaneContainer.getBottomBorderPane().isVisible();
        boolean showReportTable = model.hasEnabledValidator();

        int loc = tab.getReportTableSplitLocation();
        if (loc >= 0) {
            borderPaneContainer.getBottomBorderPane().setPaneSize(loc);
        } else {
            borderPaneContainer.getBottomBorderPane().setPaneSize(0);
        }

        borderPaneContainer.getBottomBorderPane().setVisible(showReportTable);
        // 再表示したときにもう一度チェック
        if (!oldShowReportTable && showReportTable) {
            // Validation runs again only when the pane goes from hidden to shown, so the table
            // fills at the moment it appears.
            getEditPanel().doValidation();
        }
    }

    /**
     * No-op when the pane is already shown; hideLeftPane is the same in reverse.
     */
    protected void showLeftPane() {
        if (!showLeftPane) {
            showLeftPane = true;
            updateLeftPaneStatus();
        }
    }

    protected void hideLeftPane() {
        if (showLeftPane) {
            showLeftPane = false;
            updateLeftPaneStatus();
        }
    }

    protected boolean isShowLeftPane() {
        return this.showLeftPane;
    }

    /**
     * The only place where the showLeftPane flag reaches the component.
     */
    protected void updateLeftPaneStatus() {
        borderPaneContainer.getLeftBorderPane().setVisible(showLeftPane);
    }

    /**
     * 表題を更新する。
     */
    protected void updateFrameTitle() {
        editPanelFrame.updateTitle();
    }

    /**
     * ロケーション表示を設定する。
     *
     */
    protected void setLocationLabel(long x, long y) {
        // The status bar displays the given map coordinates.
        statusBar.setLocationMessage(x, y);
    }
    /**
     * メッセージ消去タイマータスク
     */
    private ActionListener messageEraseTask = new ActionListener() {

        // Fired by the single-shot timer; it blanks the message with " " and stops the timer.
        @Override
        public void actionPerformed(ActionEvent e) {
            statusBar.setMessage(0, " ", Color.BLACK);
            messageEraserTimer.stop();
        }
    };

    /**
     * Always stops any pending erase first. A positive delay restarts the countdown, so a newer
     * message replaces an older message's deadline; zero or less leaves the message on screen.
     */
    protected Timer scheduleMessageEraseTimer(int delay) {
        messageEraserTimer.stop();
        if (delay > 0) {
            messageEraserTimer.setInitialDelay(delay);
            messageEraserTimer.start();
        }
        return messageEraserTimer;
    }

    protected StatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * message must not be null, because its length is read. An empty message is blanked without
     * touching the timer. Any other message schedules its erase, so eraseDelay 3000 clears it
     * after 3000 ms and 0 keeps it.
     */
    protected void setStatusMessage(final String message, final int eraseDelay, final Color textColor) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                if (message.length() == 0) {
                    statusBar.setMessage(0, " ");
                } else {
                    scheduleMessageEraseTimer(eraseDelay);
                    statusBar.setMessage(0, message, textColor);
                }
                statusBar.repaint();
            }
        };

        // On the event thread the message is applied, validated and painted immediately. From any
        // other thread it is only queued with invokeLater, with no immediate paint.
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            statusBar.validate();
            statusBar.getBounds(statusPanelBounds);
            statusBar.paintImmediately(0, 0, statusPanelBounds.width, statusPanelBounds.height);
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    /**
     * Rebuilds the recent-file submenu from the "recent.file" setting; recentFileMenu must already
     * be set by updateActionAndMenuItem.
     */
    protected void updateRecentFileList() {
        recentFileMenu.removeAll();

        String[] files = getSettings().getStringArrayValue("recent.file");
        // An empty list shows a single disabled "なし" item, so the submenu is never empty.
        if (files.length == 0) {
            JMenuItem dummyItem = new JMenuItem("なし");
            dummyItem.setEnabled(false);
            recentFileMenu.add(dummyItem);
        } else {
            for (int i = 0; i < files.length; i++) {
                final String file = files[i];
                JMenuItem openFileItem = new JMenuItem(files[i]);
                // Choosing an item opens the file in a new tab, writes the path to "recent.file"
                // and rebuilds this menu from the setting.
                openFileItem.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        inkpodFrame.createTab(file, null);
                        getSettings().putStringValue("recent.file", file);
                        updateRecentFileList();
                    }
                });
                recentFileMenu.add(openFileItem);
            }
        }
    }

    /**
     * ユーザインターフェースの状態を最新に更新する。
     */
    protected void updateUIStatus() {
        editPanelFrame.updateUIStatus();
    }

    /**
     * ロケーション表示を更新する。
     */
    protected void updateLocationLabel() {
        editPanelFrame.updateLocationLabel();
    }

    /**
     * グリッド線を表示するかどうかを指定する。
     *
     * @param show 表示する場合はtrue
     */
    protected void setGridVisible(boolean show) {
        editPanel.setGridVisible(show);
    }

    /**
     * グリッド線表示状態を返す。
     *
     * @return グリッド表示状態
     */
    protected boolean isGridVisible() {
        return editPanel.isGridVisible();
    }

    protected void setScale(int index) {
        editPanelFrame.setScale(index);
    }

    protected InkpodSettings getSettings() {
        return getApplication().getSettings();
    }

    /**
     * The icon is loaded on first request and the same instance is returned afterwards;
     * getCurrentGroupIcon works the same way.
     */
    public Icon getBookmarkIcon() {
        if (bookmarkIcon == null) {
            bookmarkIcon = new ImageIcon(WidgetMaker.getImage(this, "icons/tag_blue.png"));
        }
        return bookmarkIcon;
    }

    public Icon getCurrentGroupIcon() {
        if (currentGroupIcon == null) {
            currentGroupIcon = new ImageIcon(WidgetMaker.getImage(this, "icons/bullet_green.png"));
        }
        return currentGroupIcon;
    }

    /**
     * Comes from the EditorFrame: the current map's file when there is one, otherwise the
     * "currentDirectory" setting.
     */
    protected File getDefaultDirectory() {
        return editPanelFrame.getDefaultDirectory();
    }

    /**
     * Every open dialog below starts at getDefaultDirectory.
     */
    public File showOpenFileDialog(String[] exts, String description) {
        return DialogUtils.showOpenFileDialog(this, getDefaultDirectory(), exts, description);
    }

    public File showOpenFileDialog(FileFilter[] fileFilters, FileFilter defaultFilter, boolean acceptAllFileFilter) {
        return DialogUtils.showOpenFileDialog(this, getDefaultDirectory(), fileFilters, defaultFilter, acceptAllFileFilter);
    }

    public File[] showOpenMultiFileDialog(FileFilter[] fileFilters, FileFilter defaultFilter, boolean acceptAllFileFilter) {
        return DialogUtils.showOpenMultiFileDialog(this, getDefaultDirectory(), fileFilters, defaultFilter, acceptAllFileFilter);
    }

    public File[] showOpenMultiFileDialog(FileFilter[] fileFilters, FileFilter defaultFilter, boolean acceptAllFileFilter, boolean multiSelection) {
        return DialogUtils.showOpenMultiFileDialog(this, getDefaultDirectory(), fileFilters, defaultFilter, acceptAllFileFilter, multiSelection);
    }
}

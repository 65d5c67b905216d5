/*
 * Main window of the map editor. It builds the toolbar rows, the tab strip, one shared edit panel
 * with a floating shape tool, a left pane (style and template palettes, bookmarks, layers), a
 * bottom report table and a status bar. Selecting a tab calls changeTab, which points the shared
 * edit panel and every side panel at that tab's MapModel and swaps in the tab's own toolbars and
 * shape tool. The constructor registers window-opened tasks in order: font metrics, pane and
 * floating-panel restore, saved tabs, a command-line file, then a fallback empty tab. Window
 * bounds, pane visibility and sizes, the tab list and recent files are kept in InkpodSettings
 * under fixed keys.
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
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;

import jp.drarelor.inkpod.editor.BookmarkPanel;
import jp.drarelor.inkpod.editor.JListPane;
import jp.drarelor.inkpod.editor.MapLayerGroup;
import jp.drarelor.inkpod.editor.palette.ObjectShapeStylePaletteList;
import jp.drarelor.inkpod.editor.palette.ObjectShapeTemplatePaletteList;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.EditPanelFrame;
import jp.drarelor.inkpod.editor.EditPanelKeyListener;
import jp.drarelor.inkpod.editor.FloatingPanel;
import jp.drarelor.inkpod.editor.FontNameComboBox;
import jp.drarelor.inkpod.editor.FontSizeComboBox;
import jp.drarelor.inkpod.editor.FontStyleComboBox;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ModelValidatorCollection;
import jp.drarelor.inkpod.editor.ReportInfo;
import jp.drarelor.inkpod.editor.ReportTable;
import jp.drarelor.inkpod.editor.ShapeToolPanel;
import jp.drarelor.inkpod.editor.TextAlignComboBox;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteList;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteListModel;
import jp.drarelor.inkpod.gui.BorderPaneContainer;
import jp.drarelor.inkpod.gui.ColorChooserPushableComboBox;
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
import jp.drarelor.inkpod.util.EnvironmentUtils;
import jp.drarelor.inkpod.util.UpdateEventTask;
import jp.drarelor.widget.ApplicationConfig;
import jp.drarelor.widget.ApplicationWidgetMaker;
import jp.drarelor.widget.DialogUtils;
import jp.drarelor.widget.PopupMenu;
import jp.drarelor.widget.WidgetMaker;
import jp.drarelor.widget.event.WidgetMakerAdapter;
import jp.drarelor.widget.event.WidgetMakerEvent;

/**
 * メイン画面
 */
public class InkpodJFrame extends ApplicationBaseFrame<InkpodEditor, InkpodFrame> {

    private static final long serialVersionUID = -5227417573636596142L;
    /**
     * Controller that opens, loads and creates tabs and runs workers; it is also the frame's
     * action target.
     */
    private InkpodFrame inkpodFrame;
    /**
     * Created in initialize only after super.initialize, because it needs the tab list panel that
     * createNorthPanel builds.
     */
    private MapEditorTabManager tabManager;
    /**
     * One EditPanel serves every tab; changeTab replaces its model rather than creating a new
     * panel.
     */
    private EditPanel editPanel;
    private EditPanelFrame editPanelFrame;
    /**
     * Toolbars keyed by id ("default", "shape1", "shape2"). createToolBarPanel adds them empty and
     * initToolBar fills them.
     */
    private Map<String, JToolBar> toolBarTable = new HashMap<String, JToolBar>();
    private JComponent mainPanel;
    private BorderPaneContainer borderPaneContainer;
    private ReportTable reportTable;
    private JScrollPane reportTableScrollPane;
    private static final String LEFT_PANE = "left";
    private TabbedEditorBorderPane leftBorderPane;
    /**
     * Left pane visibility flag; updateLeftPaneStatus copies it to the pane, and saveStatus
     * persists it as "leftpane.show".
     */
    private boolean showLeftPane = false;
    private BookmarkPanel bookmarkPanel;
    private MapLayerGroup layerGroup;
    private ObjectShapePaletteListModel styleListModel;
    private ObjectShapePaletteList styleList;
    private ObjectShapePaletteListModel templateListModel;
    private ObjectShapePaletteList templateList;
    private JComponent statusPanel;
    private JComponent northPanel;
    private JComponent toolBarPanel;
    private TabListPanel<MapEditorTab> tabListPanel;
    private FloatingPanel shapeToolFloatingPanel;
    /**
     * Reused by each immediate status repaint in setStatusMessage instead of allocating a new
     * Rectangle.
     */
    private Rectangle statusPanelBounds = new Rectangle();
    private JLabel locationLabel;
    private JLabel statusLabel;
    /**
     * Set by EditorFrame.openContextMenu before the menu shows; null until a context menu has been
     * opened.
     */
    private Point lastContextMenuLocation = null;
    /**
     * Looked up by RECENT_FILE_LIST_MENU_ID in updateActionAndMenuItem; updateRecentFileList
     * dereferences it, so that lookup must come first.
     */
    private JMenu recentFileMenu = null;
    private Icon bookmarkIcon;
    private Icon currentGroupIcon;
    /**
     * Single non-repeating timer that clears the status label; scheduleMessageEraseTimer restarts
     * it for each message.
     */
    private Timer messageEraserTimer = null;
    /**
     * Minimum height in pixels of the bottom pane that holds the report table.
     */
    private static final int REPORT_TABLE_MIN_HEIGHT = 80;
    private static final String RECENT_FILE_LIST_MENU_ID = "FILE_RECENT_LIST";

    /**
     * Callback object handed to the EditPanel: the panel reaches this window through it for title,
     * status, context menu, settings and the defaults for new objects, which are read from the
     * selected tab's toolbar combo boxes.
     */
    public class EditorFrame extends AbstractEditPanelFrame {
        public EditorFrame(Frame frame) {
            super(frame);
        }

        /**
         * Refresh order: title, location label, report pane, then enabled state of actions.
         */
        public void updateUIStatus() {
            updateTitle();
            updateLocationLabel();
            InkpodJFrame.this.updateReportTableStatus();
            updateActionStatus();
        }

        public void updateActionStatus() {
            InkpodJFrame.this.updateActionStatus();
        }

        public void requestUpdateActionStatus() {
            // Posts the shared task instead of updating now; doTask refreshes both action status
            // and the report pane.
            updateActionStatusEventTask.post();
        }

        public void updateLocationLabel() {
            // The label shows the map coordinates of the visible area's top-left corner.
            MapPoint point = InkpodJFrame.this.getEditPanel().getLeftTopMapPoint();
            InkpodJFrame.this.setLocationLabel(point.x, point.y);
        }

        public void updateTitle() {
            // Returns early when the EditPanel has not been built yet.
            if (InkpodJFrame.this.getEditPanel() == null) {
                return;
            }
            StringBuffer buffer = new StringBuffer();
            // Example: a modified model titled "plan" yields " * plan - Inkpod". A null title
            // falls back to "無題". The tab titles are refreshed too.
            if (InkpodJFrame.this.getEditPanel().getModel().isModified()) {
                buffer.append(" * ");
            }
            String title = InkpodJFrame.this.getEditPanel().getModel().getTitle();
            if (title == null) {
                title = "無題";
            }
            buffer.append(title);
            buffer.append(" - Inkpod");
            InkpodJFrame.this.setTitle(buffer.toString());
            InkpodJFrame.this.getTabManager().updateTabTitle();
        }

        public void setScale(int index) {
            // Maps an index into the selected tab's scale combo box; with no selected tab nothing
            // changes.
            MapEditorTab tab = InkpodJFrame.this.getTabManager().getSelectedTab();
            if (tab != null) {
                Object item = tab.getScaleListComboBox().getItemAt(index);
                tab.getScaleListComboBox().setSelectedItem(item);
            }
        }

        public void openContextMenu(Component invoker, Point point) {
            // Stored before showing so menu actions can read the click point through
            // getLastContextMenuLocation.
            lastContextMenuLocation = point;
            JPopupMenu popupMenu = InkpodJFrame.this.getContextMenu();
            // Actions are refreshed first so the popup shows up-to-date enabled items.
            updateActionStatus();
            popupMenu.show(invoker, point.x, point.y);
        }

        public InkpodSettings getSettings() {
            return InkpodJFrame.this.getApplication().getSettings();
        }

        public ReportTable getReportTable() {
            return reportTable;
        }

        public File getDefaultDirectory() {
            // A file-backed model returns its own file (not its parent directory). Otherwise the
            // "currentDirectory" setting is used.
            Resource resource = InkpodJFrame.this.getEditPanel().getModel().getPersistenceResource();
            if (resource != null && resource.isFile()) {
                return resource.getFile();
            }
            return new File(getSettings().getStringValue("currentDirectory"));
        }

        public MapEditorConfiguration getEditorConfiguration() {
            return InkpodJFrame.this.getApplication().getEditorConfiguration();
        }

        public void editObjectProperties() {
            InkpodJFrame.this.getEditPanel().editObjectProperties();
        }

        public void editObjectProperties(MapObject[] objects) {
            InkpodJFrame.this.getEditPanel().editObjectProperties(objects);
        }

        public void newRectangleObject(Point point, InputEvent triggerEvent) {
            // New node objects are placed at the given point through the edit panel.
            InkpodJFrame.this.getEditPanel().addNodeObject(point, triggerEvent);
        }

        public void postWorker(SwingWorker<?, ?> worker) {
            inkpodFrame.postWorker(worker);
        }

        @Override
        public void setStatusMessage(String message) {
            setStatusMessage(message, 0, Color.BLACK);
        }

        @Override
        public void setStatusMessage(String message, int eraseDelay, Color textColor) {
            InkpodJFrame.this.setStatusMessage(message, eraseDelay, textColor);
        }

        @Override
        public ModelValidatorCollection getModelValidatorCollection() {
            return InkpodJFrame.this.getApplication().getModelValidatorCollection();
        }

        @Override
        public ObjectShape<NodeObject> getNodeObjectShapePrototype() {
            // The selected tab is used directly here and in the next three getters, so a tab must
            // be selected when they are called.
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
            // Builds the default font for new objects from the tab's name, style and size
            // selectors.
            MapEditorTab tab = inkpodFrame.getTabManager().getSelectedTab();
            FontNameComboBox fontNameComboBox = tab.getFontNameComboBox();
            FontStyleComboBox fontStyleComboBox = tab.getFontStyleComboBox();
            FontSizeComboBox fontSizeComboBox = tab.getFontSizeComboBox();
            String fontName = fontNameComboBox.getSelectedFontName();
            Number fontSize = fontSizeComboBox.getSelectedFontSize();
            FontStyleComboBox.FontStyle fontStyle = fontStyleComboBox.getSelectedFontStyle();
            // 0 equals Font.PLAIN. Example: nothing selected in any box gives SansSerif, plain,
            // size 10.
            int style = 0;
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
            // With no horizontal alignment selected, new text is left-aligned.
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
            // With no vertical alignment selected, new text is aligned to the top.
            if (align == null) {
                align = VerticalAlign.TOP;
            }

            return align;
        }

        @Override
        public Color getDefaultTextColor() {
            MapEditorTab tab = inkpodFrame.getTabManager().getSelectedTab();
            ColorChooserPushableComboBox comboBox = tab.getTextColorComboBox();
            // Returns null when the tab has no text color box or no color is selected.
            if (comboBox == null) {
                return null;
            }
            Color color = comboBox.getSelectedItem();
            if (color == null) {
                return null;
            }

            return color;
        }
    }

    /**
     * Shared deferred task used by both requestUpdateActionStatus methods; doTask refreshes
     * actions first, then the report pane.
     */
    private final UpdateEventTask updateActionStatusEventTask = new UpdateEventTask() {
        @Override
        public void doTask() {
            InkpodJFrame.this.updateActionStatus();
            InkpodJFrame.this.updateReportTableStatus();
        }
    };

    /**
     * Toolbars stacked in rows of the north panel; each one is created only if the application
     * config defines it.
     */
    private final static String[] TOOLBAR_LIST = {"default", "shape1"};
    /**
     * Side toolbar id; createToolBarPanel always creates this toolbar, but initToolBar fills it
     * only when the config defines it.
     */
    private final static String SIDE_TOOLBAR = "shape2";

    public InkpodJFrame(final InkpodFrame inkpodFrame, InkpodEditor app, final String[] args) {
        super(app);
        this.inkpodFrame = inkpodFrame;

        // messageEraseTask is an instance-field initializer, so it is already assigned when this
        // constructor body runs. The delay of 0 is replaced per message by setInitialDelay.
        messageEraserTimer = new Timer(0, messageEraseTask);
        messageEraserTimer.setRepeats(false);
        postWindowOpenedTask(new Runnable() {
            @Override
            public void run() {
                // Asks for the metrics of every installed font family at size 12 through the
                // content pane's Graphics. The height is not kept; only the lookups happen. The
                // Graphics is disposed afterwards.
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
        postWindowOpenedTask(new Runnable() {
            @Override
            public void run() {
                // Left pane visibility and the floating shape tool's saved location are restored
                // once the window is shown.
                restorePaneStatus();
                restoreShapeToolFloatingPanelLocation();
            }
        });
        // Registers its own window-opened tasks for the saved tabs between the pane restore and
        // the command-line task.
        postRestoreTabTask();
        postWindowOpenedTask(new Runnable() {
            @Override
            public void run() {
                // A file named on the command line is loaded into the current tab when that tab's
                // model has no persistence resource; otherwise it opens in a new tab.
                if (args.length > 0) {
                    if (getEditPanel().getModel().getPersistenceResource() == null) {
                        inkpodFrame.load(args[0], null);
                    } else {
                        inkpodFrame.createTab(args[0], null);
                    }
                }
            }
        });
        postWindowOpenedTask(new Runnable() {
            @Override
            public void run() {
                // Fallback: an empty tab is created if no tab exists and no map is loading or
                // waiting.
                if (getTabManager().getTabCount() == 0 && !inkpodFrame.isMapLoadingOrWaiting()) {
                    inkpodFrame.createTab();
                }
            }
        });
    }

    protected void initialize() {
        // Must come before super.initialize, since createMainPanel builds the EditPanel with
        // editPanelFrame.
        editPanelFrame = createEditPanelFrame();

        setTitle("Inkpod");
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        List<Image> iconList = new ArrayList<Image>();
        // Window icons in several sizes; the platform picks the closest size for each use.
        iconList.add(toolkit.createImage(getClass().getResource("inkpod-16.png")));
        iconList.add(toolkit.createImage(getClass().getResource("inkpod-32.png")));
        iconList.add(toolkit.createImage(getClass().getResource("inkpod-48.png")));
        iconList.add(toolkit.createImage(getClass().getResource("inkpod-256.png")));
        setIconImages(iconList);

        super.initialize();

        // getTabListPanel returns null until createNorthPanel has run, which is why this follows
        // super.initialize.
        tabManager = new MapEditorTabManager(inkpodFrame, getTabListPanel());
        tabManager.getTabListPanel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Each tab selection change rebinds the shared panels through changeTab.
                changeTab(tabManager.getSelectedTab());
            }
        });
        // Sets recentFileMenu, which restoreWindowStatus then fills through updateRecentFileList.
        updateActionAndMenuItem();
        restoreWindowStatus();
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

    protected EditPanelFrame createEditPanelFrame() {
        return new EditorFrame(this);
    }

    protected void restoreWindowStatus() {
        restoreBounds();
        // Rebuilds the recent-file menu from settings as well as restoring the bounds.
        updateRecentFileList();
    }

    /**
     * Applies the window position and size stored by saveStatus.
     */
    protected void restoreBounds() {
        InkpodSettings settings = getSettings();
        int x = settings.getIntValue("window.x");
        int y = settings.getIntValue("window.y");
        int width = settings.getIntValue("window.width");
        int height = settings.getIntValue("window.height");
        setBounds(x, y, width, height);
    }

    protected void restoreShapeToolFloatingPanelLocation() {
        InkpodSettings settings = getSettings();
        int x = settings.getIntValue("shapeToolFloating.x");
        int y = settings.getIntValue("shapeToolFloating.y");
        // A negative saved coordinate means no saved location. The panel is then put at the
        // top-right of the edit panel; example: an 800px-wide edit panel and a 120px-wide tool
        // give x=680, y=0.
        if (x >= 0 && y >= 0) {
            shapeToolFloatingPanel.setLocation(x, y);
        } else {
            Dimension size = shapeToolFloatingPanel.getSize();
            shapeToolFloatingPanel.setLocation(editPanel.getComponent().getWidth() - size.width, 0);
        }
        // The floating tool stays hidden from createMainPanel until this point.
        shapeToolFloatingPanel.setVisible(true);
    }

    @Override
    protected ApplicationWidgetMaker createWidgetMaker() {
        ApplicationWidgetMaker widgetMaker = super.createWidgetMaker();
        // When the widget maker rebuilds its widgets, the recent-file menu is looked up again and
        // refilled, since the old menu object may have been replaced.
        widgetMaker.addWidgetMakerListener(new WidgetMakerAdapter() {
            public void widgetRestructed(WidgetMakerEvent event) {
                updateActionAndMenuItem();
                updateRecentFileList();
            }
        });
        return widgetMaker;
    }

    protected void updateActionAndMenuItem() {
        // Re-reads the menu on every call, so a rebuilt menu bar gets a fresh reference.
        recentFileMenu = getWidgetMaker().getComponentByActionID(RECENT_FILE_LIST_MENU_ID, JMenu.class);
        // Mac OS X 向けバックスペースキーへのショートカット登録
        if (EnvironmentUtils.isMac()) {
            // On macOS, Backspace is bound to the EDIT_DELETE action in all three input maps of
            // the root pane, so it deletes objects wherever focus is inside the window.
            Action action = getWidgetMaker().getActionObject("EDIT_DELETE");
            KeyStroke bsKey = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);
            JRootPane rootPane = getRootPane();
            rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(bsKey, "delete-object");
            rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(bsKey, "delete-object");
            rootPane.getInputMap(JComponent.WHEN_FOCUSED).put(bsKey, "delete-object");
            rootPane.getActionMap().put("delete-object", action);
        }
    }

    protected void updateActionStatus() {
        // The base class refreshes the frame's own actions; the selected tab has a separate widget
        // maker for its toolbars and shape tool, which is refreshed next.
        super.updateActionStatus();
        MapEditorTabManager tabManager = inkpodFrame.getTabManager();
        // Null checks cover calls made before the tab manager or any tab exists.
        if (tabManager != null) {
            MapEditorTab tab = tabManager.getSelectedTab();
            if (tab != null) {
                tab.getWidgetMaker().updateActionStatus(null);
            }
        }
    }

    @Override
    protected void updateActionStatus(Object object) {
        super.updateActionStatus(object);
        MapEditorTabManager tabManager = inkpodFrame.getTabManager();
        if (tabManager != null) {
            MapEditorTab tab = tabManager.getSelectedTab();
            if (tab != null) {
                // The tab's widget maker always gets null here, whatever object was passed in.
                tab.getWidgetMaker().updateActionStatus(null);
            }
        }
    }

    public Point getLastContextMenuLocation() {
        return lastContextMenuLocation;
    }

    /**
     * Picks the popup definition from the selection: none selected uses "background" from the
     * application config; one shape type uses that type's menu from the tab's config; several
     * types use the single selected object's type if the model reports one, else "default".
     */
    protected JPopupMenu getContextMenu() {
        MapEditorTab tab = getTabManager().getSelectedTab();
        ApplicationWidgetMaker widgetMaker = tab.getWidgetMaker();
        ApplicationConfig config = tab.getApplicationConfig();
        MapModel model = getEditPanel().getModel();
        MapObject singleSelectedObject = model.getSingleSelectedObject();
        Set<ObjectShapeType> shapeTypes = model.getSelectedObjectShapeTypeSet();
        PopupMenu menuDef;
        if (shapeTypes.size() == 0) {
            // なにも選ばれていない
            config = getApplication().getApplicationConfig();
            menuDef = config.getPopupMenu("background");
        } else if (shapeTypes.size() == 1){
            // 1つのベースシェイプだけ選ばれている
            ObjectShapeType<?> shapeType = shapeTypes.iterator().next();
            menuDef = getApplication().getObjectShapeContextMenu(shapeType,
                    config,
                    model.getMapEditorConfiguration());
        } else {
            // 複数選択されている
            if (singleSelectedObject == null) {
                config = getApplication().getApplicationConfig();
                menuDef = config.getPopupMenu("default");
            } else {
                ObjectShapeType<?> shapeType = singleSelectedObject.getShape().getObjectShapeType();
                menuDef = getApplication().getObjectShapeContextMenu(shapeType,
                        config,
                        model.getMapEditorConfiguration());
            }
        }
        // Popups are cached in the tab's widget maker by definition id and created only on first
        // use.
        JPopupMenu popupMenu = widgetMaker.getPopupMenu(menuDef.getId());
        if (popupMenu == null) {
            popupMenu = widgetMaker.createPopupMenu(menuDef.getId());
        }
        return popupMenu;
    }

    /**
     * Named popup from the frame's widget maker. The listener is attached only when the popup is
     * first created, so it is never added twice; it refreshes action status each time the popup
     * opens.
     */
    protected JPopupMenu getContextMenu(String name) {
        JPopupMenu popupMenu = getWidgetMaker().getPopupMenu(name);
        if (popupMenu == null) {
            popupMenu = getWidgetMaker().createPopupMenu(name);
            popupMenu.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuCanceled(PopupMenuEvent e) {
                }
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                }
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    getWidgetMaker().updateActionStatus();
                }
            });
        }
        return popupMenu;
    }

    @Override
    protected TabListPanel createTabPanel() {
        // Kept in a field so getTabListPanel can return it after createNorthPanel has added it.
        tabListPanel = new TabListPanel<MapEditorTab>(MapEditorTab.class);
        return tabListPanel;
    }

    protected TabListPanel<MapEditorTab> getTabListPanel() {
        return tabListPanel;
    }

    public void nextTab() {
        getTabListPanel().nextTab();
    }

    public void prevTab() {
        getTabListPanel().prevTab();
    }

    protected void requestUpdateActionStatus() {
        updateActionStatusEventTask.post();
    }

    /**
     * Restores the tabs saved by saveTabList. When there is no saved list or the application
     * already has a window, only one empty tab is created.
     */
    protected void postRestoreTabTask() {
        String[] files = getSettings().getStringArrayValue("tab");
        if (files.length == 0 || getApplication().getWindowCount() > 0) {
            postWindowOpenedTask(new Runnable() {
                public void run() {
                    inkpodFrame.createTab();
                }
            });
            return;
        }
        final int size = files.length;
        // One window-opened task per saved URI. The resource is resolved now, but whether it
        // exists is checked only when its task runs.
        for (int i = 0; i < files.length; i++) {
            ResourceFactory resourceFactory = getApplication().getEditorConfiguration().getResourceFactory();
            final Resource resource = resourceFactory.getResource(files[i]);
            final int index = i;
            postWindowOpenedTask(new Runnable() {
                public void run() {
                    JComponent pane = getRootPane();
                    // Paints the whole window right away so it is visible before each file is
                    // opened.
                    pane.paintImmediately(0, 0, pane.getWidth(), pane.getHeight());
                    if (resource.exists()) {
                        inkpodFrame.createTab(resource, null);
                        // The saved left pane size is reapplied after each opened tab, then the
                        // layout is redone.
                        restoreLeftPaneSize();
                        doLayout();
                    } else {
                        showWarningMessageDialog("ファイルが存在しません:" + resource.toURI().toString());
                    }
                    // The last task posts a worker that does nothing in the background; its done()
                    // makes an empty tab if no file opened. Example: three saved files, all
                    // missing, give three warnings and then one empty tab.
                    if (index == size - 1) {
                        inkpodFrame.postWorker(new SwingWorker<Void, Void>() {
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

    /**
     * Saves the URI of each tab whose model has a persistence resource under "tab"; unsaved tabs
     * are left out and are not restored.
     */
    public void saveTabList() {
        InkpodSettings settings = getSettings();
        MapEditorTabManager tabList = getTabManager();
        MapEditorTab[] tabs = tabList.getTabs();
        List<String> fileList = new ArrayList<String>();
        for (int i = 0; i < tabs.length; i++) {
            Resource resource = tabs[i].getMapModel().getPersistenceResource();
            if (resource != null) {
                fileList.add(resource.toURI().toString());
            }
        }
        String[] files = fileList.toArray(new String[fileList.size()]);
        settings.putObject("tab", files);
    }

    @Override
    protected JComponent createNorthPanel() {
        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BorderLayout());
        // Toolbar rows on top, tab strip below; setToolBarPanel later replaces only the NORTH
        // part.
        northPanel.add(toolBarPanel = createToolBarPanel(getWidgetMaker(), toolBarTable), BorderLayout.NORTH);
        northPanel.add(createTabPanel(), BorderLayout.CENTER);
        northPanel.setOpaque(true);
        this.northPanel = northPanel;
        return northPanel;
    }

    /**
     * Builds an empty toolbar layout into the given table. The side toolbar sits in column 1 from
     * row 0; each configured toolbar from TOOLBAR_LIST takes the next row in column 0. Example:
     * with both defined, "default" is row 1 and "shape1" row 2.
     */
    protected JComponent createToolBarPanel(ApplicationWidgetMaker wm, Map<String, JToolBar> table) {
        JPanel panel = new JPanel();
        panel.setOpaque(true);
        panel.setLayout(new GridBagLayout());
        int count = 0;
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.gridwidth = 1;
        // count is still 0 here, which equals GridBagConstraints.REMAINDER, so the side toolbar's
        // height runs to the last row.
        gc.gridheight = count;
        gc.fill = GridBagConstraints.BOTH;
        JToolBar sideToolBar = wm.createEmptyToolBar();
        sideToolBar.setFloatable(false);
        table.put(SIDE_TOOLBAR, sideToolBar);
        panel.add(sideToolBar, gc);
        for (int i = 0; i < TOOLBAR_LIST.length; i++) {
            if (wm.getApplicationConfig().getToolBar(TOOLBAR_LIST[i]) == null) {
                continue;
            }
            JToolBar toolBar = wm.createEmptyToolBar();
            toolBar.setFloatable(false);
            table.put(TOOLBAR_LIST[i], toolBar);
            count++;
            gc = new GridBagConstraints();
            gc.gridx = 0;
            // count advances only for toolbars the config defines, so skipped ids leave no empty
            // rows.
            gc.gridy = count;
            gc.weightx = 0.0;
            gc.weighty = 0.0;
            gc.gridwidth = 1;
            gc.gridheight = 1;
            gc.fill = GridBagConstraints.BOTH;
            panel.add(toolBar, gc);
        }
        return panel;
    }

    /**
     * Replaces the toolbar row with the one given; it needs northPanel from createNorthPanel.
     * revalidate and repaint are needed after a component is swapped.
     */
    public void setToolBarPanel(JComponent toolBarPanel) {
        northPanel.remove(this.toolBarPanel);
        northPanel.add(toolBarPanel, BorderLayout.NORTH);
        this.toolBarPanel = toolBarPanel;
        northPanel.revalidate();
        northPanel.repaint();
    }

    @Override
    public void initToolBar() {
        initToolBar(getWidgetMaker(), toolBarTable);
    }

    /**
     * Fills each toolbar in the table from the config entry of the same id; toolbars without a
     * config entry stay empty.
     */
    protected void initToolBar(ApplicationWidgetMaker wm, Map<String, JToolBar> table) {
        for (String name : table.keySet()) {
            if (wm.getApplicationConfig().getToolBar(name) == null) {
                continue;
            }
            JToolBar toolBar = table.get(name);
            wm.createToolBar(toolBar, name);
            Border border = toolBar.getBorder();
            // Wraps the toolbar's existing border to add 5px of padding on the left.
            toolBar.setBorder(BorderFactory.createCompoundBorder(
                    border,
                    BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        }
    }

    @Override
    protected JComponent createMainPanel() {
        borderPaneContainer = new BorderPaneContainer();
        borderPaneContainer.setBorder(BorderFactory.createLoweredBevelBorder());

        // 編集画面パネル
        editPanel = new EditPanel(editPanelFrame);
        // Keyboard input on the edit area goes through EditPanelKeyListener.
        editPanel.getComponent().addKeyListener(new EditPanelKeyListener(editPanel));

        // ツールチップの表示環境の調整
        ToolTipManager.sharedInstance().setEnabled(true);
        // Tooltips are switched on globally and the edit area is registered so its tooltips are
        // shown.
        ToolTipManager.sharedInstance().registerComponent(editPanel.getComponent());
        // レポートテーブル
        reportTable = new ReportTable();
        reportTable.addMouseListener(new MouseAdapter() {
            // Only a left-button double click on a real row acts; a click below the last row gives
            // row -1 and is ignored.
            public void mouseClicked(MouseEvent e) {
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                if (e.getClickCount() != 2) {
                    return;
                }
                int row = reportTable.rowAtPoint(e.getPoint());
                if (row < 0) {
                    return;
                }
                ReportInfo report = reportTable.getReportTableModel().getReport(row);
                // Reports tied to an object scroll to it, select it and give focus back to the
                // edit area; other reports run their own "double click" action.
                if (report.getObject() != null) {
                    editPanel.scrollToObjectInViewport(report.getObject());
                    editPanel.setSelectedObject(report.getObject());
                    editPanel.getComponent().requestFocus();
                } else {
                    report.doAction("double click", e.getWhen(), e.getModifiers());
                }
            }
        });
        reportTableScrollPane = new JScrollPane(reportTable,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        reportTableScrollPane.revalidate();

        ShapeToolPanel shapeToolPanel = new ShapeToolPanel(this.getWidgetMaker());
        // The floating shape tool is a child of the edit area. Index 0 makes Swing paint it above
        // the map; it stays hidden until restoreShapeToolFloatingPanelLocation.
        shapeToolFloatingPanel = new FloatingPanel(editPanel.getComponent());
        shapeToolFloatingPanel.setContent(shapeToolPanel);
        // The size is taken from the content, so it must follow setContent.
        shapeToolPanel.updateFloatingPanelSize();
        shapeToolFloatingPanel.setVisible(false);
        editPanel.getComponent().add(shapeToolFloatingPanel, 0);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        mainPanel.add(editPanel.getComponent(), BorderLayout.CENTER);

        mainPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

        borderPaneContainer.setMainComponent(mainPanel);

        // 左ペイン: the style and template palettes of the current map and its bookmarks, one tab
        // each; changeTab binds the palettes to the map of the selected tab.
        styleListModel = new ObjectShapePaletteListModel();
        styleList = new ObjectShapeStylePaletteList(inkpodFrame, styleListModel);
        // Palette models start unbound; changeTab attaches the selected map's style and template
        // palette models.
        templateListModel = new ObjectShapePaletteListModel();
        templateList = new ObjectShapeTemplatePaletteList(inkpodFrame, templateListModel);
        bookmarkPanel = new BookmarkPanel(editPanel, getWidgetMaker());
        leftBorderPane = new TabbedEditorBorderPane(inkpodFrame, LEFT_PANE);
        leftBorderPane.addTab("スタイル", new JListPane(styleList));
        leftBorderPane.addTab("テンプレート", new JListPane(templateList));
        leftBorderPane.addTab("ブックマーク", bookmarkPanel);
        layerGroup = new MapLayerGroup();
        layerGroup.setContextMenu(getContextMenu("layer"));
        // Added to the tabbed pane itself: the layer table keeps its own selection, bound to the
        // map's selected layer, instead of a per-tab list selection model.
        leftBorderPane.getTabbedPane().addTab("レイヤー", layerGroup);
        borderPaneContainer.setLeftComponent(leftBorderPane.getTabbedPane());
        // Both side panes start hidden. restorePaneStatus shows the left pane;
        // updateReportTableStatus decides whether the report table is shown.
        borderPaneContainer.getLeftBorderPane().setVisible(false);
        borderPaneContainer.setBottomComponent(reportTableScrollPane);
        borderPaneContainer.getBottomBorderPane().setVisible(false);

        borderPaneContainer.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // The report pane's visibility and size are recomputed whenever the container is
                // resized.
                updateReportTableStatus();
            }
        });
        // ペインのスタイル
        BorderPaneContainer.BorderPane leftPane = borderPaneContainer.getLeftBorderPane();
        // The left pane cannot shrink below 160px.
        leftPane.setMinimunSize(160);
        BorderPaneContainer.BorderPane bottomPane = borderPaneContainer.getBottomBorderPane();
        bottomPane.setMinimunSize(REPORT_TABLE_MIN_HEIGHT);
        // Each height change of the report pane is stored in the selected tab, so every tab keeps
        // its own height; updateReportTableStatus reapplies it.
        bottomPane.addPropertyChangeListener("paneSize", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                MapEditorTab tab = tabManager.getSelectedTab();
                if (tab != null) {
                    // 3: 下ペイン
                    tab.setReportTableSplitLocation(borderPaneContainer.getBorderPaneSize(BorderPaneContainer.BOTTOM_PANE));
                }
            }
        });

        // Applies showLeftPane, still false at this point, to the new left pane.
        updateLeftPaneStatus();

        this.mainPanel = borderPaneContainer;
        // Registers the edit panel under "editPanel" as a target for widget-maker actions.
        getWidgetMaker().setActionTargetObject("editPanel", editPanel);
        return borderPaneContainer;
    }

    @Override
    public JToolBar getToolBar() {
        // Null when the config defines no "default" toolbar, since that toolbar is then never
        // created.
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

    public MapLayerGroup getLayerGroup() {
        return layerGroup;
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

    @Override
    protected JComponent createStatusPanel() {
        // ステータスバー
        statusPanel = new JPanel();
        statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
        // Replaced with the map position by setLocationLabel.
        locationLabel = new JLabel("(0, 0)");
        statusPanel.add(locationLabel);
        statusPanel.add(Box.createHorizontalStrut(5));
        JSeparator separator = new JSeparator(JSeparator.VERTICAL);
        statusPanel.add(separator);
        statusPanel.add(Box.createHorizontalStrut(5));
        // A single space rather than empty text, so the preferred height read below is that of a
        // line of text.
        statusLabel = new JLabel(" ");
        statusPanel.add(statusLabel);
        statusPanel.setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 10));
        Dimension size = statusLabel.getPreferredSize();
        // An unbounded preferred width lets the status label take all remaining width in the
        // horizontal box.
        statusLabel.setPreferredSize(new Dimension(Integer.MAX_VALUE, size.height));
        statusLabel.add(new JLabel());
        return statusPanel;
    }

    protected ReportTable getReportTable() {
        return reportTable;
    }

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

    protected void changeTab(MapEditorTab tab) {
        // Ignored when no tab is selected.
        if (tab == null) {
            return;
        }
        // Any in-place text edit is cancelled before the shared panel switches to the new tab's
        // model.
        getEditPanel().cancelEdittingText();
        getEditPanel().setModel(tab.getMapModel());
        styleListModel.setPaletteEditModel(tab.getMapModel().getNodeStylePaletteModel());
        templateListModel.setPaletteEditModel(tab.getMapModel().getTemplatePaletteModel());
        layerGroup.setModel(tab.getMapModel().getLayerEditModel());
        bookmarkPanel.setBookmarkTableModel(tabManager.getBookmarkTableModel(tab.getMapModel()));
        // A left pane status is created the first time a tab is shown, then restored, so each tab
        // remembers its own left pane state.
        if (tab.getBorderPaneStatus(LEFT_PANE) == null) {
            tab.setBorderPaneStatus(LEFT_PANE, new TabbedPaneStatus());
        }
        leftBorderPane.restoreStatus();
        // The toolbars and shape tool are the tab's own instances, swapped in rather than rebuilt.
        setToolBarPanel(tab.getToolBarPanel());
        shapeToolFloatingPanel.setContent(tab.getShapeToolPanel());
        tab.getShapeToolPanel().updateFloatingPanelSize();
        shapeToolFloatingPanel.revalidate();
        updateActionStatus();
        updateUIStatus();
        borderPaneContainer.revalidate();
        // Switching tabs clears the status message.
        setStatusMessage("", 0, Color.BLACK);
        // Repaints the tab strip at once so the new selection shows without waiting for the next
        // paint cycle.
        getTabListPanel().paintImmediately(0, 0, getTabListPanel().getWidth(), getTabListPanel().getHeight());
    }

    protected void restorePaneStatus() {
        if (getSettings().getBooleanValue("leftpane.show")) {
            showLeftPane();
        } else {
            hideLeftPane();
        }
    }

    protected void restoreLeftPaneSize() {
        // The divider is moved only when a size was saved.
        if (getSettings().getObject("leftpane.size") != null) {
            int dividerLocation = getSettings().getIntValue("leftpane.size");
            // 1: 左ペイン
            borderPaneContainer.setBorderPaneSize(BorderPaneContainer.LEFT_PANE, dividerLocation);
        }
    }

    /**
     * Writes the keys read by restoreBounds, restoreShapeToolFloatingPanelLocation and
     * restorePaneStatus.
     */
    protected void saveStatus() {
        Point loc = getLocation();
        Dimension size = getSize();
        InkpodSettings settings = getSettings();
        settings.putIntValue("window.x", loc.x);
        settings.putIntValue("window.y", loc.y);
        settings.putIntValue("window.width", size.width);
        settings.putIntValue("window.height", size.height);
        settings.putIntValue("shapeToolFloating.x", shapeToolFloatingPanel.getX());
        settings.putIntValue("shapeToolFloating.y", shapeToolFloatingPanel.getY());
        settings.putBooleanValue("leftpane.show", isShowLeftPane());
        // The left pane size is saved only while the pane is shown, so hiding it keeps the last
        // saved size.
        if (isShowLeftPane()) {
            saveLeftPaneSize();
        }
    }

    protected void saveLeftPaneSize() {
        InkpodSettings settings = getSettings();
        settings.putIntValue("leftpane.size", borderPaneContainer.getBorderPaneSize(BorderPaneContainer.LEFT_PANE));
    }

    /**
     * The report pane is shown exactly when the current model has an enabled validator. Its height
     * comes from the tab's stored value, and a negative value becomes 0.
     */
    protected void updateReportTableStatus() {
        if (tabManager.getSelectedTab() == null) {
            return;
        }
        MapEditorTab tab = tabManager.getSelectedTab();
        MapModel model = getEditPanel().getModel();
        boolean oldShowReportTable = borderPaneContainer.getBottomBorderPane().isVisible();
        boolean showReportTable = model.hasEnabledValidator();
        int loc = tab.getReportTableSplitLocation();
        if (loc >= 0) {
            borderPaneContainer.getBottomBorderPane().setPaneSize(loc);
        } else {
            borderPaneContainer.getBottomBorderPane().setPaneSize(0);
        }
        borderPaneContainer.getBottomBorderPane().setVisible(showReportTable);
        // Validation runs only when the pane goes from hidden to shown, so a report table that has
        // just appeared is filled at once.
        if (!oldShowReportTable && showReportTable) {
            getEditPanel().doValidation();
        }
    }

    protected void showLeftPane() {
        // Show and hide return early when nothing changes.
        if (showLeftPane) {
            return;
        }
        showLeftPane = true;
        updateLeftPaneStatus();
    }

    protected void hideLeftPane() {
        if (!showLeftPane) {
            return;
        }
        showLeftPane = false;
        updateLeftPaneStatus();
    }

    protected boolean isShowLeftPane() {
        return showLeftPane;
    }

    protected void updateLeftPaneStatus() {
        borderPaneContainer.getLeftBorderPane().setVisible(this.showLeftPane);
    }

    protected void updateFrameTitle() {
        editPanelFrame.updateTitle();
    }

    protected void setLocationLabel(long x, long y) {
        // Example: x=120, y=-40 shows "表示位置 (120, -40)".
        locationLabel.setText("表示位置 (" + String.valueOf(x) + ", " + String.valueOf(y) + ")");
    }

    private ActionListener messageEraseTask = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Resets to a single space in black, keeping the label's height.
            statusLabel.setText(" ");
            statusLabel.setForeground(Color.BLACK);
            messageEraserTimer.stop();

        }

    };

    /**
     * Cancels any pending erase. A positive delay starts a new one; 0 or less leaves the message
     * shown. Example: a message with delay 3000 clears after 3 seconds unless a later message with
     * delay 0 cancels it first.
     */
    protected Timer scheduleMessageEraseTimer(int delay) {
        messageEraserTimer.stop();
        if (delay > 0) {
            messageEraserTimer.setInitialDelay(delay);
            messageEraserTimer.start();
        }
        return messageEraserTimer;
    }

    protected void setStatusMessage(final String message, final int eraseDelay, final Color textColor) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // An empty message blanks the label without touching the timer or color, so a
                // pending erase still runs.
                if (message.length() == 0) {
                    statusLabel.setText(" ");
                } else {
                    scheduleMessageEraseTimer(eraseDelay);
                    statusLabel.setText(message);
                    statusLabel.setForeground(textColor);
                }
                statusPanel.repaint();
            }
        };
        // On the event thread the message is laid out and painted at once, so it shows even while
        // that thread stays busy; other threads hand it to invokeLater.
        if (SwingUtilities.isEventDispatchThread()) {
            // すでにイベントスレッド上で動作している場合は、即時にステータス更新する。
            task.run();
            statusPanel.validate();
            statusPanel.getBounds(statusPanelBounds);
            statusPanel.paintImmediately(0, 0, statusPanelBounds.width, statusPanelBounds.height);
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    protected void updateRecentFileList() {
        // The menu is rebuilt from "recent.file" on each call.
        recentFileMenu.removeAll();
        String[] files = getSettings().getStringArrayValue("recent.file");
        if (files.length == 0) {
            // With no recent files, a single disabled "なし" item keeps the menu from being empty.
            JMenuItem dummyItem = new JMenuItem("なし");
            dummyItem.setEnabled(false);
            recentFileMenu.add(dummyItem);
        } else {
            for (int i = 0; i < files.length; i++) {
                final String file = files[i];
                JMenuItem openFileItem = new JMenuItem(files[i]);
                openFileItem.addActionListener(new ActionListener(){

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Opens the file in a new tab, stores it under "recent.file" and rebuilds
                        // this menu.
                        inkpodFrame.createTab(file, null);
                        getSettings().putStringValue("recent.file", file);
                        updateRecentFileList();
                    }

                });
                recentFileMenu.add(openFileItem);
            }
        }
    }

    protected void updateUIStatus() {
        editPanelFrame.updateUIStatus();
    }

    protected void updateLocationLabel() {
        editPanelFrame.updateLocationLabel();
    }

    protected void setGridVisible(boolean show) {
        editPanel.setGridVisible(show);
    }

    protected boolean isGridVisible() {
        return editPanel.isGridVisible();
    }

    protected void setScale(int index) {
        editPanelFrame.setScale(index);
    }

    protected InkpodSettings getSettings() {
        return getApplication().getSettings();
    }

    public Icon getBookmarkIcon() {
        // Loaded on first use and cached afterwards.
        if (bookmarkIcon == null) {
            bookmarkIcon = new ImageIcon(WidgetMaker.getImage(this, "icons/tag_blue.png"));
        }
        return bookmarkIcon;
    }

    public Icon getCurrentGroupIcon() {
        // Loaded on first use and cached afterwards.
        if (currentGroupIcon == null) {
            currentGroupIcon = new ImageIcon(WidgetMaker.getImage(this, "icons/bullet_green.png"));
        }
        return currentGroupIcon;
    }

    protected File getDefaultDirectory() {
        // Open dialogs start from the current model's file, or from the "currentDirectory"
        // setting.
        return editPanelFrame.getDefaultDirectory();
    }

    public File showOpenFileDialog(String[] exts, String description) {
        return DialogUtils.showOpenFileDialog(this, getDefaultDirectory(), exts, description);
    }

    public File showOpenFileDialog(FileFilter[] fileFilters, FileFilter defaultFilter, boolean acceptAllFileFilter) {
        return DialogUtils.showOpenFileDialog(this, getDefaultDirectory(), fileFilters, defaultFilter, acceptAllFileFilter);
    }

    public File[] showOpenMultiFileDialog(FileFilter[] fileFilters, FileFilter defaultFilter, boolean acceptAllFileFilter) {
        return DialogUtils.showOpenMultiFileDialog(this,
                getDefaultDirectory(),
                fileFilters,
                defaultFilter,
                acceptAllFileFilter);
    }

    public File[] showOpenMultiFileDialog(FileFilter[] fileFilters,
            FileFilter defaultFilter,
            boolean acceptAllFileFilter,
            boolean multiSelection) {
        return DialogUtils.showOpenMultiFileDialog(this,
                getDefaultDirectory(),
                fileFilters,
                defaultFilter,
                acceptAllFileFilter,
                multiSelection);
    }
}

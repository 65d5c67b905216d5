/*
 * Holds the per-tab editing state for one map model. The tab has its own copy of the application
 * config and its own widget maker, and it builds a toolbar panel, a palette tool panel, and combo
 * boxes and popups that it looks up from the widget maker by action ID. The constructor builds the
 * widget maker and toolbar first, then wires the palette and bookmark popups, then sets up the
 * shape and arrow combo boxes and picks their default selections. updateObjectShapeTypes rebuilds
 * the two shape models and tries to keep the current selections. dispose detaches the listeners
 * and releases everything; after it, the component getters would throw a NullPointerException
 * because widgetMaker is null.
 */
package jp.drarelor.inkpod;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import jp.drarelor.inkpod.editor.ArrowShapeTypeComboBox;
import jp.drarelor.inkpod.editor.BookmarkDropdownButton;
import jp.drarelor.inkpod.editor.BookmarkDropdownList;
import jp.drarelor.inkpod.editor.BookmarkListModel;
import jp.drarelor.inkpod.editor.FontNameComboBox;
import jp.drarelor.inkpod.editor.FontSizeComboBox;
import jp.drarelor.inkpod.editor.FontStyleComboBox;
import jp.drarelor.inkpod.editor.GridSizeListComboBox;
import jp.drarelor.inkpod.editor.ObjectShapePrototypeGroupComboBox;
import jp.drarelor.inkpod.editor.ObjectShapePrototypeRenderer;
import jp.drarelor.inkpod.editor.ObjectShapeTypeComboBox;
import jp.drarelor.inkpod.editor.PaletteToolPanel;
import jp.drarelor.inkpod.editor.ScaleListComboBox;
import jp.drarelor.inkpod.editor.TextAlignComboBox;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteDropdownButton;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteGroupListCellRenderer;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteGroupListComboBox;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteGroupListList;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteGroupListModel;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteListModel;
import jp.drarelor.inkpod.editor.palette.ObjectShapeTemplatePaletteDropdownList;
import jp.drarelor.inkpod.gui.DefaultGroupListModel;
import jp.drarelor.inkpod.gui.DefaultGroupListModelItem;
import jp.drarelor.inkpod.gui.GroupListModel;
import jp.drarelor.inkpod.gui.GroupListModelItem;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.shape.IRoundrectShape;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.pi.shape.arrow.BasicArrowShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapePrototypeGroup;
import jp.drarelor.inkpod.shape.ObjectShapePrototypeList;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.widget.ApplicationConfig;
import jp.drarelor.widget.ApplicationWidgetMaker;

/**
 * Most widgets are not stored in fields: each getter asks the widget maker for the component
 * registered under an action ID, so every call repeats the lookup.
 */
public class MapEditorTab {

    /**
     * The first three constants are action IDs for component lookups; the rest are popup menu IDs
     * passed to getContextMenu.
     */
    private static final String ID_SCALE_LIST = "VIEW_SCALE_LIST";

    private static final String ID_GRID_SIZE_LIST = "VIEW_GRID_SIZE_LIST";

    private static final String ID_BOOKMARK_LIST = "EDIT_BOOKMARK_LIST";

    /**
     * getContextMenu caches popup menus by ID, so each of these IDs maps to one menu per widget
     * maker.
     */
    private static final String ID_DROPDOWN_TEMPLATE_PALETTE_POPUP = "dropdownTemplatePalette";

    private static final String ID_DROPDOWN_NODE_STYLE_PALETTE_POPUP = "dropdownNodeStylePalette";

    private static final String ID_DROPDOWN_RELATION_STYLE_PALETTE_POPUP = "dropdownRelationStylePalette";

    private static final String ID_BOOKMARK_LIST_POPUP = "dropdownBookmarkList";

    private MapModel model;

    /**
     * Starts at -1 until a location is stored; this class only keeps the value for callers.
     */
    private int reportTableSplitLocation = -1;

    /**
     * Keyed by layout name; a later put for the same layout replaces the earlier status.
     */
    private Map<String,TabbedPaneStatus> borderPaneStatusMap = new HashMap<>();

    /**
     * The frame's two toolbar calls both receive this same table.
     */
    private Map<String,JToolBar> toolBarTable = new HashMap<>();

    /**
     * A new ApplicationConfig built from the application's config; this tab owns it and dispose
     * clears it.
     */
    private ApplicationConfig config;

    private ApplicationWidgetMaker widgetMaker;

    private PaletteToolPanel paletteToolPanel;

    private JComponent toolBarPanel;

    /**
     * Re-evaluates action enablement whenever the relation shape type combo box fires. It is added
     * at the end of the constructor, after the default selection is made, and removed in dispose.
     */
    private final ActionListener relationShapeTypeActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            widgetMaker.updateActionStatus();
        }
    };

    /**
     * Order matters: the toolbar calls run before the combo boxes are fetched by action ID, and
     * the model-dependent setup and default selections come after that.
     */
    public MapEditorTab(final InkpodFrame frame, final MapModel model) {

        this.model = model;
        // The tab edits its own ApplicationConfig instance rather than the application's object.
        this.config = new ApplicationConfig(frame.getApplication().getApplicationConfig());

        final Map<String, Object> actionTargetMap = new HashMap<String, Object>();
        // The frame's action target object is registered under the null key of the target map.
        actionTargetMap.put(null, frame.getJFrame().getActionTargetObject());
        widgetMaker = WidgetMakerUtils.createWidgetMaker(config, actionTargetMap);

        // The panel receives both the frame's widget maker and this tab's widget maker.
        this.paletteToolPanel = new PaletteToolPanel(frame.getWidgetMaker(), widgetMaker);

        toolBarPanel = frame.getJFrame().createToolBarPanel(widgetMaker, toolBarTable);

        frame.getJFrame().initToolBar(widgetMaker, toolBarTable);

        initDropdownTemplatePaletteButton(frame);

        initNodeStylePaletteComboBox(frame);
        initRelationStylePaletteComboBox(frame);

        initBookmarkDropdownList(frame);

        // Scale and grid size choices come from the frame's edit panel, not from this tab's model.
        getScaleListComboBox().setScaleList(frame.getEditPanel().getScaleList());

        getGridSizeListComboBox().setGridSizeList(frame.getEditPanel().getGridSizeList());

        // Node prototype cells are 60x60, with 8 pixels of margin top and bottom and 7 left and
        // right.
        getNodeObjectShapePrototypeComboBox().setCellMargin(new Insets(8, 7, 8, 7));
        getNodeObjectShapePrototypeComboBox().setPreferredCellSize(new Dimension(60, 60));

        // Index 0 is a fallback selection; the loop further down may replace it with a round-rect
        // prototype.
        getNodeObjectShapePrototypeComboBox().getList().setModel(createNodeObjectShapePrototypeGroupListModel());
        getNodeObjectShapePrototypeComboBox().setMapEditorConfiguration(model.getMapEditorConfiguration());
        getNodeObjectShapePrototypeComboBox().setSelectedIndex(0);

        // A second renderer, on a fresh JList, draws the selected prototype on the button at a
        // compact 32x24 with no margin.
        final ObjectShapePrototypeRenderer prototypeRenderer = new ObjectShapePrototypeRenderer(new JList(), new Dimension(32, 24));
        prototypeRenderer.setCellMargin(new Insets(0, 0, 0, 0));
        prototypeRenderer.setMapEditorConfiguration(model.getMapEditorConfiguration());
        getNodeObjectShapePrototypeComboBox().getButton().setRenderer(prototypeRenderer);

        getRelationShapeTypeComboBox().setCellMargin(new Insets(0, 0, 0, 0));
        getRelationShapeTypeComboBox().setCellSize(new Dimension(32, 24));
        // Only relation shape types that have label text go into this model (see
        // createObjectShapeTypeComboBox).
        getRelationShapeTypeComboBox().getList().setModel(createObjectShapeTypeComboBox(RelationObject.class));

        // The start arrow is drawn reversed and has no default name; the end arrow defaults to the
        // triangle shape.
        getStartArrowShapeTypeComboBox().setReverse(true);
        getStartArrowShapeTypeComboBox().setDefaultArrowShapeTypeName(null);

        getEndArrowShapeTypeComboBox().setReverse(false);
        getEndArrowShapeTypeComboBox().setDefaultArrowShapeTypeName(BasicArrowShapeTypeTable.TRIANGLE_ARROW_SHAPE.getName());

        // Node styles use 95-pixel cells with 4 preferred and minimum columns; relations below use
        // wider 120-pixel cells with 2 columns. A fixed column count of -1 is passed in both
        // cases.
        getNodeShapeStylePaletteComboBox().getList().setFixedCellWidth(95);
        getNodeShapeStylePaletteComboBox().getList().setFixedColumnCount(-1);
        getNodeShapeStylePaletteComboBox().getList().setPreferredColumnCount(4);
        getNodeShapeStylePaletteComboBox().getList().setMinimumColumnCount(4);

        getRelationShapeStylePaletteComboBox().getList().setFixedCellWidth(120);
        getRelationShapeStylePaletteComboBox().getList().setFixedColumnCount(-1);
        getRelationShapeStylePaletteComboBox().getList().setPreferredColumnCount(2);
        getRelationShapeStylePaletteComboBox().getList().setMinimumColumnCount(2);

        getStartArrowShapeTypeComboBox().setCellSize(new Dimension(40, 24));
        getEndArrowShapeTypeComboBox().setCellSize(new Dimension(40, 24));

        // Selects the first prototype in list order that implements IRoundrectShape. If none does,
        // the index 0 selection made above stays.
        final ObjectShapePrototypeList<NodeObject> prototypeList =
                model.getMapEditorConfiguration().getNodeObjectShapePrototypeList();
        for (final ObjectShape<NodeObject> shape : prototypeList.getShapePrototypeList()) {
            if (shape instanceof IRoundrectShape) {
                getNodeObjectShapePrototypeComboBox().setSelectedItem(shape);
                break;
            }
        }

        final ObjectShapeTypeTable shapeTypeTable = model.getMapEditorConfiguration().getObjectShapeTypeTable();

        // If the table has no type named "polyline", the combo box keeps whatever selection its
        // new model gave it.
        final ObjectShapeType defaultRelationShapeType = shapeTypeTable.getShapeTypeByName("polyline");
        if (defaultRelationShapeType != null) {
            getRelationShapeTypeComboBox().setSelectedItem(defaultRelationShapeType);
        }

        // Revalidates so the toolbar lays out again after the cell sizes and models changed above.
        toolBarPanel.revalidate();

        getRelationShapeTypeComboBox().addActionListener(relationShapeTypeActionListener);
    }

    /**
     * Rebuilds the node prototype and relation type models from the current configuration and
     * tries to keep the selections.
     */
    public void updateObjectShapeTypes() {

        final ObjectShape<?> selectedShapePrototype = (ObjectShape) getNodeObjectShapePrototypeComboBox().getSelectedItem();
        // The position is taken in the flat prototype list and then applied with setSelectedIndex
        // on the rebuilt combo box. If the shape is gone, indexOf gives -1 and the combo box falls
        // back to index 0.
        final int selectedShapePrototypeIndex = model.getMapEditorConfiguration().
                getNodeObjectShapePrototypeList().getShapePrototypeList().indexOf(selectedShapePrototype);
        getNodeObjectShapePrototypeComboBox().getList().setModel(createNodeObjectShapePrototypeGroupListModel());
        // The range check covers a shrunken model: index 5 with a new model of size 3 selects 0.
        if (selectedShapePrototypeIndex >= 0 && selectedShapePrototypeIndex < getNodeObjectShapePrototypeComboBox().getList().getModel().getSize()) {
            getNodeObjectShapePrototypeComboBox().setSelectedIndex(selectedShapePrototypeIndex);
        } else {
            getNodeObjectShapePrototypeComboBox().setSelectedIndex(0);
        }

        // The old type is looked up again by name in the current table, so an equal-named type
        // from the new table is reselected. If the name is gone, index 0 is used.
        ObjectShapeType<?> relationShapeType = (ObjectShapeType) getRelationShapeTypeComboBox().getSelectedItem();
        getRelationShapeTypeComboBox().getList().setModel(createObjectShapeTypeComboBox(RelationObject.class));
        final ObjectShapeTypeTable shapeTypeTable = model.getMapEditorConfiguration().getObjectShapeTypeTable();
        relationShapeType = shapeTypeTable.getShapeTypeByName(relationShapeType.getName());
        if (relationShapeType != null) {
            getRelationShapeTypeComboBox().setSelectedItem(relationShapeType);
        } else {
            getRelationShapeTypeComboBox().setSelectedIndex(0);
        }
    }

    /**
     * Connects the template dropdown button to a list backed by the model's template palette, with
     * its own context menu.
     */
    private void initDropdownTemplatePaletteButton(final InkpodFrame frame) {

        final ObjectShapePaletteDropdownButton dropdownButton = this.getObjectShapeTemplateDropdownButton();

        final ObjectShapePaletteListModel listModel = new ObjectShapePaletteListModel();
        listModel.setPaletteEditModel(model.getTemplatePaletteModel());

        final ObjectShapeTemplatePaletteDropdownList dropdownList =
                new ObjectShapeTemplatePaletteDropdownList(listModel, dropdownButton);
        // getContextMenu creates this menu on first use and attaches popupMenuListener to it.
        dropdownList.setContextMenu(this.getContextMenu(ID_DROPDOWN_TEMPLATE_PALETTE_POPUP));

        dropdownButton.setPopupComponent(dropdownList);
    }

    /**
     * Backs the node style palette combo box with a group list model over the model's node style
     * palette edit model.
     */
    private void initNodeStylePaletteComboBox(final InkpodFrame frame) {

        final ObjectShapePaletteGroupListComboBox comboBox =
                this.getNodeShapeStylePaletteComboBox();

        final ObjectShapePaletteGroupListModel listModel = new ObjectShapePaletteGroupListModel();
        listModel.setPaletteGroupListEditModel(model.getNodeStylePaletteGroupListEditModel());

        // The context menu is set before the model and renderer; the renderer is given the same
        // list and model instances.
        comboBox.getList().setContextMenu(this.getContextMenu(ID_DROPDOWN_NODE_STYLE_PALETTE_POPUP));
        comboBox.getList().setModel(listModel);
        comboBox.getList().setCellRenderer(
                this.createPaletteListCellRenderer(comboBox.getList(), listModel, new Dimension(95, 48)));
    }

    /**
     * Same wiring as the node version, using the relation style palette edit model and its own
     * popup ID.
     */
    private void initRelationStylePaletteComboBox(final InkpodFrame frame) {

        final ObjectShapePaletteGroupListComboBox comboBox =
                this.getRelationShapeStylePaletteComboBox();

        final ObjectShapePaletteGroupListModel listModel = new ObjectShapePaletteGroupListModel();
        listModel.setPaletteGroupListEditModel(model.getRelationStylePaletteGroupListEditModel());

        comboBox.getList().setContextMenu(this.getContextMenu(ID_DROPDOWN_RELATION_STYLE_PALETTE_POPUP));
        comboBox.getList().setModel(listModel);
        comboBox.getList().setCellRenderer(
                this.createPaletteListCellRenderer(comboBox.getList(), listModel, new Dimension(95, 48)));
    }

    /**
     * Builds the palette cell renderer with the preview text "Abc"; both style palette combo boxes
     * pass a 95x48 prototype size.
     */
    protected ListCellRenderer createPaletteListCellRenderer(ObjectShapePaletteGroupListList list,
                                                             ObjectShapePaletteGroupListModel model, Dimension shapePreferredPrototypeSize) {
        final ObjectShapePaletteGroupListCellRenderer renderer =
                new ObjectShapePaletteGroupListCellRenderer(list, model, shapePreferredPrototypeSize);
        renderer.setSampleText("Abc");
        return renderer;
    }

    /**
     * Sets the bookmark dropdown's model to one backed by the map's bookmark edit model.
     */
    private void initBookmarkDropdownList(final InkpodFrame frame) {

        final BookmarkDropdownButton button =
                this.getBookmarkDropdownButton();

        final BookmarkListModel listModel = new BookmarkListModel();
        listModel.setBookmarkEditModel(model.getBookmarkEditModel());

        // The popup component is cast to BookmarkDropdownList to set the model, so this requires
        // the button's popup to be that type.
        button.getPopupComponent().setContextMenu(this.getContextMenu(ID_BOOKMARK_LIST_POPUP));
        ((BookmarkDropdownList) button.getPopupComponent()).setModel(listModel);
    }

    /**
     * Removes the listeners while widgetMaker is still set, because both removals look up
     * components through it. Then the widget maker, config and palette panel are released and the
     * references are nulled.
     */
    public void dispose() {
        // popupMenuListener was added to each menu that getContextMenu created, so it is removed
        // from every popup root the widget maker reports.
        for (JPopupMenu menu : widgetMaker.getRootComponents(JPopupMenu.class)) {
            menu.removePopupMenuListener(popupMenuListener);
        }
        getRelationShapeTypeComboBox().removeActionListener(relationShapeTypeActionListener);
        widgetMaker.release();
        config.clear();
        paletteToolPanel.dispose();
        widgetMaker = null;
        config = null;
        model = null;
    }

    /**
     * Returns null after dispose.
     */
    public ApplicationConfig getApplicationConfig() {
        return config;
    }

    public ApplicationWidgetMaker getWidgetMaker() {
        return widgetMaker;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor calls getContextMenu.
     */
    private final PopupMenuListener popupMenuListener = new PopupMenuListener() {
        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
            // Refreshes action states just before a context menu shows, so its items reflect the
            // current selection.
            getWidgetMaker().updateActionStatus();
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
        }
    };

    /**
     * Returns the menu already known to the widget maker for this ID. Otherwise it creates the
     * menu and adds popupMenuListener only on that create path, so a menu obtained from
     * getPopupMenu is returned unchanged.
     */
    protected JPopupMenu getContextMenu(final String menuID) {
        JPopupMenu popupMenu = getWidgetMaker().getPopupMenu(menuID);
        if (popupMenu == null) {
            popupMenu = getWidgetMaker().createPopupMenu(menuID);
            popupMenu.addPopupMenuListener(popupMenuListener);
        }
        return popupMenu;
    }

    public PaletteToolPanel getPaletteToolPanel() {
        return paletteToolPanel;
    }

    public JComponent getToolBarPanel() {
        return toolBarPanel;
    }

    /**
     * Fetches the component registered under the action ID in this tab's widget maker; the class
     * argument gives the return type.
     */
    public ScaleListComboBox getScaleListComboBox() {
        return getWidgetMaker().
                getComponentByActionID(ID_SCALE_LIST, ScaleListComboBox.class);
    }

    public GridSizeListComboBox getGridSizeListComboBox() {
        return getWidgetMaker().
                getComponentByActionID(ID_GRID_SIZE_LIST, GridSizeListComboBox.class);
    }

    /**
     * The selected prototype from the node prototype combo box, cast without a runtime type check.
     */
    public ObjectShape<NodeObject> getNodeObjectShapePrototype() {
        return (ObjectShape) getNodeObjectShapePrototypeComboBox().getSelectedItem();
    }

    /**
     * The selected item of the relation shape type combo box, cast without checking the object
     * type.
     */
    public ObjectShapeType<RelationObject> getDefaultRelationShapeType() {
        return (ObjectShapeType) getRelationShapeTypeComboBox().getSelectedItem();
    }

    /**
     * Returns the combo box's selected item directly, with no cast.
     */
    public ArrowShapeType getDefaultStartArrowShapeType() {
        return getStartArrowShapeTypeComboBox().getSelectedItem();
    }

    public ArrowShapeType getDefaultEndArrowShapeType() {
        return getEndArrowShapeTypeComboBox().getSelectedItem();
    }

    /**
     * The generic class token cannot carry NodeObject, so the result is cast to the parameterized
     * type.
     */
    public ObjectShapePrototypeGroupComboBox<NodeObject> getNodeObjectShapePrototypeComboBox() {
        return (ObjectShapePrototypeGroupComboBox<NodeObject>) getWidgetMaker().
                getComponentByActionID("OBJECT_APPLY_NODE_SHAPE_PROTOTYPE_STYLE", ObjectShapePrototypeGroupComboBox.class);
    }

    public ObjectShapeTypeComboBox getRelationShapeTypeComboBox() {
        return getWidgetMaker().
                getComponentByActionID("OBJECT_CHANGE_RELATION_SHAPE_TYPE", ObjectShapeTypeComboBox.class);
    }

    public ArrowShapeTypeComboBox getStartArrowShapeTypeComboBox() {
        return getWidgetMaker().
                getComponentByActionID("OBJECT_CHANGE_START_ARROW_SHAPE_TYPE", ArrowShapeTypeComboBox.class);
    }

    public ArrowShapeTypeComboBox getEndArrowShapeTypeComboBox() {
        return getWidgetMaker().
                getComponentByActionID("OBJECT_CHANGE_END_ARROW_SHAPE_TYPE", ArrowShapeTypeComboBox.class);
    }

    /**
     * Builds a flat combo box model holding every node prototype in list order, with no grouping.
     */
    protected ComboBoxModel createNodeObjectShapePrototypeComboBoxModel() {

        final ObjectShapePrototypeList<NodeObject> prototypeList =
                model.getMapEditorConfiguration().getNodeObjectShapePrototypeList();

        final DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel() ;

        for (final ObjectShape<NodeObject> shape : prototypeList.getShapePrototypeList()) {
            comboBoxModel.addElement(shape);
        }

        return comboBoxModel;
    }

    /**
     * Builds the grouped model. The first item, with an empty label, holds the prototypes returned
     * for a null group id. Then come the configured groups in getGroupList order.
     */
    protected GroupListModel createNodeObjectShapePrototypeGroupListModel() {

        final ObjectShapePrototypeList<NodeObject> prototypeList =
                model.getMapEditorConfiguration().getNodeObjectShapePrototypeList();

        final DefaultGroupListModel listModel = new DefaultGroupListModel() ;

        DefaultListModel defaultGroupListModel = new DefaultListModel();

        for (final ObjectShape<NodeObject> shape : prototypeList.getShapePrototypeList(null)) {
            defaultGroupListModel.addElement(shape);
        }

        // The unlabeled first item is added even when it holds no shapes.
        final GroupListModelItem defaultGroupItem = new DefaultGroupListModelItem("", defaultGroupListModel);

        listModel.addItem(defaultGroupItem);

        final List<ObjectShapePrototypeGroup> groupList = prototypeList.getGroupList();
        for (final ObjectShapePrototypeGroup group : groupList) {
            final String id = group.getId();
            final DefaultListModel groupListModel = new DefaultListModel();
            for (final ObjectShape<NodeObject> shape : prototypeList.getShapePrototypeList(id)) {
                groupListModel.addElement(shape);
            }
            // Empty groups are skipped. For example, with groups A (2 shapes) and B (0 shapes) the
            // model has the items "" and A.
            if (groupListModel.getSize() > 0) {
                final GroupListModelItem groupItem = new DefaultGroupListModelItem(group.getLabel(), groupListModel);
                listModel.addItem(groupItem);
            }
        }

        return listModel;
    }

    /**
     * Instance form of the static builder, using this tab's model.
     */
    protected <T extends MapObject<T>> ComboBoxModel createObjectShapeTypeComboBox(Class<T> objectType) {
        return MapEditorTab.createObjectShapeTypeComboBox(model, objectType);
    }

    /**
     * Lists the shape types the table returns for objectType, in table order, keeping only those
     * with non-null label text. For example, three types where one has a null label give a model
     * of two.
     */
    public static <T extends MapObject<T>> ComboBoxModel createObjectShapeTypeComboBox(
            MapModel model, Class<T> objectType) {

        final ObjectShapeTypeTable table =
                model.getMapEditorConfiguration().getObjectShapeTypeTable();

        final List<ObjectShapeType<T>> shapeTypeList = table.getShapeTypeList(objectType);

        final DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();

        for (final ObjectShapeType<T> shapeType : shapeTypeList) {
            if (shapeType.getLabelText() != null) {
                comboBoxModel.addElement(shapeType);
            }
        }

        return comboBoxModel;
    }

    /**
     * The three palette getters delegate to the palette tool panel rather than looking up by
     * action ID.
     */
    public ObjectShapePaletteDropdownButton getObjectShapeTemplateDropdownButton() {
        return paletteToolPanel.getTemplatePaletteDropdownButton();
    }

    public ObjectShapePaletteGroupListComboBox getNodeShapeStylePaletteComboBox() {
        return paletteToolPanel.getNodeShapeStylePaletteComboBox();
    }

    public ObjectShapePaletteGroupListComboBox getRelationShapeStylePaletteComboBox() {
        return paletteToolPanel.getRelationShapeStylePaletteComboBox();
    }

    /**
     * The bookmark button is fetched from the widget maker; initBookmarkDropdownList depends on
     * its popup component.
     */
    public BookmarkDropdownButton getBookmarkDropdownButton() {
        return getWidgetMaker().
                getComponentByActionID(ID_BOOKMARK_LIST, BookmarkDropdownButton.class);
    }

    /**
     * The font and text-align getters use inline action ID strings instead of the constants above.
     */
    public FontNameComboBox getFontNameComboBox() {
        return getWidgetMaker().
                getComponentByActionID("OBJECT_FONT_NAME", FontNameComboBox.class);
    }

    public FontSizeComboBox getFontSizeComboBox() {
        return getWidgetMaker().
                getComponentByActionID("OBJECT_FONT_SIZE", FontSizeComboBox.class);
    }

    public FontStyleComboBox getFontStyleComboBox() {
        return getWidgetMaker().
                getComponentByActionID("OBJECT_FONT_STYLE", FontStyleComboBox.class);
    }

    public TextAlignComboBox getTextAlignComboBox() {
        return getWidgetMaker().
                getComponentByActionID("OBJECT_TEXT_ALIGN_LIST",TextAlignComboBox.class);
    }

    public MapModel getMapModel() {
        return model;
    }

    /**
     * Returns -1 until setReportTableSplitLocation stores a value.
     */
    public int getReportTableSplitLocation() {
        return reportTableSplitLocation;
    }

    public void setReportTableSplitLocation(int reportTableSplitLocation) {
        this.reportTableSplitLocation = reportTableSplitLocation;
    }

    /**
     * Returns null when no status has been stored for this layout.
     */
    public TabbedPaneStatus getBorderPaneStatus(final String layout) {
        final TabbedPaneStatus status = borderPaneStatusMap.get(layout);
        return status;
    }

    public void setBorderPaneStatus(final String layout, final TabbedPaneStatus paneStatus) {
        borderPaneStatusMap.put(layout, paneStatus);
    }
}

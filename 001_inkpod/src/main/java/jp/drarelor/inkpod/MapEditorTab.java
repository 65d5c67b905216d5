/*
 * Builds and holds the editing widgets and per-tab view state for one map. The constructor runs in
 * a fixed order. It creates a per-tab config and widget maker, then the toolbars and a
 * ShapeToolPanel. It then fills the shape, arrow, palette, group and bookmark controls from the
 * map model's editor configuration and edit models, and finally attaches listeners. Getters reach
 * components in two ways: by action ID through the widget maker, or through the ShapeToolPanel.
 * updateObjectShapeTypes rebuilds the shape combo models after the configuration changes, and
 * dispose releases the widget maker and clears the config.
 */
package jp.drarelor.inkpod;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import jp.drarelor.inkpod.editor.ArrowShapeTypeComboBox;
import jp.drarelor.inkpod.editor.BookmarkDropdownButton;
import jp.drarelor.inkpod.editor.BookmarkListModel;
import jp.drarelor.inkpod.editor.FontNameComboBox;
import jp.drarelor.inkpod.editor.FontSizeComboBox;
import jp.drarelor.inkpod.editor.FontStyleComboBox;
import jp.drarelor.inkpod.editor.GridSizeListComboBox;
import jp.drarelor.inkpod.editor.ObjectShapePrototypeComboBox;
import jp.drarelor.inkpod.editor.ObjectShapeTypeComboBox;
import jp.drarelor.inkpod.editor.ScaleListComboBox;
import jp.drarelor.inkpod.editor.ShapeToolPanel;
import jp.drarelor.inkpod.editor.TextAlignComboBox;
import jp.drarelor.inkpod.editor.palette.ObjectNodeShapeStylePaletteComboBox;
import jp.drarelor.inkpod.editor.palette.ObjectRelationShapeStylePaletteComboBox;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteDropdownButton;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteGroupListComboBox;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteGroupListModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupListEditModel;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteListModel;
import jp.drarelor.inkpod.editor.palette.ObjectShapeTemplatePaletteDropdownList;
import jp.drarelor.inkpod.gui.ColorChooserPushableComboBox;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.shape.IRoundrectShape;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.pi.shape.arrow.BasicArrowShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapePrototypeList;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.widget.ApplicationConfig;
import jp.drarelor.widget.ApplicationWidgetMaker;

/**
 * The tab in the tabbed pane on the main frame for the map editing
 *
 */
public class MapEditorTab {
    /**
     * Action IDs passed to getComponentByActionID to fetch components the widget maker built for
     * the toolbars.
     */
    private static final String ID_SCALE_LIST = "VIEW_SCALE_LIST";
    private static final String ID_GRID_SIZE_LIST = "VIEW_GRID_SIZE_LIST";
    private static final String ID_BOOKMARK_LIST = "EDIT_BOOKMARK_LIST";

    /**
     * Popup menu names given to getContextMenu. Reusing a name returns the menu the widget maker
     * already holds instead of building a second one.
     */
    private static final String ID_DROPDOWN_TEMPLATE_PALETTE_POPUP = "dropdownTemplatePalette";
    private static final String ID_DROPDOWN_NODE_STYLE_PALETTE_POPUP = "dropdownNodeStylePalette";
    private static final String ID_DROPDOWN_RELATION_STYLE_PALETTE_POPUP = "dropdownRelationStylePalette";
    private static final String ID_DROPDOWN_NODE_STYLE_PALETTE_GROUP_POPUP = "dropdownNodeStylePaletteGroup";
    private static final String ID_DROPDOWN_RELATION_STYLE_PALETTE_GROUP_POPUP = "dropdownRelationStylePaletteGroup";
    private static final String ID_BOOKMARK_LIST_POPUP = "dropdownBookmarkList";
    
    /**
     * The edited map, source of the editor configuration, the palette and group edit models and
     * the bookmark edit model used throughout the constructor.
     */
    private MapModel model;
    /**
     * A negative value, initially -1, means the default split position, as the getter's javadoc
     * states.
     */
    private int reportTableSplitLocation = -1;
    /**
     * Keyed by pane name; a name that was never set yields null from getBorderPaneStatus.
     */
    private Map<String, TabbedPaneStatus> borderPaneStatusMap = new HashMap<>();
    /**
     * Passed to both toolbar-building calls in the constructor, so the panel creation and the
     * toolbar initialisation work on the same table.
     */
    private Map<String, JToolBar> toolBarTable = new HashMap<>();
    
    /**
     * Built in the constructor from the application's config and cleared in dispose; dispose
     * clears this instance only.
     */
    private ApplicationConfig config;
    private ApplicationWidgetMaker widgetMaker;
    
    private JComponent toolBarPanel;
    private ShapeToolPanel shapeToolPanel;
    
    /**
     * Order matters: the widget maker must exist before the toolbars, the toolbars before the
     * action-ID lookups, and ShapeToolPanel before any getter that delegates to it. Listeners are
     * attached last so the initial selections below do not fire them.
     */
    public MapEditorTab(InkpodFrame frame, MapModel model) {
        this.model = model;
        
        config = new ApplicationConfig(frame.getApplication().getApplicationConfig());
        
        Map<String, Object> actionTargetMap = new HashMap<>();
        // The frame's action target is the only entry and is stored under the null key.
        actionTargetMap.put(null, frame.getJFrame().getActionTargetObject());
        widgetMaker = WidgetMakerUtils.createWidgetMaker(config, actionTargetMap);
        
        // The scale, grid-size and bookmark components are fetched later by action ID, so the
        // toolbars must be built here first.
        toolBarPanel = frame.getJFrame().createToolBarPanel(widgetMaker, toolBarTable);
        frame.getJFrame().initToolBar(widgetMaker, toolBarTable);
        shapeToolPanel = new ShapeToolPanel(widgetMaker);
        
        // Both lists come from the frame's edit panel, so every tab offers the same scale and grid
        // choices.
        getScaleListComboBox().setScaleList(frame.getEditPanel().getScaleList());
        getGridSizeListComboBox().setGridSizeList(frame.getEditPanel().getGridSizeList());
        
        // The model is installed before setSelectedIndex(0), so a prototype is selected even when
        // no round-rect prototype is found further down.
        getNodeObjectShapePrototypeComboBox().getList().setModel(createNodeObjectShapePrototypeComboBoxModel());
        getNodeObjectShapePrototypeComboBox().setMapEditorConfiguration(model.getMapEditorConfiguration());
        getNodeObjectShapePrototypeComboBox().setSelectedIndex(0);
        
        getRelationShapeTypeComboBox().getList().setModel(createObjectShapeTypeComboBox(RelationObject.class));
        
        // The start arrow is drawn reversed and defaults to no named type (null); the end arrow
        // defaults to the triangle shape.
        getStartArrowShapeTypeComboBox().setReverse(true);
        getStartArrowShapeTypeComboBox().setDefaultArrowShapeTypeName(null);
        getEndArrowShapeTypeComboBox().setReverse(false);
        getEndArrowShapeTypeComboBox().setDefaultArrowShapeTypeName(BasicArrowShapeTypeTable.TRIANGLE_ARROW_SHAPE.getName());
        
        // Overrides the index-0 selection with the first prototype that implements
        // IRoundrectShape. If none does, index 0 stays selected.
        ObjectShapePrototypeList<NodeObject> prototypeList = model.getMapEditorConfiguration().getNodeObjectShapePrototypeList();
        for (java.util.Iterator<ObjectShape<NodeObject>> iter = prototypeList.getShapePrototypeList().iterator(); iter.hasNext();) {
            ObjectShape<NodeObject> shape = iter.next();
            if (shape instanceof IRoundrectShape) {
                getNodeObjectShapePrototypeComboBox().setSelectedItem(shape);
                break;
            }
        }
        ObjectShapeTypeTable shapeTypeTable = model.getMapEditorConfiguration().getObjectShapeTypeTable();
        // If the table has no "polyline" type, the combo keeps the model's own initial selection.
        // That is the first added entry, because DefaultComboBoxModel selects the first element
        // added to an empty model.
        ObjectShapeType defaultRelationShapeType = shapeTypeTable.getShapeTypeByName("polyline");
        if (defaultRelationShapeType != null) {
            getRelationShapeTypeComboBox().setSelectedItem(defaultRelationShapeType);
        }
        // Each palette, group and bookmark control gets a fresh list model bound to the matching
        // edit model from the map, plus a named context menu.
        initDropdownTemplatePaletteButton(frame);
        initNodeStylePaletteComboBox(frame);
        initRelationStylePaletteComboBox(frame);
        initStylePaletteGroupComboBox(getNodeShapeStylePaletteGroupComboBox(), model.getNodeStylePaletteGroupListEditModel(), ID_DROPDOWN_NODE_STYLE_PALETTE_GROUP_POPUP);
        initStylePaletteGroupComboBox(getRelationShapeStylePaletteGroupComboBox(), model.getRelationStylePaletteGroupListEditModel(), ID_DROPDOWN_RELATION_STYLE_PALETTE_GROUP_POPUP);
        initBookmarkDropdownList(frame);
        
        // Combo models were replaced above, so the toolbar panel is revalidated to recompute its
        // layout.
        toolBarPanel.revalidate();

        // 関係線種別コンボボックスの変更イベントでアクションの状態を更新
        getRelationShapeTypeComboBox().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                widgetMaker.updateActionStatus();
            }
        });
        
        // シェイプタイプツールバーの表示サイズ更新
        Runnable updateFloatingPanelSizeTask = new Runnable() {
            @Override
            public void run() {
                shapeToolPanel.updateFloatingPanelSize();
            }
        };

        ListDataListener styleListDataListener = new ListDataListener() {

            @Override
            public void intervalRemoved(ListDataEvent e) {
                // Deferred with invokeLater so the resize runs after the current model event has
                // finished dispatching and the list shows its new contents.
                SwingUtilities.invokeLater(updateFloatingPanelSizeTask);
            }

            @Override
            public void intervalAdded(ListDataEvent e) {
                SwingUtilities.invokeLater(updateFloatingPanelSizeTask);
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                SwingUtilities.invokeLater(updateFloatingPanelSizeTask);
            }
            
        };
        
        // The listener goes on the models installed by initNodeStylePaletteComboBox and
        // initRelationStylePaletteComboBox. Those calls must come earlier, and a model set later
        // would not carry this listener.
        getNodeShapeStylePaletteComboBox().getList().getModel().addListDataListener(styleListDataListener);
        getRelationShapeStylePaletteComboBox().getList().getModel().addListDataListener(styleListDataListener);
    }

    
    /**
     * Call after the editor configuration's prototype list or shape type table changes. The node
     * prototype is kept by its position in the current configuration list. For example, if the
     * selected prototype is now fourth, indexOf gives 3 and the rebuilt model, which follows the
     * same order, selects index 3. If it was removed, indexOf gives -1 and index 0 is chosen.
     */
    public void updateObjectShapeTypes() {
        ObjectShape<?> selectedShapePrototype = getNodeObjectShapePrototypeComboBox().getSelectedItem();
        int selectedShapePrototypeIndex = model.getMapEditorConfiguration().getNodeObjectShapePrototypeList().getShapePrototypeList().indexOf(selectedShapePrototype);
        
        getNodeObjectShapePrototypeComboBox().getList().setModel(createNodeObjectShapePrototypeComboBoxModel());
        
        if (selectedShapePrototypeIndex >= 0 && selectedShapePrototypeIndex < getNodeObjectShapePrototypeComboBox().getList().getModel().getSize()) {
            getNodeObjectShapePrototypeComboBox().setSelectedIndex(selectedShapePrototypeIndex);
        }
        else {
            getNodeObjectShapePrototypeComboBox().setSelectedIndex(0);
        }
        
        // The relation type is matched by name against the current table, so a replaced type
        // object with the same name is selected again. If the name is gone, the first entry is
        // selected.
        ObjectShapeType<?> relationShapeType = (ObjectShapeType<RelationObject>) getRelationShapeTypeComboBox().getSelectedItem();
        getRelationShapeTypeComboBox().getList().setModel(createObjectShapeTypeComboBox(RelationObject.class));
        ObjectShapeTypeTable shapeTypeTable = model.getMapEditorConfiguration().getObjectShapeTypeTable();
        relationShapeType = shapeTypeTable.getShapeTypeByName(relationShapeType.getName());
        if (relationShapeType != null) {
            getRelationShapeTypeComboBox().setSelectedItem(relationShapeType);
        }
        else {
            getRelationShapeTypeComboBox().setSelectedIndex(0);        
        }
    }
    
    /**
     * The list model is wrapped in an ObjectShapeTemplatePaletteDropdownList. That list gets the
     * template context menu and becomes the button's popup component.
     */
    private void initDropdownTemplatePaletteButton(InkpodFrame frame) {
        ObjectShapePaletteDropdownButton dropdownButton = getObjectShapeTemplateDropdownButton();
        ObjectShapePaletteListModel listModel = new ObjectShapePaletteListModel();
        listModel.setPaletteEditModel(model.getTemplatePaletteModel());
        ObjectShapeTemplatePaletteDropdownList dropdownList =
                new ObjectShapeTemplatePaletteDropdownList(listModel, dropdownButton);
        dropdownList.setContextMenu(getContextMenu(ID_DROPDOWN_TEMPLATE_PALETTE_POPUP));
        dropdownButton.setPopupComponent(dropdownList);
    }
    
    /**
     * Binds a new palette list model to the map's node style palette edit model. The context menu
     * is set on the list before the model is installed.
     */
    private void initNodeStylePaletteComboBox(InkpodFrame frame) {
        ObjectNodeShapeStylePaletteComboBox comboBox = getNodeShapeStylePaletteComboBox();
        ObjectShapePaletteListModel listModel = new ObjectShapePaletteListModel();
        listModel.setPaletteEditModel(model.getNodeStylePaletteModel());
        comboBox.getList().setContextMenu(getContextMenu(ID_DROPDOWN_NODE_STYLE_PALETTE_POPUP));
        comboBox.getList().setModel(listModel);
    }
    
    /**
     * Same wiring as the node version, but bound to the relation style palette edit model and its
     * own popup name.
     */
    private void initRelationStylePaletteComboBox(InkpodFrame frame) {
        ObjectRelationShapeStylePaletteComboBox comboBox = getRelationShapeStylePaletteComboBox();
        ObjectShapePaletteListModel listModel = new ObjectShapePaletteListModel();
        listModel.setPaletteEditModel(model.getRelationStylePaletteModel());
        comboBox.getList().setContextMenu(getContextMenu(ID_DROPDOWN_RELATION_STYLE_PALETTE_POPUP));
        comboBox.getList().setModel(listModel);
    }

    /**
     * Shared by the node and relation group combos. popupId keeps their context menus separate.
     */
    private void initStylePaletteGroupComboBox(ObjectShapePaletteGroupListComboBox comboBox, ObjectShapePaletteGroupListEditModel editModel, String popupId) {
        ObjectShapePaletteGroupListModel listModel = new ObjectShapePaletteGroupListModel();
        listModel.setPaletteGroupListEditModel(editModel);
        comboBox.getList().setContextMenu(getContextMenu(popupId));
        comboBox.getList().setModel(listModel);
    }

    /**
     * The bookmark button comes from the widget maker by action ID, and its popup list is bound to
     * the map's bookmark edit model.
     */
    private void initBookmarkDropdownList(InkpodFrame frame) {
        BookmarkDropdownButton button = getBookmarkDropdownButton();
        BookmarkListModel listModel = new BookmarkListModel();
        listModel.setBookmarkEditModel(model.getBookmarkEditModel());
        button.getPopupComponent().setContextMenu(getContextMenu(ID_BOOKMARK_LIST_POPUP));
        button.getPopupComponent().setModel(listModel);
    }
    
    
    /**
     * Releases the widget maker and then clears this tab's config; the tab's widgets should not be
     * used afterwards.
     */
    public void dispose() {
        widgetMaker.release();
        config.clear();
    }
    
    public ApplicationConfig getApplicationConfig() {
        return config;
    }
    
    public ApplicationWidgetMaker getWidgetMaker() {
        return widgetMaker;
    }
    
    /**
     * Returns the menu the widget maker already has under this name, or creates one. The listener
     * is added only on the creation path, so a returned existing menu gets no extra listener.
     */
    protected JPopupMenu getContextMenu(String name) {
        JPopupMenu popupMenu = getWidgetMaker().getPopupMenu(name);
        if (popupMenu == null) {
            popupMenu = getWidgetMaker().createPopupMenu(name);
            popupMenu.addPopupMenuListener(new PopupMenuListener() {
                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    // Refreshes action status just before the menu shows, so its items' enabled
                    // state reflects the current selection.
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
    
    public JComponent getToolBarPanel() {
        return toolBarPanel;
    }
    
    public ShapeToolPanel getShapeToolPanel() {
        return shapeToolPanel;
    }
    
    /**
     * Looked up through the widget maker on every call rather than kept in a field.
     */
    public ScaleListComboBox getScaleListComboBox() {
        return widgetMaker.getComponentByActionID(ID_SCALE_LIST, ScaleListComboBox.class);
    }
    
    public GridSizeListComboBox getGridSizeListComboBox() {
        return widgetMaker.getComponentByActionID(ID_GRID_SIZE_LIST, GridSizeListComboBox.class);
    }
    
    public ObjectShape<NodeObject> getNodeObjectShapePrototype() {
        return getNodeObjectShapePrototypeComboBox().getSelectedItem();
    }
 
    /**
     * Unchecked cast. The model is filled only by
     * createObjectShapeTypeComboBox(RelationObject.class), which adds relation shape types only.
     */
    public ObjectShapeType<RelationObject> getDefaultRelationShapeType() {
        return (ObjectShapeType<RelationObject>) getRelationShapeTypeComboBox().getSelectedItem();
    }
    
    public ArrowShapeType getDefaultStartArrowShapeType() {
        return getStartArrowShapeTypeComboBox().getSelectedItem();
    }
    
    public ArrowShapeType getDefaultEndArrowShapeType() {
        return getEndArrowShapeTypeComboBox().getSelectedItem();
    }
    
    public ObjectShapePrototypeComboBox<NodeObject> getNodeObjectShapePrototypeComboBox() {
        return shapeToolPanel.getNodeObjectShapePrototypeComboBox();
    }
    
    public ObjectShapeTypeComboBox getRelationShapeTypeComboBox() {
        return shapeToolPanel.getRelationShapeTypeComboBox();
    }

    public ArrowShapeTypeComboBox getStartArrowShapeTypeComboBox() {
        return shapeToolPanel.getStartArrowShapeTypeComboBox();
    }

    public ArrowShapeTypeComboBox getEndArrowShapeTypeComboBox() {
        return shapeToolPanel.getEndArrowShapeTypeComboBox();
    }

    /**
     * Adds every prototype in configuration order with no filtering. updateObjectShapeTypes relies
     * on this order to map list indexes to combo indexes.
     */
    protected ComboBoxModel createNodeObjectShapePrototypeComboBoxModel() {
        ObjectShapePrototypeList<NodeObject> prototypeList = model.getMapEditorConfiguration().getNodeObjectShapePrototypeList();
        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel<>();
        // The list is read fresh from the editor configuration on each call, so a rebuilt model
        // reflects its current contents.
        for (java.util.Iterator<ObjectShape<NodeObject>> iter = prototypeList.getShapePrototypeList().iterator(); iter.hasNext();) {
            ObjectShape<NodeObject> shape = iter.next();
            comboBoxModel.addElement(shape);
        }
        
        return comboBoxModel;
    }

    /**
     * Skips shape types whose label text is null, so positions in this model can differ from
     * positions in the table's list.
     */
    protected <T extends MapObject<T>> ComboBoxModel createObjectShapeTypeComboBox(Class<T> objectType) {
        ObjectShapeTypeTable table = model.getMapEditorConfiguration().getObjectShapeTypeTable();
        List<ObjectShapeType<T>> shapeTypeList = table.getShapeTypeList(objectType);
        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel<>();
        for (java.util.Iterator<ObjectShapeType<T>> iter = shapeTypeList.iterator(); iter.hasNext();) {
            ObjectShapeType<T> shapeType = iter.next();
            // A type without label text never appears in the combo, even if it is named as a
            // default, for example by the "polyline" lookup in the constructor.
            if (shapeType.getLabelText() != null) {
                comboBoxModel.addElement(shapeType);
            }
        }
        
        return comboBoxModel;
    }

    public ObjectShapePaletteDropdownButton getObjectShapeTemplateDropdownButton() {
        return shapeToolPanel.getTemplatePaletteDropdownButton();
    }

    public ObjectNodeShapeStylePaletteComboBox getNodeShapeStylePaletteComboBox() {
        return shapeToolPanel.getNodeShapeStylePaletteComboBox();
    }
    
    public ObjectRelationShapeStylePaletteComboBox getRelationShapeStylePaletteComboBox() {
        return shapeToolPanel.getRelationShapeStylePaletteComboBox();
    }

    public ObjectShapePaletteGroupListComboBox getNodeShapeStylePaletteGroupComboBox() {
        return shapeToolPanel.getNodeShapeStylePaletteGroupComboBox();
    }

    public ObjectShapePaletteGroupListComboBox getRelationShapeStylePaletteGroupComboBox() {
        return shapeToolPanel.getRelationShapeStylePaletteGroupComboBox();
    }


    public BookmarkDropdownButton getBookmarkDropdownButton() {
        return widgetMaker.getComponentByActionID(ID_BOOKMARK_LIST, BookmarkDropdownButton.class);
    }
    
    public FontNameComboBox getFontNameComboBox() {
        return shapeToolPanel.getFontNameComboBox();
    }
    
    public FontSizeComboBox getFontSizeComboBox() {
        return shapeToolPanel.getFontSizeComboBox();
    }
    
    public FontStyleComboBox getFontStyleComboBox() {
        return shapeToolPanel.getFontStyleComboBox();
    }
    
    public TextAlignComboBox getTextAlignComboBox() {
        return shapeToolPanel.getTextAlignComboBox();
    }

    public ColorChooserPushableComboBox getTextColorComboBox() {
        return shapeToolPanel.getTextColorComboBox();
    }

    public MapModel getMapModel() {
        return model;
    }

    /**
     * レポートエリアの分割位置を戻す。
     * 
     * @return 分割位置。負数はデフォルトの位置であることを示す。
     */
    public int getReportTableSplitLocation() {
        // Stored only; this class does not read the value itself.
        return reportTableSplitLocation;
    }

    /**
     * レポートエリアの分割位置を保存する。
     */
    public void setReportTableSplitLocation(int reportTableSplitLocation) {
        this.reportTableSplitLocation = reportTableSplitLocation;
    }

    /**
     * Returns null for a name that has never been stored.
     */
    public TabbedPaneStatus getBorderPaneStatus(String name) {
        return borderPaneStatusMap.get(name);
    }
    
    public void setBorderPaneStatus(String name, TabbedPaneStatus paneStatus) {
        // A second call with the same name replaces the earlier status.
        borderPaneStatusMap.put(name, paneStatus);
    }
    
}

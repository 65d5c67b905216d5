/*
 * Combo box for picking a node shape from the map's prototype list, with the prototypes shown in
 * labelled groups in a four-column GroupList. setModel reads the node shape prototypes from the
 * map's editor configuration. It passes that configuration to the shared
 * ObjectShapePrototypeRenderer and builds the grouped list model. A shape type appears only in the
 * first group that contains it. Selection by type is done with a linear search over the model's
 * elements.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;

import jp.drarelor.inkpod.gui.ComboBoxLabel;
import jp.drarelor.inkpod.gui.DefaultGroupListModel;
import jp.drarelor.inkpod.gui.DefaultGroupListModelItem;
import jp.drarelor.inkpod.gui.GroupList;
import jp.drarelor.inkpod.gui.GroupListModel;
import jp.drarelor.inkpod.gui.GroupListModelItem;
import jp.drarelor.inkpod.gui.PopupWindow;
import jp.drarelor.inkpod.gui.PushableComboBoxComponent;
import jp.drarelor.inkpod.gui.PushableGroupListComboBox;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapePrototypeGroup;
import jp.drarelor.inkpod.shape.ObjectShapePrototypeList;
import jp.drarelor.inkpod.shape.ObjectShapeType;

/**
 * 骨格タイプ用Combo。CellMargin設定を持ったリストレンダラを含む。
 *
 * @param <T> 骨格のオーナークラス。
 */
public class ObjectShapeTypeGroupComboBox<T extends MapObject<T>>
        extends PushableGroupListComboBox<GroupList, ObjectShape<T>> {

    /**
     * 骨格タイプ表示用セルレンダラ。
     */
    private ObjectShapePrototypeRenderer renderer;

    /**
     * コンストラクタ。
     */
    public ObjectShapeTypeGroupComboBox(Action action) {
        super(action);

        // ボタンにアクションを設定
        getButton().setAction(action);
        setBorder(BorderFactory.createEtchedBorder());
        setItemFocusable(true);
    }

    public void setColumnCount(int columnCount) {
        // Only the preferred count changes. The fixed and minimum counts set in createList stay at
        // 4.
        getList().setPreferredColumnCount(columnCount);
    }

    @Override
    protected PushableComboBoxComponent createButton() {
        // The button reuses the popup list's cell renderer, so the selected prototype is drawn the
        // same way it is drawn in the list.
        return new ComboBoxLabel(new JList(), getList().getCellRenderer());
    }

    @Override
    protected GroupList createList() {
        GroupList list = new GroupList();
        // The fixed, preferred and minimum column counts all start at 4.
        list.setFixedColumnCount(4);
        list.setPreferredColumnCount(4);
        list.setMinimumColumnCount(4);

        // The renderer gets the list so it can repaint it when shape images finish loading. Each
        // cell is sized for 60x60.
        list.setCellRenderer(renderer = new ObjectShapePrototypeRenderer(list, new Dimension(60, 60)));
        return list;
    }

    public void setModel(MapModel model) {
        // The configuration goes to the renderer before the new model is installed, because the
        // renderer draws nothing while its configuration is null.
        renderer.setMapEditorConfiguration(model.getMapEditorConfiguration());
        getList().setModel(createNodeObjectShapeTypeGroupListModel(
                model.getMapEditorConfiguration()));
    }

    @Override
    protected PopupWindow createPopupWindow(GroupList list) {
        PopupWindow popupWindow = super.createPopupWindow(list);
        // Limits the popup height to 600.
        popupWindow.setMaxWindowHeight(600);
        return popupWindow;
    }

    public void setCellMargin(Insets cellMargin) {
        renderer.setCellMargin(cellMargin);
        this.revalidate();
    }

    public void setPreferredCellSize(Dimension size) {
        renderer.setPreferredCellSize(size);
        this.revalidate();
    }

    public ObjectShapeType<T> getSelectedObjectShapeType() {

        // Returns null when nothing is selected; otherwise it returns the type of the selected
        // prototype shape.
        ObjectShape<T> shape = (ObjectShape<T>)getSelectedItem();
        if (shape == null) {
            return null;
        }
        return shape.getObjectShapeType();
    }

    public void setSelectedObjectShapeType(ObjectShapeType<T> shapeType) {

        GroupListModel model = getList().getModel();
        if (shapeType != null) {

            // Scans the model in order and takes the first element whose shape type equals the
            // requested one.
            int size = model.getSize();
            int index = -1;
            for (int i = 0; i < size; i++) {
                ObjectShape<T> shape = (ObjectShape<T>)model.getElementAt(i);
                if (shape.getObjectShapeType().equals(shapeType)) {
                    index = i;
                    break;
                }
            }
            // An unknown type leaves the current selection unchanged.
            if (index >= 0) {
                setSelectedIndex(index);
            }
        } else {
            // A null type clears the selection.
            setSelectedItem(null);
        }
    }

    protected GroupListModel createNodeObjectShapeTypeGroupListModel(
            MapEditorConfiguration editorConfiguration) {

        // 骨格プロトタイプをグループごとに取得する
        ObjectShapePrototypeList<NodeObject> prototypeList = editorConfiguration.getNodeObjectShapePrototypeList();
        DefaultGroupListModel listModel = new DefaultGroupListModel();

        // Holds the shape types already placed, across all groups, so that each type is listed
        // once.
        Set<ObjectShapeType<?>> appendedShapeTypes = new HashSet<ObjectShapeType<?>>();

        DefaultListModel defaultGroupListModel = new DefaultListModel();
        // A null group id requests the prototypes that go into the unnamed default group. This
        // group is built first, so its shapes take precedence.
        for (ObjectShape<NodeObject> shape : prototypeList.getShapePrototypeList(null)) {
            if (!appendedShapeTypes.contains(shape.getObjectShapeType())) {
                defaultGroupListModel.addElement(shape);
                appendedShapeTypes.add(shape.getObjectShapeType());
            }
        }
        // The default group is always added with an empty label, even when it has no shapes.
        GroupListModelItem defaultGroupItem = new DefaultGroupListModelItem("", defaultGroupListModel);
        listModel.addItem(defaultGroupItem);

        List<ObjectShapePrototypeGroup> groupList = prototypeList.getGroupList();
        for (ObjectShapePrototypeGroup group : groupList) {

            String id = group.getId();
            DefaultListModel groupListModel = new DefaultListModel();

            for (ObjectShape<NodeObject> shape : prototypeList.getShapePrototypeList(id)) {
                // Example: a default group [A, B], g1 [B, C] and g2 [A] become default [A, B] and
                // g1 [C]. g2 is dropped.
                if (!appendedShapeTypes.contains(shape.getObjectShapeType())) {
                    groupListModel.addElement(shape);
                    appendedShapeTypes.add(shape.getObjectShapeType());
                }
            }

            // Named groups left empty after removing duplicates are not added.
            if (groupListModel.getSize() > 0) {
                GroupListModelItem groupItem = new DefaultGroupListModelItem(group.getLabel(), groupListModel);
                listModel.addItem(groupItem);
            }
        }

        return listModel;
    }
}

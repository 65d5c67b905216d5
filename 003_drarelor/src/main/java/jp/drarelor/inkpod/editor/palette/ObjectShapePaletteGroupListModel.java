/*
 * Adapts a palette group list edit model to the grouped list interface: each palette in the group
 * list is shown as a group whose cells are that palette's shapes. Group items are created on first
 * request and cached in itemTable, keyed by palette. Two listeners on the group list turn palette
 * additions and removals into group events, item insert and remove calls, and interval events over
 * flat cell indices. A group's first cell is the child item count of all groups before it. The
 * cell-to-group lookups turn flat indices back into group positions, and moveCellItem uses them to
 * move shapes within one palette or carry copies into another inside an editor transaction.
 */
package jp.drarelor.inkpod.editor.palette;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ListModel;

import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.gui.AbstractGroupListModel;
import jp.drarelor.inkpod.gui.GroupListDataEvent;
import jp.drarelor.inkpod.gui.GroupListModelItem;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.event.ObjectListModelEvent;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupListEditModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupListEvent;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupListListener;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * オブジェクトシェイプパレットグループリストのモデルです。
 * 
 */
public class ObjectShapePaletteGroupListModel extends AbstractGroupListModel {

    /** オブジェクトシェイプパレットグループリストモデル */
    private ObjectShapePaletteGroupListEditModel model = null;

    /** パレットとリストアイテムの対応表 */
    private Map<ObjectShapePalette, ObjectShapePaletteGroupListItem> itemTable =
        new HashMap<ObjectShapePalette, ObjectShapePaletteGroupListItem>();

    /**
     * Swaps the backing model. For the old model it fires a group event over every group, using
     * the type code that elementRemoved uses, then detaches both listeners. For the new model it
     * attaches both listeners and fires the type code that elementAppeneded uses over every group.
     * The size cache is invalidated in every case, including when the model is null.
     */
    public void setPaletteGroupListEditModel(ObjectShapePaletteGroupListEditModel model) {
        if(this.model != null) {
            int size = this.model.getPaletteGroupList().getListModel().size();
            if(size > 0) {
                // Fired while this.model still refers to the old model, so receivers can still
                // query the old groups. With zero groups no event is fired, because the range 0 to
                // -1 would be empty.
                this.fireGroupListDataEvent(new GroupListDataEvent(this,
                    2, 0, size - 1));
            }
            this.model.getPaletteGroupList().getListModel()
                .removeObjectListModelListener(this.paletteListModelListener);
            this.model.getPaletteGroupList()
                .removeObjectShapePaletteGroupListListener(this.paletteGroupListListener);
        }
        this.model = model;
        if(this.model != null) {
            this.model.getPaletteGroupList().getListModel()
                .addObjectListModelListener(this.paletteListModelListener);
            this.model.getPaletteGroupList()
                .addObjectShapePaletteGroupListListener(this.paletteGroupListListener);
            int size = this.model.getPaletteGroupList().getListModel().size();
            if(size > 0) {
                this.fireGroupListDataEvent(new GroupListDataEvent(this,
                    1, 0, size - 1));
            }
        }
        this.invalidateTotalSizeCache();
    }

    public ObjectShapePaletteGroupListEditModel getPaletteGroupListEditModel() {
        return this.model;
    }

    public ObjectShapePaletteGroupList getPaletteGroupList() {
        if(this.model == null) {
            return null;
        } else {
            return this.model.getPaletteGroupList();
        }
    }

    protected void fireGroupListDataEvent(GroupListDataEvent event) {
        super.fireGroupListDataEvent(event);
    }

    /**
     * Returns null when no model is set. Otherwise it returns the cached item for the palette at
     * that index. On a miss it builds the item from the palette's edit model, registers it, and
     * caches it, so repeated calls for one palette return the same item.
     */
    public GroupListModelItem getGroupListModelItemAt(int index) {
        if(this.model == null) {
            return null;
        } else {
            ObjectShapePalette palette =
                this.model.getPaletteGroupList().getListModel().get(index);
            ObjectShapePaletteGroupListItem item = this.itemTable.get(palette);
            if(item == null) {
                item =
                    new ObjectShapePaletteGroupListItem(this,
                        this.model.getPaletteEditModel(palette));
                this.registItem(item);
                this.itemTable.put(palette, item);
            }
            return item;
        }
    }

    /**
     * With no model there are zero groups, which makes the loops over groups do nothing.
     */
    public int getGroupListSize() {
        if(this.model == null) {
            return 0;
        } else {
            return this.model.getPaletteGroupList().getListModel().size();
        }
    }

    /**
     * Returns -1 when no model is set or when the item is not a palette group item. Otherwise it
     * finds the item's palette in the list model, so the lookup depends on the palette and not on
     * which item object is passed.
     */
    public int indexOf(GroupListModelItem item) {
        if(this.model == null) {
            return -1;
        }
        if(!(item instanceof ObjectShapePaletteGroupListItem)) {
            return -1;
        }
        ObjectShapePalette palette =
            ((ObjectShapePaletteGroupListItem) item).getPaletteEditModel().getPalette();
        return this.model.getPaletteGroupList().getListModel().indexOf(palette);
    }

    /**
     * Turns palette list changes into two kinds of notification: a group-level event at the
     * palette's index, and an interval event in flat cell coordinates.
     */
    private ObjectListModelListener<ObjectShapePalette> paletteListModelListener =
        new ObjectListModelListener<ObjectShapePalette>() {

            public void elementPreAppend(ObjectListModelEvent<ObjectShapePalette> event) {}

            // Fires the group event first. It then computes the flat range of the new palette's
            // cells, creates and caches the item through getGroupListModelItemAt, and calls
            // itemInserted before firing the cell interval.
            public void elementAppeneded(ObjectListModelEvent<ObjectShapePalette> event) {
                int index = event.getIndex();
                ObjectShapePaletteGroupListModel.this
                    .fireGroupListDataEvent(new GroupListDataEvent(
                        ObjectShapePaletteGroupListModel.this,
                        1, index, index));
                // The first group starts at cell 0. Later groups start after the child items of
                // every earlier group.
                int cellFirstIndex = 0;
                if(index > 0) {
                    cellFirstIndex =
                        ObjectShapePaletteGroupListModel.this.getChildItemCount(0, index - 1);
                }
                // cellLastIndex is the group's last cell, so the interval is inclusive; with 4
                // shapes at offset 5 it reports 5 to 8, and an empty group reports nothing.
                int cellLastIndex = cellFirstIndex + event.getElement().getListModel().size() - 1;
                GroupListModelItem item =
                    ObjectShapePaletteGroupListModel.this.getGroupListModelItemAt(index);
                ObjectShapePaletteGroupListModel.this.itemInserted(item, index);
                if(cellLastIndex >= cellFirstIndex) {
                    ObjectShapePaletteGroupListModel.this.fireIntervalAdded(
                        ObjectShapePaletteGroupListModel.this, cellFirstIndex, cellLastIndex);
                }
            }

            // Mirrors elementAppeneded for removal. The item comes from itemTable by the removed
            // palette rather than by index, and the cell range is sized from the removed palette's
            // own shape list.
            public void elementRemoved(ObjectListModelEvent<ObjectShapePalette> event) {
                int index = event.getIndex();
                ObjectShapePaletteGroupListModel.this
                    .fireGroupListDataEvent(new GroupListDataEvent(
                        ObjectShapePaletteGroupListModel.this,
                        2, index, index));
                int cellFirstIndex = 0;
                if(index > 0) {
                    cellFirstIndex =
                        ObjectShapePaletteGroupListModel.this.getChildItemCount(0, index - 1);
                }
                int cellLastIndex = cellFirstIndex + event.getElement().getListModel().size() - 1;
                GroupListModelItem item =
                    ObjectShapePaletteGroupListModel.this.itemTable.get(event.getElement());
                ObjectShapePaletteGroupListModel.this.itemRemoved(item, index);
                if(cellLastIndex >= cellFirstIndex) {
                    ObjectShapePaletteGroupListModel.this.fireIntervalRemoved(
                        ObjectShapePaletteGroupListModel.this, cellFirstIndex, cellLastIndex);
                }
            }

        };

    /**
     * Keeps the cache and the size cache in step with the group list. The cached item of a removed
     * palette is dropped from itemTable and unregistered.
     */
    private final ObjectShapePaletteGroupListListener paletteGroupListListener =
        new ObjectShapePaletteGroupListListener() {

            public void paletteAppended(ObjectShapePaletteGroupListEvent event) {
                ObjectShapePaletteGroupListModel.this.invalidateTotalSizeCache();
            }

            public void paletteRemoved(ObjectShapePaletteGroupListEvent event) {
                ObjectShapePaletteGroupListItem item =
                    ObjectShapePaletteGroupListModel.this.itemTable.remove(event.getPalette());
                ObjectShapePaletteGroupListModel.this.unregistItem(item);
                ObjectShapePaletteGroupListModel.this.invalidateTotalSizeCache();
            }

        };

    /**
     * Render処理を開始します。
     */
    public void startRendering() {
        // Calling getGroupListModelItemAt creates and caches an item for every group that lacks
        // one. Only list models that are ObjectShapePaletteListModel instances receive the call.
        int size = this.getGroupListSize();
        for (int i = 0; i < size; i++) {
            GroupListModelItem item = this.getGroupListModelItemAt(i);
            ListModel listModel = item.getListModel();
            if(listModel instanceof ObjectShapePaletteListModel) {
                ((ObjectShapePaletteListModel) listModel).startRendering();
            }
        }
    }

    /**
     * Render処理を終了します。
     */
    public void endRendering() {
        int size = this.getGroupListSize();
        for (int i = 0; i < size; i++) {
            GroupListModelItem item = this.getGroupListModelItemAt(i);
            ListModel listModel = item.getListModel();
            if(listModel instanceof ObjectShapePaletteListModel) {
                ((ObjectShapePaletteListModel) listModel).endRendering();
            }
        }
    }

    /**
     * 指定インデックスが存在するパレットグループのインデックスを取得します。
     * 
     * @param index
     *            インデックス
     * @return 指定インデックスが存在するパレットグループのインデックス。見つからない場合は、-1。
     */
    public int cellIndexToGroupIndex(int index) {
        // Walks the groups while keeping a running offset; each group owns the half-open range
        // from offset to offset plus its size. For example, with group sizes 3, 0 and 2, cell 3
        // falls outside [0,3) and the empty [3,3), and lands in [3,5), giving group 2. Empty
        // groups never match, and negative or too-large indices give -1.
        int size = this.getGroupListSize();
        int offset = 0;
        for (int i = 0; i < size; i++) {
            GroupListModelItem item = this.getGroupListModelItemAt(i);
            int groupSize = item.getListModel().getSize();
            int end = offset + groupSize;
            if(offset <= index && index < end) {
                return i;
            }
            offset += groupSize;
        }
        return -1;
    }

    /**
     * 指定インデックス群が存在するパレットグループのインデックスを取得します。
     * 
     * @param indices
     *            インデックスの配列
     * @return 指定インデックス群のいずれかが存在するパレットグループのインデックスの配列
     */
    public int[] cellIndicesToGroupIndices(int[] indices) {
        // For each group in order, it adds the group once if any of the given indices falls in its
        // range. The result is therefore ascending and free of duplicates. For example, indices
        // {4, 0, 1} with group sizes 3 and 2 give {0, 1}. The temporary array is sized to the
        // group count, which is enough because each group is added at most once.
        int groupCount = 0;
        int[] groupIndicesTemp = new int[this.getGroupListSize()];
        int size = this.getGroupListSize();
        int offset = 0;
        for (int i = 0; i < size; i++) {
            GroupListModelItem item = this.getGroupListModelItemAt(i);
            int groupSize = item.getListModel().getSize();
            int end = offset + groupSize;
            for (int j = 0; j < indices.length; j++) {
                if(offset <= indices[j] && indices[j] < end) {
                    groupIndicesTemp[groupCount++] = i;
                    break;
                }
            }
            offset += groupSize;
        }
        int[] groupIndices = new int[groupCount];
        System.arraycopy(groupIndicesTemp, 0, groupIndices, 0, groupCount);
        return groupIndices;
    }

    /**
     * Delegates to the edit model, so a model must be set.
     */
    public int moveGroup(int[] indices, int toIndex) {
        return this.model.moveGroup(indices, toIndex);
    }

    /**
     * Returns -1 when there are no indices or when they do not all fall in one group. A move
     * within one group converts the flat indices to palette-local ones and returns the palette's
     * moveObjects result. toIndex is passed through as a palette-local position in both branches.
     */
    public int moveCellItem(int[] indices, int toGroupIndex, int toIndex) {
        if(indices.length == 0) {
            return -1;
        }
        int[] groupIndices = this.cellIndicesToGroupIndices(indices);
        if(groupIndices.length != 1) {
            return -1;
        }
        int srcGroupIndex = groupIndices[0];
        if(srcGroupIndex == toGroupIndex) {
            ObjectShapePaletteEditModel paletteEditModel = this.model.getPaletteEditModel(srcGroupIndex);
            int offset = 0;
            if(srcGroupIndex > 0) {
                offset = this.getChildItemCount(0, srcGroupIndex - 1);
            }
            // Subtracting the group's offset turns flat indices into palette-local ones. For
            // example, with an earlier group of 3 cells, flat cell 4 becomes local 1.
            int[] cellIndices = new int[indices.length];
            for (int i = 0; i < indices.length; i++) {
                cellIndices[i] = indices[i] - offset;
            }
            return paletteEditModel.moveObjects(cellIndices, toIndex);
        }
        
        ObjectShapePaletteEditModel srcPaletteEditModel = this.model.getPaletteEditModel(srcGroupIndex);
        ObjectShapePaletteEditModel dstPaletteEditModel = this.model.getPaletteEditModel(toGroupIndex);
        int offset = 0;
        if(srcGroupIndex > 0) {
            offset = this.getChildItemCount(0, srcGroupIndex - 1);
        }
        // Groups the removals and insertions into one edit. endEdit sits in a finally block, so
        // the transaction ends even if a step throws.
        EditorTransaction tx = EditorTransaction.begin(this.model.getEditModel());
        try {
            ObjectListModel<ObjectShape<? extends MapObject>> shapeListModel = srcPaletteEditModel.getPalette().getShapeListModel(); 
            List<ObjectShape<? extends MapObject>> shapeList =
                new ArrayList<ObjectShape<? extends MapObject>>(indices.length);
            List<ObjectShape<? extends MapObject>> newShapeList =
                new ArrayList<ObjectShape<? extends MapObject>>(indices.length);
            for (int index: indices) {
                // All shapes are fetched before any is removed, because each removal shifts the
                // local indices of the shapes that follow.
                shapeList.add(shapeListModel.get(index - offset));
            }
            for (ObjectShape<? extends MapObject> shape: shapeList) {
                // The copy is made before the original leaves the source palette.
                ObjectShape<? extends MapObject> newShape = copyShape(shape);
                newShapeList.add(newShape);
                srcPaletteEditModel.removeObjectShape(shape);
            }
            // Each copy is inserted at the same toIndex, so the list is reversed first to keep the
            // original order. For example, A,B,C reversed becomes C,B,A; inserting each at index 2
            // yields A,B,C at positions 2 to 4.
            Collections.reverse(newShapeList);
            for (ObjectShape<? extends MapObject> shape: newShapeList) {
                // Every object the flattener yields from the copy's map object gets the id -1
                // before the copy joins the destination palette.
                for (MapObject o: new ObjectListFlattener(shape.getMapObject())) {
                    o.setId(-1L);
                }
                dstPaletteEditModel.addObjectShape(toIndex, shape);
            }
        }
        finally {
            tx.endEdit();
        }
        toIndex += offset;
        return toIndex;
    }
    
    /**
     * Binds the shape's type parameter so that the copied map object's shape has the same type as
     * the input.
     */
    private static <T extends MapObject<T>> ObjectShape<T> copyShape(ObjectShape<T> shape) {
        return MapObjectUtils.<T>copy(shape.getMapObject(), false).getShape();
    }

}

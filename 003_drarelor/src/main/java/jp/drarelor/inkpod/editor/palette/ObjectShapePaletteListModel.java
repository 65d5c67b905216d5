/*
 * Exposes one palette's shapes to Swing as both a list model and a combo box model. Reads go
 * directly to the palette's shape list, and adds, removals and moves go to the palette or its edit
 * model. setPaletteEditModel attaches three listeners. Shape list changes become interval events,
 * and palette selection changes refresh the old and new selected cells. Shape property changes
 * refresh that shape's cell, except while the rendering flag is set between startRendering and
 * endRendering. The combo box selected item is stored here, apart from the palette's own
 * selection.
 */
package jp.drarelor.inkpod.editor.palette;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;

import jp.drarelor.inkpod.gui.DraggableListModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.event.ObjectListModelEvent;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;
import jp.drarelor.inkpod.model.map.event.PaletteSelectionEvent;
import jp.drarelor.inkpod.model.map.event.PaletteSelectionListener;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * オブジェクトシェイプパレットリストモデルです。
 *
 */
public class ObjectShapePaletteListModel extends DraggableListModel<ObjectShape<?>>
    implements ComboBoxModel {

    /** オブジェクトシェイプパレットモデル */
    private ObjectShapePaletteEditModel model;
    
    /** 描画中フラグ */
    private boolean rendering = false;
    
    /** 選択中のオブジェクトシェイプ */
    private ObjectShape<?> selectedItem;
	
    public ObjectShapePaletteListModel() {
    }

    /**
     * Before switching models it fires a removal of every old shape and detaches all three
     * listeners. Afterwards it attaches them to the new palette and fires an addition of every new
     * shape. A null model just leaves the list empty.
     */
    public void setPaletteEditModel(ObjectShapePaletteEditModel paletteEditModel) {
        if(this.model != null) {
            int size = this.model.getPalette().getObjectShapeList().size();
            if(size > 0) {
                this.fireIntervalRemoved(this, 0, size - 1);
            }
            this.model.getPalette().getShapeListModel().removeObjectListModelListener(this.paletteListModelListener);
            this.model.getPalette().removePaletteSelectionListener(this.paletteSelectionListener);
            this.model.getPalette().removeShapePropertyChangeListener(this.shapePropertyChangeListener);
        }
        this.model = paletteEditModel;
        if(this.model != null) {
            this.model.getPalette().getShapeListModel().addObjectListModelListener(this.paletteListModelListener);
            this.model.getPalette().addPaletteSelectionListener(this.paletteSelectionListener);
            this.model.getPalette().addShapePropertyChangeListener(this.shapePropertyChangeListener);
            int size = this.model.getPalette().getObjectShapeList().size();
            if(size > 0) {
                this.fireIntervalAdded(this, 0, size - 1);
            }
        }
    }

    public ObjectShapePaletteEditModel getPaletteEditModel() {
        return this.model;
    }

    public Object getSelectedItem() {
        return this.selectedItem;
    }

    /**
     * Any value that is not an ObjectShape, null included, clears the selection.
     */
    public void setSelectedItem(Object item) {
        if(item instanceof ObjectShape) {
            this.selectedItem = (ObjectShape<?>) item;
        } else {
            this.selectedItem = null;
        }
    }
    
    /**
     * このモデルのパレットを取得します。
     * 
     * @return このモデルのパレット
     */
    public ObjectShapePalette getPalette() {
        if(this.model == null) {
            return null;
        } else {
            return this.model.getPalette();
        }
    }

    /**
     * Returns null when no model is set. Otherwise the index must be valid for the palette's shape
     * list.
     */
    public Object getElementAt(int index) {
        if(this.model == null) {
            return null;
        }
        return this.model.getPalette().getObjectShapeList().get(index);
    }

    public int getSize() {
        if(this.model == null) {
            return 0;
        }
        return this.model.getPalette().getObjectShapeList().size();
    }
    
    /**
     * Like the other move methods below, this delegates without a null check, so a palette edit
     * model must be set.
     */
    public boolean upItem(int index) {
        return this.model.upItem(index);
    }

    public boolean upItem(int[] indexes) {
        return this.model.upItem(indexes);
    }
    
    public boolean moveItem(int fromIndex, int toIndex) {
        return this.model.moveObject(fromIndex, toIndex);
    }
    
    public int moveItems(int[] fromIndexes, int toIndex) {
        return this.model.moveObjects(fromIndexes, toIndex);
    }

    @Override
    protected void addItem(int index, ObjectShape<?> shape) {
        // Throws IllegalStateException when no model is set, whereas getItem and removeItem below
        // dereference the model directly.
        if(this.model == null) {
            throw new IllegalStateException("palette is null");
        }
        this.model.getPalette().getShapeListModel().add(index, shape);
    }
    
    protected ObjectShape<?> getItem(int index) {
        return this.model.getPalette().getShapeListModel().get(index);
    }
    
    protected ObjectShape<?> removeItem(int index) {
        return model.getPalette().getShapeListModel().remove(index);
    }

    @Override
    protected void fireContentsChanged(Object source, int index0, int index1) {
        super.fireContentsChanged(source, index0, index1);
    }
    
    private PaletteSelectionListener paletteSelectionListener = new PaletteSelectionListener() {
        
        // Refreshes both the previously selected cell and the newly selected one, skipping any
        // negative index, so the renderer can redraw both selection states.
        public void selectionChanged(PaletteSelectionEvent e) {
            int oldSelectionIndex = e.getOldSelectionIndex();
            int selectionIndex = e.getSelectionIndex();
            if(oldSelectionIndex >= 0) {
                ObjectShapePaletteListModel.this.fireContentsChanged(ObjectShapePaletteListModel.this,
                    oldSelectionIndex, oldSelectionIndex);
            }
            if(selectionIndex >= 0) {
                ObjectShapePaletteListModel.this.fireContentsChanged(ObjectShapePaletteListModel.this,
                    selectionIndex, selectionIndex);
            }
        }
    
    };
    
    private PropertyChangeListener shapePropertyChangeListener = new PropertyChangeListener() {
        
        public void propertyChange(PropertyChangeEvent evt) {
            // The flag is set by startRendering and cleared by endRendering.
            if(ObjectShapePaletteListModel.this.rendering) {
                // レンダリング中のイベントは無視する
                return;
            }
            ObjectShape<? extends MapObject> shape = (ObjectShape<? extends MapObject>) evt.getSource();
            int index = -1;
            int i = 0;
            // Scans the whole list with equals and keeps the last match. For example, if equal
            // shapes sit at 1 and 3, cell 3 is refreshed. A shape not in the list fires nothing.
            for (ObjectShape<? extends MapObject> s:
                ObjectShapePaletteListModel.this.model.getPalette().getShapeListModel().getList()) {
                if(s.equals(shape)) {
                    index = i;
                }
                i++;
            }
            if(index >= 0) {
                ObjectShapePaletteListModel.this.fireContentsChanged(ObjectShapePaletteListModel.this,
                    index, index);
            }
        }
    
    };
    
    private ObjectListModelListener<ObjectShape<? extends MapObject>> paletteListModelListener =
        new ObjectListModelListener<ObjectShape<? extends MapObject>>() {
        
        public void elementPreAppend(ObjectListModelEvent<ObjectShape<? extends MapObject>> event) {}
        
        public void elementAppeneded(ObjectListModelEvent<ObjectShape<? extends MapObject>> event) {
            int index = event.getIndex();
            // Each appended or removed shape is reported as a one-element interval at its index.
            fireIntervalAdded(this, index, index);
        }
        
        public void elementRemoved(ObjectListModelEvent<ObjectShape<? extends MapObject>> event) {
            int index = event.getIndex();
            fireIntervalRemoved(this, index, index);
        }
    
    };
    
    /**
     * Sets the flag before delegating, so property changes during the edit model's rendering are
     * ignored. A model must be set.
     */
    public void startRendering() {
        this.rendering = true;
        this.model.startRendering();
    }
    
    /**
     * Clears the flag before delegating, so later property changes are refreshed again.
     */
    public void endRendering() {
        this.rendering = false;
        this.model.endRendering();
    }

}

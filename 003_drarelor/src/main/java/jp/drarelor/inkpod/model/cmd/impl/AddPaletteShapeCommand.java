/*
 * Adds a copy of an object shape to a palette as an undoable edit command. The command owns a
 * template shape: clone deep-copies it, dispose disposes it, and writeObject/readObject serialize
 * it through its map object. executeCommand copies the template again, adds the copy to the
 * palette and its shape list model, and records both a reference to the added shape and the
 * palette's previous last id. undoCommand removes that shape and restores the last id. Each
 * execute works on a fresh copy, so the template itself stays out of the palette.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.ElementIndex;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;

public class AddPaletteShapeCommand<T extends MapObject> extends AbstractEditCommand<AddObjectCommandResult<T>> {

    private static final long serialVersionUID = -1L;

    /**
     * パレットグループへの参照
     */
    private EntityReference<ObjectShapePalette> paletteReference;

    /**
     * 追加するパレットアイテムのインデックス
     */
    private int index;

    /**
     * -1 means no last id was recorded; undo only restores the id when the value is 0 or more.
     */
    private transient long originalLastId = -1;

    /**
     * Unlike the last id, this field is serialized. It is set by execute and cleared by undo.
     */
    private EntityReference<ObjectShape<? extends MapObject>> appendedShapeReference;

    /**
     * Template owned by this command. It is transient because writeObject and readObject handle it
     * through its map object instead.
     */
    private transient ObjectShape<? extends MapObject> shape;
    
    public AddPaletteShapeCommand(EntityReference<ObjectShapePalette> paletteReference, int index, ObjectShape<? extends MapObject> shape) {
        this.paletteReference = paletteReference;
        this.index = index;
        this.shape = shape;
    }

    public AddPaletteShapeCommand(EntityReference<ObjectShapePalette> paletteReference, ObjectShape<? extends MapObject> shape) {
        this(paletteReference, -1, shape);
    }

    @Override
    public Object clone() {
        AddPaletteShapeCommand cmd = (AddPaletteShapeCommand) super.clone();
        // Gives the clone its own deep copy of the template, so each command disposes only the
        // template it owns.
        cmd.shape = MapObjectUtils.copy(this.shape.getMapObject(), true).getShape();
        return cmd;
    }
    
    @Override
    public void dispose() {
        super.dispose();
        MapObjectUtils.dispose(this.shape.getMapObject());
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        
        // Written after the default fields; readObject reads it back in the same order.
        serializeObject(out, this.shape.getMapObject());
    }
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        
        MapObject<?> object = (MapObject) deserializeObject(in);
        
        this.shape = object.getShape();
        // Transient fields come back as 0 rather than -1 after deserialization, so the value is
        // reset to mark that no last id was recorded.
        this.originalLastId = -1;
    }

    public ObjectShape<? extends MapObject> getShape() {
        return this.shape;
    }

    public EntityReference<ObjectShapePalette> getPaletteReference() {
        return paletteReference;
    }

    @Override
    protected AddObjectCommandResult<T> executeCommand(MapDataModel model) throws EditCommandException {
        Map<MapObject, MapObject> objectTable = new HashMap<MapObject, MapObject>();
        // Copies the template. The copy mapping collected in objectTable is handed back in the
        // result.
        MapObject<?> object = MapObjectUtils.copy(this.shape.getMapObject(), true, objectTable);
        ObjectShape<? extends MapObject> newShape = null;
        
        try {
            ObjectShape<? extends MapObject> shape = object.getShape();

            ObjectShapePalette palette = paletteReference.getEntity(model);

            // Recorded before add, so undo can put the table back.
            originalLastId = palette.getIdentifierTable().getLastId();

            // add returns the shape the palette keeps. If that is not the copy's shape, the
            // finally block disposes the copy.
            newShape = palette.add(shape);
            
            ObjectListModel<ObjectShape<? extends MapObject>> listModel = palette.getShapeListModel();

            int index = this.index;

            // A negative index appends. For example, with 4 shapes already present, the index
            // becomes 4.
            if (index < 0) {
                index = listModel.size();
            }

            listModel.add(index, newShape);
            
            // Refers to the added shape by palette and id so that undo can resolve it through the
            // model.
            this.appendedShapeReference = new PaletteObjectShapeReference(this.paletteReference, newShape.getId());
            
            return new AddObjectCommandResult<T>((T) newShape.getMapObject(), new ElementIndex<>(new PaletteShapeListModelReference(this.paletteReference), this.appendedShapeReference, index), objectTable);
        }
        catch (EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
        finally {
            // パレットに取り込まれなかったコピーは破棄する
            if (newShape != object.getShape()) {
                MapObjectUtils.dispose(object);
            }
        }
    }

    @Override
    protected void undoCommand(MapDataModel model) throws EditCommandException {
        try {
            ObjectShape<? extends MapObject> shape = appendedShapeReference.getEntity(model);

            ObjectShapePalette palette = paletteReference.getEntity(model);

            palette.removeObjectShape(shape);
            
            // Skipped while originalLastId is -1, for example on a command that was deserialized
            // and not executed since.
            if (originalLastId >= 0) {
                palette.getIdentifierTable().setLastId(originalLastId);
            }

            this.appendedShapeReference = null;
        }
        catch (EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
    }

    @Override
    public boolean conflicts(EditCommand cmd) {
        // Conflicts only with a reorder of items in the same palette; any other command, including
        // another add, does not conflict.
        if (cmd instanceof ChangePaletteItemOrderCommand) {
            ChangePaletteItemOrderCommand c = (ChangePaletteItemOrderCommand) cmd;
            return this.paletteReference.equals(c.getPaletteReference());
        }
        return false;
    }

    @Override
    public <E extends IdentifiedObject> boolean conflictsElementsOrder(EntityReference<ObjectListModel<E>> listModelReference) {
        // Only the shape list model of this command's palette is affected in order.
        return new PaletteShapeListModelReference(this.paletteReference).equals(listModelReference);
    }
}

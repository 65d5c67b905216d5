/*
 * Adds a copy of a map object's shape to an object shape palette, and removes that copy again on
 * undo. Execution deep-copies the held shape's map object and registers the copy's shape with the
 * palette found through the palette reference. It then inserts that shape into the palette's shape
 * list and records a reference to it by palette and shape id. Undo resolves that recorded
 * reference and removes the shape from the palette. The source shape is transient and is
 * serialized as its map object.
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
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * This is management command of {@link ObjectShapePalette}.
 * This command will add a copy of the given {@link ObjectShape} to the palette.
 */
public class AddPaletteShapeCommand extends AbstractEditCommand<AddObjectCommandResult>
{

    private static final long serialVersionUID = -1L;

    private EntityReference<ObjectShapePalette> paletteReference;
    
    /**
     * Insertion position in the palette's shape list; a negative value means append at the end.
     */
    private int index;
    
    /**
     * Template shape. It is never inserted itself; each execution inserts a fresh copy, so a redo
     * does not reuse an instance that undo removed.
     */
    private transient ObjectShape<? extends MapObject> shape;
    
    /**
     * Set by executeCommand and cleared by undo, so undo depends on an earlier successful execute.
     */
    private EntityReference<ObjectShape<? extends MapObject>> appendedShapeReference;

    
    public AddPaletteShapeCommand(EntityReference<ObjectShapePalette> paletteReference, int index, ObjectShape<? extends MapObject> shape)
    {
        this.paletteReference = paletteReference;
        this.index = index;
        this.shape = shape;
    }

    /**
     * Constructor, add at last of list.
     */
    public AddPaletteShapeCommand(EntityReference<ObjectShapePalette> paletteReference, ObjectShape<? extends MapObject> shape)
    {
        this(paletteReference, -1, shape);
    }

    /**
     * Writes the default fields and then the shape's map object, because the shape field is
     * transient; readObject must read them in the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        
        serializeObject(out, shape.getMapObject());
    }

    /**
     * Rebuilds the transient shape from the map object written after the default fields, taking
     * the shape that the deserialized object returns.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        
        MapObject<?> object = (MapObject) deserializeObject(in);
        this.shape = object.getShape();
    }

    public ObjectShape<? extends MapObject> getShape()
    {
        return shape;
    }

    public EntityReference<ObjectShapePalette> getPaletteReference()
    {
        return paletteReference;
    }

    @Override
    protected AddObjectCommandResult executeCommand(MapDataModel model) throws EditCommandException
    {
        try
        {
            // The copy fills this with original-to-copy pairs, and it is handed back in the
            // result.
            Map<MapObject, MapObject> objectTable = new HashMap<>();
            
            MapObject<?> object = MapObjectUtils.copy(shape.getMapObject(), true, objectTable);
            ObjectShape<? extends MapObject> shape = object.getShape();
            ObjectShapePalette palette = paletteReference.getEntity(model);
            // From here on, the shape returned by the palette is the one inserted and referenced,
            // not the bare copy.
            shape = palette.add(shape);

            ObjectListModel<ObjectShape<? extends MapObject>> listModel = palette.getShapeListModel();
            // Uses a local so that a negative stored index is recomputed on every execution; for
            // example, with three shapes in the list, -1 becomes 3 and the copy lands last.
            int index = this.index;
            if (index < 0)
            {
                index = listModel.size();
            }
            
            listModel.add(index, shape);
            // Stored by palette and id rather than by instance, so undo can find the shape again
            // in the model.
            appendedShapeReference = new PaletteObjectShapeReference(paletteReference, shape.getId());
            return new AddObjectCommandResult<>(shape.getMapObject(),
                    new ElementIndex<>(new PaletteShapeListModelReference(paletteReference), appendedShapeReference, index),
                    objectTable);
        }
        catch (EntityNotFoundException e)
        {
            throw new EditCommandException(e);
        }        
    }

    @Override
    protected void undoCommand(MapDataModel model) throws EditCommandException
    {
        try
        {
            ObjectShape<? extends MapObject> shape = appendedShapeReference.getEntity(model);
            ObjectShapePalette palette = paletteReference.getEntity(model);
            palette.removeObjectShape(shape);
            appendedShapeReference = null;
        }
        catch (EntityNotFoundException e)
        {
            throw new EditCommandException(e);
        }
    }

    /**
     * Only a reordering of the same palette counts as a conflict; whether the palettes are the
     * same is decided by the references' equals.
     */
    @Override
    public boolean conflicts(EditCommand cmd)
    {
        if (cmd instanceof ChangePaletteItemOrderCommand)
        {
            ChangePaletteItemOrderCommand c = (ChangePaletteItemOrderCommand)cmd;
            return paletteReference.equals(c.getPaletteReference());
        }
        return false;
    }

}

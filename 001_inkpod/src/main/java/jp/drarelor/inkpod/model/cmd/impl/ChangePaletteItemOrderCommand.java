/*
 * Reorders shapes within an object shape palette, reaching the palette's shape list through a list
 * model reference built from the palette reference. The pre-move order is stored as palette shape
 * references by id. Undo clears the list and refills it from those references.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.List;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * This command will change order of {@link ObjectShape} in {@link ObjectShapePalette}.
 * 
 *
 */
public class ChangePaletteItemOrderCommand extends ChangeObjectListElementOrderCommand<ObjectShape<? extends MapObject>>
{

    private static final long serialVersionUID = -1L;
    
    private EntityReference<ObjectShapePalette> paletteReference;
    
    /**
     * Order snapshot filled by storeElementOrder; undo needs an earlier execute.
     */
    private ObjectShapeListReference reference;

    public ChangePaletteItemOrderCommand(EntityReference<ObjectShapePalette> paletteReference,
            EntityReference<List<ObjectShape<? extends MapObject>>> elementListReference,
            int destIndex)
    {
        super(new PaletteShapeListModelReference(paletteReference), elementListReference, destIndex);
        
        this.paletteReference = paletteReference;
    }

    public EntityReference<ObjectShapePalette> getPaletteReference()
    {
        return paletteReference;
    }

    @Override
    protected void storeElementOrder(MapDataModel model, ObjectListModel<ObjectShape<? extends MapObject>> parentObjectListModel)
    {
        // References carry the palette and an id rather than shape instances, so they can be
        // resolved against the model at undo time.
        ObjectShapeListReference reference = new ObjectShapeListReference();
        
        for (ObjectShape<? extends MapObject> shape : parentObjectListModel.getList())
        {
            reference.addEntityReference(new PaletteObjectShapeReference(paletteReference, shape.getId()));
        }
        
        this.reference = reference;
    }

    /**
     * Clears the list and appends the resolved shapes in recorded order, so the result holds
     * exactly the recorded shapes. For example, a snapshot of S1,S2,S3 with a current order of
     * S3,S1,S2 gives S1,S2,S3.
     */
    @Override
    protected void restoreElementOrder(MapDataModel model, ObjectListModel<ObjectShape<? extends MapObject>> parentObjectListModel)
            throws EntityNotFoundException
    {
        parentObjectListModel.clear();
        
        for (ObjectShape<? extends MapObject> shape : reference.getEntity(model))
        {
            parentObjectListModel.add(shape);
        }
    }

    /**
     * Adding, removing or reordering shapes conflicts only when the palette references are equal.
     */
    @Override
    public boolean conflicts(EditCommand cmd)
    {
        if (cmd instanceof AddPaletteShapeCommand)
        {
            AddPaletteShapeCommand c = (AddPaletteShapeCommand)cmd;
            return (c.getPaletteReference().equals(paletteReference));
        }
        
        if (cmd instanceof RemovePaletteShapeCommand)
        {
            RemovePaletteShapeCommand c = (RemovePaletteShapeCommand)cmd;
            return (c.getPaletteReference().equals(paletteReference));
        }
        if (cmd instanceof ChangePaletteItemOrderCommand)
        {
            ChangePaletteItemOrderCommand c = (ChangePaletteItemOrderCommand)cmd;
            return (c.getPaletteReference().equals(paletteReference));
        }
        
        return false;
    }

}

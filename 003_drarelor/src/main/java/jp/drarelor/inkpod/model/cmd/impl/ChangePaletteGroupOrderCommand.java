/*
 * Reorders palettes within a palette group list by applying the base class's move to the group
 * list's list model. Before the move, it records every palette in the list model as a
 * PaletteReference built from the palette's id. undo clears the list model and re-adds the
 * palettes resolved from those references, in the stored order. conflicts reports a clash with any
 * add, remove or reorder of palettes on the same group list.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;

/**
 * パレットグループの順序の入替えを行う編集コマンド
 */
public class ChangePaletteGroupOrderCommand extends ChangeObjectListElementOrderCommand<ObjectShapePalette> {

    private static final long serialVersionUID = -1L;
    
    /**
     * パレットグループリスト
     */
    private EntityReference<ObjectShapePaletteGroupList> paletteGroupListReference;
    
    /**
     * Full order of the list model at execute time, kept as id references rather than objects so
     * undo resolves them again through the model.
     */
    private List<PaletteReference> paletteReferenceList;

    /**
     * コンストラクタ
     * 
     * @param paletteGroupListReference
     * @param elementListReference
     * @param destIndex
     */
    public ChangePaletteGroupOrderCommand(EntityReference<ObjectShapePaletteGroupList> paletteGroupListReference, EntityReference<List<ObjectShapePalette>> elementListReference, int destIndex) {
        // The base class works on the group list's list model, reached through this wrapping
        // reference.
        super(new PaletteGroupListListModelReference(paletteGroupListReference), elementListReference, destIndex);
        this.paletteGroupListReference = paletteGroupListReference;
    }

    public EntityReference<ObjectShapePaletteGroupList> getPaletteGroupListReference() {
        return paletteGroupListReference;
    }
    
    @Override
    protected void storeElementOrder(MapDataModel model, ObjectListModel<ObjectShapePalette> parentObjectListModel) {
        // Replaced on every execute, so undo restores the order captured by the latest execute.
        this.paletteReferenceList = new ArrayList<PaletteReference>();
        for (ObjectShapePalette palette : parentObjectListModel.getList()) {
            this.paletteReferenceList.add(new PaletteReference(paletteGroupListReference, palette.getId()));
        }
    }

    @Override
    protected void restoreElementOrder(MapDataModel model, ObjectListModel<ObjectShapePalette> parentObjectListModel) throws EntityNotFoundException {
        // The list is rebuilt rather than moved back. If a reference cannot be resolved, getEntity
        // throws after the clear, and the list then holds only the palettes added before that
        // point.
        parentObjectListModel.clear();
        for (PaletteReference paletteReference : this.paletteReferenceList) {
            ObjectShapePalette palette = paletteReference.getEntity(model);
            parentObjectListModel.add(palette);
        }
    }

    @Override
    public boolean conflicts(EditCommand cmd) {
        // An add, a remove or another reorder on the same group list would change the positions
        // this command depends on.
        if (cmd instanceof AddPaletteGroupCommand) {
            AddPaletteGroupCommand c = (AddPaletteGroupCommand) cmd;
            return c.getPaletteGroupListReference().equals(this.paletteGroupListReference);
        }
        else if (cmd instanceof RemovePaletteGroupCommand) {
            RemovePaletteGroupCommand c = (RemovePaletteGroupCommand) cmd;
            return c.getPaletteGroupListReference().equals(this.paletteGroupListReference);
        }
        else if (cmd instanceof ChangePaletteGroupOrderCommand) {
            ChangePaletteGroupOrderCommand c = (ChangePaletteGroupOrderCommand) cmd;
            return c.getPaletteGroupListReference().equals(this.paletteGroupListReference);
        }
        return false;
    }
}

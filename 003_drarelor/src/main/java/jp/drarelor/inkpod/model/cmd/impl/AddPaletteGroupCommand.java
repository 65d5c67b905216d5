/*
 * Adds a new palette to a palette group list as an undoable edit command. executeCommand resolves
 * the list through its reference and records the identifier table's last id. It then creates and
 * registers a palette, inserts it into the list model at a given position or at the end, and keeps
 * a reference to it. undoCommand uses that reference and the recorded id to take the palette out
 * again, so it depends on an earlier execute on the same instance. conflicts and
 * conflictsElementsOrder report clashes on the same group list.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.ElementIndex;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;

public class AddPaletteGroupCommand extends AbstractEditCommand<AddPaletteGroupCommandResult> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * パレットを追加する対象となるリスト
     */
    private PaletteGroupListReference groupListReference;

    /**
     * Insert position in the list model. A negative value, as set by the two-argument constructor,
     * means append at the end.
     */
    private int index;

    /**
     * Id to force on the new palette. Only values above zero are applied; otherwise the palette
     * keeps the id it gets from createPalette and add.
     */
    private long id;
    
    /**
     * Set by executeCommand and read by undoCommand. Being transient, it is not kept across
     * serialization, so undo relies on an execute having run on this same instance.
     */
    private transient PaletteReference appendedPaletteReference;

    /**
     * The identifier table's last id from before the add. undo writes it back so the table returns
     * to its pre-execute value.
     */
    private transient long lastId;

    public AddPaletteGroupCommand(PaletteGroupListReference groupListReference, long id, int index) {
        this.groupListReference = groupListReference;
        this.index = index;
        this.id = id;
    }

    public AddPaletteGroupCommand(PaletteGroupListReference groupListReference, long id) {
        this(groupListReference, id, -1);
    }

    public PaletteGroupListReference getPaletteGroupListReference() {
        return groupListReference;
    }

    @Override
    protected AddPaletteGroupCommandResult executeCommand(MapDataModel model) throws EditCommandException {
        try {
            ObjectShapePaletteGroupList paletteGroupList = groupListReference.getEntity(model);

            // Read before createPalette and add run, so the value predates anything they change in
            // the table.
            lastId = paletteGroupList.getIdentifierTable().getLastId();
            
            ObjectListModel<ObjectShapePalette> listModel = paletteGroupList.getListModel();

            int index = this.index;
            
            ObjectShapePalette newPalette = paletteGroupList.createPalette();

            if (this.id > 0) {
                newPalette.setId(this.id);
            }
            
            // From here on, the palette returned by add, not the one created, is the one inserted,
            // referenced and returned.
            newPalette = paletteGroupList.add(newPalette);

            // With a negative index, the index is first set to the current size and the palette is
            // appended. For example, size 3 gives index 3, so the result still reports the actual
            // position.
            if (index < 0) {
                index = listModel.size();
                listModel.add(newPalette);
            }
            else {
                listModel.add(index, newPalette);
            }

            // Refers to the palette by group list and id rather than by object, so undo finds it
            // again through the model.
            this.appendedPaletteReference = new PaletteReference(this.groupListReference, newPalette.getId());

            ElementIndex<ObjectShapePalette> elementIndex = new ElementIndex<ObjectShapePalette>(new PaletteGroupListListModelReference(groupListReference), appendedPaletteReference, index);
            
            return new AddPaletteGroupCommandResult(newPalette, elementIndex);
        }
        catch (EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
    }

    @Override
    protected void undoCommand(MapDataModel model) throws EditCommandException {
        try {
            ObjectShapePalette palette = appendedPaletteReference.getEntity(model);
            
            ObjectShapePaletteGroupList paletteGroupList = groupListReference.getEntity(model);
            
            // Removes the palette from the list model first and then from the list itself, the
            // reverse of the order used in execute.
            paletteGroupList.getListModel().remove(palette);
            
            paletteGroupList.remove(palette);
            
            // Puts the last id back so the identifier table matches its state before execute.
            paletteGroupList.getIdentifierTable().setLastId(this.lastId);
        }
        catch (EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
    }

    @Override
    public boolean conflicts(EditCommand cmd) {
        if (cmd instanceof AddPaletteGroupCommand) {
            AddPaletteGroupCommand c = (AddPaletteGroupCommand) cmd;

            // Two adds on the same list conflict only if at least one inserts at a fixed index.
            // Two appends (both -1) never conflict.
            return groupListReference.equals(c.groupListReference) && (this.index >= 0 || c.index >= 0);
        }
        return false;
    }

    @Override
    public <E extends IdentifiedObject> boolean conflictsElementsOrder(EntityReference<ObjectListModel<E>> listModelReference) {
        // Only the order of this command's own group list model is affected.
        return new PaletteGroupListListModelReference(this.groupListReference).equals(listModelReference);
    }
}

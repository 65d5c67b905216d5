/*
 * Removes a palette from a palette group list and rebuilds it on undo. The palette itself is not
 * kept, so execute saves what is needed to recreate it: its list position, deep copies of its
 * shapes, its id, its label and the last id of its identifier table. Undo asks the group list for
 * a fresh palette, refills it with these values and inserts it back at the saved position. The
 * conflict checks cover order changes on the same group list, removal of the same palette and
 * property changes on it.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * パレットグループ削除コマンド.
 */
public class RemovePaletteGroupCommand extends AbstractEditCommand<CommandResult> {
    private static final long serialVersionUID = 1L;



    // パレットグループリスト
    private EntityReference<ObjectShapePaletteGroupList> paletteGroupListReference;

    // 操作対象パレット
    private EntityReference<ObjectShapePalette> paletteReference;

    // 削除バックアップ変数
    private transient String removedPaletteLabel;
    /**
     * These backup fields are transient and only carry meaning between an execute and the undo
     * that follows it.
     */
    private transient long removedPaletteLastId;
    private transient long removedPaletteId;
    private transient List<ObjectShape<? extends MapObject>> removedPaletteShapeList;
    private transient int index;


    /**
     * コンストラクタ.
     *
     * @param paletteGroupListReference パレットグループリストの参照
     * @param paletteReference パレットの参照
     */
    public RemovePaletteGroupCommand(EntityReference<ObjectShapePaletteGroupList> paletteGroupListReference,
            EntityReference<ObjectShapePalette> paletteReference)
    {
        this.paletteGroupListReference = paletteGroupListReference;
        this.paletteReference = paletteReference;
    }



    /**
     * @return コマンドの操作対象のパレットグループのリスト参照
     */
    public EntityReference<ObjectShapePaletteGroupList> getPaletteGroupListReference() {
        return this.paletteGroupListReference;
    }



    /**
     * @return コマンドの操作対象のパレットの参照
     */
    public EntityReference<ObjectShapePalette> getPaletteReference() {
        return this.paletteReference;
    }


    @Override
    protected CommandResult executeCommand(MapDataModel model) throws EditCommandException {

        try {
            ObjectShapePaletteGroupList paletteGroupList = this.paletteGroupListReference.getEntity(model);
            ObjectShapePalette palette = this.paletteReference.getEntity(model);

            // バックアップ作成
            this.index = paletteGroupList.getListModel().indexOf(palette);
            // Each shape is backed up by deep-copying its map object and keeping the copy's shape,
            // so the backup shares no objects with the removed palette.
            this.removedPaletteShapeList = new ArrayList<>();
            for (ObjectShape<? extends MapObject> s : palette.getObjectShapeList()) {
                this.removedPaletteShapeList.add(MapObjectUtils.copy(s.getMapObject(), true).getShape());
            }
            // The identifier table's last id is saved together with the palette id and label, so
            // undo can restore the counter as well as the identity.
            this.removedPaletteLastId = palette.getIdentifierTable().getLastId();
            this.removedPaletteId = palette.getId();
            this.removedPaletteLabel = palette.getLabel();

            // 削除
            paletteGroupList.getListModel().remove(this.index);
            // The list model entry is removed by the saved index before the palette leaves the
            // group list; undo adds to the group list first and to the list model second.
            paletteGroupList.remove(palette);

            return new DefaultCommandResult();

        } catch (EntityNotFoundException e) {
            throw new EditCommandException(e);                          // 検索対象なし
        }
    }


    @Override
    protected void undoCommand(MapDataModel model) throws EditCommandException {
        try {
            ObjectShapePaletteGroupList paletteGroupList = this.paletteGroupListReference.getEntity(model);
            // The new palette is filled, and given its old id and label, before it is added to the
            // group list. The last id is set after the shapes are added, so the saved value is
            // what stays in the table whatever adding the shapes did to it.
            ObjectShapePalette palette = paletteGroupList.createPalette();
            for (ObjectShape<? extends MapObject> shape : this.removedPaletteShapeList) {
                palette.addObjectShape(shape);
            }
            palette.setId(this.removedPaletteId);
            palette.setLabel(this.removedPaletteLabel);
            palette.getIdentifierTable().setLastId(this.removedPaletteLastId);
            // add may return a different palette than the one passed in, so the returned one is
            // what goes into the list model. Example: a palette removed from index 2 is rebuilt
            // and inserted at index 2.
            palette = paletteGroupList.add(palette);
            paletteGroupList.getListModel().add(this.index, palette);

            // バックアップ消去
            this.removedPaletteShapeList = null;

        } catch (EntityNotFoundException e) {
            // A group list reference that no longer resolves makes undo fail with an
            // EditCommandException.
            throw new EditCommandException(e);
        }
    }


    /**
     * An order change conflicts when it targets the same group list. Another group removal
     * conflicts only when both the list and palette references are equal. A property change
     * conflicts when its reference equals the palette reference.
     */
    @Override
    public boolean conflicts(EditCommand cmd) {
        if (cmd instanceof ChangePaletteGroupOrderCommand) {
            ChangePaletteGroupOrderCommand c = (ChangePaletteGroupOrderCommand)cmd;
            return c.getPaletteGroupListReference().equals(this.paletteGroupListReference);

        } else if (cmd instanceof RemovePaletteGroupCommand) {
            RemovePaletteGroupCommand c = (RemovePaletteGroupCommand)cmd;
            return c.getPaletteGroupListReference().equals(this.paletteGroupListReference) &&
                    c.getPaletteReference().equals(this.paletteReference);

        } else if (cmd instanceof PropertyChangeCommand) {
            PropertyChangeCommand c = (PropertyChangeCommand)cmd;
            return c.getEntityReference().equals(this.paletteReference);
        }
        return false;
    }

    /**
     * Conflicts with the list model reference derived from this command's group list, compared by
     * equals.
     */
    @Override
    public <E extends IdentifiedObject> boolean conflictsElementsOrder(EntityReference<ObjectListModel<E>> listModelReference) {
        return (new PaletteGroupListListModelReference(this.paletteGroupListReference)).equals(listModelReference);
    }
}

/*
 * Removes a layer from the map data model and restores it on undo. executeCommand resolves the
 * layer through its reference and keeps a clone of it and its position in the layer list model. It
 * then takes the layer out of both the list model and the layer model. undoCommand puts the clone
 * back into both, at the saved position, and the conflict methods report which other commands
 * touch the same layer or ordering.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.ObjectListModel;

/**
 * レイヤ要素を削除する編集コマンド.
 */
public class RemoveLayerCommand extends AbstractEditCommand<CommandResult> {

    private static final long serialVersionUID = 1L;

    // 操作対象のレイヤ参照
    private EntityReference<MapLayer> layerReference;

    // 削除した要素のバックアップ
    private transient MapLayer removedLayer = null;

    // 元の位置のインデックス
    private transient int removedLayerIndex;



    /**
     * コンストラクタ.
     *
     * @param layerReference 削除するレイヤの参照
     */
    public RemoveLayerCommand(EntityReference<MapLayer> layerReference) {
        this.layerReference = layerReference;
    }



    /**
     * @return 操作対象のレイヤを参照するエンティティ参照
     */
    public EntityReference<MapLayer> getLayerReference() {
        return layerReference;
    }



    /**
     * The clone is taken before anything is removed, so undo re-inserts a copy rather than the
     * removed instance. The index has to be read before the list-model removal, while the layer is
     * still in that list. Example: with layers [L0, L1, L2], removing L1 saves index 1.
     */
    @Override
    protected CommandResult executeCommand(MapDataModel model) throws EditCommandException {
        try {
            MapLayer layer = this.layerReference.getEntity(model);  // 例外：EntityNotFoundException
            this.removedLayer = (MapLayer)layer.clone();

            // 削除
            this.removedLayerIndex = model.getLayerModel().getListModel().indexOf(layer);
            model.getLayerModel().getListModel().remove(layer);
            model.getLayerModel().remove(layer);

            return new DefaultCommandResult();

        } catch (EntityNotFoundException e) {
            // A reference that no longer resolves to a layer is reported as an
            // EditCommandException, leaving the model untouched.
            throw new EditCommandException(e);                          // 検索対象なし
        }
    }



    /**
     * Reverses the execute order: the backup goes into the layer model first, then into the list
     * model at the saved index. The backup is cleared afterwards, so undo relies on a preceding
     * execute to have set it.
     */
    @Override
    protected void undoCommand(MapDataModel model) throws EditCommandException {

        // 追加
        model.getLayerModel().add(this.removedLayer);
        model.getLayerModel().getListModel().add(this.removedLayerIndex, this.removedLayer);

        this.removedLayer = null;
    }


    /**
     * A property change conflicts only when its reference equals this layer reference. Another
     * layer removal conflicts when its reference's own conflicts test matches this one. Every
     * other command type gives false.
     */
    @Override
    public boolean conflicts(EditCommand cmd) {
        if (cmd instanceof PropertyChangeCommand) {
            PropertyChangeCommand c = (PropertyChangeCommand)cmd;
            return c.getEntityReference().equals(this.layerReference);

        } else if (cmd instanceof RemoveLayerCommand) {
            RemoveLayerCommand c = (RemoveLayerCommand)cmd;
            return c.getLayerReference().conflicts(this.layerReference);
        }
        return false;
    }

    /**
     * Any layer removal reports a conflict with the ordering of the bookmark list model, whatever
     * layer it targets; every other list reference gives false.
     */
    @Override
    public <E extends IdentifiedObject> boolean conflictsElementsOrder(EntityReference<ObjectListModel<E>> listModelReference) {

        // ブックマークリストの並び順と競合
        return (new BookmarkListModelReference()).equals(listModelReference);
    }
}

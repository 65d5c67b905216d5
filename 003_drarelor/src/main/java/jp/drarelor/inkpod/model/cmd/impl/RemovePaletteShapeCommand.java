/*
 * Removes one shape from a palette and puts it back on undo. execute records the shape's position
 * in the palette's shape list model and keeps the shape of a deep copy of its map object, then
 * removes the original. Undo adds the backup at that position. The backup belongs to the command
 * until undo hands it over: clone gives a duplicate its own deep copy, and dispose releases the
 * backup's map object.
 */
package jp.drarelor.inkpod.model.cmd.impl;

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
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * パレットからの図形オブジェクト削除コマンド.
 * <p>パレットからの図形オブジェクトの削除を行う編集コマンド。</p>
 */
public class RemovePaletteShapeCommand extends AbstractEditCommand<CommandResult> {
    private static final long serialVersionUID = -1L;



    // 操作対象パレット
    private EntityReference<ObjectShapePalette> paletteReference;

    // 操作対象図形
    private EntityReference<ObjectShape<? extends MapObject>> shapeReference;

    // 削除した図形のバックアップ
    private transient int index;
    /**
     * The backup shape comes from a copied map object, so it is copied and released through that
     * map object and not through the shape.
     */
    private transient ObjectShape<? extends MapObject> removedShape;


    /**
     * コンストラクタ.
     *
     * @param paletteReference パレット参照
     * @param shapeReference 操作対象図形オブジェクトを参照するエンティティ参照
     */
    public RemovePaletteShapeCommand(EntityReference<ObjectShapePalette> paletteReference,
            EntityReference<ObjectShape<? extends MapObject>> shapeReference)
    {
        this.paletteReference = paletteReference;
        this.shapeReference = shapeReference;
    }



    /**
     * @return 操作対象のパレット参照
     */
    public EntityReference<ObjectShapePalette> getPaletteReference() {
        return this.paletteReference;
    }



    /**
     * @return 操作対象の図形オブジェクトのエンティティ参照
     */
    public EntityReference<ObjectShape<? extends MapObject>> getShapeReference() {
        return this.shapeReference;
    }



    /**
     * 図形削除コマンドのクローン生成.
     *
     * @return オブジェクトの複製
     */
    @Override
    public Object clone() {

        // The duplicate gets its own deep copy of the backup, so the two commands never dispose
        // the same map object.
        RemovePaletteShapeCommand command = (RemovePaletteShapeCommand)super.clone();

        // バックアップ要素のコピー
        if (this.removedShape != null) {
            command.removedShape = MapObjectUtils.copy(this.removedShape.getMapObject(), true).getShape();
        }

        return command;
    }



    /**
     * リソースの開放.
     */
    @Override
    public void dispose() {
        // Only the backup's map object is released, and only while a backup is held; after undo
        // the field is null.
        super.dispose();
        if (this.removedShape != null) {
            MapObjectUtils.dispose(this.removedShape.getMapObject());
        }
    }



    /**
     * @return 削除された図形オブジェクト
     */
    public ObjectShape<? extends MapObject> getRemovedShape() {
        return this.removedShape;
    }


    @Override
    protected CommandResult executeCommand(MapDataModel model) throws EditCommandException {
        try {
            ObjectShapePalette palette = this.paletteReference.getEntity(model);
            ObjectShape<? extends MapObject> shape = this.shapeReference.getEntity(model);

            // The index has to be read before removeObjectShape, while the shape is still in the
            // list model. Example: with shapes [S0, S1, S2], removing S2 stores index 2.
            this.index = palette.getShapeListModel().indexOf(shape);

            // 図形オブジェクトのバックアップを作成
            MapObject<?> object = MapObjectUtils.copy(shape.getMapObject(), true);
            this.removedShape = object.getShape();

            // 削除
            palette.removeObjectShape(shape);

            return new DefaultCommandResult();

        } catch (EntityNotFoundException e) {
            // A palette or shape reference that does not resolve is reported as an
            // EditCommandException, with nothing removed.
            throw new EditCommandException(e);
        }
    }



    /**
     * addObjectShape may keep the given shape or take in a different one, and the owner of the
     * backup's map object shows which happened. If the owner is not this palette, the backup was
     * not adopted and is disposed. In either case the field is cleared, so dispose will not
     * release what the palette now holds.
     */
    @Override
    protected void undoCommand(MapDataModel model) throws EditCommandException {
        try {
            ObjectShapePalette palette = this.paletteReference.getEntity(model);
            palette.addObjectShape(this.index, this.removedShape);

            // 登録対象が移し替えられた場合はdispose()
            if (this.removedShape.getMapObject().getOwner() != palette) {
                MapObjectUtils.dispose(this.removedShape.getMapObject());
            }
            this.removedShape = null;

        } catch (EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
    }


    /**
     * An order change conflicts when it works on the same palette. Another shape removal conflicts
     * only when both the palette and shape references are equal. A property change conflicts when
     * it targets this shape reference.
     */
    @Override
    public boolean conflicts(EditCommand cmd) {
        if (cmd instanceof ChangePaletteItemOrderCommand) {
            ChangePaletteItemOrderCommand c = (ChangePaletteItemOrderCommand)cmd;
            return c.getPaletteReference().equals(this.paletteReference);

        } else if (cmd instanceof RemovePaletteShapeCommand) {
            RemovePaletteShapeCommand c = (RemovePaletteShapeCommand)cmd;
            return c.getPaletteReference().equals(this.paletteReference) &&
                    c.getShapeReference().equals(this.shapeReference);

        } else if (cmd instanceof PropertyChangeCommand) {
            PropertyChangeCommand c = (PropertyChangeCommand)cmd;
            return c.getEntityReference().equals(this.shapeReference);
        }
        return false;
    }

    /**
     * Conflicts with the shape list model reference built from this palette reference, compared by
     * equals.
     */
    @Override
    public <E extends IdentifiedObject> boolean conflictsElementsOrder(EntityReference<ObjectListModel<E>> listModelReference) {
        return (new PaletteShapeListModelReference(this.paletteReference)).equals(listModelReference);
    }
}

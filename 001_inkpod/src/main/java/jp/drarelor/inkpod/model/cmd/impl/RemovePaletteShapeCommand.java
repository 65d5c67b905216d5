/*
 * Removes an object shape from a shape palette and puts it back at its former position on undo.
 * executeCommand resolves the palette and the shape, records the shape's index in the palette's
 * shape list, copies the shape's map object, keeps the copy's shape, and then removes the
 * original. undoCommand inserts that kept shape at the recorded index and then drops it. The kept
 * shape is transient, so undo relies on an execute that ran in the same process.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * パレットに登録されているオブジェクトシェイプを削除するコマンドクラス。
 *
 */
public class RemovePaletteShapeCommand extends
		AbstractEditCommand<CommandResult> {

	private static final long serialVersionUID = -1L;

	/** シェイプパレット参照 */
	private EntityReference<ObjectShapePalette> paletteReference;

	/** オブジェクトシェイプ */
	private EntityReference<ObjectShape<? extends MapObject>> shapeReference;

	/** パレットから削除されたときのインデックス。undoのため */
	private int index;

	/** 削除されたシェイプのコピー */
	private transient ObjectShape<? extends MapObject>
		removedShape;

	/**
	 * コンストラクタ。
	 * @param paletteReference パレット参照
	 * @param shapeReference 削除対象オブジェクトシェイプ参照
	 */
	public RemovePaletteShapeCommand(
			final EntityReference<ObjectShapePalette> paletteReference,
			final EntityReference<ObjectShape<? extends MapObject>> shapeReference) {
		super();
		this.paletteReference = paletteReference;
		this.shapeReference = shapeReference;
	}

	/**
	 * @return パレット参照を返す
	 */
	public EntityReference<ObjectShapePalette> getPaletteReference() {
		return this.paletteReference;
	}

	/**
	 * @return オブジェクトシェイプ参照を返す
	 */
	public EntityReference<ObjectShape<? extends MapObject>> getShapeReference() {
		return this.shapeReference;
	}

	/**
	 * @return 削除されたオブジェクトシェイプを返す
	 */
	public ObjectShape<? extends MapObject> getRemovedShape() {
		return this.removedShape;
	}


	@Override
	protected CommandResult executeCommand(final MapDataModel model)
			throws EditCommandException {
		try {
			final ObjectShapePalette palette = this.paletteReference.getEntity(model);
			final ObjectShape<? extends MapObject> shape = this.shapeReference.getEntity(model);

			// The index is read before removal, so it is the position the shape held. For example,
			// the first palette item stores 0, and undo reinserts at 0.
			this.index = palette.getShapeListModel().indexOf(shape);

			// 元のオブジェクトのプロパティを保持するため、いったんコピーを取る
			MapObject<?> object = MapObjectUtils.copy(shape.getMapObject(), true);

			// コピーからシェイプを取り出して保持する。
			this.removedShape = object.getShape();

			// Removal is the last step, after both lookups and the copy. An
			// EntityNotFoundException from either lookup therefore leaves the palette unchanged.
			palette.removeObjectShape(shape);
			return new DefaultCommandResult();
		} catch (EntityNotFoundException e) {
			throw new EditCommandException(e);
		}
	}

	@Override
	protected void undoCommand(final MapDataModel model)
			throws EditCommandException {
		try {
			// 前回と同じインデックスに戻す。
			final ObjectShapePalette palette = this.paletteReference.getEntity(model);
			// The inserted shape is the one taken from the copied map object, not the removed
			// instance. Anything still holding the original shape object does not get that object
			// back in the palette.
			palette.addObjectShape(this.index, this.removedShape);
			// Only the kept shape is cleared after undo; the index remains until the next execute
			// records a new one.
			this.removedShape = null;
		} catch (EntityNotFoundException e) {
			throw new EditCommandException(e);
		}
	}

	/**
	 * A reorder of the same palette conflicts whichever item it moves. A second removal conflicts
	 * only when both the palette and shape references are equal. A property change conflicts when
	 * its target reference equals this shape reference.
	 */
	public boolean conflicts(final EditCommand cmd) {
		if (cmd instanceof ChangePaletteItemOrderCommand) {
			final ChangePaletteItemOrderCommand c = (ChangePaletteItemOrderCommand)cmd;
			return c.getPaletteReference().equals(this.paletteReference);
		} else if (cmd instanceof RemovePaletteShapeCommand) {
			final RemovePaletteShapeCommand c = (RemovePaletteShapeCommand)cmd;
			return c.getPaletteReference().equals(this.paletteReference)
				&& c.getShapeReference().equals(this.shapeReference);
		} else if (cmd instanceof PropertyChangeCommand) {
			final PropertyChangeCommand c = (PropertyChangeCommand)cmd;
			return c.getEntityReference().equals(this.shapeReference);
		}
		return false;
	}

}

/*
 * Applies an AffineTransform to the shape of one map object. Undo reverses it by applying the
 * inverse transform and then restoring the rotation center saved during execute. A null transform
 * makes both execute and undo do nothing. conflicts always returns false, so this command never
 * blocks another.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * ObjectShapeに対するアフィン変換をするコマンドクラス。
 *
 */
public class TransformShapeCommand extends
		AbstractEditCommand<CommandResult> {

	private static final long serialVersionUID = -1L;

	/** 対象オブジェクト */
	private EntityReference<MapObject> objectReference;

	/** 変換処理 */
	private AffineTransform transform;

	/** undoのための、元の変換の変換回転中心 */
	private Point2D rotationCenterPoint;


	/**
	 * コンストラクタ。
	 * @param objectReference 変換対象オブジェクト参照
	 * @param transform 変換処理
	 */
	public TransformShapeCommand(
			final EntityReference<MapObject> objectReference,
			final AffineTransform transform) {
		super();
		this.objectReference = objectReference;
		this.transform = transform;
	}

	@Override
	protected CommandResult executeCommand(final MapDataModel model)
			throws EditCommandException {
		if (this.transform == null) {
			return new DefaultCommandResult();
		}

		try {
			final MapObject object = this.objectReference.getEntity(model);
			final ObjectShape<?> shape = object.getShape();
			// あらかじめ保持
			this.rotationCenterPoint = shape.getRotationTransform().getRotationCenterPoint();
			// The rotation center is captured before transformShape runs. Undo sets this saved
			// value back directly rather than relying on the inverse transform alone to recover
			// it.
			shape.transformShape(this.transform);

			return new DefaultCommandResult();
		} catch (final EntityNotFoundException e) {
			throw new EditCommandException(e);
		}
	}

	@Override
	protected void undoCommand(final MapDataModel model)
			throws EditCommandException {

		if (this.transform == null) {
			return;
		}


		// createInverse throws NoninvertibleTransformException for a singular matrix, for example
		// a scale of 0 along x. That exception is rethrown as EditCommandException before the
		// shape is touched, so the shape stays as execute left it.
		try {
			final MapObject object = this.objectReference.getEntity(model);
			final ObjectShape<?> shape = object.getShape();
			// まずは中身を戻す。
			final AffineTransform invTransform = this.transform.createInverse();
			// The inverse is applied first and the rotation center is set afterwards, so the saved
			// center is what remains after undo, whatever the inverse did to it.
			shape.transformShape(invTransform);
			// そして回転中心もとに戻す
			shape.setRotationCenterPoint(this.rotationCenterPoint);

		} catch (EntityNotFoundException e) {
			throw new EditCommandException(e);
		} catch (NoninvertibleTransformException e) {
			throw new EditCommandException(e);
		}
	}

	public boolean conflicts(EditCommand cmd) {
		return false;
	}



}

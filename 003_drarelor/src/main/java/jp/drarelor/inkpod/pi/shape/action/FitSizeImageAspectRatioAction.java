/*
 * Resizes each selected rectangle shape to its image's aspect ratio, and is enabled only while the
 * selection holds at least one rectangle shape with an image. The model and each shape are primed
 * with readyAutoReshape before the resize and finished with autoReshape after it.
 */
package jp.drarelor.inkpod.pi.shape.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

public class FitSizeImageAspectRatioAction extends AbstractStatefulAction {

/** フレーム */
	private PInkpodFrame frame;

/**
 * オブジェクト生成
 * @param frame メインフレーム
 */
	public FitSizeImageAspectRatioAction(PInkpodFrame frame) {
		this.frame = frame;
	}

	public void updateState() {
		PMapModel model = this.frame.getModel();

		// Stays false for an empty selection or one with no imaged rectangle shape, which leaves
		// the action disabled.
		boolean enable = false;
		for (PMapObject obj : model.getSelectedObjects()) {
			PObjectShape shape = obj.getShape();
			if (shape instanceof PAbstractRectangleShape && ((PAbstractRectangleShape) shape).hasImage()) {
				enable = true;
				// One match is enough to enable the action.
				break;
			}
		}
		this.setEnabled(enable);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PMapModel model = this.frame.getModel();
		PMapObject[] objs = model.getSelectedObjects();

		// Primes the whole selection before any shape changes; the model.autoReshape at the end
		// closes this pair.
		model.readyAutoReshape(objs);
		for (PMapObject obj : objs) {
			PObjectShape shape = obj.getShape();
			// Runs for every rectangle shape, with or without an image; other shape kinds are
			// skipped.
			if (shape instanceof PAbstractRectangleShape) {
				((PAbstractRectangleShape) shape).readyAutoReshape();
				((PAbstractRectangleShape) shape).setSizeToImageAspectRatio();
				((PAbstractRectangleShape) shape).autoReshape();
			}
		}
		model.autoReshape();
	}
}

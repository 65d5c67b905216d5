/*
 * Toggles the text-height-fit flag of the selected rectangle shapes. updateState enables it when
 * the selection holds any rectangle shape, and shows it as selected only if all of them have the
 * flag set. actionPerformed flips that combined state onto every one of them between the model's
 * readyAutoReshape and autoReshape.
 */
package jp.drarelor.inkpod.pi.shape.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

public class TextHeightFitAction extends AbstractStatefulAction {

/** フレーム */
	private PInkpodFrame frame;

/**
 * オブジェクト生成
 * @param frame メインフレーム
 */
	public TextHeightFitAction(PInkpodFrame frame) {
		this.frame = frame;
	}

	public void updateState() {
		PMapModel model = this.frame.getModel();
		PMapObject[] objs = model.getSelectedObjects();

		int cnt = 0;
		boolean fit = true;
		for (PMapObject obj : objs) {
			PObjectShape shape = obj.getShape();
			if (shape instanceof PAbstractRectangleShape) {
				cnt++;
				// AND over rectangle shapes only; a single unset flag makes fit false.
				fit &= ((PAbstractRectangleShape) shape).isTextHeightFit();
			}
		}
		this.setEnabled(cnt > 0);
		// With no rectangle shape, fit would still be true and show as selected, so false is
		// forced instead.
		if (cnt > 0) {
			this.putValue("selected", fit);
		} else {
			this.putValue("selected", false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PMapModel model = this.frame.getModel();
		PMapObject[] objs = model.getSelectedObjects();

		// Example: one shape fit and one not gives fit false, so both are set to true below; only
		// when all are fit does the click turn them all off.
		boolean fit = true;
		for (PMapObject obj : objs) {
			PObjectShape shape = obj.getShape();
			if (shape instanceof PAbstractRectangleShape) {
				fit &= ((PAbstractRectangleShape) shape).isTextHeightFit();
			}
		}

		try {
			model.readyAutoReshape(objs);
			for (PMapObject obj : objs) {
				PObjectShape shape = obj.getShape();
				if (shape instanceof PAbstractRectangleShape) {
					((PAbstractRectangleShape) shape).setTextHeightFit(!fit);
				}
			}
		} finally {
			// In finally, so the model's reshape pass still runs if readyAutoReshape or a setter
			// throws.
			model.autoReshape();
		}
	}
}

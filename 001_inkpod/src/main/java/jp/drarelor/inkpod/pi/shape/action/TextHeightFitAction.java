/*
 * Toggles text-height fitting on the selected rectangle shapes as a checkable action. updateState
 * enables it when the selection holds at least one rectangle shape, and marks it selected only
 * when all of them already fit. actionPerformed computes the same combined flag and sets every
 * rectangle shape to its opposite, inside the model's readyAutoReshape and autoReshape bracket.
 */
package jp.drarelor.inkpod.pi.shape.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

public class TextHeightFitAction extends AbstractStatefulAction {

    private PInkpodFrame frame;


    public TextHeightFitAction(PInkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        PMapObject[] objects = frame.getModel().getSelectedObjects();
        int cnt = 0;
        boolean fit = true;
        for (PMapObject object : objects) {
            PObjectShape shape = object.getShape();
            if (shape instanceof IAbstractRectangleShape) {
                ++cnt;
                fit &= ((IAbstractRectangleShape)shape).isTextHeightFit();
            }
        }
        // With no rectangle shapes, fit would stay true, so selected is forced to false instead.
        setEnabled(cnt > 0);
        if (cnt > 0) {
            putValue("selected", fit);
        } else {
            putValue("selected", false);
        }
    }

    public void actionPerformed(ActionEvent e) {
        PMapModel model = frame.getModel();
        PMapObject[] objects = model.getSelectedObjects();
        // A mixed selection turns fitting on: one fitting and one non-fitting shape give fit
        // false, so both are set to true.
        boolean fit = true;
        for (PMapObject object : objects) {
            PObjectShape shape = object.getShape();
            if (shape instanceof IAbstractRectangleShape) {
                fit &= ((IAbstractRectangleShape)shape).isTextHeightFit();
            }
        }
        try {
            model.readyAutoReshape(objects);
            for (PMapObject object : objects) {
                PObjectShape shape = object.getShape();
                if (shape instanceof IAbstractRectangleShape) {
                    ((IAbstractRectangleShape)shape).setTextHeightFit(!fit);
                }
            }
        } finally {
            model.autoReshape();
        }
    }
}

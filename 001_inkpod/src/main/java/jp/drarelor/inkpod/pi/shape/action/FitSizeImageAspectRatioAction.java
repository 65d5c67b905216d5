/*
 * Enables this action when any selected object's rectangle shape holds an image, and when invoked
 * resizes the selected rectangle shapes to their image aspect ratio. Both updateState and
 * actionPerformed read the current selection from the frame's model. The resize is bracketed: the
 * model is readied for automatic reshaping with the selected objects, then each shape is readied,
 * resized and reshaped, and the model's autoReshape runs last.
 */
package jp.drarelor.inkpod.pi.shape.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

public class FitSizeImageAspectRatioAction extends AbstractStatefulAction {

    private PInkpodFrame frame;


    public FitSizeImageAspectRatioAction(PInkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        PMapModel model = frame.getModel();
        boolean enable = false;
        // Stops at the first match, since one image-bearing rectangle shape is enough to enable
        // the action.
        for (PMapObject object : model.getSelectedObjects()) {
            PObjectShape shape = object.getShape();
            if (shape instanceof IAbstractRectangleShape && ((IAbstractRectangleShape)shape).hasImage()) {
                enable = true;
                break;
            }
        }
        setEnabled(enable);
    }

    public void actionPerformed(ActionEvent e) {
        PMapModel model = frame.getModel();
        PMapObject[] objects = model.getSelectedObjects();
        // The model is readied before any shape changes, and model.autoReshape below closes this
        // pair.
        model.readyAutoReshape(objects);
        for (PMapObject object : objects) {
            PObjectShape shape = object.getShape();
            // Unlike updateState, this checks only the shape type and not hasImage, so every
            // rectangle shape in the selection gets the three calls.
            if (shape instanceof IAbstractRectangleShape) {
                ((IAbstractRectangleShape)shape).readyAutoReshape();
                ((IAbstractRectangleShape)shape).setSizeToImageAspectRatio();
                ((IAbstractRectangleShape)shape).autoReshape();
            }
        }
        model.autoReshape();
    }
}

/*
 * Toggles point-editing mode on the handle of a single selected Bezier node shape and keeps the
 * action's enabled and checked state in step with that mode. updateState reads the selected object
 * from the edit panel's model and mirrors the handle's isEditingPoint flag. actionPerformed flips
 * the same flag and asks the panel to redraw.
 */
package jp.drarelor.inkpod.shape.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.shape.PBezierCurvesNodeShape;
import jp.drarelor.inkpod.pi.shape.handle.BezierCurvesNodeShapeHandle;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 結び目移動モード。
 */
@SuppressWarnings("serial")
public class BezierCurvesNodeEditPointAction extends AbstractStatefulAction {
	
	private InkpodFrame frame;

	public BezierCurvesNodeEditPointAction(InkpodFrame frame) {
		this.frame = frame;
	}

    protected EditPanel getEditPanel() {
        return frame.getEditPanel();
    }
    
    @Override
    public void updateState() {
        MapObject object = getEditPanel().getModel().getSingleSelectedObject();
        // The action is disabled and unchecked when there is no single selection or the selected
        // object has a parent, so only parentless objects qualify.
        if (object == null || object.getParent() != null) {
            setEnabled(false);
            putValue(SELECTED_KEY, false);
            return;
        }
        ObjectShape shape = object.getShape();
        if (shape instanceof PBezierCurvesNodeShape) {
            // This cast requires a PBezierCurvesNodeShape to return a BezierCurvesNodeShapeHandle
            // from getHandle. Any other handle type throws ClassCastException here.
            BezierCurvesNodeShapeHandle h = (BezierCurvesNodeShapeHandle)shape.getHandle();
            putValue(SELECTED_KEY, h.isEditingPoint());
            setEnabled(true);
        } else {
            setEnabled(false);
            putValue(SELECTED_KEY, false);
        }
    }    

	@Override
	public void actionPerformed(ActionEvent e) {
		MapObject object = getEditPanel().getModel().getSingleSelectedObject();
		if (object == null) {
		    return;
		}
		ObjectShape shape = object.getShape();
		if (shape instanceof PBezierCurvesNodeShape) {
		    BezierCurvesNodeShapeHandle h = (BezierCurvesNodeShapeHandle)shape.getHandle();
		    // This only flips the handle's mode. Unlike the shape edits in the other node actions,
		    // it is not wrapped in an EditorTransaction or AutoReshaper.
		    h.setEditingPoint(!h.isEditingPoint());
            // The screen update request is what makes the new mode visible on the handles.
            frame.getEditPanel().requestUpdateScreen();
		}
	}

}

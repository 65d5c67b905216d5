/*
 * Makes the one shape selected in the style list the palette's selected shape for the object type
 * that shape supports. updateState enables the action only when exactly one index is selected.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

public class SelectPaletteShapeAction extends AbstractStatefulAction {

	private InkpodFrame frame;

	public SelectPaletteShapeAction(InkpodFrame frame) {
		this.frame = frame;
	}

	public void updateState() {
		setEnabled(frame.getStyleList().getSelectedIndices().length == 1);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void actionPerformed(ActionEvent e) {
		List<ObjectShape<? extends MapObject>> shapeList = frame.getStyleList().getSelectedShapeList();
		// The size is checked again, so any count other than one does nothing.
		if (shapeList.size() == 1) {
			ObjectShape<?> shape = shapeList.get(0);
			// The unchecked casts restore the MapObject bounds that the wildcard types drop; the
			// type key comes from the shape's own shape type.
			frame.getStyleListModel().getPalette().setSelectedObjectShape(
					(Class<? extends MapObject>)shape.getObjectShapeType().getSupportObjectType(), (ObjectShape<? extends MapObject>)shape);
		}
	}
}

/*
 * Palette list that applies a style shape to the map on double click. A plain double left click,
 * with no Shift, Ctrl or Alt held, takes the list's selected row, looks that shape up in the
 * palette and passes it with the map's selected objects to the edit panel's applyPaletteStyle.
 * Every selection change also asks the frame to refresh its action status.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapeStylePaletteList extends ObjectShapePaletteList {

	public ObjectShapeStylePaletteList(
			final InkpodFrame frame,
			final ObjectShapePaletteListModel model) {
		super(model);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only these three modifiers block the action; others, such as Meta, are not
				// checked.
				final int MASK = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK;

				if (SwingUtilities.isLeftMouseButton(e)) {
					if (e.getClickCount() == 2) {
						if ((e.getModifiersEx() & MASK) == 0) {
							int index = ObjectShapeStylePaletteList.this.getSelectedIndex();
							ObjectShapePalette palette = model.getPalette();
							ObjectShape<?> shape = palette.getObjectShapeList().get(index);

							MapModel mapModel = frame.getEditPanel().getModel();
							frame.getEditPanel().applyPaletteStyle(shape, mapModel.getSelectedObjectList());
						}
					}
				}
			}
		});
		// The style items of Object > Palette act on this list's selection.
		addListSelectionListener(new ListSelectionListener() {
			// Runs for every selection event, adjusting ones included.
			public void valueChanged(ListSelectionEvent e) {
				frame.requestUpdateActionStatus();
			}
		});
    }
}

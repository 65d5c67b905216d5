/*
 * Handles the edit panel's keyboard input. With an object selected, Ctrl plus an arrow key moves
 * it by one grid step (Ctrl+Alt nudges it by one unit), and a bare arrow key moves a single
 * selection to the nearest object in that direction. Any key press these do not consume, and every
 * key release or typed key, goes to the model's focused handle. A handle that returns true
 * consumes the event and triggers a screen update request.
 */
package jp.drarelor.inkpod.editor;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.shape.handle.Handle;

public class EditPanelKeyListener implements KeyListener {

	private EditPanel editPanel;

	
	public EditPanelKeyListener(EditPanel editPanel) {
		this.editPanel = editPanel;
	}
	

	@Override
	public void keyPressed(KeyEvent e) {

		MapObject selectedObject = editPanel.getSelectedObject();
		MapObject singleSelectedObject = editPanel.getSingleSelectedObject();
		
		// 移動はCtrlのみ押下時(Shift押下時は除く)
		final int MOVE_MODIFIER_MASK = InputEvent.CTRL_DOWN_MASK;
		// Moving needs Ctrl set and Shift clear: with Ctrl+Shift the masked value is CTRL|SHIFT,
		// not CTRL, so nothing moves, while Ctrl+Alt still matches and moves.
		final int MOVE_MODIFIER_OFF_MASK = InputEvent.SHIFT_DOWN_MASK;
		// Changing the selection needs Shift, Ctrl and Alt all clear, so Ctrl+arrow never also
		// changes the selection, and Alt+arrow alone does nothing here.
		final int CHANGE_SELECTED_OBJECT_MODIFIER_OFF_MASK = InputEvent.SHIFT_DOWN_MASK
				| InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK;
		
		int modifiers = e.getModifiersEx();
		int keyCode = e.getKeyCode();
		
		
		// With nothing selected, arrow keys skip this block and go straight to the focused handle.
		if(selectedObject != null) {

			final int size = editPanel.getGridSize();
			
			switch (keyCode) {
			case KeyEvent.VK_LEFT:
				if((modifiers & (MOVE_MODIFIER_MASK | MOVE_MODIFIER_OFF_MASK)) == MOVE_MODIFIER_MASK) {
					moveObject(e, selectedObject, -size, 0);
				}
				
				// Selection changes only when a single object is selected and a neighbour exists;
				// otherwise the event stays unconsumed for the handle.
				if(singleSelectedObject != null) {
					if((modifiers & CHANGE_SELECTED_OBJECT_MODIFIER_OFF_MASK) == 0) {
						MapObject nearObject = editPanel.getLeftNearObject(singleSelectedObject);
						if(nearObject != null) {
							editPanel.setSelectedObject(nearObject);
							editPanel.scrollToObjectInViewport(nearObject);
							
							e.consume();
						}
					}
				}
				break;
				
			case KeyEvent.VK_UP:
				if((modifiers & (MOVE_MODIFIER_MASK | MOVE_MODIFIER_OFF_MASK)) == MOVE_MODIFIER_MASK) {
					moveObject(e, selectedObject, 0, -size);
				}
				
				if(singleSelectedObject != null) {
					if((modifiers & CHANGE_SELECTED_OBJECT_MODIFIER_OFF_MASK) == 0) {
						MapObject nearObject = editPanel.getUpNearObject(singleSelectedObject);
						if(nearObject != null) {
							editPanel.setSelectedObject(nearObject);
							editPanel.scrollToObjectInViewport(nearObject);
							
							e.consume();
						}
					}
				}
				break;
				
			case KeyEvent.VK_RIGHT:
				if((modifiers & (MOVE_MODIFIER_MASK | MOVE_MODIFIER_OFF_MASK)) == MOVE_MODIFIER_MASK) {
					moveObject(e, selectedObject, size, 0);
				}
				
				if(singleSelectedObject != null) {
					if((modifiers & CHANGE_SELECTED_OBJECT_MODIFIER_OFF_MASK) == 0) {
						MapObject nearObject = editPanel.getRightNearObject(singleSelectedObject);
						if(nearObject != null) {
							editPanel.setSelectedObject(nearObject);
							editPanel.scrollToObjectInViewport(nearObject);
							
							e.consume();
						}
					}
				}
				break;
				
			case KeyEvent.VK_DOWN:
				if((modifiers & (MOVE_MODIFIER_MASK | MOVE_MODIFIER_OFF_MASK)) == MOVE_MODIFIER_MASK) {
					moveObject(e, selectedObject, 0, size);
				}
				
				if(singleSelectedObject != null) {
					if((modifiers & CHANGE_SELECTED_OBJECT_MODIFIER_OFF_MASK) == 0) {
						MapObject nearObject = editPanel.getDownNearObject(singleSelectedObject);
						if(nearObject != null) {
							editPanel.setSelectedObject(nearObject);
							editPanel.scrollToObjectInViewport(nearObject);
							
							e.consume();
						}
					}
				}
				break;
			}
		}
		
		// 以下、ハンドルフォーカスの操作フック

		if(!e.isConsumed()) {
			MapModel model = editPanel.getModel();
			Handle handle = model.getFocusedHandle();

			if(handle != null) {
				if(handle.keyPressed(e, model.getViewConfiguration())) {
					e.consume();
					editPanel.requestUpdateScreen();
				}
			}
		}
	}
	

	protected void moveObject(InputEvent e, MapObject object, long xOffset, long yOffset) {

		// A shape whose bounds are not movable is left untouched and the event is not consumed.
		if(object.getShape().isBoundsMovable()) {

			EditorTransaction tx = EditorTransaction.begin(object);

			try {
				MapRectangle rect = new MapRectangle(object.getBounds());
				MapPoint pos = new MapPoint(rect.x, rect.y);
				
				
				// Without Alt, only the moving axis is snapped with alignOnXGrid or alignOnYGrid,
				// and then the full offset is added. With Alt, only the sign of the offset counts,
				// so an offset of -size becomes exactly -1.
				if(!e.isAltDown()) {
					if(xOffset != 0) {
						pos.x = editPanel.getViewConfiguration().alignOnXGrid(pos.x);
					}
					if(yOffset != 0) {
						pos.y = editPanel.getViewConfiguration().alignOnYGrid(pos.y);
					}
					
					pos.x += xOffset;
					pos.y += yOffset;
					
				} else {
					// 座標値の微調整
					if(xOffset < 0L) pos.x -= 1L;
					else if(xOffset > 0L) pos.x += 1L;
					
					if(yOffset < 0L) pos.y -= 1L;
					else if(yOffset > 0L) pos.y += 1L;
				}
				
				// The location is set, and the auto layout run, inside the transaction begun
				// above, so both fall within the same edit.
				object.getShape().setLocation(pos);

				editPanel.doAutoLayout();

			} finally {
				// Runs even if setLocation or doAutoLayout throws, so the key is consumed and the
				// transaction always ends.
				e.consume();
				tx.endEdit();
			}
		}
	}

	/**
	 * A key release goes straight to the focused handle, whatever the selection.
	 */
	@Override
	public void keyReleased(KeyEvent e) {

		MapModel model = editPanel.getModel();
		Handle handle = model.getFocusedHandle();

		if(handle != null) {
			if(handle.keyReleased(e, model.getViewConfiguration())) {
				e.consume();
				editPanel.requestUpdateScreen();
			}
		}
	}

    /**
     * Typed keys follow the same handle path as releases; a screen update is requested only when
     * the handle reports that it handled the key.
     */
    @Override
    public void keyTyped(KeyEvent e) {
		MapModel model = editPanel.getModel();
		Handle handle = model.getFocusedHandle();

		if (handle != null) {
			if (handle.keyTyped(e, model.getViewConfiguration())) {
				e.consume();
				editPanel.requestUpdateScreen();
			}
		}
	}

}

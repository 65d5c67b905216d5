/*
 * Handles editor key events in two stages. keyPressed first acts on the selection. Arrow keys with
 * the move key (Command on macOS, Ctrl elsewhere) and without Shift move the selected object by
 * one grid step, or by one pixel when Alt is also held. Arrow keys without Ctrl, Alt or Shift jump
 * the selection to the nearest object in that direction. If neither consumed the event, it goes to
 * the model's focused handle, as keyReleased and keyTyped events always do, and the screen is
 * redrawn when the handle reports it used the key. Moves run inside an EditorTransaction, wrapped
 * in this listener's own auto-reshape pass.
 */
package jp.drarelor.inkpod.editor;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;

import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.util.EnvironmentUtils;

/**
 * マップ上のキーボードイベントを処理することができる KeyListenerです。
 *
 */
public class EditPanelKeyListener implements KeyListener {

    private EditPanel editPanel;
    /**
     * Used only around keyboard moves, to prepare and then apply automatic reshaping.
     */
    private ObjectEditorUtil editorUtil = new ObjectEditorUtil();

    public EditPanelKeyListener(EditPanel editPanel) {
        this.editPanel = editPanel;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        // はじめに、選択されたオブジェクトを探します。
        MapObject selectedObject = editPanel.getSelectedObject();
        // The single selection is needed only for arrow-key navigation; a move needs just
        // selectedObject.
        MapObject singleSelectedObject = editPanel.getSingleSelectedObject();

        // キーボードでオブジェクトの移動を行う場合のModifiersです。
        int moveOnMask = EnvironmentUtils.isMac() ? InputEvent.META_DOWN_MASK
                                                     : InputEvent.CTRL_DOWN_MASK;
        // Masking with both masks and comparing to moveOnMask requires the move key down and Shift
        // up, so Ctrl+Shift+Left gives CTRL|SHIFT, which does not match. Alt lies outside the
        // mask, so it does not block a move, and moveObject reads it to choose one-pixel steps.
        int moveOffMask = InputEvent.SHIFT_DOWN_MASK;

        // キーボードのみでオブジェクトの処理を行う場合のModifiersです。
        int noModifierKeyOffMask = InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK
                | InputEvent.SHIFT_DOWN_MASK;

        int keyCode = event.getKeyCode();

        if (selectedObject != null) {

            // With a grid size of 0 both deltas are 0, so a move neither snaps nor shifts the
            // position.
            int gridSize = editPanel.getGridSize();
            // オブジェクトに対するキー操作
            switch (keyCode) {
                case KeyEvent.VK_LEFT:
                    if ((event.getModifiersEx() & (moveOnMask | moveOffMask)) == moveOnMask) {
                        moveObject(event, selectedObject, -gridSize, 0);
                    }
                    // Navigation needs a single selection and no Ctrl, Alt or Shift. The event is
                    // consumed only when a neighbour exists, so at the edge of the map the key
                    // still reaches the focused handle below.
                    if (singleSelectedObject != null) {
                        if ((event.getModifiersEx() & noModifierKeyOffMask) == 0) {
                            MapObject nextObject = editPanel.getLeftNearObject(singleSelectedObject);
                            if (nextObject != null) {
                                editPanel.setSelectedObject(nextObject);
                                editPanel.scrollToObjectInViewport(nextObject);
                                event.consume();
                            }
                        }
                    }
                    break;
                case KeyEvent.VK_UP:
                    if ((event.getModifiersEx() & (moveOnMask | moveOffMask)) == moveOnMask) {
                        moveObject(event, selectedObject, 0, -gridSize);
                    }
                    if (singleSelectedObject != null) {
                        if ((event.getModifiersEx() & noModifierKeyOffMask) == 0) {
                            MapObject nextObject = editPanel.getUpNearObject(singleSelectedObject);
                            if (nextObject != null) {
                                editPanel.setSelectedObject(nextObject);
                                editPanel.scrollToObjectInViewport(nextObject);
                                event.consume();
                            }
                        }
                    }
                    break;
                case KeyEvent.VK_RIGHT:
                    if ((event.getModifiersEx() & (moveOnMask | moveOffMask)) == moveOnMask) {
                        moveObject(event, selectedObject, gridSize, 0);
                    }
                    if (singleSelectedObject != null) {
                        if ((event.getModifiersEx() & noModifierKeyOffMask) == 0) {
                            MapObject nextObject = editPanel.getRightNearObject(singleSelectedObject);
                            if (nextObject != null) {
                                editPanel.setSelectedObject(nextObject);
                                editPanel.scrollToObjectInViewport(nextObject);
                                event.consume();
                            }
                        }
                    }
                    break;
                case KeyEvent.VK_DOWN:
                    if ((event.getModifiersEx() & (moveOnMask | moveOffMask)) == moveOnMask) {
                        moveObject(event, selectedObject, 0, gridSize);
                    }
                    if (singleSelectedObject != null) {
                        if ((event.getModifiersEx() & noModifierKeyOffMask) == 0) {
                            MapObject nextObject = editPanel.getDownNearObject(singleSelectedObject);
                            if (nextObject != null) {
                                editPanel.setSelectedObject(nextObject);
                                editPanel.scrollToObjectInViewport(nextObject);
                                event.consume();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // A key already used for moving or navigation is not passed to the handle as well.
        if (!event.isConsumed()) {
            // 次にオブジェクト、ハンドルへのキーイベントを処理します。
            MapModel model = editPanel.getModel();
            Handle focusedHandle = model.getFocusedHandle();
            if(focusedHandle != null) {
                if (focusedHandle.keyPressed(event, model.getViewConfiguration())) {
                    event.consume();
                    editPanel.requestUpdateScreen();
                }
            }
        }
    }

    protected void moveObject(InputEvent event, MapObject object,
                                long dx, long dy) {
        // An object whose bounds cannot be moved is left alone and the event stays unconsumed, so
        // the focused handle can still take it.
        if (object.getShape().isBoundsMovable()) {
            // The transaction and the reshape preparation start before the try, so the finally
            // block can always end them.
            EditorTransaction tx = EditorTransaction.begin(object);
            editorUtil.readyAutoReshape(Collections.singletonList(object));
            try {
                Rectangle2D.Double bounds = new Rectangle2D.Double();
                // A non-temporary group starts from its group rectangle; every other object starts
                // from its bounds.
                if (object instanceof GroupObject && !((GroupObject) object).isTemporary()) {
                    // A non-temporary group uses its group rectangle.
                    bounds.setRect(((GroupObject) object).getShape().getGroupRect());
                }
                else {
                    object.getBounds(bounds);
                }

                // Worked example with grid 10: x=23 and dx=10 snap to 20 and then step to 30,
                // while x=27 snaps to 30 and steps to 40. The snap is applied only on the axis
                // being moved, so the other coordinate may stay off the grid.
                Point2D.Double p = new Point2D.Double(bounds.x, bounds.y);
                if (!event.isAltDown()) {
                    // グリッドに合わせて移動します。
                    if (dx != 0) {
                        p.x = editPanel.getViewConfiguration().alignOnXGrid(p.x);
                    }
                    if (dy != 0) {
                        p.y = editPanel.getViewConfiguration().alignOnYGrid(p.y);
                    }
                    p.x += dx;
                    p.y += dy;
                } else {
                    // 1ピクセルずつ移動します。
                    if (dx < 0) {
                        p.x -= 1;
                    } else if (dx > 0) {
                        p.x += 1;
                    }
                    if (dy < 0) {
                        p.y -= 1;
                    } else if (dy > 0) {
                        p.y += 1;
                    }
                }

                if (object instanceof GroupObject && !((GroupObject) object).isTemporary()) {
                    // A non-temporary group is moved by its bounds.
                    bounds.x = p.x;
                    bounds.y = p.y;
                    ((GroupObject) object).getShape().setTransformedBounds(bounds);
                }
                else if (object instanceof GroupObject) {
                    // A temporary group moves relative to where it is, by the full delta or by its
                    // sign with Alt; the snapped point p is not used on this path.
                    if (event.isAltDown()) {
                        ((GroupObject) object).getShape().setLocationRelative(Long.signum(dx), Long.signum(dy));
                    } else {
                        ((GroupObject) object).getShape().setLocationRelative(dx, dy);
                    }
                }
                else {
                    object.getShape().setLocation(p);
                }

                // Auto-layout runs inside the transaction so that its changes end together with
                // the move.
                editPanel.doAutoLayout();
            }
            finally {
                // The finally block consumes the event and always runs autoReshape and endEdit,
                // even when the move throws.
                event.consume();
                editorUtil.autoReshape();
                tx.endEdit();
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
        MapModel model = editPanel.getModel();
        Handle focusedHandle = model.getFocusedHandle();
        // Key releases skip the selection stage and go straight to the focused handle.
        if(focusedHandle != null) {
            if (focusedHandle.keyReleased(event, model.getViewConfiguration())) {
                event.consume();
                editPanel.requestUpdateScreen();
            }
        }
    }

    @Override
    public void keyTyped(KeyEvent event) {
        MapModel model = editPanel.getModel();
        Handle focusedHandle = model.getFocusedHandle();
        // Typed keys are forwarded the same way as releases.
        if(focusedHandle != null) {
            if (focusedHandle.keyTyped(event, model.getViewConfiguration())) {
                event.consume();
                editPanel.requestUpdateScreen();
            }
        }
    }
}

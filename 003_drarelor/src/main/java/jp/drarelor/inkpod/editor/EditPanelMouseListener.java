/*
 * Turns mouse input on the map edit panel into selection changes, handle drags, rubber-band
 * selection, scrolling, zooming and the placing of new relations and nodes. All handlers share one
 * status value and a pair of drag points held by EditPanelCursorContext. mousePressed and
 * selectObject set the status, mouseDragged advances it, and mouseReleased acts on it and then
 * resets it to NOP. A new relation spans two presses. The first press, with Shift or in
 * relation-append mode, creates the relation and starts dragging its end point. mouseMoved then
 * moves that end, and the next press fixes it. Context-menu detection differs on Mac: there it
 * uses the platform popup trigger, elsewhere a short right-button click.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapLayerEditModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.shape.RelationObjectShape;
import jp.drarelor.inkpod.util.EnvironmentUtils;

/**
 * マップ編集パネルのマウスリスナー。
 * マウスによりパネルを操作した場合、処理を行う。
 * メイン画面のステータスバー情報を更新する。
 */
public class EditPanelMouseListener implements MouseListener, MouseMotionListener, MouseWheelListener {

    /**
     * Every handler goes through this panel for the model, screen-to-map conversion and hit
     * testing; it is set once in the constructor.
     */
    private EditPanel editPanel;

    /** カーソル状態。 */
    private EditPanelCursorContext cursorContext;

    /** 選択リスト。 */
    private List<MapObject> selectList = new ArrayList<MapObject>();

    /** ドラッグ開始のためにマウスボタンを押したポイント。 */
    private Point dragPressPoint = null;

    /**
     * Screen point of the latest press. isContextMenuEvent compares the release point against it,
     * and mouseExited sets it to null, so a release after the pointer left the panel opens no menu
     * on non-Mac systems.
     */
    private Point pressPoint = null;

    /** ドラッグ準備状態。 */
    private boolean readyDrag;

    /**
     * Read once. On Mac the context menu follows the platform popup trigger, and a right press
     * does not prepare scrolling in mousePressed.
     */
    private boolean mac = EnvironmentUtils.isMac();

    /**
     * Modifier tests below have the form (modifiers & MASK) == ON_MASK. The ON key must be down
     * and every key in OFF must be up, so multi selection needs Command alone on Mac or Ctrl alone
     * elsewhere. For example, Ctrl+Shift fails because the Shift bit survives the AND.
     */
    private static final int MULTI_SELECTION_ON_MASK =
            EnvironmentUtils.isMac() ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;

    private static final int MULTI_SELECTION_OFF_MASK =
        EnvironmentUtils.isMac() ? (InputEvent.SHIFT_DOWN_MASK|InputEvent.CTRL_DOWN_MASK|InputEvent.ALT_DOWN_MASK)
                : (InputEvent.SHIFT_DOWN_MASK|InputEvent.META_DOWN_MASK|InputEvent.ALT_DOWN_MASK);

    /**
     * Union used in the AND. Because ON and OFF share no bits, a result equal to ON means the ON
     * key is the only one of these keys held.
     */
    private static final int MULTI_SELECTION_MASK =
                MULTI_SELECTION_ON_MASK|MULTI_SELECTION_OFF_MASK;

    /**
     * Area selection uses the same key combination as multi selection. selectObject tests multi
     * selection only when something is selected and a body handle is hit, and tests area selection
     * only for a left press on empty space.
     */
    private static final int AREA_SELECTION_ON_MASK =
            EnvironmentUtils.isMac() ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;

    private static final int AREA_SELECTION_OFF_MASK =
        EnvironmentUtils.isMac() ? (InputEvent.SHIFT_DOWN_MASK|InputEvent.CTRL_DOWN_MASK|InputEvent.ALT_DOWN_MASK)
                : (InputEvent.SHIFT_DOWN_MASK|InputEvent.META_DOWN_MASK|InputEvent.ALT_DOWN_MASK);

    private static final int AREA_SELECTION_MASK =
            AREA_SELECTION_ON_MASK|AREA_SELECTION_OFF_MASK;

    /**
     * With an empty OFF mask only the Command or Ctrl bit is checked, so Shift and other keys may
     * also be held when a relation's end is meant to stay unconnected.
     */
    private static final int EDGE_DISCONNECT_ON_MASK =
            EnvironmentUtils.isMac() ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;

    private static final int EDGE_DISCONNECT_OFF_MASK = 0;

    private static final int EDGE_DISCONNECT_MASK =
            EDGE_DISCONNECT_ON_MASK|EDGE_DISCONNECT_OFF_MASK;

    /**
     * A zero ON mask with all four modifiers in OFF means the wheel zooms only when no Shift,
     * Ctrl, Meta or Alt key is held.
     */
    private static final int SCALE_ON_MASK = 0;

    private static final int SCALE_OFF_MASK =
            InputEvent.SHIFT_DOWN_MASK
            |InputEvent.CTRL_DOWN_MASK|InputEvent.META_DOWN_MASK
            |InputEvent.ALT_DOWN_MASK;

    private static final int SCALE_MASK = SCALE_ON_MASK|SCALE_OFF_MASK;

    public EditPanelMouseListener(EditPanel editPanel, EditPanelCursorContext cursorContext) {
        this.editPanel = editPanel;
        this.cursorContext = cursorContext;
    }

    /**
     * マウスイベントのプレスの処理。
     * @param event イベント
     */
    @Override
    public void mousePressed(MouseEvent event) {
        MapModel model = editPanel.getModel();
        pressPoint = event.getPoint();

        // Focus is requested before any branch, so keyboard input goes to the panel even when the
        // press only finishes a relation.
        editPanel.getComponent().requestFocus();

        // Cleared on every press. selectObject sets it to true only when a clicked handle accepts
        // readyDrag, and the relation-start test below reads it.
        readyDrag = false;

        // Editability comes from the layer selected in the layer model, not from the layer of the
        // object under the pointer.
        boolean editable = editPanel.getModel().getLayerEditModel().getSelectedLayer().isEditable();

        Point point = event.getPoint();

        //リレーションの追加中の場合の終点ポイントを押した場合
        if (cursorContext.getStatus() == EditPanelCursorContext.APPENDING_RELATION) {
            // Completing the relation runs in one transaction. The finally block skips tx.endEdit
            // only when appendRelation returns true. On every other path, including an exception
            // thrown before that call, the transaction is ended here.
            EditorTransaction tx = EditorTransaction.begin(model);
            boolean delay = false;
            try {

                // If no appending object is recorded, nothing is built, but the status and current
                // handle are still reset below.
                if (cursorContext.getAppendingObject() != null) {
                    RelationObject relationObject = (RelationObject)cursorContext.getAppendingObject();
                    NodeObject startObject = cursorContext.getAppendingRelationStartObject();
                    NodeObject endObject = null;
                    //押した位置にあるオブジェクトを取得
                    MapObject object = editPanel.mousePointToSingleObject(event);

                    //EDGE_DISCONNECT_MASKのキーが押されている時はオブジェクトに接続しない
                    if ((event.getModifiersEx()&EDGE_DISCONNECT_MASK) == EDGE_DISCONNECT_ON_MASK) {
                        // Dropping the hit makes the next branch treat the press as empty space,
                        // so the relation ends at a free point.
                        object = null;
                    }

                    boolean cancel = false;
                    // A miss or a non-node hit leaves endObject null and pins the line end at the
                    // grid-aligned map point of the press. For example, pressing on another
                    // relation gives a free end at that spot.
                    if (object == null || !(object instanceof NodeObject)) {
                        RelationObjectShape shape = (RelationObjectShape)relationObject.getShape();
                        EditorViewConfiguration viewConfiguration = editPanel.getViewConfiguration();
                        Point2D endPoint = viewConfiguration.toMapPoint2D(point);
                        viewConfiguration.alignOnGrid(endPoint); //グリッドに合わせる
                        shape.setLineEndPoint(endPoint);
                    } else {
                        if (startObject != object) {
                            endObject = (NodeObject)object;
                        } else {
                            // Ending on the start node itself cancels the whole relation: the
                            // handle drag and the edit are cancelled and nothing is appended.
                            cancel = true;
                        }
                    }

                    if (cancel) {
                        model.getCurrentHandle().cancelDrag();
                        cursorContext.cancelEdit();
                    } else {
                        // readyAutoReshape, endDrag and autoReshape bracket the last drag step.
                        // endEdit then closes the edit that startEdit opened at the first press.
                        cursorContext.readyAutoReshape();
                        model.getCurrentHandle().endDrag(event);
                        cursorContext.autoReshape();
                        cursorContext.endEdit();
                        // Clears the owner that was set when appending began, before the relation
                        // is passed to appendRelation.
                        relationObject.setOwner(null);

                        delay = editPanel.appendRelation(point, relationObject, startObject, endObject, tx, event);
                    }
                }
            } finally {
                if (!delay) {
                    tx.endEdit();
                }
            }

            // Runs after both completion and cancellation. The press then returns without running
            // any selection logic.
            cursorContext.changeStatus(EditPanelCursorContext.NOP);
            model.setCurrentHandle(null);
            return;
        }

        //ノードの追加中の場合は何もしない
        if (cursorContext.getStatus() == EditPanelCursorContext.APPENDING_NODE) {
            // While a node is being placed, presses are ignored; mouseClicked drives placement.
            return;
        }

        //左クリックの場合
        if (SwingUtilities.isLeftMouseButton(event)) {
            selectObject(event);
        }

        //右クリックの場合
        if (!mac && SwingUtilities.isRightMouseButton(event)) {
                // A non-Mac right press prepares scrolling, with both drag points at the press. A
                // right release without enough movement reaches READY_MOVE_AREA in mouseReleased,
                // which keeps the selection for non-left buttons before the context menu opens.
                cursorContext.changeStatus(EditPanelCursorContext.READY_MOVE_AREA);
                cursorContext.getDragStartPoint().move(event.getX(), event.getY());
                cursorContext.getDragEndPoint().move(event.getX(), event.getY());
        }

        // The top-level hit handle drives focus. No hit clears the focused handle, a focusable
        // handle becomes focused and triggers a repaint, and a non-focusable handle leaves focus
        // unchanged.
        Handle singleObjectHandle = editPanel.mousePointToSingleObjectHandle(event);

        if (singleObjectHandle == null) {
            model.setFocusedHandle(null);
        } else if (singleObjectHandle.isFocusable()) {
            model.setFocusedHandle(singleObjectHandle);
            editPanel.requestUpdateScreen();
        }

        // This may be the handle that selectObject made current just above.
        Handle currentHandle = model.getCurrentHandle();

        boolean bodyHandle = false;
        if (currentHandle != null) {
            bodyHandle = currentHandle.isBodyHandle();
        }

        // The condition reduces to bodyHandle || !readyDrag. A relation can start on empty space
        // or on a node body, but not when selectObject has just readied a non-body handle.
        if (editable && (bodyHandle || (!bodyHandle && !readyDrag))) {
            if (event.isShiftDown() || cursorContext.isRelationAppendMode()) {
                RelationObject relationObject = null;
                // On empty space the relation starts at a free, grid-aligned point. On a hit whose
                // target is a PNodeObject it starts at the unwrapped node. Any other hit leaves
                // relationObject null, so nothing starts.
                if (singleObjectHandle == null) {
                    relationObject = editPanel.createRelationObject();

                    RelationObjectShape shape = (RelationObjectShape)relationObject.getShape();
                    EditorViewConfiguration viewConfiguration = editPanel.getViewConfiguration();
                    Point2D startPoint = viewConfiguration.toMapPoint2D(point);
                    viewConfiguration.alignOnGrid(startPoint); //グリッドに合わせる
                    shape.setLineStartPoint(startPoint);

                } else if (singleObjectHandle.getTargetObject() instanceof PNodeObject) {
                    PNodeObject object = (PNodeObject)singleObjectHandle.getTargetObject();
                    NodeObject startObject = PublicInterfaceUtils.unwrap(object, NodeObject.class);

                    relationObject = editPanel.createRelationObject();
                    relationObject.setStartObject(startObject);
                    cursorContext.setAppendingRelationStartObject(startObject);
                }

                if (relationObject != null) {
                    // The owner stays set while the end point is dragged. The press that completes
                    // the relation sets it back to null.
                    relationObject.setOwner(model.getDataModel().getObjectMapModel());
                    Handle endPointHandle = null;

                    // The last draggable child named endPoint is kept. If there is none, the new
                    // relation is dropped without starting any drag.
                    Handle[] handles = relationObject.getHandle().getChildHandles();
                    for (Handle h : handles) {
                        if ("endPoint".equals(h.getName()) && h.isDraggable()) {
                            endPointHandle = h;
                        }
                    }

                    if (endPointHandle != null) {
                        EditorViewConfiguration viewConfiguration = editPanel.getViewConfiguration();
                        Point2D endPoint = editPanel.getViewConfiguration().toMapPoint2D(point);
                        // The end point is first placed at the press point and the relation is
                        // reshaped with a temporary Graphics, which is disposed right away. This
                        // gives the line valid geometry before its drag begins.
                        endPointHandle.setLocation(endPoint, event, viewConfiguration);
                        Graphics g = editPanel.getComponent().getGraphics();
                        relationObject.getRenderer().reshape(g, editPanel.getRenderingContext());
                        g.dispose();

                        // The append state starts only if both readyDrag and startDrag accept. The
                        // edit begins, the status becomes APPENDING_RELATION and the selection is
                        // cleared. mouseMoved then drags this handle until the next press.
                        if (endPointHandle.readyDrag(endPoint, event, viewConfiguration)) {
                            cursorContext.readyStartEdit(endPointHandle.getTargetShape());
                            if (endPointHandle.startDrag(endPoint, event, viewConfiguration)) {
                                cursorContext.startEdit();
                                cursorContext.changeStatus(EditPanelCursorContext.APPENDING_RELATION);
                                cursorContext.setAppendingObject(relationObject);
                                model.setCurrentHandle(endPointHandle);
                                editPanel.setSelectedObject(null);
                            }
                        }
                    }
                }
            }
        }

        // On non-Mac systems isContextMenuEvent is always false for a press, so this fires only
        // for the Mac popup trigger.
        if (isContextMenuEvent(event)) {
            selectObject(event);
            editPanel.getEditPanelFrame().openContextMenu(event.getComponent(), event.getPoint());
        }
    }

    /**
     * マウスリリースのイベント処理。
     * @param event イベント
     */
    @Override
    public void mouseReleased(MouseEvent event) {

        MapModel model = editPanel.getModel();
        // The cursor is reset first, undoing the move or handle cursor set during a drag.
        editPanel.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        //カーソルの状態
        int stateCursor = cursorContext.getStatus();
        // These are the cursor context's own Point objects, so calling move() on them changes the
        // shared drag state.
        Point startPoint = cursorContext.getDragStartPoint();
        Point endPoint = cursorContext.getDragEndPoint();

        switch (stateCursor) {
            //マップ画面の矩形選択
            case EditPanelCursorContext.SELECT_AREA: {

                endPoint.move(event.getX(), event.getY());
                // Swaps coordinates so the start point is the top-left corner; otherwise an up or
                // left drag gives negative width and height. For example, start (100,80) and end
                // (40,120) become start (40,80) and end (100,120), giving width 60 and height 40.
                changeRegular();
                // The result adds to the current selection, and a temporary group is expanded into
                // its members first.
                selectList.clear();
                MapObject preSelectedObject = model.getSelectedObject();

                if (preSelectedObject != null) {
                    if (preSelectedObject instanceof GroupObject && ((GroupObject)preSelectedObject).isTemporary()) {
                        selectList.addAll(((GroupObject)preSelectedObject).getGroupList());
                    } else {
                        selectList.add(preSelectedObject);
                    }
                }

                List<MapObject> objectList = model.getObjectList();
                EditorViewConfiguration viewConfiguration = model.getViewConfiguration();
                Rectangle areaBounds = new Rectangle(
                        startPoint.x, startPoint.y,
                        endPoint.x - startPoint.x, endPoint.y - startPoint.y);

                // Converted to map coordinates once. In intersects mode any overlap selects an
                // object; otherwise the object's whole bounds must lie inside.
                Rectangle2D areaMapBounds = viewConfiguration.toMapRectangle2D(areaBounds);
                Rectangle2D.Double bounds = new Rectangle2D.Double();
                MapLayerEditModel layerEditModel = model.getLayerEditModel();

                //1: 交差判定モード
                boolean intersectsMode =
                editPanel.getAreaSelectionMode() == EditPanel.INTERSECTS_AREA_SELECTION;

                for (int i = 0; i < objectList.size(); i++) {
                    MapObject obj = objectList.get(i);

                    // Objects on non-editable layers can never be picked by area.
                    if (!layerEditModel.getLayer(obj.getLayerId()).isEditable()) {
                        continue;
                    }

                    if (intersectsMode) {
                        if (obj.getShape().intersects(areaMapBounds, false)) {
                            selectList.add(obj);
                        }
                    } else {
                        obj.getBounds(bounds);

                        if (areaMapBounds.contains(bounds)) {
                            selectList.add(obj);
                        }
                    }
                }

                // An empty result leaves the selection as it is and only repaints to clear the
                // rubber band. Otherwise the list is passed with the current single selection and
                // then cleared for the next use.
                if (selectList.size() != 0) {
                    model.setSelectedObjectList(selectList, model.getSingleSelectedObject());
                    selectList.clear();
                } else {
                    editPanel.requestUpdateScreen();
                }

                break;
            }

            //選択中ハンドルの確定
            case EditPanelCursorContext.MOVE_RESIZE_OBJECT: {
                // selectObject sets this status even when readyDrag failed, so the current handle
                // can be null here.
                Handle handle = model.getCurrentHandle();

                if (handle != null) {
                    // Ending the drag, closing the edit and auto layout share one transaction.
                    // Both endDrag and endEdit are wrapped in readyAutoReshape and autoReshape.
                    EditorTransaction tx = EditorTransaction.begin(model);
                    try {
                        cursorContext.readyAutoReshape();
                        handle.endDrag(event);
                        cursorContext.autoReshape();
                        cursorContext.readyAutoReshape();
                        cursorContext.endEdit();
                        cursorContext.autoReshape();

                        editPanel.doAutoLayout();
                    } finally {
                        tx.endEdit();
                    }

                    editPanel.requestUpdateScreen();
                }
                break;
            }

            //スクロール準備中の場合
            case EditPanelCursorContext.READY_MOVE_AREA: {
                // A left release that stayed within the 2-pixel scroll threshold counts as a click
                // on empty space, so the selection is cleared. A right release keeps the selection
                // for the context menu.
                if (SwingUtilities.isLeftMouseButton(event)) {
                                editPanel.setSelectedObject(null);
                                startPoint.move(0, 0);
                                endPoint.move(0, 0);
                }
                break;
            }

            //スクロール中の場合
            case EditPanelCursorContext.MOVE_AREA: {
                // The offset moves by the total drag delta. Dragging from x=200 to x=150 gives
                // startPoint.x - endPoint.x = 50, so the x offset drops by 50. The next case is
                // the empty default.
                editPanel.setOffset(
                        model.getOffsetX() - (startPoint.x - endPoint.x),
                        model.getOffsetY() - (startPoint.y - endPoint.y));
                editPanel.requestUpdateScreen();
                startPoint.move(0, 0);
                endPoint.move(0, 0);
            }

            //他
            default : {
            }
        }

        // The appending statuses survive a release because those operations finish on a later
        // press or click. Every other status returns to NOP with no current handle.
        if (stateCursor != EditPanelCursorContext.APPENDING_RELATION
            && stateCursor != EditPanelCursorContext.APPENDING_NODE ) {
            cursorContext.changeStatus(EditPanelCursorContext.NOP);
            model.setCurrentHandle(null);
        }

        // On non-Mac systems the menu opens on a right release near the press. selectObject runs
        // first so the menu works on the object under the pointer.
        if (isContextMenuEvent(event)) {
            selectObject(event);
            editPanel.getEditPanelFrame().openContextMenu(event.getComponent(), event.getPoint());
        }
    }

    /**
     * distanceSq <= 25 allows at most 5 pixels between press and release. For example, a move of
     * (3,4) gives exactly 25 and still counts. A null pressPoint never counts.
     */
    private boolean isContextMenuEvent(MouseEvent event) {
        if (mac) {
            return event.isPopupTrigger();
        } else {
            return event.getID() == MouseEvent.MOUSE_RELEASED && SwingUtilities.isRightMouseButton(event)
                   && pressPoint != null && ( pressPoint.distanceSq(event.getPoint()) <= 25 );
        }
    }

    /**
     * 選択中オブジェクトを選択する。
     * @param event イベント
     */
    protected void selectObject(MouseEvent event){
        //mousePressedで処理を行う
        MapModel model = editPanel.getModel();

        Point point = event.getPoint();
        // Map-coordinate press point, passed to readyDrag for both the in-selection and the
        // new-selection cases.
        Point2D mapPoint = editPanel.getViewConfiguration().toMapPoint2D(point);

        boolean groupUnselect = false;
        int modifier = event.getModifiersEx();

        // Multi selection toggles the top-level ancestor of a clicked body handle. An unselected
        // ancestor is added. A selected one is found again among the selected list and removed,
        // and groupUnselect then skips the normal selection path below.
        if ((modifier & MULTI_SELECTION_MASK) == MULTI_SELECTION_ON_MASK && editPanel.getSelectedObject() != null) {
            Handle clickedHandle = editPanel.mousePointToHandle(event);
            MapObject<?> clickedObject = editPanel.handleToObject(clickedHandle);

            if (clickedObject != null && clickedHandle != null && clickedHandle.isBodyHandle()) {
                // The climb stops at the object with no parent, so clicking a member of a group
                // toggles the whole group.
                while (clickedObject.getParent() != null) {
                    clickedObject = clickedObject.getParent();
                }

                if (model.isSelectedObject(clickedObject)) {
                    clickedObject = editPanel.mousePointToObject(event, model.getSelectedObjectList());

                    if (clickedObject != null) {
                        while (clickedObject.getParent() != null) {
                            clickedObject = clickedObject.getParent();
                        }

                        model.removeSelectedObject(clickedObject);
                        groupUnselect = true;
                    }
                } else {
                    model.addSelectedObject(clickedObject);
                }
            }
        }

        // Read after any multi-selection change, so this pass sees the updated selection. The hit
        // handle is mapped onto the selection before the object is derived from it.
        MapObject selectObject = model.getSelectedObject();
        Handle clickedHandle = editPanel.toSelectedObjectHandle(editPanel.mousePointToHandle(event));
        MapObject clickedObject = editPanel.handleToObject(clickedHandle);

        //既に選択されているオブジェクトをクリックした場合
        if (selectObject != null && selectObject.equalsOrContains(clickedObject)) {
            if (clickedHandle != null && (!clickedHandle.isBodyHandle() || clickedHandle.isDraggable())) {
                cursorContext.changeStatus(EditPanelCursorContext.MOVE_RESIZE_OBJECT);
                // On success the press point is recorded for the 5-pixel external-drag test and
                // the handle becomes current, which also blocks relation start in mousePressed
                // unless it is a body handle.
                if (clickedHandle.readyDrag(mapPoint, event, editPanel.getViewConfiguration())) {
                    cursorContext.readyStartEdit(clickedHandle.getTargetShape());
                    setDragPressPoint(event.getPoint());
                    model.setCurrentHandle(clickedHandle);
                    readyDrag = true;
                }
            }
        //他オブジェクトをクリックした場合
        } else if (!groupUnselect) {
            // A group hit selects the group and, separately, the member under the pointer as the
            // single selection.
            if (clickedObject != null) {
                if (clickedObject instanceof GroupObject) {
                    MapObject singleObject = editPanel.mousePointToSingleObject(event, (GroupObject)clickedObject);
                    model.setSelectedObject(clickedObject, singleObject);
                } else {
                    model.setSelectedObject(clickedObject);
                }
                cursorContext.changeStatus(EditPanelCursorContext.MOVE_RESIZE_OBJECT);
                if (clickedHandle.readyDrag(mapPoint, event, editPanel.getViewConfiguration())) {
                    cursorContext.readyStartEdit(clickedHandle.getTargetShape());
                    setDragPressPoint(event.getPoint());
                    model.setCurrentHandle(clickedHandle);
                    readyDrag = true;
                }
            //オブジェクトがない領域をクリックした場合
            } else {
                if (SwingUtilities.isLeftMouseButton(event)) {
                    // For a left press on empty space, Command or Ctrl alone starts area
                    // selection. Any other combination prepares scrolling, which becomes MOVE_AREA
                    // after 2 pixels of dragging or clears the selection on release. Other buttons
                    // clear the selection at once.
                    if ((modifier & AREA_SELECTION_MASK) == AREA_SELECTION_ON_MASK) {
                        cursorContext.changeStatus(EditPanelCursorContext.SELECT_AREA);
                        editPanel.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    } else {
                        cursorContext.changeStatus(EditPanelCursorContext.READY_MOVE_AREA);
                    }
                } else {
                    model.setSelectedObject(null);
                }
            }

            // The drag points are reset on every path here, including when an object was just
            // selected, so a rubber-band or scroll gesture measures from this press.
            cursorContext.getDragStartPoint().move(event.getX(), event.getY());
            cursorContext.getDragEndPoint().move(event.getX(), event.getY());
        }

        // Read again because the branches above may have changed it.
        selectObject = model.getSelectedObject();

        //グループ選択の場合のシングル選択（仮）
        if (selectObject != null && selectObject instanceof GroupObject) {
            GroupObject groupObject = (GroupObject)selectObject;
            MapObject singleObject = null;

            // After a toggle-off no member is picked, so the group's single selection becomes
            // null.
            if (!groupUnselect) {
                singleObject = editPanel.mousePointToSingleObject(event, groupObject);
            }

            // While prepared for scrolling, the group's single selection is left unchanged.
            if (cursorContext.getStatus() != EditPanelCursorContext.READY_MOVE_AREA) {
                model.setSingleSelectedObject(singleObject);
            }
        }
    }

    /**
     * マウスドラッグでの処理。
     * <p>
     * 矩形を表示している場合は再描画をおこなう。<br>
     * ハンドルを選択している場合はハンドルを移動し、スクロール中の場合はスクロール位置を更新する。
     * @param event マウスイベント
     */
    @Override
    public void mouseDragged(MouseEvent event) {
        int stateCursor = cursorContext.getStatus();
        Point startPoint = cursorContext.getDragStartPoint();
        Point endPoint = cursorContext.getDragEndPoint();

        switch (stateCursor) {
            //選択状態の場合
            case EditPanelCursorContext.MOVE_RESIZE_OBJECT:
                // Only left-button drags move handles; a right-button drag in this status does
                // nothing.
                if (SwingUtilities.isLeftMouseButton(event)) {
                    movingHandle(event);
                }
                break;
            case EditPanelCursorContext.SELECT_AREA:
                // Only the end point moves during a rubber-band drag; the rectangle is normalized
                // on release.
                endPoint.move(event.getX(), event.getY());
                editPanel.getComponent().repaint();
                break;
            //スクロール準備中にドラッグされた場合
            case EditPanelCursorContext.READY_MOVE_AREA:
                //一定以上移動した場合にスクロールを開始する
                if (Math.abs(startPoint.getX() - event.getX()) > 2.0 ||
                    Math.abs(startPoint.getY() - event.getY()) > 2.0) {

                    // Scrolling starts after more than 2 pixels on either axis. A move from
                    // (10,10) to (13,10) starts it; a move to (12,12) does not.
                    endPoint.move(event.getX(), event.getY());
                    cursorContext.changeStatus(EditPanelCursorContext.MOVE_AREA);
                    editPanel.getComponent().setCursor(
                            Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

                    editPanel.getComponent().repaint();
                }
                break;
            //スクロール中にドラッグされた場合
            case EditPanelCursorContext.MOVE_AREA:
                // The offset changes only in mouseReleased; each drag updates just the end point
                // and repaints.
                endPoint.move(event.getX(), event.getY());
                editPanel.getComponent().repaint();
                break;
            default:
                ;
        }
    }

    /**
     * ドラッグ中の処理
     * ハンドルをドラッグ中の場合は、位置情報を更新する。<br>
     * @param event マウスイベント
     */
    protected void movingHandle(MouseEvent event) {
        MapModel model = editPanel.getModel();
        //ハンドルのドラッグ処理
        Point2D point = editPanel.getViewConfiguration().toMapPoint2D(event.getPoint());
        MapObject selectedObject = model.getSelectedObject();
        Handle handle = model.getCurrentHandle();

        if (handle != null) {
            // Once dragging, each event moves the handle. drag may return a different handle,
            // which becomes the current one.
            if (handle.isDragging()) {
                cursorContext.readyAutoReshape();
                model.setCurrentHandle(
                        handle.drag(point, event, editPanel.getViewConfiguration()));
                cursorContext.autoReshape();
                editPanel.requestUpdateScreen();
                //移動ハンドルの場合、外部ドラッグを開始します
                if (handle.isBodyHandle() && selectedObject != null &&
                        isDragStart(event.getPoint())){
                    // External drag-and-drop is considered only for a body handle with a
                    // selection, once the pointer is more than 5 pixels from the recorded press on
                    // either axis.
                    startExternalDrag(event, selectedObject, handle);
                }
            } else {
                // A readied handle starts dragging on its first motion event, and only if the
                // panel is editable. Until then the event only updates the info message and
                // cursor.
                if (editPanel.isEditable() && handle.startDrag(point, event, editPanel.getViewConfiguration())) {
                    cursorContext.startEdit();
                    cursorContext.changeStatus(EditPanelCursorContext.MOVE_RESIZE_OBJECT);
                    cursorContext.autoReshape();
                }
            }

            // Runs for every handle motion, so the status-bar info tracks the object while it
            // moves.
            editPanel.updateObjectInfoMessage(handle.getTargetObject());

            Cursor cursor = handle.getCursor();
            if (cursor != null) {
                editPanel.getComponent().setCursor(cursor);
            }

        }
    }

    @Override
    public void mouseExited(MouseEvent event) {
        pressPoint = null;
    }


    @Override
    public void mouseEntered(MouseEvent event) {
    }

    /**
     * マウスクリックの処理
     * <p>
     * ダブルクリックの場合は、選択中のオブジェクトのテキスト編集、
     * またはオブジェクトの新規作成を行う。
     * @param event イベント
     */
    @Override
    public void mouseClicked(MouseEvent event) {

        // During node placement each click goes to the current handle. If the click is consumed,
        // the shape's initial editing handle decides what happens next.
        if (cursorContext.getStatus() == EditPanelCursorContext.APPENDING_NODE) {
            MapModel model = editPanel.getModel();
            EditorViewConfiguration viewConfiguration = editPanel.getViewConfiguration();
            Point2D p = viewConfiguration.toMapPoint2D(event.getPoint());
            Handle handle = model.getCurrentHandle();
            MapObject<?> shape = cursorContext.getAppendingObject();
            if (handle.click(p, event, viewConfiguration)) {
                Handle newHandle = shape.getShape().getInitialEditingHandle();
                // A different editing handle continues placement and becomes current. If it will
                // not start, the appending object is cancelled. If it is the same handle,
                // placement simply continues.
                if (newHandle != null && newHandle != handle) {

                    boolean start = false;
                    handle.endDrag(event);

                    if(newHandle.readyDrag(p, event, viewConfiguration) &&
                       newHandle.startDrag(p, event, viewConfiguration)) {
                        model.setCurrentHandle(newHandle);
                        start = true;
                    }

                    if (!start) {
                        editPanel.cancelAppendingObject();
                        return;
                    }
                } else if (newHandle == null) {
                    // With no further handle, placement is complete: the drag and edit are closed,
                    // the owner is cleared, the node is added, and the status returns to NOP.
                    cursorContext.readyAutoReshape();
                    handle.endDrag(event);
                    cursorContext.autoReshape();
                    cursorContext.endEdit();
                    NodeObject object = (NodeObject)cursorContext.getAppendingObject();
                    object.setOwner(null);
                    editPanel.addNodeObject(object, event);
                    cursorContext.changeStatus(EditPanelCursorContext.NOP);
                    model.setCurrentHandle(null);
                }
            }
            return;
        }

        // Outside placement, a click is first offered to the handle under the pointer inside its
        // own transaction. If the handle accepts it, nothing else runs.
        Handle handle = editPanel.mousePointToHandle(event);

        if (handle != null) {
            Point2D p = editPanel.getViewConfiguration().toMapPoint2D(
                    event.getX(), event.getY());

            MapModel model = editPanel.getModel();
            EditorTransaction tx = null;

            tx = EditorTransaction.begin(model);
            boolean clicked = false;
            try {
                if (handle.click(p, event, model.getViewConfiguration())) {
                    editPanel.requestUpdateScreen();
                    editPanel.getEditPanelFrame().requestUpdateActionStatus();
                    clicked = true;
                }
            } finally {
                tx.endEdit();
            }
            if (clicked) {
                return;
            }
        }

        int mask = InputEvent.SHIFT_MASK;

        //編集モード以外の場合何もしない
        if (!editPanel.isEditable()) {
            return;
        }
        // A left double click without Shift edits the text of the selected object when it is under
        // the pointer. Otherwise it creates a rectangle object at that point, but only when the
        // selected layer is editable.
        if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() == 2 &&
                (event.getModifiers() & mask) == 0) {
            if (!(editPanel.getSelectedObject() == null || editPanel.mousePointToObject(event, editPanel.getModel().getSelectedObjectList()) == null)) {
                //選択中のオブジェクトがある場合
                editPanel.editObjectText();
            } else {
                //選択していない場合
                //選択中のレイヤーが編集可能な場合のみ作成する
                if (editPanel.getModel().getLayerEditModel().getSelectedLayer().isEditable()) {
                    editPanel.getEditPanelFrame().newRectangleObject(event.getPoint(), event);
                }
            }
        }
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        // While appending, plain mouse moves drive the appending handle the way drags do.
        // Otherwise the cursor just follows the handle under the pointer on the selected object.
        if (cursorContext.getStatus() == EditPanelCursorContext.APPENDING_RELATION) {
            movingHandle(event);
        } else if (cursorContext.getStatus() == EditPanelCursorContext.APPENDING_NODE) {
            movingHandle(event);
        } else {
            MapObject selectedObject = editPanel.getSelectedObject();
            if (selectedObject != null) {
                Handle handle = editPanel.getHitHandle(selectedObject, event, true, false);
                Cursor cursor = null;
                if (handle != null) {
                    cursor = handle.getCursor();
                }

                if (cursor != null) {
                    editPanel.getComponent().setCursor(cursor);
                } else {
                    editPanel.getComponent().setCursor(Cursor.getDefaultCursor());
                }
            } else {
                editPanel.getComponent().setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * 矩形をドラッグされた位置関係に応じて規則的に揃える。
     */
    private void changeRegular() {
        Point startPoint = cursorContext.getDragStartPoint();
        Point endPoint = cursorContext.getDragEndPoint();

        int work;
        // Each axis is swapped on its own, so a drag that goes left but down swaps only x.
        if (endPoint.x < startPoint.x) {
            work = endPoint.x;
            endPoint.x = startPoint.x;
            startPoint.x = work;
        }

        if (endPoint.y < startPoint.y) {
            work = endPoint.y;
            endPoint.y = startPoint.y;
            startPoint.y = work;
        }
    }

    /**
     * 選択中オブジェクトの外部ドラッグを開始させます。
     *
     * @param event マウスイベント
     * @param selectedObject 選択中のオブジェクト
     * @param currentHandle 現在のハンドル
     */
    private void startExternalDrag(MouseEvent event,
            MapObject selectedObject,
            Handle currentHandle){

        if (!editPanel.getComponent().getVisibleRect().contains(event.getPoint()) ||
                editPanel.getComponent().getParent().hasFocus()) {
            //表示範囲外、または親コンポーネントがフォーカスを持つときのみ
            if (currentHandle.isBodyHandle()){
                //現在のハンドルはbodyハンドルのみ
                currentHandle.cancelDrag(); //ドラッグを中断
                // The internal move is cancelled and the status is set to SELECT_OBJECT, so later
                // drag events no longer move the handle.
                cursorContext.cancelEdit();
                cursorContext.changeStatus(EditPanelCursorContext.SELECT_OBJECT);
                editPanel.startDnd();


                //以下ドラッグ開始のためのエミュレーション
                Point startPoint = event.getPoint();

                //DragGestureRecognizerにmousePressedを通知する。
                MouseEvent me = new MouseEvent(editPanel.getComponent(),
                            MouseEvent.MOUSE_PRESSED,
                            1,
                            event.getModifiers(),
                            startPoint.x,
                            startPoint.y,
                            1,
                            event.isPopupTrigger());

                ((MouseDragGestureRecognizer)editPanel.getDragGestureRecognizer()).mousePressed(me);

                // A synthetic press at the current point, followed by a drag 5 pixels lower, is
                // fed to the gesture recognizer; the offset gives it motion from which to
                // recognize a drag.
                MouseEvent de = new MouseEvent(editPanel.getComponent(),
                            event.getID(),
                            1,
                            event.getModifiers(),
                            startPoint.x,
                            startPoint.y+5,
                            1,
                            event.isPopupTrigger());
                ((MouseDragGestureRecognizer)editPanel.getDragGestureRecognizer()).mouseDragged(de);

                editPanel.requestUpdateScreen();
            }
        }
    }

    /**
     * This threshold is above 5 pixels, unlike the 2-pixel scroll threshold. dragPressPoint is set
     * only when a handle accepts readyDrag and is never cleared, so it holds the last such press.
     */
    private boolean isDragStart(Point point) {
        return dragPressPoint != null
               && (Math.abs(dragPressPoint.x - point.x) > 5 || Math.abs(dragPressPoint.y - point.y) > 5);
    }

    private void setDragPressPoint(Point point) {
        dragPressPoint = point;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // Each wheel notch zooms one step around the pointer. A negative rotation, meaning the
        // wheel turned away from the user, scales up; for example, -3 calls scaleUp three times. A
        // rotation of zero does nothing.
        int modifier = e.getModifiersEx();
        if ((modifier & SCALE_MASK) == SCALE_ON_MASK) {
            int wheelRotation = e.getWheelRotation();
            int count = Math.abs(wheelRotation);
            for (int i = 0; i < count; i++) {
                if (wheelRotation < 0) {
                    editPanel.scaleUp(e.getPoint());
                } else {
                    editPanel.scaleDown(e.getPoint());
                }
            }
        }
    }
}

/*
 * One editor with its plug-ins is made for the whole class, and each test opens its own window
 * holding nodes a and b, then disposes it. Tests select objects on the model, run actions by id on
 * the event thread, and read back the model, its palettes and the window's panels. Actions that
 * open a modal dialog are started with invokeLater; the test thread then polls Window.getWindows
 * for the dialog and answers it on the event thread. Empty invokeAndWait calls act as barriers, so
 * work the event thread has queued is done before an assertion reads its result.
 */
package jp.drarelor.inkpod.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.Inkpod;
import jp.drarelor.inkpod.InkpodEditor;
import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.BookmarkTable;
import jp.drarelor.inkpod.editor.BookmarkTableModel;
import jp.drarelor.inkpod.editor.ObjectPropertiesEditorDialog;
import jp.drarelor.inkpod.editor.ObjectShapePrototypeComboBox;
import jp.drarelor.inkpod.editor.ValidatorList;
import jp.drarelor.inkpod.editor.ValidatorListModel.ValidatorListItem;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteGroupListComboBox;
import jp.drarelor.inkpod.editor.palette.ObjectShapePaletteList;
import jp.drarelor.inkpod.gui.BooleanComboBox;
import jp.drarelor.inkpod.gui.PushableComboBoxButton;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.MapLayerEditModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupListEditModel;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorUtils;
import jp.drarelor.inkpod.objectinfo.editors.TagPropertyEditor;
import jp.drarelor.inkpod.pi.model.CompletionRequest;
import jp.drarelor.inkpod.pi.model.ModelValidator;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.ValidationRequest;
import jp.drarelor.inkpod.pi.model.ValidationResult;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.CurveRelationShape;
import jp.drarelor.inkpod.pi.shape.CurveRelationShapeType;
import jp.drarelor.inkpod.pi.shape.OvalShapeType;
import jp.drarelor.inkpod.pi.shape.PAbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShapeType;
import jp.drarelor.inkpod.pi.shape.RectangleShapeType;
import jp.drarelor.inkpod.pi.shape.arrow.BasicArrowShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.handle.CurveRelationShapePointHandle;
import jp.drarelor.inkpod.pi.shape.line.BezierCurve;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeWrapper;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main jobs of the edit and object menus, run through the actions that the editor window
 * registers under their ids (config.xml, and InkpodEditor for the shape changes), on the map of
 * the current tab. Needs a display (Xvfb).
 */
public class MapActionsTest {

    /**
     * Static so the plug-ins load once for the class; each test still opens and disposes its own
     * window.
     */
    private static InkpodEditor editor;

    private InkpodFrame frame;
    private MapModel model;
    private NodeObject a;
    /**
     * a spans x 10..90, y 20..60 and b spans x 200..280, y 80..120; the expected numbers in the
     * tests come from these bounds.
     */
    private NodeObject b;

    @BeforeClass
    public static void startEditor() {
        // As the program starts: the plug-ins and package descriptors are loaded before a window.
        editor = new Inkpod().getEditor();
        editor.loadPlugins();
    }

    @Before
    public void openWindowWithTwoNodes() throws Exception {
        // As File > New does: a new window, shown; its first tab is made once it has opened.
        frame = editor.createWindow(new String[0]);
        frame.getJFrame().setVisible(true);
        // Two empty round trips let the work posted when the window opens, and what that work
        // posts in turn, finish, so the first tab exists before the model is read.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
        // The model is read and changed on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            model = frame.getEditPanel().getModel();
            a = addNode("a", 10, 20);
            b = addNode("b", 200, 80);
        });
    }

    @After
    public void closeWindow() {
        frame.disposeWindow();
    }

    private NodeObject addNode(String text, double x, double y) {
        ObjectShapeTypeTable table = model.getMapEditorConfiguration().getObjectShapeTypeTable();
        NodeObject node = new NodeObject();
        // The rectangle type is looked up in the shape table of this map's configuration and makes
        // a new shape bound to the node.
        node.setShape(table.getShapeTypeByName(NodeObject.class, RectangleShapeType.NAME).newObjectShape(node));
        node.getShape().setText(text);
        node.getShape().setBounds(new Rectangle2D.Double(x, y, 80, 40));
        // The node returned by addObject is kept, and the tests compare the model's objects
        // against it.
        return model.addObject(node);
    }

    /** A relation from a to b with the shape of the named type, as the map reader makes one. */
    private AbstractRelationShape addRelation(String shapeTypeName) throws Exception {
        // A one-element array lets the lambda hand its result back to this method.
        RelationObject[] relation = new RelationObject[1];
        SwingUtilities.invokeAndWait(() -> {
            relation[0] = new RelationObject(a, b);
            relation[0].setShape(model.getMapEditorConfiguration().getObjectShapeTypeTable()
                    .getShapeTypeByName(RelationObject.class, shapeTypeName).newObjectShape(relation[0]));
            relation[0] = model.addObject(relation[0]);
        });
        // The shape may be wrapped in an ObjectShapeWrapper; unwrap gives the shape that the cast
        // needs.
        return (AbstractRelationShape) ObjectShapeWrapper.unwrap(relation[0].getShape());
    }

    private static Point2D lastPoint(CurveRelationShape curve) {
        List<ShapeLine> lines = curve.getLineList();
        // The last control point of the last Bézier segment is the end point of the whole curve.
        Point2D.Double[] points = ((BezierCurve) lines.get(lines.size() - 1)).getControlPoints();
        return points[points.length - 1];
    }

    private void run(String id) throws Exception {
        // Actions are made on first use, so they are fetched on the event thread that reads the table.
        SwingUtilities.invokeAndWait(() -> frame.getWidgetMaker().getActionObject(id).actionPerformed(
                new ActionEvent(frame.getJFrame(), ActionEvent.ACTION_PERFORMED, id)));
    }

    /** Runs the action, then answers its option dialog with OK/Yes (and the text, if any). */
    private void runAnswering(String id, String text) throws Exception {
        // Waits for a showing dialog whose content is a JOptionPane, which is the form of the
        // actions' option dialogs.
        JOptionPane shown = (JOptionPane) ((JDialog) runOpening(id, w -> w instanceof JDialog
                && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)).getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(() -> {
            if (text != null) {
                // The input value is set before the value, since setting the value closes the
                // dialog.
                shown.setInputValue(text);
            }
            shown.setValue(JOptionPane.OK_OPTION);
        });
        // Lets the work that runs once the dialog has closed finish before the caller asserts.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Runs the action later, as its menu item does, and waits for the window that it opens. */
    private Window runOpening(String id, Predicate<Window> test) throws Exception {
        // invokeLater rather than invokeAndWait: the action opens a modal dialog, and the test
        // thread must stay free to find and answer it.
        SwingUtilities.invokeLater(() -> frame.getWidgetMaker().getActionObject(id).actionPerformed(
                new ActionEvent(frame.getJFrame(), ActionEvent.ACTION_PERFORMED, id)));
        Window shown = null;
        // Polls every 50 ms for at most 600 rounds, 30 s; a null result means no matching window
        // showed.
        for (int i = 0; shown == null && i < 600; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                // The last showing match of a round is kept.
                shown = w.isShowing() && test.test(w) ? w : shown;
            }
        }
        return shown;
    }

    /** Runs the action that opens the shape editor, sets the fill colour there and presses OK. */
    private void editFillColor(String id, Color color) throws Exception {
        ObjectPropertiesEditorDialog shown = (ObjectPropertiesEditorDialog) runOpening(id,
                ObjectPropertiesEditorDialog.class::isInstance);
        SwingUtilities.invokeAndWait(() -> {
            ObjectPropertyEditorTable table = shown.getShapePropertyEditorTable();
            for (ObjectPropertyEditor e : table.getPropertyEditors()) {
                // Only the editor of the fillColor property gets the new colour.
                if (table.getPropertyDescriptor(e).getPropertyName().equals("fillColor")) {
                    e.setValue(color);
                }
            }
            shown.getRootPane().getDefaultButton().doClick();
        });
    }

    private void select(NodeObject... nodes) throws Exception {
        // Replaces the selection with the nodes given; with none given, it clears the selection.
        SwingUtilities.invokeAndWait(() -> model.setSelectedObjectList(Arrays.asList(nodes), null));
    }

    @Test
    public void deleteThenUndoThenRedo() throws Exception {
        select(b);
        run("EDIT_DELETE");
        // Deleting b leaves a alone in the list.
        assertEquals(Arrays.asList(a), model.getObjectList());
        run("EDIT_UNDO");
        // Undo brings b back; redo deletes it again.
        assertEquals(2, model.getObjectList().size());
        run("EDIT_REDO");
        assertEquals(1, model.getObjectList().size());
    }

    @Test
    public void duplicateAddsACopyOfTheSelection() throws Exception {
        select(a);
        run("EDIT_DUPLICATE");
        // a, b and the copy of a.
        assertEquals(3, model.getObjectList().size());
    }

    @Test
    public void textRetypedInADuplicateIsSearchedInTheDuplicateAlone() throws Exception {
        select(a);
        run("EDIT_DUPLICATE");
        // Index 2 is the copy, added after a and b.
        SwingUtilities.invokeAndWait(() -> model.getObjectList().get(2).getShape().setText("c"));
        // a's searchable text stays a, so the copy's new text c did not reach the original.
        assertEquals("a", a.getShape().getSearchableText()[0]);
    }

    @Test
    public void newChildNodeAddsANodeAndItsRelation() throws Exception {
        select(a);
        run("OBJECT_NEW_CHILD_NODE");
        // a, b, the new child node and its relation.
        assertEquals(4, model.getObjectList().size());
    }

    @Test
    public void newNodeWithNoPointIsPlacedInTheMiddleOfAZoomedAndScrolledView() throws Exception {
        // Zooming twice and scrolling make the conversion below differ from plain screen
        // coordinates.
        run("VIEW_SCALE_UP");
        run("VIEW_SCALE_UP");
        JComponent view = frame.getEditPanel().getComponent();
        SwingUtilities.invokeAndWait(() -> {
            model.setOffsetX(-600);
            model.setOffsetY(-400);
            // As the new child node action does with nothing selected.
            Rectangle2D r = frame.getEditPanel().createNodeObject().getShape().getBounds();
            // screen = map * scale + offset; the node is snapped to the grid.
            assertEquals((view.getWidth() / 2.0 + 600) / model.getScale(), r.getCenterX(), model.getGridSize());
            assertEquals((view.getHeight() / 2.0 + 400) / model.getScale(), r.getCenterY(), model.getGridSize());
        });
    }

    @Test
    public void groupThenUngroup() throws Exception {
        select(a, b);
        run("OBJECT_GROUP");
        // The group replaces its two members in the object list.
        assertEquals(1, model.getObjectList().size());
        assertTrue(model.getObjectList().get(0) instanceof GroupObject);
        // The group itself is selected so that the flip applies to the group.
        SwingUtilities.invokeAndWait(() -> model.setSelectedObject(model.getObjectList().get(0)));
        run("OBJECT_FLIP_HORIZONTAL");
        run("OBJECT_UNGROUP");
        assertEquals(2, model.getObjectList().size());
        // The members keep the group's mirror as their own.
        assertTrue(model.getObjectList().get(0).getShape().isFlip());
    }

    @Test
    public void alignLeftMovesTheSelectionToTheLeftmostEdge() throws Exception {
        select(a, b);
        // a's left edge, x 10, is the leftmost, so b moves there; then b's top moves to a's y 20.
        run("OBJECT_SHAPE_ALIGN_LEFT");
        assertEquals(10.0, b.getShape().getBounds().getX(), 0.0);
        run("OBJECT_SHAPE_ALIGN_TOP");
        assertEquals(20.0, b.getShape().getBounds().getY(), 0.0);
    }

    @Test
    public void alignLeftLeavesANodeThatIsNotMovable() throws Exception {
        // The unmovable property is written straight onto b's shape, with no action.
        ObjectInfoUtils.getPropertyDescriptor(b.getShape(), "unmovable").write(b.getShape(), true);
        select(a, b);
        run("OBJECT_SHAPE_ALIGN_LEFT");
        // b keeps its x 200 while a, already leftmost, stays put.
        assertEquals(200.0, b.getShape().getBounds().getX(), 0.0);
    }

    @Test
    public void flipMirrorsTheNodeAndUndoRestoresIt() throws Exception {
        // Node a spans x 10..90: a horizontal flip maps its left edge onto its right edge, and a
        // vertical flip its top edge onto its bottom edge.
        select(a);
        run("OBJECT_FLIP_HORIZONTAL");
        Rectangle2D r = a.getShape().getBounds();
        // A horizontal flip maps x 10 to 10 + 80 = 90 at the same y.
        assertEquals(new Point2D.Double(90, r.getY()), a.getShape().getRotationTransform().transform(10, r.getY()));
        run("EDIT_UNDO");
        // After the undo, the transform leaves x 10 where it is.
        assertEquals(new Point2D.Double(10, r.getY()), a.getShape().getRotationTransform().transform(10, r.getY()));
        run("OBJECT_FLIP_VERTICAL");
        // The bounds are read again after the vertical flip, which must map the top y 20 to the
        // bottom y 60.
        r = a.getShape().getBounds();
        Point2D top = a.getShape().getRotationTransform().transform(10, r.getY());
        assertEquals(10, top.getX(), 1e-9);
        assertEquals(r.getMaxY(), top.getY(), 1e-9);
    }

    @Test
    public void shapeChangeGivesTheSelectedNodeTheNewShape() throws Exception {
        select(a);
        // Set on the shape directly, not through an action, before the shape change.
        a.getShape().setFlip(true);
        // The action id is the upper-cased type name after ID_CHANGE_SHAPE_.
        run("ID_CHANGE_SHAPE_" + OvalShapeType.NAME.toUpperCase());
        // Read from the list, at a's index 0, not through the field a.
        NodeObject changed = (NodeObject) model.getObjectList().get(0);
        assertEquals(OvalShapeType.NAME, changed.getShape().getObjectShapeType().getName());
        // The mirror stays, as the rotation does.
        assertTrue(changed.getShape().isFlip());
    }

    @Test
    public void changeNodeShapeTakesTheTypeChosenInTheNodeBoxAndKeepsTheStyle() throws Exception {
        select(a);
        ObjectInfoUtils.getPropertyDescriptor(a.getShape(), "fillColor").write(a.getShape(), Color.PINK);
        SwingUtilities.invokeAndWait(() -> {
            ObjectShapePrototypeComboBox<NodeObject> box =
                    frame.getTabManager().getSelectedTab().getNodeObjectShapePrototypeComboBox();
            // Picks the oval prototype from the list of the tab's node box.
            for (int i = 0; i < box.getList().getModel().getSize(); i++) {
                ObjectShape<NodeObject> prototype = (ObjectShape<NodeObject>) box.getList().getModel().getElementAt(i);
                if (prototype.getObjectShapeType().getName().equals(OvalShapeType.NAME)) {
                    box.setSelectedItem(prototype);
                }
            }
        });
        // The action takes the type chosen in the box, not a fixed one.
        run("OBJECT_CHANGE_NODE_SHAPE_TYPE");
        ObjectShape<?> changed = model.getObjectList().get(0).getShape();
        assertEquals(OvalShapeType.NAME, changed.getObjectShapeType().getName());
        // The pink fill written before the change is carried over to the oval.
        assertEquals(Color.PINK, ObjectInfoUtils.getPropertyDescriptor(changed, "fillColor").read(changed));
    }

    @Test
    public void tagEditorOfThePropertyPanelAddsTagsToEveryEditedObjectInOneEdit() throws Exception {
        // The editors as the property panel builds them for the selection.
        List<NodeObject> nodes = Arrays.asList(a, b);
        TagPropertyEditor tags = null;
        // The editors are built for both nodes from the union of their property groups.
        for (ObjectPropertyEditor e : ObjectPropertyEditorUtils.createObjectPropertyEditors(nodes,
                ObjectInfoUtils.getUnionPropertyGroupDescritor(nodes)).getPropertyEditors()) {
            if (e instanceof TagPropertyEditor) {
                tags = (TagPropertyEditor) e;
            }
        }
        TagPropertyEditor editor = tags;
        // One add call tags both objects.
        SwingUtilities.invokeAndWait(() -> editor.add(new String[] {"red", "blue"}));
        assertEquals(Arrays.asList("red", "blue"), Arrays.asList(a.getTags()));
        assertEquals(Arrays.asList("red", "blue"), Arrays.asList(b.getTags()));
        run("EDIT_UNDO");
        // A single undo removes the tags from both, leaving a total of zero.
        assertEquals(0, a.getTags().length + b.getTags().length);
    }

    @Test
    public void addLayerMoveANodeToItThenRemoveItWithItsNode() throws Exception {
        MapLayerEditModel layers = frame.getLayerGroup().getModel();
        // LAYER_ADD asks for the layer name, which is answered L2.
        runAnswering("LAYER_ADD", "L2");
        MapLayer layer = layers.getLayer("L2");
        // The selected layer is the current layer that the move action uses.
        SwingUtilities.invokeAndWait(() -> layers.setSelectedLayer(layer));
        select(b);
        run("OBJECT_MOVE_TO_CURRENT_LAYER");
        // b now carries the new layer's id.
        assertEquals(layer.getId(), b.getLayerId());
        // With the selection cleared, the layer's select action alone decides the selection.
        select();
        run("LAYER_SELECT_OBJECTS");
        assertEquals(Arrays.asList(b), model.getSelectedObjectList());
        // The lock column of the layer table locks the layer: its objects can no longer be selected.
        SwingUtilities.invokeAndWait(() -> layer.setLocked(true));
        // Select all passes over the locked layer's objects, leaving a.
        run("EDIT_SELECT_ALL");
        assertEquals(Arrays.asList(a), model.getSelectedObjectList());
        // Unlocked again before the layer is removed.
        SwingUtilities.invokeAndWait(() -> layer.setLocked(false));
        // The removal's question is answered OK with no text.
        runAnswering("LAYER_REMOVE", null);
        assertEquals(null, layers.getLayer("L2"));
        // b went with its layer.
        assertEquals(Arrays.asList(a), model.getObjectList());
    }

    @Test
    public void hidingALayerInTheLayerTableRedrawsTheMapAtOnce() throws Exception {
        select();
        // Lets the window finish painting before the first capture.
        Thread.sleep(500);
        Robot robot = new Robot();
        JComponent view = frame.getEditPanel().getComponent();
        MapLayer layer = frame.getLayerGroup().getModel().getLayerModel().getDefaultMapLayer();
        BufferedImage[] shots = new BufferedImage[2];
        SwingUtilities.invokeAndWait(() -> {
            Rectangle screen = new Rectangle(view.getLocationOnScreen(), view.getSize());
            shots[0] = robot.createScreenCapture(screen);
            // As the visible column of the layer table does. The screen is taken again behind the
            // updates that the change posts, ahead of any repaint that they queue.
            layer.setVisibility(ObjectVisibility.valueOf(false, true));
            SwingUtilities.invokeLater(() -> shots[1] = robot.createScreenCapture(screen));
        });
        // Waits for the second capture posted above.
        SwingUtilities.invokeAndWait(() -> { });
        int w = shots[0].getWidth();
        int h = shots[0].getHeight();
        // Any pixel that differs shows that the map was redrawn.
        assertFalse(Arrays.equals(shots[0].getRGB(0, 0, w, h, null, 0, w), shots[1].getRGB(0, 0, w, h, null, 0, w)));
    }

    @Test
    public void paletteGroupIsAddedRenamedAppliedAndRemovedAndTheRemovalUndone() throws Exception {
        ObjectShapePaletteGroupList groups = model.getNodeStylePaletteGroupListEditModel().getPaletteGroupList();
        ObjectShapePaletteGroupListComboBox box = frame.getTabManager().getSelectedTab().getNodeShapeStylePaletteGroupComboBox();
        runAnswering("PALETTE_NODE_STYLE_ADD_GROUP", "G1");
        assertEquals("G1", groups.getListModel().get(0).getLabel());
        // The first group is chosen in the combo so that the rename applies to it.
        SwingUtilities.invokeAndWait(() -> box.getList().setSelectedGroupIndex(0));
        runAnswering("PALETTE_NODE_STYLE_RENAME_GROUP", "G2");
        assertEquals("G2", groups.getListModel().get(0).getLabel());

        ObjectInfoUtils.getPropertyDescriptor(a.getShape(), "fillColor").write(a.getShape(), Color.PINK);
        select(a);
        run("OBJECT_ADD_STYLE");
        // The first style of the renamed group, made from a's pink fill, is chosen for the apply
        // action.
        SwingUtilities.invokeAndWait(() -> box.setSelectedItem(groups.getListModel().get(0).getShapeListModel().get(0)));
        select(b);
        run("PALETTE_NODE_STYLE_APPLY");
        // b takes the pink fill from the chosen style.
        assertEquals(Color.PINK, ObjectInfoUtils.getPropertyDescriptor(b.getShape(), "fillColor").read(b.getShape()));

        // Removing the only group leaves none; undo brings it back with its label.
        run("PALETTE_NODE_STYLE_REMOVE_GROUP");
        assertEquals(0, groups.getListModel().size());
        run("EDIT_UNDO");
        assertEquals("G2", groups.getListModel().get(0).getLabel());
    }

    @Test
    public void styleIsChosenInTheGroupComboAcrossAnEmptyPaletteGroup() throws Exception {
        ObjectShapePaletteGroupListEditModel groups = model.getNodeStylePaletteGroupListEditModel();
        ObjectShapePaletteGroupListComboBox box = frame.getTabManager().getSelectedTab().getNodeShapeStylePaletteGroupComboBox();
        runAnswering("PALETTE_NODE_STYLE_ADD_GROUP", "G1");
        runAnswering("PALETTE_NODE_STYLE_ADD_GROUP", "G2");
        runAnswering("PALETTE_NODE_STYLE_ADD_GROUP", "G3");
        // What OBJECT_ADD_STYLE does once G1, then G3 is chosen in its dialog; G2 stays empty.
        SwingUtilities.invokeAndWait(() -> {
            // Styles go into groups 0 and 2, G1 and G3, so G2 between them stays empty.
            frame.getEditPanel().addPaletteShape(groups.getPaletteEditModel(0), a);
            frame.getEditPanel().addPaletteShape(groups.getPaletteEditModel(2), b);
        });
        // The popup is shown before the rows are chosen, as a user would choose them.
        SwingUtilities.invokeAndWait(() -> box.showPopup());
        SwingUtilities.invokeAndWait(() -> box.getList().setSelectedIndex(0));
        SwingUtilities.invokeAndWait(() -> box.getList().setSelectedIndex(1));
        // The second choice must stay at row 1.
        assertEquals(1, box.getList().getSelectedIndex());
    }

    @Test
    public void moveToFrontPutsTheNodeLastAndMoveToBackFirst() throws Exception {
        select(a);
        // Front means last in the object list; moving a again when it is already last changes
        // nothing.
        run("OBJECT_SHAPE_MOVE_FRONT");
        assertEquals(Arrays.asList(b, a), model.getObjectList());
        run("OBJECT_SHAPE_MOVE_FRONT");
        assertEquals(Arrays.asList(b, a), model.getObjectList());
        run("OBJECT_SHAPE_MOVE_BACK");
        // Moving to the back puts a first again.
        assertEquals(Arrays.asList(a, b), model.getObjectList());
    }

    @Test
    public void bookmarksAddedAreListedInTheBookmarkPanel() throws Exception {
        select(a);
        run("EDIT_BOOKMARK_ADD");
        select(b);
        run("EDIT_BOOKMARK_ADD");
        // The bookmark panel's table lists one row per bookmark, in the order they were added.
        BookmarkTable table = frame.getJFrame().getBookmarkPanel().getTable();
        assertEquals(2, table.getRowCount());
        // Row 1, column 1 holds the text of b, the second bookmark.
        assertEquals("b", table.getValueAt(1, 1));
    }

    @Test
    public void downMovesABookmarkAndATemplateOneStep() throws Exception {
        select(a);
        run("EDIT_BOOKMARK_ADD");
        run("OBJECT_ADD_TEMPLATE");
        select(b);
        run("EDIT_BOOKMARK_ADD");
        run("OBJECT_ADD_TEMPLATE");
        // As the down button of the bookmark panel does.
        BookmarkTableModel bookmarks = frame.getJFrame().getBookmarkPanel().getTable().getBookmarkTableModel();
        // downObject returns true when it moved the row; rows 0 and 1 swap.
        SwingUtilities.invokeAndWait(() -> assertTrue(bookmarks.downObject(0)));
        assertEquals("b", bookmarks.getValueAt(0, 1));
        assertEquals("a", bookmarks.getValueAt(1, 1));
        // Copied before the move so that the old order can be compared with the new one.
        List<ObjectShape<?>> templates = new ArrayList<>(model.getTemplatePaletteModel().getPalette().getObjectShapeList());
        SwingUtilities.invokeAndWait(() -> model.getTemplatePaletteModel().downObject(0));
        assertEquals(Arrays.asList(templates.get(1), templates.get(0)), model.getTemplatePaletteModel().getPalette().getObjectShapeList());
    }

    @Test
    public void validatorOfAPlugInTickedInItsDialogReportsEveryResultAndLetsTypesShow() throws Exception {
        // As a plug-in does with inkpod.addModelValidator: this one reports every node.
        editor.getPublicInterface().addModelValidator(new ModelValidator() {
            public String getId() { return "test.every"; }
            public String getLabel() { return "every"; }
            public String[] getNodeTypes() { return new String[] {"Entity"}; }
            public String[] getRelationTypes() { return new String[0]; }
            public void validate(ValidationRequest request, ValidationResult result) {
                // Every object of the flat list is reported, so the two nodes give two results.
                for (PMapObject object : request.getModel().getFlatObjectList()) {
                    result.addResult("bad", object);
                }
            }
            public void complete(CompletionRequest request) { }
        });
        // Waits for the dialog that holds a ValidatorList.
        Window shown = runOpening("OBJECT_SELECT_VALIDATOR", w -> find(w, ValidatorList.class::isInstance) != null);
        // The test validator is ticked, then the button whose trimmed text is OK is clicked;
        // String.valueOf turns a null text into the text null, so trim cannot fail.
        SwingUtilities.invokeAndWait(() -> {
            ValidatorList list = (ValidatorList) find(shown, ValidatorList.class::isInstance);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                ValidatorListItem item = (ValidatorListItem) list.getModel().getElementAt(i);
                if (item.getValidator().getId().equals("test.every")) {
                    item.setChecked(true);
                }
            }
            ((AbstractButton) find(shown, c -> c instanceof AbstractButton
                    && "OK".equals(String.valueOf(((AbstractButton) c).getText()).trim()))).doClick();
        });
        // Lets the work of the closed dialog finish before the report table is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(model.hasEnabledValidator());
        assertTrue(frame.getReportTable().isShowing());
        // One result row per node, two in all.
        assertEquals(2, frame.getReportTable().getReportTableModel().getRowCount());
        // Row 1 reports b, after a in row 0.
        assertEquals(b, frame.getReportTable().getReportTableModel().getReport(1).getObject());
        assertTrue(frame.getWidgetMaker().getActionObject("VIEW_TYPE_VISIBLE").isEnabled());
    }

    @Test
    public void textDroppedOnTheMapIsRejectedWithAWarning() throws Exception {
        // Neither a file list nor map objects: no listener takes it, so the panel warns and rejects.
        JComponent panel = frame.getEditPanel().getComponent();
        Transferable text = new StringSelection("text");
        boolean[] rejected = {false};
        // The event's transferable and rejectDrop are replaced, so the drop carries plain text and
        // a rejection is recorded.
        DropTargetDropEvent drop = new DropTargetDropEvent(panel.getDropTarget().getDropTargetContext(),
                new Point(50, 50), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            @Override public Transferable getTransferable() { return text; }
            @Override public boolean isDataFlavorSupported(DataFlavor flavor) { return text.isDataFlavorSupported(flavor); }
            @Override public void rejectDrop() { rejected[0] = true; }
        };
        // Posted with invokeLater, since the warning is modal and the test thread has to answer
        // it.
        SwingUtilities.invokeLater(() -> panel.getDropTarget().drop(drop));
        JOptionPane shown = null;
        // Polls every 50 ms, for at most 5 s, for a showing option dialog.
        for (int i = 0; shown == null && i < 100; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                shown = w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0)
                        instanceof JOptionPane ? (JOptionPane) ((JDialog) w).getContentPane().getComponent(0) : shown;
            }
        }
        assertTrue(shown != null);
        JOptionPane warning = shown;
        // OK closes the warning; the empty round trip after it lets the drop finish and reject.
        SwingUtilities.invokeAndWait(() -> warning.setValue(JOptionPane.OK_OPTION));
        SwingUtilities.invokeAndWait(() -> { });
        // The drop was rejected once the warning was answered.
        assertTrue(rejected[0]);
    }

    /** The first component under the container that the test accepts, depth first. */
    private static Component find(Container container, Predicate<Component> test) {
        for (Component c : container.getComponents()) {
            // A component that passes is returned before its own children are searched; one that
            // fails is searched only if it is a container.
            Component found = test.test(c) ? c : c instanceof Container ? find((Container) c, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void fillBoxOfTheShapePanelShowsItsValueAndItsButtonAppliesIt() throws Exception {
        // The fill box of the tab's shape tool panel, whose button applies the box's value.
        BooleanComboBox box = frame.getTabManager().getSelectedTab().getShapeToolPanel().getFillShapeComboBox();
        PushableComboBoxButton button = (PushableComboBoxButton) box.getButton();
        select(a);
        // The box shows false, the value that its button will apply.
        SwingUtilities.invokeAndWait(() -> box.setSelectedItem(false));
        // The button draws the value "なし" alone, with no text of its action ("塗りつぶし") over it.
        assertNull(button.getText());
        SwingUtilities.invokeAndWait(() -> button.doClick());
        // The click wrote the box's false to the fill of the selected node a.
        assertFalse((Boolean) ObjectInfoUtils.getPropertyDescriptor(a.getShape(), "fill").read(a.getShape()));
    }

    @Test
    public void styleAddedFromANodeIsAppliedChosenRenamedEditedAndRemovedThroughTheStyleList() throws Exception {
        ObjectInfoUtils.getPropertyDescriptor(a.getShape(), "fillColor").write(a.getShape(), Color.PINK);
        select(a);
        run("OBJECT_ADD_STYLE");
        select(b);
        // The left pane's style list shows the style; choosing it there enables the palette items.
        ObjectShapePaletteList list = frame.getStyleList();
        // Choosing the style in the list, then a round trip, lets the palette actions update
        // before they are checked.
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
        SwingUtilities.invokeAndWait(() -> { });
        for (String id : new String[] {"PALETTE_APPLY_STYLE", "PALETTE_SELECT_STYLE", "PALETTE_EDIT_SHAPE",
                "PALETTE_EDIT_TEXT", "PALETTE_REMOVE_STYLE", "OBJECT_REMOVE_STYLE"}) {
            // The id is the message, so a failure names the action.
            assertTrue(id, frame.getWidgetMaker().getActionObject(id).isEnabled());
        }
        // Kept to check later that the same shape is selected, renamed and edited.
        ObjectShape<?> style = list.getLeadSelectionShape();
        run("PALETTE_APPLY_STYLE");
        assertEquals(Color.PINK, ObjectInfoUtils.getPropertyDescriptor(b.getShape(), "fillColor").read(b.getShape()));
        run("PALETTE_SELECT_STYLE");
        assertSame(style, model.getNodeStylePaletteModel().getPalette().getSelectedNodeShape());
        // The text question is answered Pink.
        runAnswering("PALETTE_EDIT_TEXT", "Pink");
        assertEquals("Pink", style.getText());

        editFillColor("PALETTE_EDIT_SHAPE", Color.GREEN);
        assertEquals(Color.GREEN, ObjectInfoUtils.getPropertyDescriptor(style, "fillColor").read(style));

        // Removing the only style empties the list.
        run("PALETTE_REMOVE_STYLE");
        assertEquals(0, list.getModel().getSize());
    }

    @Test
    public void templateChosenInTheListIsEditedAndRemoved() throws Exception {
        select(a);
        run("OBJECT_ADD_TEMPLATE");
        ObjectShapePaletteList list = frame.getTemplateList();
        // The template list sits in the left pane, which the window shows or hides as it was last left.
        SwingUtilities.invokeAndWait(() -> frame.showLeftPane());
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
        SwingUtilities.invokeAndWait(() -> { });
        // Choosing the template in the list alone enables its items.
        assertTrue(frame.getWidgetMaker().getActionObject("PALETTE_EDIT_TEMPLATE").isEnabled());
        assertTrue(frame.getWidgetMaker().getActionObject("PALETTE_REMOVE_TEMPLATE").isEnabled());
        ObjectShape<?> template = list.getLeadSelectionShape();
        editFillColor("PALETTE_EDIT_TEMPLATE", Color.GREEN);
        // The template shape itself takes the green fill.
        assertEquals(Color.GREEN, ObjectInfoUtils.getPropertyDescriptor(template, "fillColor").read(template));
        run("PALETTE_REMOVE_TEMPLATE");
        assertEquals(0, list.getModel().getSize());
    }

    @Test
    public void windowClosesAndSavesTheSettingsAfterAPaletteGroupStyleIsChosen() throws Exception {
        ObjectShapePaletteGroupListComboBox box = frame.getTabManager().getSelectedTab().getNodeShapeStylePaletteGroupComboBox();
        runAnswering("PALETTE_NODE_STYLE_ADD_GROUP", "G1");
        select(a);
        run("OBJECT_ADD_STYLE");
        // The style is chosen in the combo's popup.
        SwingUtilities.invokeAndWait(() -> box.showPopup());
        SwingUtilities.invokeAndWait(() -> box.getList().setSelectedIndex(0));
        File settings = new File(InkpodEditor.SETTINGS_FILE);
        // Any save after this sets a later time, so a time above 0 shows that the settings were
        // written.
        settings.setLastModified(0);
        // What File > Exit does for each window once its maps are answered (here: nothing to save).
        SwingUtilities.invokeAndWait(() -> {
            // Marked unmodified so that closing asks no question.
            model.setModified(false);
            frame.closeWindow();
        });
        // Lets the work posted by the close finish before the checks.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(frame.getJFrame().isDisplayable());
        assertTrue(settings.lastModified() > 0);
    }

    @Test
    public void scaleUpEnlargesTheView() throws Exception {
        double before = model.getScale();
        run("VIEW_SCALE_UP");
        assertTrue(model.getScale() > before);
    }

    @Test
    public void opmlPlugInIsLoadedAndAddsItsActions() throws Exception {
        // The plug-in's action is in the config, and the window makes an action object for it.
        assertTrue(editor.getApplicationConfig().getAction("OPML_EXPORT") != null);
        assertTrue(frame.getWidgetMaker().getActionObject("OPML_IMPORT") != null);
    }

    @Test
    public void textBoxMovedToTheEndOfARelationSitsAtItsEndAndUndoMovesItBack() throws Exception {
        for (String type : new String[] {PolylineRelationShapeType.NAME, CurveRelationShapeType.NAME}) {
            AbstractRelationShape shape = addRelation(type);
            // Kept to compare exactly after the undo.
            double before = ((PAbstractRelationShape) shape).getTextBoxLocationRatio();
            // A ratio of 1.0 puts the text box at the end; it must then be nearer the end point
            // than the start point.
            SwingUtilities.invokeAndWait(() -> ((PAbstractRelationShape) shape).setTextBoxLocationRatio(1.0));
            Point2D p = new Point2D.Double(shape.getTextBoxPoint().x, shape.getTextBoxPoint().y);
            assertTrue(type, p.distance(shape.getLineEndPoint()) < p.distance(shape.getLineStartPoint()));
            run("EDIT_UNDO");
            assertEquals(type, before, ((PAbstractRelationShape) shape).getTextBoxLocationRatio(), 0.0);
        }
    }

    @Test
    public void curveEndStaysAtItsNodeWhenTheLineWidthIsChangedAndBack() throws Exception {
        CurveRelationShape curve = (CurveRelationShape) addRelation(CurveRelationShapeType.NAME);
        // An end arrow is set first, then the width goes up by 2 and back; the end point must be
        // where it was.
        curve.setEndArrowShapeName(BasicArrowShapeTypeTable.TRIANGLE_ARROW_SHAPE.getName());
        Point2D end = lastPoint(curve);
        int width = curve.getRelationLineWidth();
        curve.setRelationLineWidth(width + 2);
        curve.setRelationLineWidth(width);
        assertEquals(end, lastPoint(curve));
    }

    @Test
    public void curveControlPointDraggedBetweenLevelEndsStaysOnTheLine() throws Exception {
        // Both nodes at the same height: the curve's ends share their y.
        SwingUtilities.invokeAndWait(() -> b.getShape().setBounds(new Rectangle2D.Double(200, 20, 80, 40)));
        CurveRelationShape curve = (CurveRelationShape) addRelation(CurveRelationShapeType.NAME);
        // The ends share their y before any handle is moved.
        assertEquals(curve.getLineStartPoint().getY(), curve.getLineEndPoint().getY(), 0.0);
        // Dragged to x 120 and y 40, a point on the level line between the two ends.
        new CurveRelationShapePointHandle(null, curve).setLocation(120, 40, null, null);
        Point2D middle = curve.getPointList()[0];
        // The control point computed from it must be a real number, not NaN.
        assertFalse(Double.isNaN(middle.getX()) || Double.isNaN(middle.getY()));
    }
}

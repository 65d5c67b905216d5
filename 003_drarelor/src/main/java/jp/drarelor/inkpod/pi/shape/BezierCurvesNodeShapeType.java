/*
 * Defines the Bézier-curve node shape type for the editor: its name and label, the model object
 * and classes it uses, its point-editing actions and menus, sample drawing, prototype seeding and
 * persistence. The constructor builds a sample path from SAMPLE_POINTS once, and builds ten action
 * definitions along with a menu tree that refers to those actions by ID. paintSampleShape scales
 * that sample path into a given rectangle. copyPrototypeProperties gives a new shape that has no
 * points the same SAMPLE_POINTS as a closed path, so the new shape matches its preview. The menu
 * has three top-level items and two submenus, one for point kinds and one for segment kinds.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.persistence.BezierCurvesNodeShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;
import jp.drarelor.inkpod.pi.widget.ActionTextClassDef;
import jp.drarelor.inkpod.shape.action.BezierCurvesNodeCurveSegmentAction;
import jp.drarelor.inkpod.shape.action.BezierCurvesNodeEditPointAction;
import jp.drarelor.inkpod.shape.action.BezierCurvesNodeInsertPointAction;
import jp.drarelor.inkpod.shape.action.BezierCurvesNodeLineSegmentAction;
import jp.drarelor.inkpod.shape.action.BezierCurvesNodePointOptionMenuAction;
import jp.drarelor.inkpod.shape.action.BezierCurvesNodeRemovePointAction;
import jp.drarelor.inkpod.shape.action.BezierCurvesNodeSegmentOptionMenuAction;
import jp.drarelor.inkpod.shape.action.BezierCurvesNodeSharpPointAction;
import jp.drarelor.inkpod.shape.action.BezierCurvesNodeSmoothPointAction;
import jp.drarelor.inkpod.shape.action.BezierCurvesNodeSymmetricPointAction;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.Menu;
import jp.drarelor.widget.MenuItem;

/**
 * {@link BezierCurvesNodeShape} 用の {@link jp.drarelor.inkpod.pi.shape.IObjectShapeType}
 *
 */
public class BezierCurvesNodeShapeType implements IObjectShapeType {

    /**
     * getName() returns this value.
     */
    public static final String NAME = "bezierCurvesNode";

    /**
     * Built once in the constructor and returned as-is by getActionDefinitions.
     */
    private ActionDef[] actionDefs;

    /**
     * Built once in the constructor and returned as-is by getMenuItems.
     */
    private MenuItem[] menuItems;

    /**
     * Built once and only ever drawn by paintSampleShape.
     */
    private Path2D sampleShape;

    /** サンプル図形の座標列 (x, y の組) */
    protected static final double[] SAMPLE_POINTS = {
        4.620825368173432E-9, 0.9267459217812146,
        4.620825368173432E-9, 0.8901188867059326,
        4.620825368173432E-9, 0.5238485359531082,
        5.776031703277898E-9, 0.5168775489374055,
        4.620825368173432E-9, 0.5238485359531082,
        0.0, 0.5272726173005399,
        0.3499999960265521, 1.2807688733900736E-16,
        0.3499999960265521, 4.134071354016701E-17,
        0.3499999960265521, 1.2807688733900736E-16,
        0.5129559662149732, 8.608862259761863E-4,
        0.6500000039734479, 0.06163903212888168,
        1.1999999863767499, 0.30556047317702534,
        0.3249999963103698, 0.5092712345147474,
        0.9999999886472918, 0.7639093461415872,
        0.9999999886472921, 0.7639093461415873,
        1.0000000000000004, 0.9999999970393398,
        1.0, 0.9999999970393396,
        0.8691999761242976, 0.9999999919317801,
        1.2260325039058224E-8, 1.0000000096248882,
        4.620825368173432E-9, 0.9999999919317799,
        3.0186743295995697E-9, 0.9999999742386714,
    };


    public BezierCurvesNodeShapeType() {
        DoubleArray samplePoints = new DoubleArray(SAMPLE_POINTS);
        // The path is converted once here, so each call to paintSampleShape only has to transform
        // it.
        sampleShape = BezierCurvesNodeShape.pointsToPath(samplePoints, true);

        // Defines ten actions in total, and every ID is referenced by exactly one menu item or
        // submenu below.
        List<ActionDef> actionDefList = new ArrayList<ActionDef>();
        actionDefList.add(
            new ActionTextClassDef(
                "ID_BEZIER_CURVES_NODE_EDIT_POINT", "頂点の編集",
                BezierCurvesNodeEditPointAction.class));
        actionDefList.add(
            new ActionTextClassDef(
                "ID_BEZIER_CURVES_NODE_INSERT_POINT", "頂点を追加",
                BezierCurvesNodeInsertPointAction.class));
        actionDefList.add(
            new ActionTextClassDef(
                "ID_BEZIER_CURVES_NODE_REMOVE_POINT", "頂点を削除",
                BezierCurvesNodeRemovePointAction.class));
        // This ID is shared by the point-kind submenu header, not by a leaf item.
        actionDefList.add(
            new ActionTextClassDef(
                "ID_BEZIER_CURVES_NODE_POINT_OPTION", "頂点の種類",
                BezierCurvesNodePointOptionMenuAction.class));
        actionDefList.add(
            new ActionTextClassDef(
                "ID_BEZIER_CURVES_NODE_SYMMETRIC_POINT", "対称",
                BezierCurvesNodeSymmetricPointAction.class));
        actionDefList.add(
            new ActionTextClassDef(
                "ID_BEZIER_CURVES_NODE_SMOOTH_POINT", "スムース",
                BezierCurvesNodeSmoothPointAction.class));
        actionDefList.add(
            new ActionTextClassDef(
                "ID_BEZIER_CURVES_NODE_SHARP_POINT", "シャープ",
                BezierCurvesNodeSharpPointAction.class));
        // This ID is shared by the segment-kind submenu header.
        actionDefList.add(
            new ActionTextClassDef(
                "ID_BEZIER_CURVES_NODE_SEGMENT_OPTION", "セグメントの種類",
                BezierCurvesNodeSegmentOptionMenuAction.class));
        // The CURVE_OPTION ID maps to the curve-segment action and the LINE_OPTION ID to the
        // line-segment action.
        actionDefList.add(
            new ActionTextClassDef(
                "ID_BEZIER_CURVES_NODE_CURVE_OPTION", "曲線",
                BezierCurvesNodeCurveSegmentAction.class));
        actionDefList.add(
            new ActionTextClassDef(
                "ID_BEZIER_CURVES_NODE_LINE_OPTION", "直線",
                BezierCurvesNodeLineSegmentAction.class));
        actionDefs = actionDefList.toArray(
            new ActionDef[actionDefList.size()]);

        // This local variable shadows the field of the same name, which is why the last line of
        // the constructor assigns through this.menuItems.
        List<MenuItem> menuItems = new ArrayList<MenuItem>();
        // Point editing is a check-box item, so it toggles on and off.
        menuItems.add(new MenuItem("checkBoxButtonMenuItem", "ID_BEZIER_CURVES_NODE_EDIT_POINT"));
        menuItems.add(new MenuItem("menuitem", "ID_BEZIER_CURVES_NODE_INSERT_POINT"));
        menuItems.add(new MenuItem("menuitem", "ID_BEZIER_CURVES_NODE_REMOVE_POINT"));
        // The submenu is added to the list before it has children; the list holds the same object,
        // so children added afterwards still appear in the menu.
        Menu pointOptionMenu = new Menu("ID_BEZIER_CURVES_NODE_POINT_OPTION");
        menuItems.add(pointOptionMenu);
        // The three point kinds are check-box items, so each one shows its state.
        pointOptionMenu.add(new MenuItem("checkBoxButtonMenuItem", "ID_BEZIER_CURVES_NODE_SYMMETRIC_POINT"));
        pointOptionMenu.add(new MenuItem("checkBoxButtonMenuItem", "ID_BEZIER_CURVES_NODE_SMOOTH_POINT"));
        pointOptionMenu.add(new MenuItem("checkBoxButtonMenuItem", "ID_BEZIER_CURVES_NODE_SHARP_POINT"));
        // The segment-kind submenu holds the curve and line items.
        Menu segmentOptionMenu = new Menu("ID_BEZIER_CURVES_NODE_SEGMENT_OPTION");
        menuItems.add(segmentOptionMenu);
        segmentOptionMenu.add(new MenuItem("checkBoxButtonMenuItem", "ID_BEZIER_CURVES_NODE_CURVE_OPTION"));
        segmentOptionMenu.add(new MenuItem("checkBoxButtonMenuItem", "ID_BEZIER_CURVES_NODE_LINE_OPTION"));
        this.menuItems = menuItems.toArray(new MenuItem[menuItems.size()]);
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return NAME;
    }

    /**
     * {@inheritDoc}
     */
    public String getLabelText() {
        return "曲線";
    }

    /**
     * {@inheritDoc}
     */
    public IObjectShape newObjectShape(PMapObject object) {
        // Expects the PNodeObject declared by getSupportObjectType; any other object type fails
        // the cast.
        return new BezierCurvesNodeShape((PNodeObject)object);
    }

    public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
        // The editor places a new node without point editing, so a curve that has no points yet
        // starts as the sample outline in its bounds.
        BezierCurvesNodeShape shape = (BezierCurvesNodeShape) dst;
        if (shape.getPointCount() == 0) {
            shape.setClosed(true);
            shape.setPoints(SAMPLE_POINTS);
        }
    }


    /**
     * {@inheritDoc}
     */
    public Class<? extends PMapObject> getSupportObjectType() {
        return PNodeObject.class;
    }

    /**
     * {@inheritDoc}
     */
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        return IBezierCurvesNodeShape.class;
    }

    /**
     * {@inheritDoc}
     */
    public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
        return PBezierCurvesNodeShape.class;
    }

    /**
     * {@inheritDoc}
     */
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return BezierCurvesNodeShape.class;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isRequiredInitialEditing() {
        // Unlike the image-based shape types, this type reports true.
        return true;
    }


    /**
     * {@inheritDoc}
     */
    public void paintSampleShape(Graphics g, Rectangle bounds) {
        Rectangle2D sampleBounds = sampleShape.getBounds2D();
        AffineTransform at = new AffineTransform();
        // Works on a clone so that the caller's rectangle is not changed.
        bounds = (Rectangle) bounds.clone();
        // Insets the box by 2 pixels on each side, so bounds (0,0,20,20) becomes (2,2,16,16); each
        // side must be over 4 pixels for the scale to stay positive.
        bounds.width -= 4;
        bounds.height -= 4;
        bounds.x += 2;
        bounds.y += 2;
        // Points are transformed in reverse order: first shifted so the sample box starts at 0,
        // then scaled, then moved to the inset origin, so the sample box fills the inset rectangle
        // exactly and the aspect ratio is not kept.
        at.translate(bounds.getX(), bounds.getY());
        at.scale(bounds.getWidth() / sampleBounds.getWidth(),
            bounds.getHeight() / sampleBounds.getHeight());
        at.translate(-sampleBounds.getX(), -sampleBounds.getY());

        // A copy of the Graphics is used so that changing the stroke does not affect the caller;
        // dispose() releases it.
        Graphics2D cg = (Graphics2D) g.create();
        cg.setStroke(LineStroke.NORMAL.getStroke(1.0f, 1.0));
        Shape s = at.createTransformedShape(sampleShape);
        cg.draw(s);
        cg.dispose();
    }

    /**
     * {@inheritDoc}
     */
    public ActionDef[] getActionDefinitions() {
        return actionDefs;
    }

    /**
     * {@inheritDoc}
     */
    public MenuItem[] getMenuItems() {
        return menuItems;
    }

    /**
     * {@inheritDoc}
     */
    public PersistenceObject getPersistenceObject(
            final IObjectShape shape,
            final PersistenceContext context) {
        // Creates a new persistence object on each call; shape must be a BezierCurvesNodeShape.
        return new BezierCurvesNodeShapePersistenceObject((BezierCurvesNodeShape) shape, context);
    }

}

/*
 * Registers the curved relation line as a shape type. It builds a "change curve type" submenu with
 * one check-box item per CurveLineType and paints small preview icons for each style. The
 * constructor fills actionDefs and menuItems once; the submenu and its items refer to actions only
 * by id. Shapes, persistence objects and the arrow table are all obtained from this type. Each
 * sample painter works on a copy of the Graphics, which it disposes afterwards, so its stroke and
 * antialiasing settings do not leak to the caller.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.arrow.BasicArrowShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.editors.CurveLineTypeMenuItem;
import jp.drarelor.inkpod.pi.shape.persistence.CurveRelationShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;
import jp.drarelor.inkpod.pi.widget.ActionTextClassDef;
import jp.drarelor.inkpod.pi.widget.CustomMenuItem;
import jp.drarelor.inkpod.shape.action.CurveLineHorizontalHorizontalAction;
import jp.drarelor.inkpod.shape.action.CurveLineHorizontalVerticalAction;
import jp.drarelor.inkpod.shape.action.CurveLineVerticalHorizontalAction;
import jp.drarelor.inkpod.shape.action.CurveLineVerticalVerticalAction;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.DefaultActionFactory;
import jp.drarelor.widget.Menu;
import jp.drarelor.widget.MenuItem;
import jp.drarelor.widget.WidgetComponentBuilder;
import jp.drarelor.widget.WidgetItem;

public class CurveRelationShapeType implements IRelationObjectShapeType {
    public static final String NAME = "curve";
    /**
     * Filled once in the constructor; every call to the getters returns these same arrays.
     */
    private ActionDef[] actionDefs = null;
    private MenuItem[] menuItems = null;
    /**
     * A single table belongs to this type instance and is handed to every caller of
     * getArrowShapeTypeTable().
     */
    private ArrowShapeTypeTable arrowShapeTypeTable = new BasicArrowShapeTypeTable();

    public CurveRelationShapeType() {
        List<ActionDef> actionDefList = new ArrayList<ActionDef>();
        // This action only gives the submenu its label "曲線のタイプ". It is created through a
        // DefaultActionFactory built with null, not through an action class.
        actionDefList.add(new ActionDef("ID_CURVE_CHANGE_TYPE") {
            private static final long serialVersionUID = 1L;
            {setText("曲線のタイプ"); setActionFactory(new DefaultActionFactory(null)); }
        });
        actionDefList.add(new ActionTextClassDef("ID_CURVE_HORIZONTAL_HORIZONTAL_TYPE", CurveLineHorizontalHorizontalAction.class));
        actionDefList.add(new ActionTextClassDef("ID_CURVE_VERTICAL_VERTICAL_TYPE", CurveLineVerticalVerticalAction.class));
        actionDefList.add(new ActionTextClassDef("ID_CURVE_HORIZONTAL_VERTICAL_TYPE", CurveLineHorizontalVerticalAction.class));
        actionDefList.add(new ActionTextClassDef("ID_CURVE_VERTICAL_HORIZONTAL_TYPE", CurveLineVerticalHorizontalAction.class));
        actionDefs = actionDefList.toArray(new ActionDef[actionDefList.size()]);

        List<MenuItem> menuItemList = new ArrayList<MenuItem>();
        // The Menu uses the same id as the label-only action above, which is how it gets its text.
        // Only the Menu itself goes into the top-level menu list; the four style items are nested
        // under it.
        Menu menu = new Menu("ID_CURVE_CHANGE_TYPE");
        menuItemList.add(menu);
            // Each style item uses a custom builder, so the check-box component is a
            // CurveLineTypeMenuItem tied to one CurveLineType. The item's id must match the
            // ActionTextClassDef for the same style.
            menu.add(new CustomMenuItem("checkBoxButtonMenuItem", "ID_CURVE_HORIZONTAL_HORIZONTAL_TYPE", new WidgetComponentBuilder() {
                @Override
                public Component buildComponent(Action action, WidgetItem menuItem) {
                    return new CurveLineTypeMenuItem(action, CurveLineType.HORIZONTAL_HORIZONTAL);
                }
            }));
            menu.add(new CustomMenuItem("checkBoxButtonMenuItem", "ID_CURVE_VERTICAL_VERTICAL_TYPE", new WidgetComponentBuilder() {
                @Override
                public Component buildComponent(Action action, WidgetItem menuItem) {
                    return new CurveLineTypeMenuItem(action, CurveLineType.VERTICAL_VERTICAL);
                }
            }));
            menu.add(new CustomMenuItem("checkBoxButtonMenuItem", "ID_CURVE_HORIZONTAL_VERTICAL_TYPE", new WidgetComponentBuilder() {
                @Override
                public Component buildComponent(Action action, WidgetItem menuItem) {
                    return new CurveLineTypeMenuItem(action, CurveLineType.HORIZONTAL_VERTICAL);
                }
            }));
            menu.add(new CustomMenuItem("checkBoxButtonMenuItem", "ID_CURVE_VERTICAL_HORIZONTAL_TYPE", new WidgetComponentBuilder() {
                @Override
                public Component buildComponent(Action action, WidgetItem menuItem) {
                    // The constant name VERTICAL_HORIZONAL is used as the enum declares it.
                    return new CurveLineTypeMenuItem(action, CurveLineType.VERTICAL_HORIZONAL);
                }
            }));
        menuItems = menuItemList.toArray(new MenuItem[menuItemList.size()]);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getLabelText() {
        return "曲線";
    }

    @Override
    public Class<? extends PRelationObject> getSupportObjectType() {
        return PRelationObject.class;
    }

    @Override
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        return ICurveRelationShape.class;
    }

    @Override
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return CurveRelationShape.class;
    }

    @Override
    public IObjectShape newObjectShape(PMapObject object) {
        // The cast throws ClassCastException if the object is not a PRelationObject.
        return new CurveRelationShape((PRelationObject) object);
    }

    @Override
    public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
    }

    @Override
    public void paintSampleShape(Graphics g, Rectangle bounds) {
        // The type's preview icon is the horizontal-horizontal style.
        paintHorizontalHorizontalSample(g, bounds);
    }

    /**
     * ----H--+
     *        |
     *        +--------H--
     *
     * @param g
     * @param bounds
     */
    public static void paintHorizontalHorizontalSample(Graphics g, Rectangle bounds) {
        // A copy of the Graphics is used so that the hint and stroke set below do not change the
        // caller's Graphics.
        Graphics2D cg = (Graphics2D)g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        cg.setStroke(LineStroke.NORMAL.getStroke(1, 1));
        GeneralPath path = new GeneralPath();
        // This is the first half of the curve, from the top-left corner to the centre. Both
        // control points sit at the top middle, which makes a rounded elbow. For bounds
        // (0,0,20,10), it runs from (0,0) to (10,5) with control points (10,0). width/2 is integer
        // division, so a width of 21 also gives 10.
        CubicCurve2D.Double curve1 = new CubicCurve2D.Double(bounds.x, bounds.y, bounds.x + bounds.width / 2, bounds.y, bounds.x + bounds.width / 2, bounds.y, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
        // This is the second half, from the centre to the bottom-right corner, with control points
        // at the bottom middle. For bounds (0,0,20,10), it runs from (10,5) to (19,9). The -1
        // keeps the end point on the last pixel inside the bounds.
        CubicCurve2D.Double curve2 = new CubicCurve2D.Double(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, bounds.x + bounds.width / 2, bounds.y + bounds.height - 1, bounds.x + bounds.width / 2, bounds.y + bounds.height - 1, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
        // Passing true joins each curve to the current path, so both halves are stroked as one
        // continuous line.
        path.append(curve1, true);
        path.append(curve2, true);
        cg.draw(path);
        cg.dispose();
    }

    /**
     * |
     * |--+
     *    |
     *    V
     *
     * @param g
     * @param bounds
     */
    public static void paintVerticalVerticalSample(Graphics g, Rectangle bounds) {
        Graphics2D cg = (Graphics2D)g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        cg.setStroke(LineStroke.NORMAL.getStroke(1, 1));
        GeneralPath path = new GeneralPath();
        // The first half bends from the top-left corner down to mid-height and then across to the
        // centre. For bounds (0,0,20,10), it runs from (0,0) to (10,5) with control points (0,5).
        CubicCurve2D.Double curve1 = new CubicCurve2D.Double(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height / 2, bounds.x, bounds.y + bounds.height / 2, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
        // The second half runs across to the right edge and then down to the bottom-right corner.
        // For bounds (0,0,20,10), it runs from (10,5) to (19,9) with control points (19,5).
        CubicCurve2D.Double curve2 = new CubicCurve2D.Double(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, bounds.x + bounds.width - 1, bounds.y + bounds.height / 2, bounds.x + bounds.width - 1, bounds.y + bounds.height / 2, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
        path.append(curve1, true);
        path.append(curve2, true);
        cg.draw(path);
        cg.dispose();
    }

    /**
     * -----H----+
     *           |
     *           V
     *
     * @param g
     * @param bounds
     */
    public static void paintHorizontalVerticalSample(Graphics g, Rectangle bounds) {
        Graphics2D cg = (Graphics2D)g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        cg.setStroke(LineStroke.NORMAL.getStroke(1, 1));
        // A single curve goes along the top and then down the right side. Both control points sit
        // at the top-right corner. For bounds (0,0,20,10), it runs from (0,0) to (19,9) with
        // control points (19,0).
        CubicCurve2D.Double curve1 = new CubicCurve2D.Double(bounds.x, bounds.y, bounds.x + bounds.width - 1, bounds.y, bounds.x + bounds.width - 1, bounds.y, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
        cg.draw(curve1);
        cg.dispose();
    }

    /**
     * |
     * +----H----
     *
     * @param g
     * @param bounds
     */
    public static void paintVerticalHorizontalSample(Graphics g, Rectangle bounds) {
        Graphics2D cg = (Graphics2D)g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        cg.setStroke(LineStroke.NORMAL.getStroke(1, 1));
        // The mirror of the horizontal-vertical sample: the curve goes down the left side and then
        // along the bottom, with both control points at the bottom-left corner. For bounds
        // (0,0,20,10), it runs from (0,0) to (19,9) with control points (0,9).
        CubicCurve2D.Double curve1 = new CubicCurve2D.Double(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height - 1, bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
        cg.draw(curve1);
        cg.dispose();
    }

    @Override
    public ArrowShapeTypeTable getArrowShapeTypeTable() {
        return arrowShapeTypeTable;
    }

    @Override
    public ActionDef[] getActionDefinitions() {
        return actionDefs;
    }

    @Override
    public MenuItem[] getMenuItems() {
        return menuItems;
    }

    @Override
    public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
        // The cast requires the shape to be a CurveRelationShape; any other shape throws
        // ClassCastException.
        return new CurveRelationShapePersistenceObject((CurveRelationShape)shape, context);
    }
}

/*
 * Describes the curved connector shape type to the rest of the program. It reports the type's
 * name, label and classes, creates CurveRelationShape instances for relation objects, supplies
 * their persistence objects and draws small preview images. The constructor builds the action
 * definitions and a submenu once per instance. The submenu's four check-box items are matched to
 * those actions by ID string, and each wraps a CurveLineTypeMenuItem for one CurveLineType. The
 * getters then hand out those same arrays, and paintSampleShape uses the horizontal–horizontal
 * painter out of four static ones.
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

/**
 * 曲線コネクタの図形タイプ
 *
 * @see CurveRelationShape
 */
public class CurveRelationShapeType implements IRelationObjectShapeType {
    public static final String NAME = "curve";

    
    /**
     * Filled by the constructor and returned as is by getActionDefinitions, so callers receive
     * this array itself, not a copy.
     */
    private ActionDef[] actionDefs = null;

    /**
     * Filled by the constructor and returned as is by getMenuItems; changes made by a caller to
     * the array are seen by every later caller.
     */
    private MenuItem[] menuItems = null;
    
    /**
     * One arrow table per type instance, handed out unchanged by getArrowShapeTypeTable.
     */
    private ArrowShapeTypeTable arrowShapeTypeTable = new BasicArrowShapeTypeTable();

    
    /**
     * Builds the actions before the menu. The menu items name their actions only by these ID
     * strings, so an ID changed in one list must be changed in the other.
     */
    public CurveRelationShapeType() {
        List<ActionDef> actionDefList = new ArrayList<>();

        // Definition for the parent submenu entry. It carries only display text and a
        // DefaultActionFactory built with null, while the four entries below each tie an ID to an
        // action class.
        actionDefList.add(new ActionDef("ID_CURVE_CHANGE_TYPE") {
            private static final long serialVersionUID = 1L;
        {
            setText("曲線コネクタのタイプ");
            setActionFactory(new DefaultActionFactory(null));
        }});
        actionDefList.add(new ActionTextClassDef("ID_CURVE_HORIZONTAL_HORIZONTAL_TYPE",
                CurveLineHorizontalHorizontalAction.class));
        actionDefList.add(new ActionTextClassDef("ID_CURVE_VERTICAL_VERTICAL_TYPE",
                CurveLineVerticalVerticalAction.class));
        actionDefList.add(new ActionTextClassDef("ID_CURVE_HORIZONTAL_VERTICAL_TYPE",
                CurveLineHorizontalVerticalAction.class));
        actionDefList.add(new ActionTextClassDef("ID_CURVE_VERTICAL_HORIZONTAL_TYPE",
                CurveLineVerticalHorizontalAction.class));
        // The list holds exactly five definitions, the parent plus four line types, copied into a
        // right-sized array.
        this.actionDefs = actionDefList.toArray(new ActionDef[actionDefList.size()]);
        
        List<MenuItem> menuItemList = new ArrayList<>();
        Menu menu;
        // The list gets a single top-level entry, the submenu, and the four type items go inside
        // it rather than into the list.
        menuItemList.add(menu = new Menu("ID_CURVE_CHANGE_TYPE"));
        // Each builder receives the resolved Action and returns a CurveLineTypeMenuItem fixed to
        // one CurveLineType, so the ID string and the enum constant in each pair must stay
        // matched.
        menu.add(new CustomMenuItem("checkBoxButtonMenuItem",
                "ID_CURVE_HORIZONTAL_HORIZONTAL_TYPE", new WidgetComponentBuilder() {
            public Component buildComponent(Action action,
                    WidgetItem menuItem) {
                return new CurveLineTypeMenuItem(action,
                        CurveLineType.HORIZONTAL_HORIZONTAL); 
            }
        }));
        menu.add(new CustomMenuItem("checkBoxButtonMenuItem",
                "ID_CURVE_VERTICAL_VERTICAL_TYPE", new WidgetComponentBuilder() {
            public Component buildComponent(Action action,
                    WidgetItem menuItem) {
                return new CurveLineTypeMenuItem(action,
                        CurveLineType.VERTICAL_VERTICAL); 
            }
        }));
        menu.add(new CustomMenuItem("checkBoxButtonMenuItem",
                "ID_CURVE_HORIZONTAL_VERTICAL_TYPE", new WidgetComponentBuilder() {
            public Component buildComponent(Action action,
                    WidgetItem menuItem) {
                return new CurveLineTypeMenuItem(action,
                        CurveLineType.HORIZONTAL_VERTICAL); 
            }
        }));
        menu.add(new CustomMenuItem("checkBoxButtonMenuItem",
                "ID_CURVE_VERTICAL_HORIZONTAL_TYPE", new WidgetComponentBuilder() {
            public Component buildComponent(Action action,
                    WidgetItem menuItem) {
                return new CurveLineTypeMenuItem(action,
                        CurveLineType.VERTICAL_HORIZONAL); 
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
        return "曲線コネクタ";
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
    public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
        return PCurveRelationShape.class;
    }

    @Override
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return CurveRelationShape.class;
    }

    /**
     * Unchecked cast: passing anything other than a PRelationObject raises ClassCastException.
     */
    @Override
    public IObjectShape newObjectShape(PMapObject object) {
        return new CurveRelationShape((PRelationObject)object);
    }

    @Override
    public boolean isRequiredInitialEditing() {
        return false;
    }

    /**
     * No properties are carried from a prototype shape to a new one for this type.
     */
    @Override
    public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
        // do nothing
    }

    /**
     * Previews always use the horizontal–horizontal form, whatever line type a shape actually has.
     */
    @Override
    public void paintSampleShape(Graphics g, Rectangle bounds) {
        paintHorizontalHorizontalSample(g, bounds);
    }
    
    /**
     * 図形のサンプル画像を描画します。 
     * 
     * @param g グラフィックコンテキスト
     * @param bounds 図形の範囲
     */
    public static void paintHorizontalHorizontalSample(Graphics g, Rectangle bounds) {
        // Works on a copy of the context so the antialiasing hint and stroke set here don't leak
        // into the caller's Graphics; the copy is disposed at the end. The cast fails for a
        // context that is not a Graphics2D.
        Graphics2D cg = (Graphics2D)g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        cg.setStroke(LineStroke.NORMAL.getStroke(1.0f, 1.0));
        
        GeneralPath path = new GeneralPath();
        // Two cubic segments form an S. The line leaves the top-left horizontally, turns down at
        // the middle column, then turns right to the bottom-right. With bounds (0,0,40,20), curve1
        // runs (0,0) to (20,10) with both controls at (20,0), and curve2 runs (20,10) to (39,19)
        // with both controls at (20,19). Integer division truncates the midpoint, and -1 keeps the
        // end on the last pixel inside the bounds.
        CubicCurve2D.Double
            curve1 = new CubicCurve2D.Double(
                    bounds.x,
                    bounds.y,
                    bounds.x + bounds.width / 2,
                    bounds.y,
                    bounds.x + bounds.width / 2,
                    bounds.y,
                    bounds.x + bounds.width / 2,
                    bounds.y + bounds.height / 2),
            curve2 = new CubicCurve2D.Double(
                    bounds.x + bounds.width / 2,
                    bounds.y + bounds.height / 2,
                    bounds.x + bounds.width / 2,
                    bounds.y + bounds.height - 1,
                    bounds.x + bounds.width / 2,
                    bounds.y + bounds.height - 1,
                    bounds.x + bounds.width - 1,
                    bounds.y + bounds.height - 1);
        // Appending with connect true joins the segments; since curve2 starts where curve1 ends,
        // the joining line has zero length.
        path.append(curve1, true);
        path.append(curve2, true);
        cg.draw(path);
        
        cg.dispose();
    }

    /**
     * 図形のサンプル画像を描画します。 
     * 
     * @param g グラフィックコンテキスト
     * @param bounds 図形の範囲
     */
    public static void paintVerticalVerticalSample(Graphics g, Rectangle bounds) {
        Graphics2D cg = (Graphics2D)g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        cg.setStroke(LineStroke.NORMAL.getStroke(1.0f, 1.0));
        
        GeneralPath path = new GeneralPath();
        // Mirror of the horizontal sample: the line leaves the top-left downward, bends right at
        // mid-height, then goes down to the bottom-right. With bounds (0,0,40,20), curve1 runs
        // (0,0) to (20,10) with controls at (0,10), and curve2 runs (20,10) to (39,19) with
        // controls at (39,10).
        CubicCurve2D.Double
            curve1 = new CubicCurve2D.Double(
                    bounds.x,
                    bounds.y,
                    bounds.x,
                    bounds.y + bounds.height / 2,
                    bounds.x,
                    bounds.y + bounds.height / 2,
                    bounds.x + bounds.width / 2,
                    bounds.y + bounds.height / 2),
            curve2 = new CubicCurve2D.Double(
                    bounds.x + bounds.width / 2,
                    bounds.y + bounds.height / 2,
                    bounds.x + bounds.width - 1,
                    bounds.y + bounds.height / 2,
                    bounds.x + bounds.width - 1,
                    bounds.y + bounds.height / 2,
                    bounds.x + bounds.width - 1,
                    bounds.y + bounds.height - 1);
        path.append(curve1, true);
        path.append(curve2, true);
        cg.draw(path);
        
        cg.dispose();
    }

	/**
	 * 図形のサンプル画像を描画します。 
	 * 
	 * @param g グラフィックコンテキスト
	 * @param bounds 図形の範囲
	 */
	public static void paintHorizontalVerticalSample(Graphics g, Rectangle bounds) {
		Graphics2D cg = (Graphics2D)g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        cg.setStroke(LineStroke.NORMAL.getStroke(1.0f, 1.0));
		// One segment gives a single bend. Both controls sit at the top-right corner, so the line
		// leaves the top-left horizontally and arrives at the bottom-right vertically; 40x20
		// bounds give (0,0) to (39,19) via (39,0).
		CubicCurve2D.Double
	        curve = new CubicCurve2D.Double(
	        		bounds.x,
	        		bounds.y,
	        		bounds.x + bounds.width - 1,
	        		bounds.y,
	        		bounds.x + bounds.width - 1,
	        		bounds.y,
	        		bounds.x + bounds.width - 1,
	        		bounds.y + bounds.height - 1);
	    cg.draw(curve);
	    
        cg.dispose();
	}

	/**
	 * 図形のサンプル画像を描画します。 
	 * 
	 * @param g グラフィックコンテキスト
	 * @param bounds 図形の範囲
	 */
	public static void paintVerticalHorizontalSample(Graphics g, Rectangle bounds) {
		Graphics2D cg = (Graphics2D)g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        cg.setStroke(LineStroke.NORMAL.getStroke(1.0f, 1.0));
		// Both controls sit at the bottom-left corner, so the line leaves downward and arrives
		// horizontally; 40x20 bounds give (0,0) to (39,19) via (0,19).
		CubicCurve2D.Double
	        curve = new CubicCurve2D.Double(
	        		bounds.x,
	        		bounds.y,
	        		bounds.x,
	        		bounds.y + bounds.height - 1,
	        		bounds.x,
	        		bounds.y + bounds.height - 1,
	        		bounds.x + bounds.width - 1,
	        		bounds.y + bounds.height - 1);
	    cg.draw(curve);
	    
        cg.dispose();
	}

    @Override
    public ArrowShapeTypeTable getArrowShapeTypeTable() {
    	return this.arrowShapeTypeTable;
    }

	@Override
	public ActionDef[] getActionDefinitions() {
		return this.actionDefs;
	}

	@Override
	public MenuItem[] getMenuItems() {
		return this.menuItems;
	}

    @Override
    public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
        // Unchecked cast: a shape that is not a CurveRelationShape raises ClassCastException.
        return new CurveRelationShapePersistenceObject((CurveRelationShape)shape, context);
    }
}

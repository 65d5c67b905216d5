/*
 * Describes the polyline shape type for relation objects. It tells the shape framework which
 * interface, plugin interface and implementation class a polyline relation shape uses, creates
 * those shapes and their persistence objects, and paints a small preview. The constructor builds
 * three action definitions and three menu items once. The menu items point to the actions through
 * the same ID strings. Arrow styles come from a basic table that each instance creates for itself.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.arrow.BasicArrowShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.PolylineRelationShapePersistenceObject;
import jp.drarelor.inkpod.pi.widget.ActionTextClassDef;
import jp.drarelor.inkpod.shape.action.PolylineFixPointAction;
import jp.drarelor.inkpod.shape.action.PolylineInsertPointAction;
import jp.drarelor.inkpod.shape.action.PolylineRemovePointAction;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

public class PolylineRelationShapeType implements IRelationObjectShapeType {

	public static final String NAME = "polyline";

	/**
	 * Filled once in the constructor; the getter hands out this same array, so callers share it.
	 */
	private ActionDef[] actionDefs;
	private MenuItem[] menuItems;
	private ArrowShapeTypeTable arrowShapeTypeTable = new BasicArrowShapeTypeTable();

	public PolylineRelationShapeType() {
		{
			// Each ID given here must match an ID used by a menu item below, or that menu item has
			// no action to run.
			List<ActionDef> actionDefList = new ArrayList<ActionDef>();
			actionDefList.add(new ActionTextClassDef("ID_POLYLINE_INSERT_POINT",
					"\u9802\u70b9\u3092\u8ffd\u52a0", PolylineInsertPointAction.class));
			actionDefList.add(new ActionTextClassDef("ID_POLYLINE_REMOVE_POINT",
					"\u9802\u70b9\u3092\u524a\u9664", PolylineRemovePointAction.class));
			actionDefList.add(new ActionTextClassDef("ID_POLYLINE_FIX_POINT",
					"\u9802\u70b9\u4f4d\u7f6e\u306e\u56fa\u5b9a", PolylineFixPointAction.class));
			// The array is sized to the list, so it holds exactly the three definitions in
			// insertion order.
			actionDefs = actionDefList.toArray(new ActionDef[actionDefList.size()]);
		}
		{
			List<MenuItem> menuItems = new ArrayList<MenuItem>();
			menuItems.add(new MenuItem("menuitem", "ID_POLYLINE_INSERT_POINT"));
			menuItems.add(new MenuItem("menuitem", "ID_POLYLINE_REMOVE_POINT"));
			// Only the fix-point entry is a check-box item, so it can show an on/off state; the
			// other two are plain menu items.
			menuItems.add(new MenuItem("checkBoxButtonMenuItem", "ID_POLYLINE_FIX_POINT"));
			this.menuItems = menuItems.toArray(new MenuItem[menuItems.size()]);
		}
	}

	public String getName() {
		return NAME;
	}

	public String getLabelText() {
		return "\u76f4\u7dda";
	}
	public Class<? extends PMapObject> getSupportObjectType() {
		return PRelationObject.class;
	}

	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		return IPolylineRelationShape.class;
	}

	public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
		return PPolylineRelationShape.class;
	}

	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return PolylineRelationShape.class;
	}

	public IObjectShape newObjectShape(PMapObject object) {
		// The object must be a PRelationObject, the type named by getSupportObjectType; any other
		// map object causes a ClassCastException.
		return new PolylineRelationShape((PRelationObject)object);
	}

	public boolean isRequiredInitialEditing() {
		return false;
	}

	/**
	 * Intentionally empty, so a new polyline shape takes no properties from a prototype shape.
	 */
	public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
	}

	public void paintSampleShape(Graphics g, Rectangle bounds) {
		drawSampleShape(g, bounds);
	}

	protected void drawSampleShape(Graphics g, Rectangle sampleArea) {
		// Works on a copy of the caller's Graphics so the stroke change does not carry over to the
		// caller; the copy is released at the end.
		Graphics2D cg = (Graphics2D)g.create();
		cg.setStroke(LineStroke.NORMAL.getStroke(1.0f, 1.0d));
		// Draws a horizontal line through the vertical middle, inset 2 pixels at each end; for
		// bounds (0,0,40,20) it runs from (2,10) to (38,10).
		cg.drawLine(sampleArea.x + 2,
				sampleArea.y + sampleArea.height / 2,
				sampleArea.x + sampleArea.width - 2,
				sampleArea.y + sampleArea.height / 2);
		cg.dispose();
	}

	public ArrowShapeTypeTable getArrowShapeTypeTable() {
		return arrowShapeTypeTable;
	}

	public ActionDef[] getActionDefinitions() {
		return actionDefs;
	}

	public MenuItem[] getMenuItems() {
		return menuItems;
	}

	public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
		// The shape must be a PolylineRelationShape, as produced by newObjectShape; any other
		// shape causes a ClassCastException.
		return new PolylineRelationShapePersistenceObject((PolylineRelationShape)shape, context);
	}
}

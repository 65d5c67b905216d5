/*
 * Describes the polyline relation shape type. It gives its name and label, creates a
 * PolylineRelationShape for a PRelationObject, paints a horizontal sample line and builds the
 * persistence object for a shape. The constructor builds three point-editing actions and three
 * menu items that refer to them by the same string IDs. Those arrays and the arrow table are
 * created once per instance and returned directly by their getters, so every caller shares them.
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
	
	private ArrowShapeTypeTable arrowShapeTypeTable = new BasicArrowShapeTypeTable();
	
	/**
	 * Filled once in the constructor and returned as is. A caller that writes into the array
	 * changes what every later caller of getActionDefinitions sees.
	 */
	private ActionDef[] actionDefs;
	
	private MenuItem[] menuItems;
	
	/**
	 * Each menu item below names an action by its ID string. The IDs must match those given to
	 * ActionTextClassDef, or a menu entry will point at no action.
	 */
	public PolylineRelationShapeType() {
		List<ActionDef> actionDefList = new ArrayList<ActionDef>();
		actionDefList.add(new ActionTextClassDef("ID_POLYLINE_INSERT_POINT",
				"頂点を追加", PolylineInsertPointAction.class));
		actionDefList.add(new ActionTextClassDef("ID_POLYLINE_REMOVE_POINT",
				"頂点を削除", PolylineRemovePointAction.class));
		actionDefList.add(new ActionTextClassDef("ID_POLYLINE_FIX_POINT",
				"頂点位置の固定", PolylineFixPointAction.class));

		actionDefs = actionDefList.toArray(new ActionDef[actionDefList.size()]);
		
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		
		menuItems.add(new MenuItem("menuitem", "ID_POLYLINE_INSERT_POINT"));
		menuItems.add(new MenuItem("menuitem", "ID_POLYLINE_REMOVE_POINT"));
		// The fix-point entry uses a check-box kind of menu item, so it can show an on/off state,
		// while insert and remove are plain items.
		menuItems.add(new MenuItem("checkBoxButtonMenuItem", "ID_POLYLINE_FIX_POINT"));
		
		this.menuItems = menuItems.toArray(new MenuItem[menuItems.size()]);

	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getLabelText() {
		return "直線";
	}

	@Override
	public Class<? extends PMapObject> getSupportObjectType() {
		return PRelationObject.class;
	}

	@Override
	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		return IPolylineRelationShape.class;
	}

	@Override
	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return PolylineRelationShape.class;
	}

	@Override
	public IObjectShape newObjectShape(PMapObject object) {
		// The cast throws ClassCastException for any object that is not a PRelationObject, which
		// matches the type reported by getSupportObjectType.
		return new PolylineRelationShape((PRelationObject)object);
	}

	@Override
	public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
	}

	@Override
	public void paintSampleShape(Graphics g, Rectangle bounds) {
		this.drawSampleShape(g, bounds);
	}

	protected void drawSampleShape(Graphics g, Rectangle sampleArea) {
		// Drawing happens on a copy of the Graphics, so the stroke set here does not leak to the
		// caller's context. The copy is disposed at the end.
		Graphics2D cg = (Graphics2D)g.create();

		cg.setStroke(LineStroke.NORMAL.getStroke(1F, 1.0));
		// Draws across the vertical middle, inset 2 on each side. For example, bounds x=0, y=0,
		// w=40, h=20 give a line from (2,10) to (38,10).
		cg.drawLine(sampleArea.x + 2, sampleArea.y + sampleArea.height / 2,
				sampleArea.x + sampleArea.width - 2, sampleArea.y + sampleArea.height / 2);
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
		// Only a PolylineRelationShape is accepted. Any other shape fails the cast.
		return new PolylineRelationShapePersistenceObject((PolylineRelationShape)shape, context);
	}

}

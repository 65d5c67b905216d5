/*
 * Defines the right-angle relation shape type, which is bound to relation objects and creates
 * RightAngleRelationShape instances for them. The constructor builds, once, five action
 * definitions and one submenu of four check-box items. Each item points to an action by the same
 * string ID, so an ID renamed in one list must be renamed in the other. The rest of the type is
 * plain dispatch: a sample polyline for the shape picker, the shared arrow table, and a
 * persistence object built from the concrete shape.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.arrow.BasicArrowShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.RightAngleRelationShapePersistenceObject;
import jp.drarelor.inkpod.shape.action.RightAngleHorizontalAction;
import jp.drarelor.inkpod.shape.action.RightAngleHorizontalVerticalAction;
import jp.drarelor.inkpod.shape.action.RightAngleVerticalAction;
import jp.drarelor.inkpod.shape.action.RightAngleVerticalHorizontalAction;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.DefaultActionFactory;
import jp.drarelor.widget.Menu;
import jp.drarelor.widget.MenuItem;

public class RightAngleRelationShapeType implements IRelationObjectShapeType {
	public static final String NAME = "rightangle";
	
	/**
	 * Filled once by the constructor and handed out as the same array on every call to
	 * getActionDefinitions.
	 */
	private ActionDef[] actionDefs;
	
	/**
	 * Holds a single Menu whose children refer to the action IDs defined in the constructor.
	 */
	private MenuItem[] menuItems;
	
	/**
	 * Each instance of this type owns its own arrow table, and getArrowShapeTypeTable returns it
	 * as is.
	 */
	private ArrowShapeTypeTable arrowShapeTypeTable = new BasicArrowShapeTypeTable();
	
	public RightAngleRelationShapeType() {
		// アクションの集合を作成
		{
			List<ActionDef> actionDefList = new ArrayList<ActionDef>();

			actionDefList.add(new ActionDef("ID_RIGHTANGLE_CHANGE_TYPE") {
				private static final long serialVersionUID = 1L;
				{
					setText("かぎ型のタイプ");
					// This entry has no action class, so it serves only as the label for the
					// submenu with the same ID.
					setActionFactory(new DefaultActionFactory(null));
				}
			});
			actionDefList.add(new ActionDef("ID_RIGHTANGLE_HORIZONTAL_TYPE") {
				private static final long serialVersionUID = 1L;
				{
					setText("垂直 - 水平 - 垂直");
					setActionFactory(new DefaultActionFactory(RightAngleHorizontalAction.class));
				}
			});
			actionDefList.add(new ActionDef("ID_RIGHTANGLE_VERTICAL_TYPE") {
				private static final long serialVersionUID = 1L;
				{
					setText("水平 - 垂直 - 水平");
					setActionFactory(new DefaultActionFactory(RightAngleVerticalAction.class));
				}
			});
			actionDefList.add(new ActionDef("ID_RIGHTANGLE_HORIZONTAL_VERTICAL_TYPE") {
				private static final long serialVersionUID = 1L;
				{
					setText("水平 - 垂直");
					setActionFactory(new DefaultActionFactory(RightAngleHorizontalVerticalAction.class));
				}
			});
			actionDefList.add(new ActionDef("ID_RIGHTANGLE_VERTICAL_HORIZONTAL_TYPE") {
				private static final long serialVersionUID = 1L;
				{
					setText("垂直 - 水平");
					setActionFactory(new DefaultActionFactory(RightAngleVerticalHorizontalAction.class));
				}
			});
			
			actionDefs = actionDefList.toArray(new ActionDef[actionDefList.size()]);
		}

		{
			// メニューアイテムの集合を作成
			List<MenuItem> menuItemList = new ArrayList<MenuItem>();
			
			// The menu ID matches the first action definition, which is how the submenu gets its
			// label.
			Menu menu = new Menu("ID_RIGHTANGLE_CHANGE_TYPE");
			menuItemList.add(menu);

			// Each check-box item names one of the four layout actions by ID, so the item and its
			// action stay linked through that string.
			menu.add(new MenuItem("checkBoxButtonMenuItem",
					"ID_RIGHTANGLE_HORIZONTAL_TYPE"));
			menu.add(new MenuItem("checkBoxButtonMenuItem",
					"ID_RIGHTANGLE_VERTICAL_TYPE"));
			menu.add(new MenuItem("checkBoxButtonMenuItem",
					"ID_RIGHTANGLE_HORIZONTAL_VERTICAL_TYPE"));
			menu.add(new MenuItem("checkBoxButtonMenuItem",
					"ID_RIGHTANGLE_VERTICAL_HORIZONTAL_TYPE"));

			menuItems = menuItemList.toArray(new MenuItem[menuItemList.size()]);

		}
	}

	@Override
	public Class<? extends PMapObject> getSupportObjectType() {
		return PRelationObject.class;
	}
	
	@Override
	public java.lang.Class<? extends IObjectShape> getShapeInterfaceClass() {
		return IRightAngleRelationShape.class;
	}

	@Override
	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return RightAngleRelationShape.class;
	}

	@Override
	public IObjectShape newObjectShape(PMapObject object) {
		// Only relation objects are accepted (see getSupportObjectType), and any other PMapObject
		// makes this cast fail.
		return new RightAngleRelationShape((PRelationObject) object);
	}

/* (非 Javadoc)
 * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#getName()
 */
	@Override
	public String getName() {
		return NAME;
	}

/* (非 Javadoc)
 * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#getLabelText()
 */
	@Override
	public String getLabelText() {
		return "かぎ型";
	}

/* (非 Javadoc)
 * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#getActionDefinitions()
 */
	@Override
	public ActionDef[] getActionDefinitions() {
		return actionDefs;
	}

	@Override
	public MenuItem[] getMenuItems() {
		return menuItems;
	}

	@Override
	public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
	}
	
	@Override
	public void paintSampleShape(Graphics g, Rectangle bounds) {
		drawSampleShape(g, bounds);
	}
	
	protected void drawSampleShape(Graphics g, Rectangle bounds) {
		// The drawing happens on a copy of the Graphics, so the stroke set here never leaks to the
		// caller's context; the copy is disposed at the end.
		Graphics2D cg = (Graphics2D) g.create();
		
		final int x1 = bounds.x + 2;
		final int x2 = bounds.x + bounds.width - 4;
		final int y1 = bounds.y + 2;
		final int y2 = bounds.y + bounds.height - 4;
		final int cx = bounds.x + (bounds.width / 2);
		
		// The path runs across, down, then across. For bounds (0,0,40,20) it draws (2,2) to (20,2)
		// to (20,16) to (36,16).
		int[] xPoints = {x1, cx, cx, x2};
		int[] yPoints = {y1, y1, y2, y2};
		
		Stroke stroke = LineStroke.NORMAL.getStroke(1.0F, 1.0);
		cg.setStroke(stroke);
		cg.drawPolyline(xPoints, yPoints, 4);
		
		cg.dispose();
	}

/* (非 Javadoc)
 * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#getArrowShapeTypeTable()
 */
	@Override
	public ArrowShapeTypeTable getArrowShapeTypeTable() {
		return arrowShapeTypeTable;
	}
	
	@Override
	public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
		// The shape must be the concrete RightAngleRelationShape class, or this cast fails.
		return new RightAngleRelationShapePersistenceObject((RightAngleRelationShape) shape, context);
	}
	
}

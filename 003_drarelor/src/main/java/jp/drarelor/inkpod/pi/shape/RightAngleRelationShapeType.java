/*
 * Describes the right-angle (かぎ型) relation connector type: its name and label, the model,
 * interface and implementation classes it serves, creation of RightAngleRelationShape for relation
 * objects, a sample drawing and the persistence object. The constructor builds five action
 * definitions and one submenu a single time, and the getters return those same arrays on every
 * call. The submenu items refer to the action definitions only by ID string, so the IDs in the two
 * lists must match exactly.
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
import jp.drarelor.inkpod.pi.shape.persistence.RightAngleRelationShapePersistenceObject;
import jp.drarelor.inkpod.shape.action.RightAngleHorizontalAction;
import jp.drarelor.inkpod.shape.action.RightAngleHorizontalVerticalAction;
import jp.drarelor.inkpod.shape.action.RightAngleVerticalAction;
import jp.drarelor.inkpod.shape.action.RightAngleVerticalHorizontalAction;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.DefaultActionFactory;
import jp.drarelor.widget.Menu;
import jp.drarelor.widget.MenuItem;

/**
 * 直角型シェイプタイプクラス。
 */
public class RightAngleRelationShapeType implements IRelationObjectShapeType {

	/**
	 * タイプ名
	 */
	public static final String NAME = "rightangle";

	/** アクション定義リスト */
	private ActionDef[] actionDefs;
	/** 特殊メニューリスト */
	private MenuItem[] menuItems;

	/**
	 * Created once in the constructor and returned as the same instance by getArrowShapeTypeTable.
	 */
	private ArrowShapeTypeTable arrowShapeTypeTable;

	public RightAngleRelationShapeType() {
		this.arrowShapeTypeTable = new BasicArrowShapeTypeTable();

		List<ActionDef> actionDefList = new ArrayList<ActionDef>();
		// Carries the ID that the submenu below reuses, with its label; its factory is given null
		// instead of an action class.
		actionDefList.add(new jp.drarelor.widget.ActionDef("ID_RIGHTANGLE_CHANGE_TYPE") {
			private static final long serialVersionUID = 1L;

			{
				setText("かぎ型のタイプ");
				setActionFactory(new DefaultActionFactory(null));
			}
		});
		actionDefList.add(new jp.drarelor.widget.ActionDef("ID_RIGHTANGLE_HORIZONTAL_TYPE") {
			private static final long serialVersionUID = 1L;

			{
				setText("垂直 - 水平 - 垂直");
				setActionFactory(new DefaultActionFactory(RightAngleHorizontalAction.class));
			}
		});
		actionDefList.add(new jp.drarelor.widget.ActionDef("ID_RIGHTANGLE_VERTICAL_TYPE") {
			private static final long serialVersionUID = 1L;

			{
				setText("水平 - 垂直 - 水平");
				setActionFactory(new DefaultActionFactory(RightAngleVerticalAction.class));
			}
		});
		actionDefList.add(new jp.drarelor.widget.ActionDef("ID_RIGHTANGLE_HORIZONTAL_VERTICAL_TYPE") {
			private static final long serialVersionUID = 1L;

			{
				setText("水平 - 垂直");
				setActionFactory(new DefaultActionFactory(RightAngleHorizontalVerticalAction.class));
			}
		});
		actionDefList.add(new jp.drarelor.widget.ActionDef("ID_RIGHTANGLE_VERTICAL_HORIZONTAL_TYPE") {
			private static final long serialVersionUID = 1L;

			{
				setText("垂直 - 水平");
				setActionFactory(new DefaultActionFactory(RightAngleVerticalHorizontalAction.class));
			}
		});
		// Built once; getActionDefinitions hands out this array itself, not a copy.
		this.actionDefs = actionDefList.toArray(new ActionDef[actionDefList.size()]);


		List<MenuItem> menuItemList = new ArrayList<MenuItem>();

		// Reuses ID_RIGHTANGLE_CHANGE_TYPE from the first action definition, and holds the four
		// type choices as check-box items. Only the menu itself is added to menuItems.
		Menu menu = new Menu("ID_RIGHTANGLE_CHANGE_TYPE");
		menuItemList.add(menu);

		menu.add(new MenuItem("checkBoxButtonMenuItem", "ID_RIGHTANGLE_HORIZONTAL_TYPE"));
		menu.add(new MenuItem("checkBoxButtonMenuItem", "ID_RIGHTANGLE_VERTICAL_TYPE"));
		menu.add(new MenuItem("checkBoxButtonMenuItem", "ID_RIGHTANGLE_HORIZONTAL_VERTICAL_TYPE"));
		menu.add(new MenuItem("checkBoxButtonMenuItem", "ID_RIGHTANGLE_VERTICAL_HORIZONTAL_TYPE"));

		this.menuItems = menuItemList.toArray(new MenuItem[menuItemList.size()]);
	}

	public String getName() {
		return NAME;
	}

	public String getLabelText() {
		return "かぎ型";
	}

	public Class<? extends PMapObject> getSupportObjectType() {
		return PRelationObject.class;
	}

	public Class<? extends IObjectShape> getShapeInterfaceClass() {
		return IRightAngleRelationShape.class;
	}

	public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
		return PRightAngleRelationShape.class;
	}

	public Class<? extends IObjectShape> getShapeImplementationClass() {
		return RightAngleRelationShape.class;
	}

	/**
	 * Throws ClassCastException unless the object is a PRelationObject, the type reported by
	 * getSupportObjectType.
	 */
	public IObjectShape newObjectShape(PMapObject object) {
		return new RightAngleRelationShape((PRelationObject)object);
	}

	public boolean isRequiredInitialEditing() {
		return false;
	}

	public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
		// 追加プロパティなし
	}

	// ---------------------------------------------- //

	public void paintSampleShape(Graphics g, Rectangle bounds) {
		drawSampleShape(g, bounds);
	}

	protected void drawSampleShape(Graphics g, Rectangle bounds) {
		// Draws on a copy of the Graphics so the stroke change does not leak to the caller;
		// dispose releases the copy.
		Graphics2D cg = (Graphics2D) g.create();

		// Insets 2 pixels at left and top and 4 at right and bottom. For example, bounds
		// (0,0,40,20) give x 2 to 36, y 2 to 16 and cx 20.
		int x1 = bounds.x + 2;
		int x2 = bounds.x + bounds.width - 4;
		int y1 = bounds.y + 2;
		int y2 = bounds.y + bounds.height - 4;
		int cx = bounds.x + bounds.width / 2;

		// Four points make three segments: across the top to cx, down to y2, then across to x2.
		int[] xPoints = new int[4];
		int[] yPoints = new int[4];

		// 水平 - 垂直 - 水平
		xPoints[0] = x1;
		yPoints[0] = y1;
		xPoints[1] = cx;
		yPoints[1] = y1;
		xPoints[2] = cx;
		yPoints[2] = y2;
		xPoints[3] = x2;
		yPoints[3] = y2;

		cg.setStroke(LineStroke.NORMAL.getStroke(1.0f, 1.0));
		cg.drawPolyline(xPoints, yPoints, 4);

		cg.dispose();
	}

	// ---------------------------------------------- //

	public ArrowShapeTypeTable getArrowShapeTypeTable() {
		return this.arrowShapeTypeTable;
	}

	public ActionDef[] getActionDefinitions() {
		return this.actionDefs;
	}

	public MenuItem[] getMenuItems() {
		return this.menuItems;
	}

	// ---------------------------------------------- //

	public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
		// Throws ClassCastException if the shape is not a RightAngleRelationShape.
		return new RightAngleRelationShapePersistenceObject((RightAngleRelationShape) shape, context);
	}
}

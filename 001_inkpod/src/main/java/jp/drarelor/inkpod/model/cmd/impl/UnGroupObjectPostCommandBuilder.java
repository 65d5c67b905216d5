/*
 * Builds, when constructed, the commands used when a group is dissolved. transformCommand pushes
 * each member's geometry through the group's bounds transform. postCommand then sets each member's
 * own rotation, flip and bounds, and the rotation center of each edge. Angles are combined as
 * member angle plus group angle, or minus it for flipped members, and the group flip toggles each
 * member's flip. A table of auto-sized rectangles for text-fitting nodes is computed first and
 * shared by every step, so edge end points follow the resized node centers. All work happens in
 * the constructor; the getters only return the two composites.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.pi.shape.GroupBoundsTransform;
import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.PNodeObjectShape;
import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.pi.shape.impl.NullGroupBoundsTransform;
import jp.drarelor.inkpod.shape.GroupShape;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.RelationObjectShape;
import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 * グループ解除時に処理する追加コマンドを生成するためのクラス
 */
public class UnGroupObjectPostCommandBuilder {

	/** トランスフォーム設定用のコマンド */
	private CompositeEditCommand transformCommand = new CompositeEditCommand();

	/** 変更設定用のコマンド */
	private CompositeEditCommand postCommand = new CompositeEditCommand();

	/**
	 * コンストラクタ
	 */
	public UnGroupObjectPostCommandBuilder(EntityReference<MapObject> groupObjectReference, GroupObject groupObject) {
		// Delegates with a fresh ObjectListModelReference as the parent list reference.
		this(new ObjectListModelReference(), groupObjectReference, groupObject);
	}

	/**
	 * コンストラクタ
	 */
	public UnGroupObjectPostCommandBuilder(EntityReference<ObjectListModel<MapObject>> parentObjectListModelReference, EntityReference<MapObject> groupObjectReference, GroupObject groupObject) {


		// 解除時のトランスフォームコマンドを生成する
		// 親となっているグループに対してそのトランフォーム(位置／サイズ・角度設定)を実行する
		Map<Long, Rectangle2D> autoResizeRectTable = getNodeShapeAutoSizeRect(groupObject);
		// May be null, which the edge branch below checks before concatenating.
		AffineTransform gat = groupObject.getShape().getGroupBoundsTransform().getConcatenatedTransform();
		double groupRotation = groupObject.getShape().getRotation();
		boolean groupFlip = groupObject.getShape().isFlip();
		// Edge部は変換する
		for (MapObject object : groupObject.getObjectList()) {
			if (object instanceof RelationObject) {
				RelationObject robj = (RelationObject) object;
				RelationObjectShape shape = (RelationObjectShape) robj.getShape();
				RotationTransform rtx = object.getShape().getRotationTransform();
				AffineTransform rat = rtx.getConcatenatedTransform();
				GroupBoundsTransform gtx = groupObject.getShape().getGroupBoundsTransform();
				{
					double rotation = object.getShape().getRotation();
					boolean flip = shape.isFlip();
					// A flipped member turns the other way, so the group's rotation is subtracted.
					rotation += flip ? -groupRotation : groupRotation;
					// Java's remainder keeps the sign of the dividend: 350 plus a group angle of
					// 30 gives 20, while a flipped member at 10 in a group at 30 gives -20, which
					// stays -20.
					rotation %= 360;
					// End points come from the auto-size table when the attached node is listed
					// there, so the center below is the midpoint of the resized node centers.
					Point2D start = getStartPoint(gtx, rtx, shape, autoResizeRectTable);
					Point2D end = getEndPoint(gtx, rtx, shape, autoResizeRectTable);
					Point2D center = new Point2D.Double((start.getX()+end.getX())/2, (start.getY()+end.getY())/2);
					
					// Concatenations below apply before this rotation, so a point passes through
					// the group transform, then the member's rotation, then the optional mirror,
					// and is finally turned back by the combined angle about the edge midpoint.
					AffineTransform at = AffineTransform.getRotateInstance(-rotation*Math.PI/180.0, center.getX(), center.getY());
					// The group flip mirrors every member, so it toggles the member's own flip.
					if (groupFlip) {
						flip = !flip;
					}
					if (flip) {
						// Mirrors across the vertical line through the midpoint by moving the
						// midpoint to the origin, negating x and moving it back.
						at.translate(center.getX(), center.getY());
						at.scale(-1.0, 1.0);
						at.translate(-center.getX(), -center.getY());
					}
					at.concatenate(rat);

					// Appended last, so it acts first on the edge's coordinates.
					if (gat != null) {
						at.concatenate(gat);
					}
					
					transformCommand.addCommand(new TransformShapeCommand(new MapObjectReference(object), at));
				}
			} else if (object instanceof NodeObject)  { //RelationObject ではないもの(node)の場合
				// Nodes receive only the group transform; their angle and flip are set through
				// postCommand.
				transformCommand.addCommand(new TransformShapeCommand(new MapObjectReference(object), gat));
			}
		}


		// 実行後のポストコマンド生成
		// Scaleはそのままで角度のみを戻す
		// Edge部も再計算
		// 角度変更時の変換と逆の操作を実行する
		// objectList内に含まれている場合
		for (MapObject<?> object : groupObject.getObjectList()) {

			ObjectShapeReference shapeRefefence = new ObjectShapeReference(new MapObjectReference(object));
			ObjectShape<? extends MapObject> shape = object.getShape();
			
			double rotation = object.getShape().getRotation();
			boolean flip = shape.isFlip();
			rotation += flip ? -groupRotation : groupRotation;
			rotation %= 360;
			
			// Edges are skipped here and handled in the next loop, so all node and subgroup
			// property changes come before any edge changes in postCommand.
			if (!(shape instanceof RelationObjectShape)) {
				postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "rotation", rotation));
				// Exclusive-or: a flipped group with an unflipped member gives true, and both
				// flipped gives false.
				postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "flip", groupFlip != flip));

				if (shape instanceof GroupShape) {
					GroupShape groupShape = (GroupShape) object.getShape();
					Rectangle2D rect = groupShape.getTransformedBounds();
					if (rect == null) {
						// transformedRectが未定義の場合のサイズ計算
						rect = (Rectangle2D) groupShape.getGroupRect().clone();
					} else {
						// transformedRectが定義されていた場合のサイズ計算
						if (groupShape.getParentShape() != null) {
							// Maps the stored bounds through the parent group's bounds transform.
							groupShape.getParentShape().getGroupBoundsTransform().transform(rect);
						}
					}
					// 現在の回転を適用した左上点を、新しい角度で逆回転した位置に移す
					AffineTransform oldRotationTx = groupShape.getRotationTransform().getConcatenatedTransform();
					Point2D p = new Point2D.Double(rect.getX(), rect.getY());
					Point2D center = new Point2D.Double(rect.getCenterX(), rect.getCenterY());
					TransformUtils.transform(oldRotationTx, p);
					TransformUtils.transform(oldRotationTx, center);
					// Keeps width and height, and moves only the corner: the corner and center are
					// placed where the current rotation shows them, then the corner is turned by
					// minus the combined angle about that shown center.
					AffineTransform irat = AffineTransform.getRotateInstance(Math.toRadians(-rotation), center.getX(), center.getY());
					TransformUtils.transform(irat, p);
					rect.setRect(p.getX(), p.getY(), rect.getWidth(), rect.getHeight());
					postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "transformedBounds", rect));
					
				} else if (shape instanceof IAbstractRectangleShape) {
					
					// Present only for text-height-fit shapes with an auto size; see
					// getNodeShapeAutoSizeRect.
					Rectangle2D rect = autoResizeRectTable.get(object.getId());
					if (rect != null) {

						// All four corners go through the current rotation, and their bounding box
						// becomes the new bounds. If that transform turns by 90 degrees, a 10 by
						// 20 rect yields a 20 by 10 box.
						AffineTransform oldRotationTx = shape.getRotationTransform().getConcatenatedTransform();
						Point2D p0 = new Point2D.Double(rect.getMinX(), rect.getMinY());
						Point2D p1 = new Point2D.Double(rect.getMinX(), rect.getMaxY());
						Point2D p2 = new Point2D.Double(rect.getMaxX(), rect.getMinY());
						Point2D p3 = new Point2D.Double(rect.getMaxX(), rect.getMaxY());
						TransformUtils.transform(oldRotationTx, p0);
						TransformUtils.transform(oldRotationTx, p1);
						TransformUtils.transform(oldRotationTx, p2);
						TransformUtils.transform(oldRotationTx, p3);
						// Starts as a zero-size rect at p0, so p0 is included, and each add grows
						// it to cover another corner.
						Rectangle2D.Double bounds = new Rectangle2D.Double(p0.getX(), p0.getY(), 0, 0);
						bounds.add(p1); bounds.add(p2); bounds.add(p3);
						postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "bounds", bounds));

					} else {

						// RestoreRotation Transform (NodeShape)
						postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "bounds", object.getShape().getBounds().clone()));
					}

				} else {
					// Shapes that are neither groups nor rectangles keep a copy of their current
					// bounds.
					postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "bounds", object.getShape().getBounds().clone()));
				}

			}
		}

		// Second pass for edges, run after every node command has been queued.
		for (MapObject<?> object : groupObject.getObjectList()) {
			ObjectShapeReference shapeRefefence = new ObjectShapeReference(new MapObjectReference(object));
			ObjectShape<? extends MapObject> shape = object.getShape();
			if (shape instanceof RelationObjectShape) {
				double rotation = object.getShape().getRotation();
				boolean flip = shape.isFlip();
				rotation += flip ? -groupRotation : groupRotation;
				rotation %= 360;
				postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "rotation", rotation));
				postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "flip", groupFlip != flip));
				RelationObjectShape rshape = (RelationObjectShape) shape;
				RotationTransform rtx = object.getShape().getRotationTransform();
				GroupBoundsTransform gtx = groupObject.getShape().getGroupBoundsTransform();
				{
					Point2D start = getStartPoint(gtx, rtx, rshape, autoResizeRectTable);
					Point2D end = getEndPoint(gtx, rtx, rshape, autoResizeRectTable);
					Point2D center = new Point2D.Double((start.getX()+end.getX())/2, (start.getY()+end.getY())/2);
					// The rotation center is the midpoint of the end points, computed as in the
					// transform loop.
					postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "rotationCenterPoint", center));
				}
			}
		}


		{
			// objectList内に含まれるnodeObjectに接続するedgeObjectのうち、
			// グループに属さないものの回転中心点を始終点の中点に設定する

			// (NodeObjectに接続しているEdgeObject一覧取得)
			List<RelationObject> connectedRelationObjectList = new ArrayList<RelationObject>();
			// Gathers edges leaving and entering each member node. An edge joining two member
			// nodes is listed twice and gets the same center command twice.
			for (MapObject<?> object : groupObject.getObjectList()) {

				if (object instanceof NodeObject) {
					for (NetworkEdge edge : ((NodeObject) object).getNode().getNextEdges()) {
						connectedRelationObjectList.add(edge.getRelationObject());
					}
					for (NetworkEdge edge : ((NodeObject) object).getNode().getPreviousEdges()) {
						connectedRelationObjectList.add(edge.getRelationObject());
					}
				}
			}

			// Used in place of the group's transform for edges outside the group.
			NullGroupBoundsTransform nullgtx = new NullGroupBoundsTransform();
			for (RelationObject object : connectedRelationObjectList) {
				ObjectShapeReference shapeRefefence = new ObjectShapeReference(new MapObjectReference(object));
				ObjectShape<? extends MapObject> shape = object.getShape();
				// Edges that belong to a group are left alone here; members of this group were
				// handled above.
				if (object.getParent() == null && shape instanceof RelationObjectShape) {
					RelationObjectShape rshape = (RelationObjectShape) shape;
					RotationTransform rtx = object.getShape().getRotationTransform();
					{
						Point2D start = getStartPoint(nullgtx, rtx, rshape, autoResizeRectTable);
						Point2D end = getEndPoint(nullgtx, rtx, rshape, autoResizeRectTable);
						Point2D center = new Point2D.Double((start.getX()+end.getX())/2, (start.getY()+end.getY())/2);
						postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "rotationCenterPoint", center));
					}
				}
			}
		}

	}

	/**
	 * グラフ座標の始点座標を取得する
	 * 
	 * @param gtx グループ境界トランスフォーム
	 * @param rtx 回転トランスフォーム
	 * @param shape 対象のRelationObjectShape
	 * @param autoResizeRectTable 自動サイズ調整後の矩形テーブル
	 * @return 変換済みオブジェクトの始点の座標
	 */
	private static Point2D getStartPoint(GroupBoundsTransform gtx, RotationTransform rtx, RelationObjectShape shape, Map<Long, Rectangle2D> autoResizeRectTable) {

		// With no start node, or one missing from the table, the edge's stored start point is
		// mapped through the group transform and then the edge rotation. Otherwise the center of
		// the node's auto-sized rect is mapped through that node's own rotation.
		NodeObject startObject = shape.getMapObject().getStartObject();
		if (startObject == null) {
			Point2D p = shape.getStartPoint();
			gtx.transform(p);
			rtx.transform(p);
			return p;

		} else {
			Rectangle2D rect = autoResizeRectTable.get(startObject.getId());
			if (rect == null) {
				Point2D p = shape.getStartPoint();
				gtx.transform(p);
				rtx.transform(p);
				return p;

			} else {
				Point2D p = new Point2D.Double(rect.getCenterX(), rect.getCenterY());
				startObject.getShape().getRotationTransform().transform(p);
				return p;
			}
		}
	}

	/**
	 * グラフ座標の終点座標を取得する
	 * 
	 * @param gtx グループ境界トランスフォーム
	 * @param rtx 回転トランスフォーム
	 * @param shape 対象のRelationObjectShape
	 * @param autoResizeRectTable 自動サイズ調整後の矩形テーブル
	 * @return 変換済みオブジェクトの終点の座標
	 */
	private static Point2D getEndPoint(GroupBoundsTransform gtx, RotationTransform rtx, RelationObjectShape shape, Map<Long, Rectangle2D> autoResizeRectTable) {
		// Mirrors getStartPoint, for the end node and the stored end point.
		NodeObject endObject = shape.getMapObject().getEndObject();
		if (endObject == null) {
			Point2D p = shape.getEndPoint();
			gtx.transform(p);
			rtx.transform(p);
			return p;

		} else {
			Rectangle2D rect = autoResizeRectTable.get(endObject.getId());
			if (rect == null) {
				Point2D p = shape.getEndPoint();
				gtx.transform(p);
				rtx.transform(p);
				return p;

			} else {
				Point2D p = new Point2D.Double(rect.getCenterX(), rect.getCenterY());
				endObject.getShape().getRotationTransform().transform(p);
				return p;
			}
		}
	}

	/**
	 * Returns member rects keyed by the id of the owning object, and only for rectangle shapes
	 * that fit text height and have an auto size. A negative auto-size component keeps the current
	 * dimension: a 100 by 40 rect with auto size (-1, 60) becomes 100 by 60 at the same origin.
	 */
	private static Map<Long, Rectangle2D> getNodeShapeAutoSizeRect(GroupObject groupObject) {
		Map<Long, Rectangle2D> rectTable = new HashMap<Long, Rectangle2D>();
		double groupRotation = groupObject.getShape().getRotation();
		for (MapObject<?> object : groupObject.getObjectList()) {
			ObjectShape<? extends MapObject> shape = object.getShape();
			double rotation = object.getShape().getRotation();
			rotation += groupRotation;
			rotation %= 360;
			if (shape instanceof IAbstractRectangleShape) {
				IAbstractRectangleShape rectshape = (IAbstractRectangleShape) shape;
				Dimension2D autoSize = rectshape.getAutoSize();
				Rectangle2D rect = rectshape.getRect();
				if (rectshape.isTextHeightFit() && autoSize != null) {
					rect.setRect(rect.getX(), rect.getY(),
							(autoSize.getWidth() >= 0 ? autoSize.getWidth(): rect.getWidth()),
							(autoSize.getHeight() >= 0 ? autoSize.getHeight(): rect.getHeight()));
					// The cast assumes every text-fitting rectangle shape in the group is a
					// PNodeObjectShape.
					rectTable.put(((PNodeObjectShape) rectshape).getObject().getId(), rect);
				}
			}
		}
		return rectTable;
	}

	/**
	 * @return the transformCommand
	 */
	public CompositeEditCommand getTransformCommand() {
		// Holds one TransformShapeCommand for each edge and each node member.
		return transformCommand;
	}

	/**
	 * @return the postCommand
	 */
	public CompositeEditCommand getPostCommand() {
		// Holds the property changes for members and for outside edges attached to member nodes.
		return postCommand;
	}

}

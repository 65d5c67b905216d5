/*
 * Builds two batches of undoable edits that ungroup a group while keeping each member where it
 * appeared on screen. The constructor first collects text-fitted rectangles for auto-sized node
 * shapes; the start and end point helpers and the bounds steps reuse that table. transformCommand
 * bakes the group's bounds transform into each node, and a rotate-and-mirror matrix into each
 * relation. postCommand then sets rotation, flip, bounds and rotation centres so that those baked
 * coordinates show the same on-screen result. Callers get both batches from the getters once
 * construction ends.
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
import jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.PNodeObjectShape;
import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.pi.shape.impl.NullGroupBoundsTransform;
import jp.drarelor.inkpod.shape.GroupShape;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.RelationObjectShape;
import jp.drarelor.inkpod.shape.util.TransformUtils;

public class UnGroupObjectPostCommandBuilder  {

    /**
     * Holds one TransformShapeCommand per member that is a relation or a node, added in the
     * group's member order.
     */
    private CompositeEditCommand transformCommand;
    /**
     * Holds the property changes for rotation, flip, bounds and rotation centre that follow the
     * transforms.
     */
    private CompositeEditCommand postCommand;

    /**
     * Ungroups a group that sits in the root object list.
     */
    public UnGroupObjectPostCommandBuilder(EntityReference<MapObject> groupObjectReference
                                         , GroupObject groupObject) {

        this(ObjectListModelReference.ROOT, groupObjectReference, groupObject);
    }

    /**
     * Does all the work, so both commands are complete as soon as the object exists.
     */
    public UnGroupObjectPostCommandBuilder(EntityReference<ObjectListModel<MapObject>> parentObjectListModelReference
                                         , EntityReference<MapObject> groupObjectReference
                                         , GroupObject groupObject) {

        this.transformCommand = new CompositeEditCommand();
        this.postCommand = new CompositeEditCommand();

        // Built first, because the relation endpoint helpers and the bounds step for rectangle
        // shapes both read it.
        Map<Long, Rectangle2D> autoResizeRectTable = getNodeShapeAutoSizeRect(groupObject);

        AffineTransform gat = groupObject.getShape().getGroupBoundsTransform().getConcatenatedTransform();
        double groupRotation = groupObject.getShape().getRotation();
        boolean groupFlip = groupObject.getShape().isFlip();

        for (MapObject<?> object : groupObject.getObjectList()) {
            if (object instanceof RelationObject) {
                RelationObject robj = (RelationObject) object;
                RelationObjectShape shape = (RelationObjectShape) robj.getShape();
                RotationTransform rtx = object.getShape().getRotationTransform();
                AffineTransform rat = rtx.getConcatenatedTransform();
                GroupBoundsTransform gtx = groupObject.getShape().getGroupBoundsTransform();

                double rotation = object.getShape().getRotation();
                boolean flip = shape.isFlip();
                // A flipped member has the group rotation subtracted instead of added; for
                // example, member 30 with group 45 gives 75 unflipped and -15 flipped. Java's %
                // keeps the sign, so the result lies strictly between -360 and 360.
                rotation += flip ? (-groupRotation) : groupRotation;
                rotation %= 360;

                Point2D start = getStartPoint(gtx, rtx, shape, autoResizeRectTable);
                Point2D end = getEndPoint(gtx, rtx, shape, autoResizeRectTable);
                Point2D center = new Point2D.Double((start.getX() + end.getX()) / 2
                                                   ,(start.getY() + end.getY()) / 2);

                // Concatenation applies the last matrix first, so a point goes through the group
                // bounds transform, then the relation's own rotation, then the optional mirror,
                // and last this counter-rotation about the endpoint midpoint by the new total
                // rotation.
                AffineTransform at = AffineTransform.getRotateInstance(-rotation * Math.PI / 180
                        , center.getX(), center.getY());

                // The group flip toggles the member flip only after the rotation sign has been
                // chosen from the member's own flip.
                if (groupFlip) {
                    flip = !flip;
                }
                if (flip) {
                    // Translating to the centre, scaling x by -1 and translating back mirrors the
                    // shape horizontally about the midpoint instead of about the origin.
                    at.translate(center.getX(), center.getY());
                    at.scale(-1.0, 1.0);
                    at.translate(-center.getX(), -center.getY());
                }

                at.concatenate(rat);
                // When gat is null, only the relation's rotation transform is folded in.
                if (gat != null) {
                    at.concatenate(gat);
                }

                this.transformCommand.addCommand(new TransformShapeCommand(new MapObjectReference(object), at));
            } else if (object instanceof NodeObject) {
                // A node only needs the group's bounds transform; its rotation and flip are set
                // later through postCommand.
                this.transformCommand.addCommand(new TransformShapeCommand(new MapObjectReference(object), gat));
            }
        }

        for (MapObject<?> object : groupObject.getObjectList()) {
            ObjectShapeReference shapeRefefence = new ObjectShapeReference(new MapObjectReference(object));
            ObjectShape<? extends MapObject> shape = object.getShape();

            double rotation = object.getShape().getRotation();
            boolean flip = shape.isFlip();
            rotation += flip ? (-groupRotation) : groupRotation;
            rotation %= 360;

            // Relations are skipped here and handled in the next loop, after every non-relation
            // member has its rotation, flip and bounds commands.
            if (!(shape instanceof RelationObjectShape)) {

                this.postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "rotation", rotation));
                if (groupFlip) {
                    flip = !flip;
                }
                this.postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "flip", flip));

                if (shape instanceof GroupShape) {
                    GroupShape groupShape = (GroupShape) object.getShape();

                    // A stored transformed bounds is used when one exists; otherwise a copy of the
                    // plain group rectangle is used.
                    Rectangle2D rect = groupShape.getTransformedBounds();
                    if (rect == null) {
                        rect = (Rectangle2D) groupShape.getGroupRect().clone();
                    } else {
                        if (groupShape.getParentShape() != null) {
                            groupShape.getParentShape().getGroupBoundsTransform().transform(rect);
                        }
                    }

                    // The top-left corner and the centre go through the old rotation, then the
                    // corner is turned back about that centre by the new rotation. Width and
                    // height stay the same, so only the position moves.
                    AffineTransform oldRotationTx = groupShape.getRotationTransform().getConcatenatedTransform();
                    Point2D p = new Point2D.Double(rect.getX(), rect.getY());
                    Point2D center = new Point2D.Double(rect.getCenterX(), rect.getCenterY());
                    TransformUtils.transform(oldRotationTx, p);
                    TransformUtils.transform(oldRotationTx, center);

                    AffineTransform irat = AffineTransform.getRotateInstance(Math.toRadians(-rotation), center.getX(), center.getY());
                    TransformUtils.transform(irat, p);
                    rect.setRect(p.getX(), p.getY(), rect.getWidth(), rect.getHeight());

                    this.postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "transformedBounds", rect));

                } else if (shape instanceof PAbstractRectangleShape) {

                    // Present only for text-height-fit shapes that have an auto size.
                    Rectangle2D rect = autoResizeRectTable.get(object.getId());
                    if (rect != null) {
                        AffineTransform oldRotationTx = shape.getRotationTransform().getConcatenatedTransform();
                        Point2D p0 = new Point2D.Double(rect.getMinX(), rect.getMinY());
                        Point2D p1 = new Point2D.Double(rect.getMinX(), rect.getMaxY());
                        Point2D p2 = new Point2D.Double(rect.getMaxX(), rect.getMinY());
                        Point2D p3 = new Point2D.Double(rect.getMaxX(), rect.getMaxY());
                        TransformUtils.transform(oldRotationTx, p0);
                        TransformUtils.transform(oldRotationTx, p1);
                        TransformUtils.transform(oldRotationTx, p2);
                        TransformUtils.transform(oldRotationTx, p3);

                        // Starting from a zero-size rectangle at p0 and adding the other three
                        // corners gives the axis-aligned box around the rotated auto-fitted
                        // rectangle.
                        Rectangle2D.Double bounds = new Rectangle2D.Double(p0.getX(), p0.getY(), 0, 0);
                        bounds.add(p1);
                        bounds.add(p2);
                        bounds.add(p3);

                        this.postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "bounds", bounds));
                    } else {
                        // Without an auto-fit entry, a clone of the current bounds is recorded.
                        this.postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "bounds"
                                , object.getShape().getBounds().clone()));
                    }

                } else {
                    this.postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "bounds"
                            , object.getShape().getBounds().clone()));
                }
            }
        }

        for (MapObject<?> object : groupObject.getObjectList()) {
            ObjectShapeReference shapeRefefence = new ObjectShapeReference(new MapObjectReference(object));
            ObjectShape<? extends MapObject> shape = object.getShape();

            if (shape instanceof RelationObjectShape) {

                // The rotation and flip rules are the same as for other members, so a relation's
                // recorded values match the matrix built in the first loop.
                double rotation = shape.getRotation();
                boolean flip = shape.isFlip();
                rotation += flip ? (-groupRotation) : groupRotation;
                rotation %= 360;

                this.postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "rotation", rotation));
                if (groupFlip) {
                    flip = !flip;
                }
                this.postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "flip", flip));

                RelationObjectShape rshape = (RelationObjectShape) shape;
                RotationTransform rtx = object.getShape().getRotationTransform();
                GroupBoundsTransform gtx = groupObject.getShape().getGroupBoundsTransform();

                // Uses the same endpoint calculation as the first loop, so the recorded centre is
                // the midpoint that the counter-rotation used.
                Point2D start = getStartPoint(gtx, rtx, rshape, autoResizeRectTable);
                Point2D end = getEndPoint(gtx, rtx, rshape, autoResizeRectTable);
                Point2D center = new Point2D.Double((start.getX() + end.getX()) / 2
                        ,(start.getY() + end.getY()) / 2);

                this.postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "rotationCenterPoint", center));
            }
        }


        // Gathers relations attached to member nodes through both outgoing and incoming edges.
        // Nothing here removes duplicates, so a relation reached through more than one edge is
        // handled once per edge.
        List<RelationObject> connectedRelationObjectList = new ArrayList<RelationObject>();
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
        // Passed to the endpoint helpers in place of the group's bounds transform for relations
        // outside the group.
        NullGroupBoundsTransform nullgtx = new NullGroupBoundsTransform();
        for (RelationObject object : connectedRelationObjectList) {
            ObjectShapeReference shapeRefefence = new ObjectShapeReference(new MapObjectReference(object));
            ObjectShape<? extends MapObject> shape = object.getShape();
            // Only relations whose parent is null get a new rotation centre. Their endpoints can
            // move when an attached member node is auto-resized.
            if (object.getParent() == null) {
                if (shape instanceof RelationObjectShape) {
                    RelationObjectShape rshape = (RelationObjectShape) shape;
                    RotationTransform rtx = object.getShape().getRotationTransform();
                    Point2D start = getStartPoint(nullgtx, rtx, rshape, autoResizeRectTable);
                    Point2D end = getEndPoint(nullgtx, rtx, rshape, autoResizeRectTable);
                    Point2D center = new Point2D.Double((start.getX() + end.getX()) / 2
                            ,(start.getY() + end.getY()) / 2);

                    this.postCommand.addCommand(new PropertyChangeCommand(shapeRefefence, "rotationCenterPoint", center));
                }
            }
        }
    }

    private static Point2D getStartPoint(GroupBoundsTransform gtx, RotationTransform rtx
                                       , RelationObjectShape shape
                                       , Map<Long, Rectangle2D> autoResizeRectTable) {
        // With no start node, or a start node without an auto-fit rectangle, the stored start
        // point is mapped through gtx and then rtx. Otherwise the endpoint becomes the centre of
        // the node's fitted rectangle, turned by that node's own rotation transform.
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
                // In this branch gtx and rtx are not applied; only the start node's rotation
                // transform places the point.
                Point2D p = new Point2D.Double(rect.getCenterX(), rect.getCenterY());
                startObject.getShape().getRotationTransform().transform(p);
                return p;
            }
        }
    }

    private static Point2D getEndPoint(GroupBoundsTransform gtx, RotationTransform rtx
            , RelationObjectShape shape
            , Map<Long, Rectangle2D> autoResizeRectTable) {
        // Mirrors getStartPoint for the end node. It uses the same fallback to the stored end
        // point when there is no end node or no fitted rectangle.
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

    // Collects the text-fitted rectangles of auto-sized node shapes, keyed by object id
    private static Map<Long, Rectangle2D> getNodeShapeAutoSizeRect(GroupObject groupObject) {
        // Entries are keyed by the object id reached through the PNodeObjectShape cast, which is
        // the key the endpoint helpers and the bounds step look up.
        Map<Long, Rectangle2D> rectTable = new HashMap<Long, Rectangle2D> ();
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

                // A negative auto-size dimension keeps the current one. For example, an auto size
                // of 120 by -1 on a 100 by 40 rectangle gives 120 by 40.
                if (rectshape.isTextHeightFit() && autoSize != null) {
                    rect.setRect(rect.getX(), rect.getY()
                            , (autoSize.getWidth() >= 0) ? autoSize.getWidth() : rect.getWidth()
                            , (autoSize.getHeight() >= 0) ? autoSize.getHeight() : rect.getHeight());
                    rectTable.put(((PNodeObjectShape) rectshape).getObject().getId(), rect);
                }
            }
        }
        return rectTable;
    }

    /**
     * Holds the geometric transforms for the member shapes.
     */
    public CompositeEditCommand getTransformCommand() {
        return this.transformCommand;
    }

    /**
     * Holds the property changes that go with those transforms.
     */
    public CompositeEditCommand getPostCommand() {
        return this.postCommand;
    }
}

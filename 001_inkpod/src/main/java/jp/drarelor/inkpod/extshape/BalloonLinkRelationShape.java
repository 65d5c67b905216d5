/*
 * Draws a link between a balloon shape, taken from the relation's start object, and another node.
 * Both line ends resolve to the balloon's arrow point, mapped through the balloon's rotation.
 * updateLines works in the opposite direction: it moves that arrow point to the end shape's
 * connection point. The link has no points, no text box, no endpoint handles and no hit area, and
 * it cannot be selected.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.extshape.balloon.BalloonLinkRelationShapeHandle;
import jp.drarelor.inkpod.extshape.balloon.BalloonLinkRelationShapeRenderer;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.IRelationObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderer;

/**
 * フキダシと他の形状を繋ぐ関係線オブジェクトの形状を実装する。
 */
public class BalloonLinkRelationShape extends AbstractRelationShape {
	
	private static final long serialVersionUID = 1L;
	
	/** 形状の種類 */
	public static final BalloonLinkRelationShapeType TYPE = new BalloonLinkRelationShapeType();
	
	private transient BalloonLinkRelationShapeHandle handle;
	private transient BalloonLinkRelationShapeRenderer renderer;
	
	/**
	 * Shared empty results, so the point list getters allocate nothing.
	 */
	private static final Point2D[] EMPTY_POINTS = new Point2D.Double[0];
	private static final List<Point2D> EMPTY_POINT_LIST = Collections.emptyList();
	
	/**
	 * コンストラクタ
	 * @param object この形状に関連づけられたオブジェクト
	 */
	public BalloonLinkRelationShape (PRelationObject object) {
		super(object);
	}
	
	@Override
	public IRelationObjectShapeType getShapeType () {
		return TYPE;
	}
	
	public ShapeRenderer getRenderer () {
		if (renderer == null) {
			renderer = new BalloonLinkRelationShapeRenderer();
		}
		return renderer;
	}
	
	public Handle getHandle () {
		if (handle == null) {
			handle = new BalloonLinkRelationShapeHandle(this);
		}
		return handle;
	}
	
	public String getShapeTypeName () {
		return BalloonLinkRelationShapeType.NAME;
	}
	
	public boolean contains (double x, double y, boolean forDrawing) {
		// Always false, so the line is never hit by a click.
		return false;
	}
	
	public double getTextBoxLocationRatio() {
		return 0;
	}
	
	public void setTextBoxLocationRatio(double textBoxLocationRatio) {}
	
	public Point2D[] getPointList () {
		return EMPTY_POINTS;
	}
	
	@Override
	public Point2D getLineStartPoint(Point2D pc) {
		// When the start shape is a balloon, this end is its arrow point; otherwise the superclass
		// computes it.
		Point2D p = getLinkPoint();
		if (p == null) {
			return super.getLineStartPoint(pc);
		}
		return p;
	}
	
	@Override
	public Point2D getLineEndPoint(Point2D pc) {
		// Same rule as the start point, so with a balloon both ends land on the arrow point.
		Point2D p = getLinkPoint();
		if (p == null) {
			return super.getLineEndPoint(pc);
		}
		return p;
	}
	
	protected Point2D getLinkPoint () {
		IBalloonShape bs = getBalloonShape();
		if (bs == null) {
			return null;
		}
		
		// The rotation is applied in place to the returned point. This takes the arrow point from
		// the balloon's unrotated frame into rotated coordinates.
		Point2D p = bs.getArrowPoint();
		((PObjectShape)bs).getRotationTransform().transform(p);
		return p;
	}
	
	public List<Point2D> getRawPointList () {
		return EMPTY_POINT_LIST;
	}
	
	protected Handle getStartPointHandle() {
		return null;
	}
	
	protected Handle getEndPointHandle() {
		return null;
	}
	
	public Handle getTextBoxHandle() {
		return null;
	}
	
	public void setSampleShapeBounds(MapRectangle bounds) {
	}
	
	protected MapPoint locateTextBox() {
		return null;
	}
	
	public void setTextBoxPoint (MapPoint p) {
	}
	
	/**
	 * Returns null when there is no start object or when its shape is not a balloon.
	 */
	private IBalloonShape getBalloonShape () {
		PNodeObject obj = getObject().getStartObject();
		if (obj == null) {
			return null;
		}
		
		PObjectShape s = obj.getShape();
		if (!(s instanceof IBalloonShape)) {
			return null;
		}
		
		return (IBalloonShape)s;
	}
	
	protected void updateLines () {
		PNodeObject startObject = getObject().getStartObject();
		PNodeObject endObject = getObject().getEndObject();
		if (startObject == null || endObject == null) {
			return;
		}
		
		PObjectShape s = startObject.getShape();
		if (!(s instanceof IBalloonShape)) {
			return;
		}
		
		IBalloonShape bs = (IBalloonShape)s;
		// Leaves the arrow point alone while it is being edited, so the user's drag is not
		// overwritten.
		if (bs.isEditingArrowPoiint()) {
			return;
		}
		
		// Aims from the rotated balloon center to the end shape's connection point, then maps that
		// point back into the balloon's unrotated frame with transformInverse before storing it.
		Point2D p = s.getCenterPoint();
		s.getRotationTransform().transform(p);
		
		Point2D ap = endObject.getShape().getConnectionPoint(p, this);
		startObject.getShape().getRotationTransform().transformInverse(ap);
		bs.setArrowPoint(ap);
	}
	
	/**
	 * Adds the balloon so that it is edited along with the link. Returns null, not the given set,
	 * when there is no balloon.
	 */
	public Set<PObjectShape> getImpliedlyEditedShapes (Set<PObjectShape> shapes) {
		IBalloonShape bs = getBalloonShape();
		if (bs == null) {
			return null;
		}
		
		shapes.add((PObjectShape)bs);
		return shapes;
	}
	
	public boolean isSelectable() {
		return false;
	}
	
}

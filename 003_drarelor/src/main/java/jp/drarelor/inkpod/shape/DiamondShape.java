/*
 * Models a diamond-shaped node whose four vertices are the midpoints of its rectangle's sides.
 * updateFrameLineSegment derives the four edges from the rendering rectangle and caches them, as
 * thickened segments and as lines, until that rectangle changes. contains uses them for hit
 * testing and getConnectionPoint uses them to find where a connector meets the border. Text sits
 * in the central half of the rectangle, and the text editor target sizes the shape to twice the
 * editing box so the two agree.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Insets;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.shape.PDiamondShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.renderer.DiamondShapeRenderer;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.shape.util.Line;
import jp.drarelor.inkpod.shape.util.LineSegment;
import jp.drarelor.inkpod.shape.util.ThicknessLineSegment;

public class DiamondShape extends AbstractRectangleShape implements TextEditable, PDiamondShape {

	public DiamondShape(NodeObject object) {
		super(object);
	}
	
	/**
	 * インスタンスのクローンを返す。ほぼbeanの実装。トランジェントなフィールドは
	 * 初期化する。
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies field references, so the caches are reset. The text editor target is
		// an inner instance bound to the original shape, and nulling frameLineSegments alone
		// forces the copy to rebuild its edges.
		final DiamondShape shape = (DiamondShape)super.clone();
		shape.textEditorTarget = null;
		shape.contentInsets = new Insets(0, 0, 0, 0);
		shape.frameLineSegments = null;
		shape.frameLines = null;
		shape.tempRect = new MapRectangle();
		return shape;
	}
	
	@Override
	public Class<? extends PObjectShape> getPluginInterfaceClass() {
		return PDiamondShape.class;
	}


	/**
	 * Transient fields come back null from defaultReadObject, so the two scratch objects that
	 * getContentInsets writes into are recreated; the edge caches and editor target are rebuilt
	 * lazily.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		this.contentInsets = new Insets(0,0,0,0);
		this.tempRect = new MapRectangle();
	}

	@Override
	protected ObjectRenderer createObjectRenderer() {
		return new DiamondShapeRenderer(this);
	}

	@Override
	public ObjectShapeType<NodeObject> getObjectShapeType() {
		return DiamondShapeType.getInstance();
	}

	@Override
	protected RectangleBodyHandle createHandle() {
		return new AbstractRectangleShape.RectangleBodyHandle();
	}

	/**
	 * contentInsets is a single mutable object returned by both inset getters, so a caller that
	 * keeps it sees it change on the next call.
	 */
	private transient Insets contentInsets = new Insets(0, 0, 0, 0);
	private transient TextEditorTarget textEditorTarget = null;
	private transient MapRectangle tempRect = new MapRectangle();

	@Override
	public Insets getContentInsets() {
		final MapRectangle rect = this.getRect(this.tempRect);
		return this.getContentInsets(rect);
	}
	
	@Override
	public Insets getRendereringContentInsets() {
		final MapRectangle rect = this.getRenderingRect(this.tempRect);
		return this.getContentInsets(rect);
	}
	
	private Insets getContentInsets(MapRectangle rect) {
		// Each inset is a quarter of the dimension, rounded up on the left and top and down on the
		// right and bottom, leaving the central half, whose corners touch the diamond's edges;
		// width 102 gives left 26, right 25 and content 51.
		this.contentInsets.left   = (int)Math.ceil(rect.width/4.00);
		this.contentInsets.top    = (int)Math.ceil(rect.height/4.00);
		this.contentInsets.right  = (int)Math.floor(rect.width/4.00);
		this.contentInsets.bottom = (int)Math.floor(rect.height/4.00);

		return this.contentInsets;

	}

	
	private transient ThicknessLineSegment[] frameLineSegments = null;
	private transient Line[] frameLines = null;
	private transient MapRectangle  preRect = null;
	private static final int LEFT_TOP_LINE = 0;
	private static final int TOP_RIGHT_LINE = 1;
	private static final int RIGHT_BOTTOM_LINE = 2;
	private static final int BOTTOM_LEFT_LINE = 3;
	
	/**
	 * Rebuilds only when nothing is cached yet or the rendering rectangle differs from preRect,
	 * which holds its own copy of the rectangle used for the last build.
	 */
	protected void updateFrameLineSegment() {
		MapRectangle rect = this.getRenderingRect();
		if ((frameLineSegments == null) || (preRect == null) || (!preRect.equals(rect)))
		{
			frameLineSegments = new ThicknessLineSegment[4];
			frameLines = new Line[4];
			// For a rectangle at (0,0) of 100 by 60 the vertices are top (50,0), right (100,30),
			// bottom (50,60) and left (0,30).
			final MapPoint top = new MapPoint(rect.x + rect.width/2, rect.y);
			final MapPoint right = new MapPoint(rect.x + rect.width, rect.y + rect.height/2);
			final MapPoint bottom = new MapPoint(rect.x + rect.width/2, rect.y + rect.height);
			final MapPoint left =  new MapPoint(rect.x, rect.y + rect.height/2);
			// The thickened segments are six units wider than the frame line width, and this width
			// is what the hit test checks against.
			final int lineWidth = this.getLineWidth() + 6;
			
			//各頂点を結ぶ辺をセット
			frameLineSegments[LEFT_TOP_LINE] = new ThicknessLineSegment(left, top, lineWidth);
			frameLineSegments[TOP_RIGHT_LINE] = new ThicknessLineSegment(top, right, lineWidth);
			frameLineSegments[RIGHT_BOTTOM_LINE] = new ThicknessLineSegment(right, bottom, lineWidth);
			frameLineSegments[BOTTOM_LEFT_LINE] = new ThicknessLineSegment(bottom, left, lineWidth);
			frameLines[LEFT_TOP_LINE] = new Line(left, top);
			frameLines[TOP_RIGHT_LINE] = new Line(top, right);
			frameLines[RIGHT_BOTTOM_LINE] = new Line(right, bottom);
			frameLines[BOTTOM_LEFT_LINE] = new Line(bottom, left);
			preRect = new MapRectangle(rect);
		}
	}
	
	
	/**
	 * Writes the result into connecterPoint and returns it. A point at the centre connects there;
	 * otherwise the segment from the centre to the point is tested against each edge in index
	 * order, and the first crossing found wins.
	 */
	@Override
	public MapPoint getConnectionPoint(MapPoint connecterPoint, MapPoint point) {
		this.updateFrameLineSegment();
		
		MapPoint center = this.getCenterPoint();
		
		if (center.equals(point)) {
			connecterPoint.setLocation(center);
			return connecterPoint;
		}
		
		LineSegment lineSegment = new LineSegment(center, point);
		
		for (LineSegment boundsLineSegment : this.frameLineSegments) {
			Point2D.Double p = lineSegment.intersectionPoint(boundsLineSegment);
			if (p != null) {
				connecterPoint.x = Math.round(p.x);
				connecterPoint.y = Math.round(p.y);
				return connecterPoint;
			}
		}
		
		
		// When that segment meets no edge, the infinite line through centre and point is
		// intersected with the edge facing the point's quadrant; with centre (50,30), point
		// (40,20) uses the left-top edge. Points level with the centre count as lower, and points
		// on its vertical count as right.
		Line line = new Line(center, point);
		Point2D.Double p = null;
		if ((point.x < center.x) && (point.y < center.y)) {
			p = line.intersectionPoint(frameLineSegments[LEFT_TOP_LINE]);
			if (p != null) {
				connecterPoint.x = Math.round(p.x);
				connecterPoint.y = Math.round(p.y);
			}
		}
		else if ((point.x < center.x) && (point.y >= center.y)) {
			p = line.intersectionPoint(frameLineSegments[BOTTOM_LEFT_LINE]);
			if (p != null) {
				connecterPoint.x = Math.round(p.x);
				connecterPoint.y = Math.round(p.y);
			}
		}
		else if ((point.x >= center.x) && (point.y < center.y)) {
			p = line.intersectionPoint(frameLineSegments[TOP_RIGHT_LINE]);
			if (p != null) {
				connecterPoint.x = Math.round(p.x);
				connecterPoint.y = Math.round(p.y);
			}
		}
		else {
			p = line.intersectionPoint(frameLineSegments[RIGHT_BOTTOM_LINE]);
			if (p != null) {
				connecterPoint.x = Math.round(p.x);
				connecterPoint.y = Math.round(p.y);
			}
		}
		
		if (p == null) {
			//算出されなければ中心で接続
			connecterPoint.setLocation(center);
		}

		return connecterPoint;
	}
		
	@Override
	public boolean contains(MapPoint p, boolean alwaysIncludeInnerPart) {
		return this.contains(p.x, p.y, alwaysIncludeInnerPart);
	}
	
	@Override
	public boolean contains(long x, long y, boolean alwaysIncludeInnerPart) {
		// 菱形のヒット判定
		this.updateFrameLineSegment();
		// The border counts as hit whenever any thickened edge covers the point, whether or not
		// the shape is filled.
		for(ThicknessLineSegment lineSegment : frameLineSegments) {
			if (lineSegment.isOver(x, y)) {
				return true;
			}
		}
		if (alwaysIncludeInnerPart || this.isFill()) {
			// 塗りつぶしがあるなら内部を含む。
			return (frameLines[TOP_RIGHT_LINE].isLower(x, y) 
					&& frameLines[LEFT_TOP_LINE].isLower(x, y) 
					&& frameLines[RIGHT_BOTTOM_LINE].isUpper(x, y)
					&& frameLines[BOTTOM_LEFT_LINE].isUpper(x, y));
		}

		return false; // 内部はヒットしない。
	}


	protected class DiamondShapeTextEditorTarget extends RectangleShapeTextEditorTarget
	{
		protected DiamondShapeTextEditorTarget() {
			super();
		}
		
		/**
		 * 編集ボックスの大きさに応じて、形状の大きさを変更する。
		 * 対角線の大きさを編集ボックスにあわせて定義する。
		 */
		@Override
		public void updateBounds(MapRectangle bounds) {
			// Keeps the editing rectangle's position and doubles the box size, so an 80 by 30 box
			// makes the shape 160 by 60, whose quarter insets of 40 and 15 leave exactly 80 by 30
			// for the text.
			MapRectangle rect = new MapRectangle(DiamondShape.this.getEdittingRect());
			rect.width	= bounds.width * 2;
			rect.height = bounds.height * 2;
			DiamondShape.this.setEdittingRect(rect);
		}
	}

	@Override
	public TextEditorTarget getTextEditorTarget() {
		if (this.textEditorTarget == null) {
			this.textEditorTarget = new DiamondShapeTextEditorTarget();
		}
		return this.textEditorTarget;
	}

}

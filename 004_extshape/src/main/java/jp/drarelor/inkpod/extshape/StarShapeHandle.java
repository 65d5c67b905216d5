/*
 * Adds two draggable circle handles to the inherited rectangle handles and routes inline-editor
 * bounds to StarShape.setInlineEditorBounds. Both handles take their position from border segment
 * index 1: the count handle from its end (the second outer point), the size handle from its start
 * (the first inner point). Dragging undoes the shape's rotation and converts the cursor into a
 * count or a ratio. That value goes to the shape's setter, which clamps it.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeTextEditor;
import jp.drarelor.inkpod.pi.shape.line.Arc;
import jp.drarelor.inkpod.pi.shape.line.Line;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;

/**
 * 星型のハンドル
 */
public class StarShapeHandle extends RectangleShapeHandle<StarShape> {
	private Handle pointCountHandle;		// 頂点数ハンドル
	private Handle pointSizeHandle;		// 頂点サイズハンドル

	/**
	 * コンストラクター
	 */
	public StarShapeHandle(StarShape shape) {
		super(shape);
	}

	/**
	 * 子ハンドルを作成
	 */
	@Override
	protected Handle[] createChildHandles(StarShape shape) {
		// The inherited handles come first and the two star handles are appended. The fields keep
		// references so StarShape can ask whether the point-size handle is dragging.
		Handle[] handles = super.createChildHandles(shape);
		List<Handle> handleList = new ArrayList<Handle>();
		handleList.addAll(Arrays.asList(handles));
		// 頂点数変更ハンドルを作成
		handleList.add(pointCountHandle = new PointCountHandle(this, shape));
		// 頂点サイズ変更ハンドルを作成
		handleList.add(pointSizeHandle = new PointSizeHandle(this, shape));
		return handleList.toArray(new Handle[handleList.size()]);
	}
	
	/**
	 * 頂点数編集ハンドルを取得
	 */
	public Handle getPointCountHandle(){
		return pointCountHandle;
	}
	/**
	 * 頂点サイズ編集ハンドルを取得
	 */
	public Handle getPointSizeHandle(){
		return pointSizeHandle;
	}

	/**
	 * テキストエディターを作成
	 */
	@Override
	protected AbstractTextEditor createTextEditor(StarShape shape) {
		return new StarShapeTextEditor(shape);
	}
	
	/**
	 * 星型シェイプの内部テキストエディター
	 */
	private static class StarShapeTextEditor extends RectangleShapeTextEditor<StarShape> {
		/**
		 * コンストラクター
		 */
		public StarShapeTextEditor(StarShape shape){
			super(shape);
		}
		/**
		 * 境界を更新
		 */
		public void updateBounds(MapRectangle bounds) {
			// The text editor's bounds are enlarged by the same inverse-inset formula used for the
			// star's own size.
			getShape().setInlineEditorBounds(bounds);
		}
	}

	/**
	 * 頂点数変更ハンドル
	 */
	protected static class PointCountHandle extends AbstractCircleHandle<StarShape> {
		public PointCountHandle(AbstractHandle<StarShape> parent, StarShape shape) {
			super(parent, 8, new Color(0x4169e1), shape);
		}

		@Override
		public String getName() {
			return "point-count";
		}
		
		@Override
		public boolean isDraggable() {
			return true;
		}

		@Override
		protected void filter(Point2D point, MouseEvent event, EditorViewConfiguration configuration) {
		}

		public Point2D getLocation(Point2D point){
			StarShape shape = getTargetShape();
			ShapeLine[] lines = shape.getBorderLines();
			// With the count held to at least 3 there are at least six segments, so index 1 is
			// present.
			LineSegment l = (LineSegment)lines[1];
			// 星型の頂点にセットする
			point.setLocation(l.getDoubleEndPoint());
			// 傾きのための回転をかける
			shape.getRotationTransform().transform(point);
			return point;
		}
		
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration){
			StarShape shape = getTargetShape();
			// 傾きのための回転をかける
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			// 星型の外接長方形を作成
			Rectangle2D rect = shape.getRect2D();
			// 星型の中心点を計算
			Point2D.Double center = new Point2D.Double(rect.getCenterX(), rect.getCenterY());
			// Positions left of the centre are ignored, because the angle mapping only covers half
			// a turn.
			if(p.getX() < center.x)
				return;
			// 中心座標を原点とする正規化された座標
			double x1 = (p.getX() - center.x) / (rect.getWidth() / 2.0);
			// Dividing by the half-axes maps the ellipse onto a unit circle, so atan2 returns the
			// same parametric angle that getBorderLines uses for its points.
			double y1 = (p.getY() - center.y) / (rect.getHeight() / 2.0);
			// 正規化座標の逆正接が角度になる（横軸正の方向を π/2とするため、角度90°を加算）
			double theta = Math.atan2(y1, x1) + Math.PI / 2.0;
			// 頂点数を求める
			int pointCount = (int)Math.round(2.0 * Math.PI / theta);
			// Adding π/2 measures the angle from the top, so theta equals the step between outer
			// points and 2π/theta is the count. Example: with five points the handle sits at
			// -π/10, giving theta 2π/5 and count 5. The horizontal axis gives 4, and the bottom
			// gives 2, which the setter raises to 3.
			shape.setPointCount(pointCount);
		}
	}

	/**
	 * 頂点サイズ変更ハンドル
	 */
	protected static class PointSizeHandle extends AbstractCircleHandle<StarShape> {
		public PointSizeHandle(AbstractHandle<StarShape> parent, StarShape shape) {
			super(parent, 8, new Color(0x4169e1), shape);
		}

		@Override
		public String getName() {
			return "point-size";
		}
		
		@Override
		public boolean isDraggable() {
			return true;
		}

		@Override
		protected void filter(Point2D point, MouseEvent event, EditorViewConfiguration configuration) {
			// Nothing（全方位移動可）
		}

		public Point2D getLocation(Point2D point){
			StarShape shape = getTargetShape();
			ShapeLine[] lines = shape.getBorderLines();
			LineSegment l = (LineSegment)lines[1];
			// 星型の中間点にセットする
			point.setLocation(l.getDoubleStartPoint());
			// 傾きのための回転をかける
			shape.getRotationTransform().transform(point);
			return point;
		}

		/**
		 * 2点間の距離を求める
		 */
		private static double distance(Point2D p1, Point2D p2){
			final double a = p1.getX() - p2.getX(), b = p1.getY() - p2.getY();
			return Math.sqrt(a * a  + b * b);
		}
		
		public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration){
			StarShape shape = getTargetShape();
			// 傾きのための回転をかける
			Point2D p = shape.getRotationTransform().transformInverse(x, y);
			// 星型の外接長方形を作成
			Rectangle2D rect = shape.getRect2D();
			// 星型の中心点からマウスカーソル位置までの直線を作成
			Point2D.Double center = new Point2D.Double(rect.getCenterX(), rect.getCenterY());
			// The outer points lie on this ellipse, so the ratio is measured against the same
			// curve getBorderLines scales.
			Arc oval = new Arc(center, rect.getWidth() / 2.0, rect.getHeight() / 2.0, 0, 2.0 * Math.PI);
			Line line = new Line(center, p);
			// 外接する楕円との交点を求める
			Point2D.Double[] ip = oval.intersectionPoints(line);
			// The line passes through the centre, so every intersection lies at the same distance
			// from it and the first one is used. With no intersection, the ratio is left
			// unchanged.
			if(ip == null || ip.length < 1)
				return;
			// 外接する楕円の中心点と交点までの長さを求める
			double len1 = distance(center, ip[0]);
			// 半径ハンドルと中心点の間の長さを求める
			double len2 = distance(center, p);
			// 頂点の大きさ比率を設定
			double pointSizeRatio = len2 / len1;
			// Example: a cursor halfway from the centre to the ellipse gives 0.5. Beyond the
			// ellipse the ratio exceeds 1, and the setter clamps it to 1.
			shape.setPointSizeRatio(pointSizeRatio);
		}
	}
}

/*
 * Draws a home-base pentagon: a rectangle whose side facing the shape's direction is replaced by a
 * triangular point. createHomebaseShape does all the geometry, and the frame outline, the shadow
 * outline and HomebaseShapeType's sample icon all use it. Before rebuilding, the renderer compares
 * the shape's direction, triangle size and apex ratio with the values it saw last. A change to any
 * of them forces a new frame even when the rectangle is unchanged. Automatic reshaping is held off
 * while the reshape handles are being dragged.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class HomebaseShapeRenderer extends AbstractRectangleShapeRenderer<HomebaseShape> {
	// 各種パラメータ
	private transient HomebaseDirection cachedDirection = null;	// 方角
	/**
	 * These are compared with == against the shape's current values, so any change triggers a
	 * rebuild. The size is kept as read from the shape, not multiplied by the view scale.
	 */
	private transient double cachedTriangleSize;							// 三角形の大きさ
	private transient double cachedTrianglePointLocationRatio;		// 三角形の頂点の位置

	/**
	 * コンストラクター
	 */
	public HomebaseShapeRenderer(HomebaseShape shape){
		super(shape);
	}
	
	/**
	 * シェイプのフレームを更新する必要があるかを判定
	 */
	@Override
	protected boolean isUpdateFrameShape(Rectangle2D rect){
		HomebaseShape shape = (HomebaseShape)getShape();
		HomebaseDirection direction = shape.getDirection();
		double triagnleSize = shape.getTriangleSize();
		double trianglePointLocationRatio = shape.getTrianglePointLocationRatio();
		// 親クラスの判定やパラメータをチェック
		if(super.isUpdateFrameShape(rect) ||
			cachedDirection != direction ||
			cachedTriangleSize != triagnleSize ||
			cachedTrianglePointLocationRatio != trianglePointLocationRatio){
			// 更新する場合はパラメータを保存
			cachedDirection = direction;
			// The values are stored whenever a rebuild is reported, even when only the superclass
			// test asked for it, so the next call compares against what this rebuild used.
			cachedTriangleSize = triagnleSize;
			cachedTrianglePointLocationRatio = trianglePointLocationRatio;
			return true;
		}
		return false;
	}
	
	/**
	 * フレームシェイプを作成
	 */
	@Override
	protected Shape createFrameShape(
		Rectangle2D rect, EditorViewConfiguration viewConfiguration){
		HomebaseShape shape = (HomebaseShape)getShape();
		double scale = viewConfiguration.getScale();
		// 三角形の大きさはスケールを掛ける
		return createHomebaseShape(
			rect,
			shape.getDirection(),
			shape.getTriangleSize() * scale,
			shape.getTrianglePointLocationRatio());
	}

	/**
	 * 影フレームシェイプを作成
	 */
	@Override
	protected Shape createShadowFrameShape(
		Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
		HomebaseShape shape = (HomebaseShape)getShape();
		double scale = viewConfiguration.getScale();
		// 三角形の大きさはスケールを掛ける
		GeneralPath path = createHomebaseShape(
			rect,
			shape.getDirection(),
			shape.getTriangleSize() * scale,
			shape.getTrianglePointLocationRatio());
		// オフセット分平行移動
		int shadowOffset = shape.getShadowOffset();
		path.transform(AffineTransform.getTranslateInstance(shadowOffset, shadowOffset));
		return path;
	}
	
	/**
	 * ホームベースのシェイプを作成
	 */
	protected static GeneralPath createHomebaseShape(
		Rectangle2D rect, HomebaseDirection direction,
		double triangleSize, double trianglePointLocationRatio){
		Point2D.Double[] points = new Point2D.Double[5];		// 五角形の頂点

		Rectangle2D.Double box = new Rectangle2D.Double();

		// 三角形のサイズを調整
		if(direction == HomebaseDirection.WEST || direction == HomebaseDirection.EAST){
			// The triangle cannot be deeper than the side it cuts into: east and west points take
			// width, north and south points take height. Example: a 100-wide rectangle pointing
			// east with size 150 is clamped to 100, leaving a zero-width body.
			if(triangleSize > rect.getWidth())
				triangleSize = rect.getWidth();
		} else {
			if(triangleSize > rect.getHeight())
				triangleSize = rect.getHeight();
		}
		
		// box is the rectangular body left after cutting the triangle off. West and north move its
		// origin past the triangle, while east and south keep the origin and only shrink the size.
		if(direction == HomebaseDirection.WEST)
			box.x = rect.getX() + triangleSize;
		else
			box.x = rect.getX();
		
		if(direction == HomebaseDirection.NORTH)
			box.y = rect.getY() + triangleSize;
		else
			box.y = rect.getY();
		
		if(direction == HomebaseDirection.WEST || direction == HomebaseDirection.EAST)
			box.width = rect.getWidth() - triangleSize;
		else
			box.width = rect.getWidth();

		if(direction == HomebaseDirection.NORTH || direction == HomebaseDirection.SOUTH)
			box.height = rect.getHeight() - triangleSize;
		else
			box.height = rect.getHeight();

		// 五角形の頂点を計算
		int index = 0;
		// Corners go clockwise from top-left, and the apex is inserted between the two corners of
		// the side it replaces, which gives five points for each of the four directions. Example:
		// rect (0,0,100,40), EAST, size 25, ratio 0.5 gives (0,0), (75,0), (100,20), (75,40),
		// (0,40).
		points[index++] = new Point2D.Double(box.x, box.y);	// 左上
		if(direction == HomebaseDirection.NORTH)
			points[index++] = new Point2D.Double(
				rect.getX() + rect.getWidth() * trianglePointLocationRatio,
				rect.getY());
		points[index++] = new Point2D.Double(box.x + box.width, box.y);	// 右上
		if(direction == HomebaseDirection.EAST)
			points[index++] =
				new Point2D.Double(rect.getX() + rect.getWidth(),
				rect.getY() + rect.getHeight() * trianglePointLocationRatio);
		points[index++] = new Point2D.Double(
			box.x + box.width, box.y + box.height);	// 右下
		if(direction == HomebaseDirection.SOUTH)
			points[index++] = new Point2D.Double(
				rect.getX() + rect.getWidth() * trianglePointLocationRatio,
				rect.getY() + rect.getHeight());
		points[index++] = new Point2D.Double(
			box.x, box.y + box.height);	// 左下
		if(direction == HomebaseDirection.WEST)
			points[index++] = new Point2D.Double(
				rect.getX(),
				rect.getY() + rect.getHeight() * trianglePointLocationRatio);

		// 五角形を作成
 		GeneralPath path = new GeneralPath();
		// Appending each edge with connect set to true joins it to the previous one, and (i + 1) %
		// 5 makes the last edge run from the fifth point back to the first.
		for(int i = 0; i < 5; i++){
			int startIndex = i, endIndex = (i + 1) % 5;
			path.append(new Line2D.Double(points[startIndex], points[endIndex]), true);
		}
		path.closePath();
		return path;
	}
	
	/**
	 * 自動リサイズ
	 */
	@Override
	public void autoReshape(Graphics g, ShapeRenderingContext context){
		HomebaseShape shape = (HomebaseShape)getShape();
		// ドラッグ中は自動リサイズしない
		if(!shape.isDragginReshapeHandles()){
			super.autoReshape(g, context);
		}
	}
}

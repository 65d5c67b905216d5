/*
 * Registers an "arrowPoint" property on a balloon's persistence object. Reads and writes go
 * through the raw arrow-point accessors, so the saved value is the untransformed stored tip.
 */
package jp.drarelor.inkpod.extshape.balloon;

import java.awt.geom.Point2D;

import jp.drarelor.inkpod.extshape.IBalloonShape;
import jp.drarelor.inkpod.pi.shape.persistence.BasicProperty;
import jp.drarelor.inkpod.pi.shape.persistence.DefaultPersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.Point2DPersistenceValue;
import jp.drarelor.inkpod.pi.shape.persistence.ValueReadWriter;

/**
 * 吹き出し図形の永続オブジェクトユーティリティ。
 *
 */
public class BalloonShapePersistenceObjectUtils {

	/**
	 * 永続オブジェクトを初期化する。<br>
	 * 永続オブジェクトに矢印の位置のプロパティを追加する。
	 * @param persistenceObject 永続オブジェクト
	 * @param shape 吹き出し図形
	 */
	public static void initPersistenceObject(DefaultPersistenceObject persistenceObject, final IBalloonShape shape) {
		// The anonymous ValueReadWriter captures shape, so each save reads the tip current at that
		// moment, not a value taken at registration.
		persistenceObject.addProperty(
				new BasicProperty(
						"arrowPoint",
						new Point2DPersistenceValue(new ValueReadWriter<Point2D>() {
							@Override
							public void write(Point2D value) {
								shape.setRawArrowPoint(value);
							}
							@Override
							public Point2D read() {
								return shape.getRawArrowPoint();
							}
						})
				)
		);
	}
}

/*
 * Declares the base rectangle's bounds and resize operations for a balloon shape, so
 * BalloonShapeDelegator can run that behaviour first and then move the arrow tip.
 */
package jp.drarelor.inkpod.extshape.balloon;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapRectangle;

public interface BalloonShapeSuper {

	void setBounds(Rectangle2D bounds);

	void setSampleShapeBounds(MapRectangle sampleBounds);

	void setLeft(double left);

	void setRight(double right);

	void setTop(double top);

	void setBottom(double bottom);

	void setLeftTop(double x, double y);

	void setLeftBottom(double x, double y);

	void setRightTop(double x, double y);

	void setRightBottom(double x, double y);
}

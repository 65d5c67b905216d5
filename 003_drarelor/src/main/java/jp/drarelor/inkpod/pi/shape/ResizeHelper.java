/*
 * Recomputes a point and a shape's rotation state when a resize flips or re-rotates a shape. Each
 * overload first moves the point and the center through the old rotation. It then chooses the new
 * flip flag and angle and maps the point back through the inverse of the new rotation around that
 * center. Last, it refreshes the shape's rotation transform and stores the new flip and angle.
 * Both p and center are changed in place, and p is returned.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.util.TransformUtils;

public class ResizeHelper {

	public static Point2D newInversionRotationPoint(
			PObjectShape shape,
			AffineTransform oldRotationTx,
			Point2D p,
			Point2D center,
			boolean inverseFlip,
			double flipRotation,
			double newRotation) {
		// Transforms p and center in place, so the caller's objects are changed.
		TransformUtils.transform(oldRotationTx, p);
		TransformUtils.transform(oldRotationTx, center);
		double rotation = shape.getRotation();
		boolean flip = shape.isFlip();
		if ( inverseFlip ) {
			flip = !flip;
			// Mirrors the angle across flipRotation: with rotation 30 and flipRotation 10 this
			// gives -50, which the loop turns into 310; the loop only lifts negative values.
			rotation = -(rotation + 2.0d * flipRotation);
			while ( rotation < 0 ) {
				rotation += 360.0d;
			}
		}
		else {
			// Without inversion the caller's angle is used as given, and the flip flag keeps the
			// shape's current value.
			rotation = newRotation;
		}
		AffineTransform rat;
		if ( flip ) {
			// Applied to a point, this mirrors it horizontally about the center and then rotates
			// it by -rotation about the same center.
			rat = AffineTransform.getTranslateInstance(center.getX(), center.getY());
			rat.rotate(Math.toRadians(-rotation));
			rat.scale(-1.0d, 1.0d);
			rat.translate(-center.getX(), -center.getY());
		}
		else {
			rat = AffineTransform.getRotateInstance(Math.toRadians(-rotation), center.getX(), center.getY());
		}

		TransformUtils.transform(rat, p);

		RotationTransform tx = shape.getRotationTransform();
		// Runs with the transformed center, before the new flip and rotation are stored on the
		// shape.
		tx.updateTransform(center);
		shape.setFlip(flip);
		shape.setRotation(rotation);
		return p;
	}

	/**
	 * Runs the same steps for ObjectShape, so any change to one overload must be made to the other
	 * as well.
	 */
	public static Point2D newInversionRotationPoint(
			ObjectShape shape,
			AffineTransform oldRotationTx,
			Point2D p,
			Point2D center,
			boolean inverseFlip,
			double flipRotation,
			double newRotation) {
		TransformUtils.transform(oldRotationTx, p);
		TransformUtils.transform(oldRotationTx, center);
		double rotation = shape.getRotation();
		boolean flip = shape.isFlip();
		if ( inverseFlip ) {
			flip = !flip;
			rotation = -(rotation + 2.0d * flipRotation);
			while ( rotation < 0 ) {
				rotation += 360.0d;
			}
		}
		else {
			rotation = newRotation;
		}
		AffineTransform rat;
		if ( flip ) {
			rat = AffineTransform.getTranslateInstance(center.getX(), center.getY());
			rat.rotate(Math.toRadians(-rotation));
			rat.scale(-1.0d, 1.0d);
			rat.translate(-center.getX(), -center.getY());
		}
		else {
			rat = AffineTransform.getRotateInstance(Math.toRadians(-rotation), center.getX(), center.getY());
		}

		TransformUtils.transform(rat, p);

		RotationTransform tx = shape.getRotationTransform();
		tx.updateTransform(center);
		shape.setFlip(flip);
		shape.setRotation(rotation);
		return p;
	}

}

/*
 * Clamps each coordinate of a curve-line centre point to the range 0 to 1 before storing it. For
 * example, (1.5, -0.2) becomes (1, 0).
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.geom.Point2D;

public class CurveLineCenterPointPropertyEditor extends Point2DPropertyEditor {

  public CurveLineCenterPointPropertyEditor(Object property) {
    super(property);
  }

  public void setValue(Object value) {
    if (value instanceof Point2D) {
      Point2D p = (Point2D)value;
      double x = Math.max(0, Math.min(1, p.getX()));
      double y = Math.max(0, Math.min(1, p.getY()));
      // The clamp changes the caller's Point2D in place. The same object then goes to the
      // superclass.
      p.setLocation(x, y);
    }
    super.setValue(value);
  }
}

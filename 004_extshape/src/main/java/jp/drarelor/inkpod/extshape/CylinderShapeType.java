/*
 * Defines the cylinder kind: its name "ext.cylinder", its label, its implementation and interface
 * classes, a factory and a persistence object. paintSampleShape draws a small sample on a copy of
 * the Graphics and disposes it, so the stroke change never reaches the caller.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;

public class CylinderShapeType extends AbstractRectangleShapeType {

  public static final String NAME = "ext.cylinder";
  
  private static final String LABEL = "円柱";

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public String getLabelText() {
    return LABEL;
  }

  @Override
  public Class<? extends IObjectShape> getShapeImplementationClass() {
    return CylinderShape.class;
  }

  @Override
  public Class<? extends IObjectShape> getShapeInterfaceClass() {
    return (Class<? extends IObjectShape>) (Class) ICylinderShape.class;
  }

  @Override
  public IObjectShape newObjectShape(PMapObject parent) {
    // The parent must be a PNodeObject; any other PMapObject fails the cast with
    // ClassCastException.
    return new CylinderShape((PNodeObject) parent);
  }

  @Override
  public void paintSampleShape(Graphics g, Rectangle bounds) {
    Graphics2D cg = (Graphics2D)g.create();
    
    cg.setStroke(LineStroke.NORMAL.getStroke(1f, 1d));

    // Example: bounds height 20 gives ovalHeight 8 and cylinderHeight 8. The bottom arc's box
    // spans y+11 to y+19, and the sides run from y+4 to y+15, the bottom arc's centre line.
    int ovalHeight = (int)(bounds.height * 0.4);
    int cylinderHeight = (int)(bounds.height - ovalHeight*1.5);
    
    cg.drawOval(bounds.x, bounds.y,
        bounds.width, ovalHeight);
    cg.drawArc(bounds.x, bounds.y + cylinderHeight + ovalHeight/2-1,
        bounds.width, ovalHeight, 
        180, 180); 
    cg.drawLine(bounds.x, bounds.y + ovalHeight/2,
        bounds.x, bounds.y + cylinderHeight + ovalHeight-1);
    cg.drawLine(bounds.x+bounds.width, bounds.y + ovalHeight/2,
        bounds.x+bounds.width, bounds.y + cylinderHeight + ovalHeight-1);

    cg.dispose();
  }

  @Override
  public PersistenceObject getPersistenceObject(IObjectShape shape,
      PersistenceContext context) {
    return new CylinderShapePersistenceObject((CylinderShape)shape, context);
  }
}

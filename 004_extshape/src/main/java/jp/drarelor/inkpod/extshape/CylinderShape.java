/*
 * Models a cylinder drawn inside the shape's rectangle, where ovalSize is the share of the
 * rectangle height taken by the elliptical top and bottom faces. The renderer and handle are built
 * lazily. Hit-test border lines are cached: they are rebuilt when the rectangle changes and
 * dropped when ovalSize, line width or transform change. An edit of ovalSize runs beginEditting,
 * then cancelEditting or endEditting. Auto-resizing is suppressed while the oval-size handle is
 * being dragged.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Insets;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.pi.shape.line.ThickArc;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

public class CylinderShape extends AbstractRectangleShape implements ICylinderShape {

  private static final long serialVersionUID = 1L;
  
  public static final CylinderShapeType TYPE = new CylinderShapeType();

  // 楕円部分
  private double ovalSize = 0.3;    // 楕円部のサイズ（矩形に対する比）
  
  /**
   * Snapshot taken by beginEditting. It is 0.0 until then, so cancelEditting or endEditting
   * without a prior beginEditting would restore or report 0.
   */
  private transient double preOvalSize;

  public CylinderShape(PNodeObject parent) {
    super(parent);
  }

  @Override
  public Object clone(PMapObject parent) {
    // The handle and renderer are built with a reference to this shape. Clearing them makes the
    // copy's lazy getters build its own.
    CylinderShape shape = (CylinderShape)super.clone(parent);
    shape.handle = null;
    shape.renderer = null;
    return shape;
  }

  @Override
  public void beginEditting() {
    super.beginEditting();
    this.preOvalSize = this.ovalSize;
  }

  @Override
  public void cancelEditting() {
    super.cancelEditting();
    this.ovalSize = this.preOvalSize;
  }

  @Override
  public void endEditting() {
    super.endEditting();
    // Reports one change spanning the whole edit, from the snapshot to the current value.
    firePropertyChange("ovalSize", preOvalSize, ovalSize);
  }

  @Override
  public IObjectShapeType getShapeType() {
    return TYPE;
  }

  @Override
  public String getShapeTypeName() {
    return CylinderShapeType.NAME;
  }

  private transient CylinderShapeRenderer renderer = null;

  @Override
  public AbstractRectangleShapeRenderer getRenderer() {
    if (renderer == null) {
      renderer = new CylinderShapeRenderer(this);
    }
    return renderer;
  }

  private transient CylinderShapeHandle handle = null; 

  @Override
  public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
    if (handle == null) {
      handle = new CylinderShapeHandle(this);
    }
    return handle;
  }
  
  public Handle getOvalSizeHandle() {
    if (handle == null) {
      handle = new CylinderShapeHandle(this);
    }
    // Builds the handle if needed. The oval-size child exists only after the handle has created
    // its child handles.
    return handle.getOvalSizeHandle();
  }
  
  /**
   * True only while the oval-size handle exists and is being dragged. It is false if the handle or
   * its child was never created.
   */
  public boolean isOvalSizeEditting() {
    if (handle == null) {
      return false;
    }
    Handle h = handle.getOvalSizeHandle();
    if (h == null) {
      return false;
    }
    return h.isDragging();
  }
  
  // 直接編集側の座標補正用
  private Insets contentInsets = new Insets(0, 0, 0, 0);
  
  @Override
  public Insets getContentInsets() {
    MapRectangle rect = getRect();
    // Example: height 100 and ovalSize 0.3 give top 30 (ceil) and bottom 15 (floor of 30/2). The
    // content clears the whole top oval and the lower half of the bottom oval.
    contentInsets.top    = (int) Math.ceil(rect.height * ovalSize);
    contentInsets.bottom = (int) Math.floor(rect.height * ovalSize / 2d);
    return contentInsets;
  }

  private transient ShapeLine[] borderLines = null;
  private transient MapRectangle preRect;
  private transient ShapeLine innerLine = null; 
  
  @Override
  protected ShapeLine[] getBorderLines() {
    Rectangle2D.Double rect = new Rectangle2D.Double();
    getRect2D(rect);
    
    // Rebuilt only when the cache is empty or the rectangle differs from the one it was built for.
    // Changes to ovalSize and line width null the cache instead, because preRect alone would not
    // detect them.
    if (borderLines == null || preRect == null || !preRect.equals(rect)) {    
      borderLines = new ShapeLine[4];
  
      // Example: rect y 0, height 100 and ovalSize 0.3 give ovalHeight 30 and cylinderHeight 70.
      // The oval centres sit at y 15 and 85, and the side lines run from y 15 to 85.
      double ovalHeight = rect.height * this.ovalSize;
      double cylinderHeight = rect.height - ovalHeight;
      
      Point2D.Double upperOvalCenter = new Point2D.Double(rect.x + rect.width/2d, rect.y + ovalHeight/2d);
      Point2D.Double lowerOvalCenter = new Point2D.Double(rect.x + rect.width/2d, rect.y + ovalHeight/2d + cylinderHeight);
      
      // 補正値
      int lineWidth = getLineWidth() + 6;
  
      // Order is top arc, right side, bottom arc, left side, each using the widened line width
      // above.
      borderLines[0] = new ThickArc(
          upperOvalCenter,
          rect.width/2, ovalHeight/2,
          -Math.PI, 0d,
          lineWidth);
  
      borderLines[1] = new ThickLineSegment(
          new Point2D.Double(rect.x + rect.width, rect.y + ovalHeight/2d),
          new Point2D.Double(rect.x + rect.width, rect.y + ovalHeight/2d + cylinderHeight),
          lineWidth);
      
      borderLines[2] = new ThickArc(
          lowerOvalCenter,
          rect.width/2, ovalHeight/2,
          0d, Math.PI,
          lineWidth);
  
      borderLines[3] = new ThickLineSegment(
          new Point2D.Double(rect.x, rect.y + ovalHeight/2d),
          new Point2D.Double(rect.x, rect.y + ovalHeight/2d + cylinderHeight),
          lineWidth);
      
      // The other half of the top oval, which lies inside the outline. It is kept out of
      // borderLines and tested by contains only for unfilled shapes.
      innerLine = new ThickArc(
          upperOvalCenter,
          rect.width/2, ovalHeight/2,
          0d, Math.PI,
          lineWidth);
      
      preRect = new MapRectangle(rect);
    }
        
    return borderLines;
  }

  @Override
  public boolean contains(double x, double y, boolean includeFillArea) {
    // クリッピング対象の線をとりあえず初期化
    this.getBorderLines();
    
    if (isFill()) {
      // A filled interior already covers the inner arc, so the base test alone is enough.
      return super.contains(x, y, includeFillArea); 
    }
    return super.contains(x, y, includeFillArea) 
        || innerLine.isOver(new Point2D.Double(x, y));
  }

  @Override
  public void invalidateTransform() {
    super.invalidateTransform();
    this.innerLine = null;
    this.borderLines = null;
  }

  @Override
  public void autoResize() {
    // Skipped during the drag so that the height setOvalHeight divides by stays fixed.
    if (isOvalSizeEditting()) {
      return;
    }
    super.autoResize();
  }

  @Override
  public void autoResize(Dimension2D size) {
    if (isOvalSizeEditting()) {
      return;
    }
    super.autoResize(size);
  }

  @Override
  public void setLineWidth(int lineWidth) {
    super.setLineWidth(lineWidth);
    this.innerLine = null;
    this.borderLines = null;
  }

  public void setOvalSize(double ovalSize) {
    double oldValue = this.ovalSize;

    this.ovalSize = ovalSize;

    this.innerLine = null;
    this.borderLines = null;

    // Fired on every direct call, in addition to the single change endEditting reports.
    firePropertyChange("ovalSize", oldValue, ovalSize);
    
    // 前後の座標を維持
    Rectangle2D rect = getRect2D();
    Point2D p = newInversionRotationPoint(rect.getX(), rect.getY(), rect.getCenterX(), rect.getCenterY());
    setRect(p.getX(), p.getY(), rect.getWidth(), rect.getHeight());
  }

  @Override
  public double getOvalSize() {
    return ovalSize;
  }

  public long getOvalHeight() {
    // Example: height 95 and 0.3 give 28.5, returned as 28.
    return (long)Math.floor(getHeight() * ovalSize);
  }

  public void setOvalHeight(long ovalHeight) {
    // 直径 / 高さ
    double ovalSize = ovalHeight / getHeight();
    
    // 負の値は0にする
    if (ovalSize <= 0d) ovalSize = 0d;
    // 上限を超えないようにする
    if (ovalSize > 40d/62d) ovalSize = 40d/62d;

    setOvalSize(ovalSize);
  }
}

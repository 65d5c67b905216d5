/*
 * Draws and hit-tests the small square handles attached to a shape. The constructor builds two
 * closed square paths centred on the origin, one for the draggable state and one for the locked
 * state, and shares a single path when the two sizes match. drawHandle places the path at the
 * subclass's getLocation and, depending on the rotation flag, rotates it with the shape or keeps
 * it axis-aligned. It takes the outline, fill and path from isDraggable. isHit compares the mouse
 * with a square around the handle in the shape's unrotated frame, at view scale, with a fixed
 * extra margin. By default the handle is not draggable, ignores setLocation, is not focusable and
 * is drawn on top.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

/**
 * 四角形のハンドルの抽象クラスです。
 *
 * @param <S> ハンドルが対応する <tt>PObjectShape</tt>の型
 */
public abstract class AbstractSquareHandle<S extends PObjectShape> extends AbstractHandle<S> {
    
    /*
     * -----------------------------------------------------------------
     * instance member
     * -----------------------------------------------------------------
     */
    
    /**
     * 対応する<tt>S</tt>のインスタンスです。
     */
    private S shape;
    
    /**
     * ハンドルの位置座標を求めるための作業用の点です。
     */
    private final Point2D.Double point = new Point2D.Double();
    
    /**
     * ドラッグ可能なときに表示される矩形カーソルの辺長(pixel)です。
     */
    private int cursorSize;
    
    /**
     * ドラッグ禁止時に表示される辺長(pixel)です。
     */
    private int unmovableCursorSize;
    
    /**
     * 描画時に使用される色です。
     */
    private Color fillColor;
    
    
    /**
     * ドラッグ可能時に表示される矩形カーソルの描画パス
     */
    private GeneralPath cursorPath;
    
          
    /**
     * ドラッグ禁止時に表示される矩形カーソルの描画パス
     */
    private GeneralPath unmovableCursorPath;
    
    
    /**
     * 内部の矩形カーソル描画時に回転するかどうかのフラグです。
     */
    private boolean cursorRotation = true;
    
    
    /*
     * -----------------------------------------------------------------
     * instance method
     * -----------------------------------------------------------------
     */
    
    
    /**
     * 指定された<tt>PObjectShape</tt>に対応する`AbstractSquareHandle`を
     * 構築します。
     * 
     * @param parent 親ハンドル
     * @param shape このハンドルが対応する<tt>PObjectShape</tt>
     */
    public AbstractSquareHandle(AbstractHandle<S> parent, S shape) {
        // Both cursor sizes default to 6 pixels and the fill colour to white.
        this(parent, 6, 6,
            Color.WHITE, shape);
    }
    
    /**
     * 指定された<tt>PObjectShape</tt>に対応する`AbstractSquareHandle`を
     * 構築します。
     * 
     * @param parent 親ハンドル
     * @param fillColor 描画時に使用する色
     * @param shape このハンドルが対応する<tt>PObjectShape</tt>
     */
    public AbstractSquareHandle(AbstractHandle<S> parent, Color fillColor, S shape) {
        this(parent, 6, 6,
            fillColor, shape);
    }
    
    /**
     * 指定された<tt>PObjectShape</tt>に対応する`AbstractSquareHandle`を
     * 構築します。
     * 
     * @param parent 親ハンドル
     * @param cursorSize マウスがハンドル上にあるとき表示される矩形のpixel径
     * @param unmovableCursorSize 禁止カーソル表示時の辺長
     * @param shape このハンドルが対応する<tt>PObjectShape</tt>
     */
    public AbstractSquareHandle(AbstractHandle<S> parent, int cursorSize, int unmovableCursorSize, S shape) {
        this(parent, cursorSize, unmovableCursorSize,
            Color.WHITE, shape);
    }
    
    /**
     * 指定された<tt>PObjectShape</tt>に対応する`AbstractSquareHandle`を
     * 構築します。
     * 
     * @param parent 親ハンドル
     * @param cursorSize マウスがハンドル上にあるとき表示される矩形のpixel径
     * @param unmovableCursorSize 禁止カーソル表示時の辺長
     * @param fillColor 描画時に使用する色
     * @param shape このハンドルが対応する<tt>PObjectShape</tt>
     */
    public AbstractSquareHandle(AbstractHandle<S> parent, int cursorSize, int unmovableCursorSize,
        Color fillColor, S shape) {

        // Stored in this class's own field, which getTargetShape returns.
        super(parent, shape);
        
        this.shape = shape;
        this.cursorSize = cursorSize;
        this.unmovableCursorSize = unmovableCursorSize;
        this.fillColor = fillColor;
        
        cursorPath = new GeneralPath();
        // The half size uses integer division, so an odd size loses a pixel: a size of 7 gives a
        // half of 3 and a square from -3 to 3, six pixels wide.
        cursorPath.moveTo(-cursorSize/2, -cursorSize/2);
        cursorPath.lineTo( cursorSize/2, -cursorSize/2);
        cursorPath.lineTo( cursorSize/2,  cursorSize/2);
        cursorPath.lineTo(-cursorSize/2,  cursorSize/2);
        cursorPath.lineTo(-cursorSize/2, -cursorSize/2);
        cursorPath.closePath();
        
        // When both sizes are equal, the same path object serves both states.
        if (cursorSize == unmovableCursorSize) {
            unmovableCursorPath = cursorPath;
        } else {
            unmovableCursorPath = new GeneralPath();
            unmovableCursorPath.moveTo(-unmovableCursorSize/2, -unmovableCursorSize/2);
            unmovableCursorPath.lineTo( unmovableCursorSize/2, -unmovableCursorSize/2);
            unmovableCursorPath.lineTo( unmovableCursorSize/2,  unmovableCursorSize/2);
            unmovableCursorPath.lineTo(-unmovableCursorSize/2,  unmovableCursorSize/2);
            unmovableCursorPath.lineTo(-unmovableCursorSize/2, -unmovableCursorSize/2);
            unmovableCursorPath.closePath();
        }
        
    }
    
    
    /**
     * {@link AbstractHandle#isBodyHandle()}のオーバーライドです。
     * <p>このクラスでは<tt>false</tt>を返します。
     */
    @Override
    public boolean isBodyHandle() {
        return false;
    }
    
    
    /**
     * {@link AbstractHandle#isTopMost()}のオーバーライドです。
     * <p>このクラスでは<tt>true</tt>を返します。
     */
    @Override
    public boolean isTopMost() {
        return true;
    }
    
  
    /**
     * 常時可視ハンドルかどうかを返します。
     * <p>既定の実装では<tt>false</tt>を返します。
     * @see AbstractHandle#isConstantVisible()
     */
    @Deprecated
    @Override
    public boolean isConstantVisible() {
        return false;
    }
    
    /**
     * {@inheritDoc}
     * <p>
     * 既定の実装では、選択状態（<tt>selected=true</tt>）のときに表示されます。
     * <tt>isConstantVisible()=false</tt>のハンドルは、さらに<tt>topLevel=true</tt>の
     * ときのみ表示されます。
     * </p>
     *
     * @see AbstractHandle#isVisible(boolean, boolean, boolean)
     */
    @Override
    public boolean isVisible(boolean topLevel, boolean selected, boolean singleSelected) {
        
        boolean constantVisible = isConstantVisible();
        
        // A constantly visible handle needs only a selection; any other handle must also be top
        // level. singleSelected is not consulted.
        return (constantVisible && selected)
            || (!constantVisible && selected && topLevel);
    }
    
    
    /**
     * このハンドルはフォーカスの対象にはなりません。
     */
    @Override
    public boolean isFocusable() {
        return false;
    }
    
    
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }
    
    
    /**
     * 内部の矩形カーソルの描画パスを返します。
     */
    public Shape getCursorPath() {
        return cursorPath;
    }
    
    /**
     * 禁止の形態のカーソル表示の描画パスを返します。
     */
    public Shape getUnmovableCursorPath() {
        return unmovableCursorPath;
    }
    
    /**
     * 内部の矩形カーソル描画時に回転するかどうかのフラグを設定します。
     */
    public void setCursorRotation(boolean cursorRotation) {
        this.cursorRotation = cursorRotation;
    }
    
    /**
     * 内部の矩形カーソル描画時に回転するかどうかを取得します。
     * @return 回転するときは<tt>true</tt>・しないときは<tt>false</tt>
     */
    public boolean isRotationCursor() {
        return cursorRotation;
    }
    
    /**
     * {@inheritDoc}
     * 対応する`S`を返します。
     */
    @Override
    public S getTargetShape() {
        return shape;
    }
    
    
    /**
     * ハンドルを四角形で描画します。
     */   
    @Override
    public void drawHandle(Graphics g, ShapeRenderingContext context) {
        
        // Drawing uses a copy of the Graphics so the rotation and translation below do not leak to
        // the caller; the finally block disposes of the copy.
        final Graphics2D cg = (Graphics2D) g.create();
        
        try {
            EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
            // The shared work point is overwritten on every draw and hit test, so the returned
            // point must not be kept.
            Point2D p = getLocation(point);
            
            // When the cursor rotates, the graphics takes the shape's rendering rotation and the
            // location is unrotated first, so that the rotation lands it back on the same spot.
            // Without the flag the location stays in display coordinates and the square is drawn
            // unrotated.
            if (isRotationCursor()) {
                cg.transform(shape.getRotationTransform().getRenderingTransform(viewConfiguration));
                shape.getRotationTransform().transformInverse(p);
            }
            
            Point2D screenLocation = viewConfiguration.toScreenPoint2D(p);
            Shape path;
            Color color;
            Color fillColor;
            
            // A draggable handle is drawn with the cursor path, its fill colour and a black
            // outline; a locked one is drawn with the unmovable path, a black fill and a white
            // outline.
            if (isDraggable()) {
                path = getCursorPath();
                color = Color.BLACK;
                fillColor = this.fillColor;
            } else {
                path = getUnmovableCursorPath();
                color = Color.WHITE;
                fillColor = Color.BLACK;
            }
            
            cg.setColor(fillColor);
            // The path is centred on the origin, so translating to the screen location centres the
            // square on the handle.
            cg.transform(AffineTransform.getTranslateInstance(screenLocation.getX(), screenLocation.getY()));
            cg.fill(path);
            cg.setColor(color);
            cg.draw(path);
            
        } finally {
            cg.dispose();
        }
    }
    
    /**
     * 既定の実装ではドラッグ操作による移動はできないため、<tt>false</tt>を返します。
     */
    @Override
    public boolean isDraggable() {
        return false;
    }
    
    /**
     * 既定の実装では何もしません。
     */
    @Override
    public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
        // 何もしない
    }
    
    
    /**
     * ハンドルのヒット判定を行います。回転されている場合は回転をキャンセルして判定を行います。
     * @param x X軸座標
     * @param y Y軸座標
     * @param mouseEvent <tt>MouseEvent</tt>
     * @param viewConfiguration 表示設定
     * @return 座標<tt>(x, y)</tt>がハンドルに含まれているかの判定結果
     */       
    @Override
    public boolean isHit(double x, double y, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
        
        S shape = getTargetShape();
        Point2D handlePoint = getLocation(point);
        Point2D p = new Point2D.Double(x, y);
        
        // Both the mouse and the handle point are unrotated, so the square test below is made in
        // the shape's local frame and works at any rotation.
        shape.getRotationTransform().transformInverse(p);
        shape.getRotationTransform().transformInverse(handlePoint);
        
        // Positions are multiplied by the view scale, but the half size and margin are not, so the
        // hit square keeps a constant size in screen pixels.
        double scale = viewConfiguration.getScale();
        int halfCursorSize;
        
        if (isDraggable()) {
            // The half size follows the path currently drawn; shifting right by one halves it, so
            // 6 becomes 3 and 7 also becomes 3.
            halfCursorSize = cursorSize >> 1;
        } else {
            halfCursorSize = unmovableCursorSize >> 1;
        }
        
        /*
         * いちおうあたり判定は大きめに取っておく
         */
        final int hitMargin = 3;
        
        double hx = handlePoint.getX() * scale;
        double hy = handlePoint.getY() * scale;
        
        double left = hx - halfCursorSize - hitMargin;
        double right = hx + halfCursorSize + hitMargin;
        double top = hy - halfCursorSize - hitMargin;
        double bottom = hy + halfCursorSize + hitMargin;
        
        double mx = p.getX() * scale;
        double my = p.getY() * scale;
        
        return (left <= mx)
            && (right >= mx)
            && (top <= my)
            && (bottom >= my);
    }
    
}

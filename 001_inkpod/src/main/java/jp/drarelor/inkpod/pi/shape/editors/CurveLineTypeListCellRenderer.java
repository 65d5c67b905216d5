/*
 * Renders CurveLineType values in a list or combo box as drawn curves instead of text.
 * getListCellRendererComponent records the cell's type and lets DefaultListCellRenderer set
 * colours and borders, using a space as the text. paintComponent then draws the sample inside the
 * insets from Bézier control points. The horizontal-horizontal and vertical-vertical types use two
 * curves meeting at the centre; the other two use one curve from top-left to bottom-right.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.drarelor.inkpod.pi.shape.CurveLineType;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.line.BezierCurve;

/**
 * 線種を表すレンダラクラス。
 */
public class CurveLineTypeListCellRenderer extends DefaultListCellRenderer {
    /**
     * Type of the cell being rendered. It is set in getListCellRendererComponent and read in
     * paintComponent, so for each cell the first must run before the second.
     */
    private CurveLineType curveLineType;
    private Dimension size;
    
    /**
     * コンストラクタ。
     * @param size サイズ
     */
    public CurveLineTypeListCellRenderer(Dimension size) {
        // The size is copied so that the caller's Dimension can change later without resizing the
        // cells.
        this.size = new Dimension(size);
    }
    
    /**
     * セルを描画するコンポーネントを返す。
     * @param list リスト
     * @param value 値
     * @param index インデックス
     * @param isSelected 選択されているかどうか
     * @param cellHasFocus フォーカスを持っているかどうか
     * @return Component
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Reset first, so a value that is not a CurveLineType, such as null, paints no sample
        // instead of the previous cell's.
        curveLineType = null;
        
        if(value instanceof CurveLineType) {
            curveLineType = (CurveLineType) value;
        }
        // A space is passed instead of the value, so the type's name is not painted under the
        // sample.
        return super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
    }
    
    /**
     * 描画
     * @param g Graphics
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.BLACK);
        
        Rectangle r = getBounds();
        Insets insets = getInsets();
        // Only the size from getBounds is used. The origin is moved to the insets because painting
        // happens in the component's own coordinates.
        r.x = insets.left;
        r.y = insets.top;
        r.width = r.width - (insets.left + insets.right);
        r.height = r.height - (insets.top + insets.bottom);
        
        // Enum constants are compared with ==. A null type matches no branch and leaves only the
        // background.
        if(curveLineType == CurveLineType.HORIZONTAL_HORIZONTAL) {
            paintHorzHorzSample(g, r);
        } else if(curveLineType == CurveLineType.VERTICAL_VERTICAL) {
            paintVertVertSample(g, r);
        } else if(curveLineType == CurveLineType.HORIZONTAL_VERTICAL) {
            paintHorzVertSample(g, r);
        } else if(curveLineType == CurveLineType.VERTICAL_HORIZONAL) {
            paintVertHorzSample(g, r);
        }
    }
    
    /**
     * サイズ。
     * @return サイズ
     */
    public Dimension getPreferredSize() {
        // Every cell reports the same fixed size, whatever its value.
        return size;
    }
    
    
    /**
     * 水平・水平線種のサンプル描画。
     * @param g Graphics
     * @param r 描画範囲
     */
    private void paintHorzHorzSample(Graphics g, Rectangle r) {
        Graphics2D cg = (Graphics2D) g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        cg.setStroke(LineStroke.NORMAL.getStroke((float)1.0, 1.0));
        
        // 前半の曲線の制御点
        Point2D.Double[] p1 = new Point2D.Double[4];
        // Example with r at 0,0 and 40 by 40: the curve starts at 2,2, heads toward 20,2 and turns
        // down to the centre at 20,20. The two middle control points coincide, which gives a
        // rounded corner.
        p1[0] = new Point2D.Double(r.x + 2, r.y + 2);
        p1[1] = new Point2D.Double(r.x + r.width / 2, r.y + 2);
        p1[2] = new Point2D.Double(r.x + r.width / 2, r.y + 2);
        p1[3] = new Point2D.Double(r.x + r.width / 2, r.y + r.height / 2);
        // 後半の曲線の制御点
        Point2D.Double[] p2 = new Point2D.Double[4];
        // The second curve starts at the centre where the first one ends, bends at 20,36 and ends
        // at 36,36, four pixels inside the bottom-right corner.
        p2[0] = new Point2D.Double(r.x + r.width / 2, r.y +  r.height / 2);
        p2[1] = new Point2D.Double(r.x + r.width / 2, r.y +  r.height - 4);
        p2[2] = new Point2D.Double(r.x + r.width / 2, r.y +  r.height - 4);
        p2[3] = new Point2D.Double(r.x + r.width - 4, r.y +  r.height - 4);
        
        // Each set of points is sampled into a polyline by BezierCurve with 10 passed. The int
        // arrays feed drawPolyline directly.
        BezierCurve bezier1 = new BezierCurve(p1, 10);
        BezierCurve bezier2 = new BezierCurve(p2, 10);
        
        g.drawPolyline(bezier1.getIntPointX(), bezier1.getIntPointY(), bezier1.getPointCount());
        g.drawPolyline(bezier2.getIntPointX(), bezier2.getIntPointY(), bezier2.getPointCount());
        cg.dispose();
    }
    
    /**
     * 垂直・垂直線種のサンプル描画。
     * @param g Graphics
     * @param r 描画範囲
     */
    private void paintVertVertSample(Graphics g, Rectangle r) {
        Graphics2D cg = (Graphics2D) g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        cg.setStroke(LineStroke.NORMAL.getStroke((float)1.0, 1.0));
        
        // 前半の曲線の制御点
        Point2D.Double[] p1 = new Point2D.Double[4];
        p1[0] = new Point2D.Double(r.x + 2, r.y + 2);
        // This mirrors the horizontal case. The first curve runs down the left edge to half height
        // and then right to the centre; the second runs right to width minus 4 and then down to
        // the bottom-right point.
        p1[1] = new Point2D.Double(r.x + 2, r.y + r.height / 2);
        p1[2] = new Point2D.Double(r.x + 2, r.y + r.height / 2);
        p1[3] = new Point2D.Double(r.x + r.width / 2, r.y + r.height / 2);
        // 後半の曲線の制御点
        Point2D.Double[] p2 = new Point2D.Double[4];
        p2[0] = new Point2D.Double(r.x + r.width / 2, r.y +  r.height / 2);
        p2[1] = new Point2D.Double(r.x + r.width - 4, r.y +  r.height / 2);
        p2[2] = new Point2D.Double(r.x + r.width - 4, r.y +  r.height / 2);
        p2[3] = new Point2D.Double(r.x + r.width - 4, r.y +  r.height - 4);
        
        BezierCurve bezier1 = new BezierCurve(p1, 10);
        BezierCurve bezier2 = new BezierCurve(p2, 10);
        
        g.drawPolyline(bezier1.getIntPointX(), bezier1.getIntPointY(), bezier1.getPointCount());
        g.drawPolyline(bezier2.getIntPointX(), bezier2.getIntPointY(), bezier2.getPointCount());
        cg.dispose();
    }
    
    /**
     * 水平・垂直線種のサンプル描画。
     * @param g Graphics
     * @param r 描画範囲
     */
    private void paintHorzVertSample(Graphics g, Rectangle r) {
        Graphics2D cg = (Graphics2D) g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        cg.setStroke(LineStroke.NORMAL.getStroke((float)1.0, 1.0));
        
        // 曲線の制御点
        Point2D.Double[] p = new Point2D.Double[4];
        // A single curve along the top to the right side, then down. With 40 by 40 it runs from
        // 2,2 past the corner at 36,2 to 36,36.
        p[0] = new Point2D.Double(r.x + 2, r.y + 2);
        p[1] = new Point2D.Double(r.x + r.width - 4, r.y + 2);
        p[2] = new Point2D.Double(r.x + r.width - 4, r.y + 2);
        p[3] = new Point2D.Double(r.x + r.width - 4, r.y + r.height - 4);
        
        BezierCurve bezier = new BezierCurve(p, 10);
        
        g.drawPolyline(bezier.getIntPointX(), bezier.getIntPointY(), bezier.getPointCount());
        cg.dispose();
    }
    
    /**
     * 垂直・水平線種のサンプル描画。
     * @param g Graphics
     * @param r 描画範囲
     */
    private void paintVertHorzSample(Graphics g, Rectangle r) {
        Graphics2D cg = (Graphics2D) g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        cg.setStroke(LineStroke.NORMAL.getStroke((float)1.0, 1.0));
        
        // 曲線の制御点
        Point2D.Double[] p = new Point2D.Double[4];
        // Goes down the left edge first, then along the bottom, and ends at the same bottom-right
        // point as the other samples.
        p[0] = new Point2D.Double(r.x + 2, r.y + 2);
        p[1] = new Point2D.Double(r.x + 2, r.y + r.height - 4);
        p[2] = new Point2D.Double(r.x + 2, r.y + r.height - 4);
        p[3] = new Point2D.Double(r.x + r.width - 4, r.y + r.height - 4);
        
        BezierCurve bezier = new BezierCurve(p, 10);
        
        g.drawPolyline(bezier.getIntPointX(), bezier.getIntPointY(), bezier.getPointCount());
        cg.dispose();
    }
}

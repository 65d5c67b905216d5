/*
 * Label that draws a sample of a curve line type to the right of its own text. getPreferredSize
 * widens the normal label size by a 5-pixel gap plus the sample width. paintComponent paints the
 * text, then works out the remaining area the same way and passes it to the CurveRelationShapeType
 * painter that matches the stored type.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import jp.drarelor.inkpod.pi.shape.CurveLineType;
import jp.drarelor.inkpod.pi.shape.CurveRelationShapeType;

/**
 * 曲線の種類のサンプルを表示するラベル。
 *
 */
public class CurveLineTypeLabel extends JLabel {
    private CurveLineType curveLineType;
    private Dimension sampleSize = new Dimension();
    
    /**
     * コンストラクタ。
     */
    public CurveLineTypeLabel() {
        // 標準サイズ
        this(new Dimension(100, 24));
    }
    
    /**
     * コンストラクタ。
     * @param sampleSize サンプル描画領域のサイズ
     */
    public CurveLineTypeLabel(Dimension sampleSize) {
        // setSize copies the values into this label's own Dimension, so later changes to the
        // caller's object don't resize the sample.
        this.sampleSize.setSize(sampleSize);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    }
    
    /**
     * 推奨サイズ。
     * @return Dimension
     */
    public Dimension getPreferredSize() {
        Dimension size = new Dimension(super.getPreferredSize());
        // Example: with a plain label size of 40 by 20 and the default sample of 100 by 24, the
        // result is 145 wide and 24 high.
        size.width = size.width + 5 + sampleSize.width;
        size.height = Math.max(sampleSize.height, size.height);
        return size;
    }
    
    /**
     * 種類の設定。
     * @param curveLineType 種類
     */
    public void setCurveLineType(CurveLineType curveLineType) {
        this.curveLineType = curveLineType;
    }
    
    /**
     * 種類の取得。
     * @return 種類
     */
    public CurveLineType getCurveLineType() {
        return curveLineType;
    }
    
    /**
     * 描画処理。
     * @param g Graphics
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        // Drawing on a copy keeps the rendering hints and colour out of the caller's Graphics; the
        // copy is disposed at the end.
        Graphics2D cg = (Graphics2D) g.create();
        cg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        cg.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        cg.setColor(getForeground());
        
        Dimension size = super.getPreferredSize();
        final int width = getWidth();
        final int height = getHeight();
        Insets insets = getInsets();
        
        Rectangle rect = new Rectangle();
        // The sample area starts after the left inset, the text width and the 5-pixel gap, and
        // uses the rest of the actual width and height inside the insets.
        rect.x = insets.left + size.width + 5;
        rect.y = insets.top;
        rect.width = width - (insets.left + insets.right + size.width + 5);
        rect.height = height - (insets.top + insets.bottom);
        
        // Each of the four listed types maps to its own static sample painter in
        // CurveRelationShapeType.
        switch(curveLineType) {
            case HORIZONTAL_HORIZONTAL:
                CurveRelationShapeType.paintHorizontalHorizontalSample(cg, rect);
                break;
            case VERTICAL_VERTICAL:
                CurveRelationShapeType.paintVerticalVerticalSample(cg, rect);
                break;
            case HORIZONTAL_VERTICAL:
                CurveRelationShapeType.paintHorizontalVerticalSample(cg, rect);
                break;
            case VERTICAL_HORIZONAL:
                CurveRelationShapeType.paintVerticalHorizontalSample(cg, rect);
                break;
        }
        
        cg.dispose();
    }
}

/*
 * Layout context used by line and block layouts. It supplies font metrics and line spacing, and
 * reports maximum and content size after the first pass. layout2ndPass places the contents at a
 * given position and alignment.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

public interface MarkdownLayout {

    FontRenderContext getFontRenderingContext();

    java.awt.Font getFont();

    LineMetrics getLineMetrics(String str);

    double getLineHeight(String str);

    double getLineSpace();
    
    double getMaxWidth();
    
    double getContentWidth();
    
    double getContentHeight();
    
    void layout2ndPass(double x, double y, double width, double height,
                       HorizontalAlign horizontalAlign, VerticalAlign verticalAlign);
}

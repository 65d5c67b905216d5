/*
 * Describes how a text block is drawn: font, line spacing, insets, text and line colors each with
 * its own alpha, and horizontal and vertical alignment.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.Serializable;

import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

public interface TextRenderingInfo extends Serializable {

    public Font getFont();

    public int getLineSpace();

    public Insets getInsets();

    public Color getTextColor();

    public Color getLineColor();

    public int getTextAlpha();

    public int getLineAlpha();

    public HorizontalAlign getHorizontalAlign();

    public VerticalAlign getVerticalAlign();
}

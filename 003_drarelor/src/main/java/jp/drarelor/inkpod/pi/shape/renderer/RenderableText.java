/*
 * Holds one laid-out piece of text with its glyph vector, line metrics, bounds and preferred
 * width, which renderers build and then measure or draw.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

public class RenderableText {
	
	public RenderableText(String text, GlyphVector glyphVector, LineMetrics lineMetrics, 
			Rectangle2D bounds, double preferredWidth, boolean endOfLine){
		this.text = text;
		this.lineMetrics = lineMetrics;
		this.glyphVector = glyphVector;
		this.bounds = bounds;
		this.preferredWidth = preferredWidth;
		enfOfLine = endOfLine;
	}

	public String getText() {
		return text;
	}
	
	public GlyphVector getGlyphVector(){
		return glyphVector;
	}
	
	public Rectangle2D getBounds(){
		return bounds;
	}

	public GlyphVector getScaledGlyphVector(){
		return glyphVector;
	}

	public LineMetrics getLineMetrics() {
		return lineMetrics;
	}

	public double getPreferredWidth() {
		return preferredWidth;
	}


	/**
	 * True when this entry ends a visual line; RelationTextRenderer keeps adding the widths of
	 * following entries until one returns true.
	 */
	public boolean isEnfOfLine() {
		return enfOfLine;
	}

	private String text;
	
	private LineMetrics lineMetrics;

	/**
	 * Null for the separator entries that MultipartTextRenderer builds.
	 */
	private GlyphVector glyphVector;

	private Rectangle2D bounds;

	private double preferredWidth;

	private boolean enfOfLine;
}

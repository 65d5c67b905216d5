/*
 * Names a gradient style and builds a two-colour GradientPaint fitted to the given shape bounds.
 */
package jp.drarelor.inkpod.shape.gradient;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.geom.Rectangle2D;

public interface GradientType {

	public String getName();

	public GradientPaint getGradientPaint(Rectangle2D shapeBounds, Color color1, Color color2);

}

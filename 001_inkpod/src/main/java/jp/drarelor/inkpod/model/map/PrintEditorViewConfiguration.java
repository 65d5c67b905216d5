/*
 * View configuration for printing and export, with a fixed scale and offset and no grid snapping.
 * All values are set once in the constructor, and the transform is built from them there.
 */
package jp.drarelor.inkpod.model.map;

import java.awt.geom.AffineTransform;

import jp.drarelor.inkpod.editor.ScalableEditorScreenConfiguration;
import jp.drarelor.inkpod.model.MapPoint;

public class PrintEditorViewConfiguration extends ScalableEditorScreenConfiguration {

	private double scale;
	private long offsetX;
	private long offsetY;
	private AffineTransform at;
	
	public PrintEditorViewConfiguration(double scale, long offsetX, long offsetY) {
		this.scale = scale;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		// Scales by scale, then translates by the offset. Example: scale 2 with offset (10, 5)
		// maps (3, 4) to (3·2+10, 4·2+5) = (16, 13).
		at = new AffineTransform(scale, 0d, 0d, scale, offsetX, offsetY);
	}

	/**
	 * Every alignOn*Grid overload returns its input unchanged, so printed coordinates are never
	 * snapped to a grid.
	 */
	@Override
	public long alignOnXGrid(long x) {
		return x;
	}

	@Override
	public double alignOnXGrid(double x) {
		return x;
	}

	@Override
	public long alignOnYGrid(long y) {
		return y;
	}

	@Override
	public double alignOnYGrid(double y) {
		return y;
	}

	/**
	 * Writes the offset into the caller's point and returns that same point; the no-argument form
	 * below passes a fresh MapPoint.
	 */
	@Override
	public MapPoint getOffset(MapPoint p) {
		p.setLocation(offsetX, offsetY);
		return p;
	}

	@Override
	public MapPoint getOffset() {
		return getOffset(new MapPoint());
	}

	@Override
	public long getOffsetX() {
		return offsetX;
	}

	@Override
	public long getOffsetY() {
		return offsetY;
	}

	@Override
	public double getScale() {
		return scale;
	}

	@Override
	public AffineTransform getTransform() {
		return at;
	}
}

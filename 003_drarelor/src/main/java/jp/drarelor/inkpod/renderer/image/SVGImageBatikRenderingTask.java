/*
 * Paints an SVGBatikModel into a buffered image on the queued path. drawSVG maps the model's view
 * box onto any target rectangle, for both queued and direct drawing.
 */
package jp.drarelor.inkpod.renderer.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.apache.batik.gvt.GraphicsNode;

@SuppressWarnings("restriction")
public class SVGImageBatikRenderingTask implements BackgroundTask {
	private SVGBatikModel svgBatikModel;

	private BufferedImage bufferedImage;

	private int width;

	private int height;

	public SVGImageBatikRenderingTask(BufferedImage bufferedImage, SVGBatikModel svgBatikModel, int width, int height) {
		this.bufferedImage = bufferedImage;
		this.svgBatikModel = svgBatikModel;
		this.width = width;
		this.height = height;
	}

	@Override
	public void exec() throws Exception {
		synchronized(this.svgBatikModel) {
			/* Need synchronized block for prevent thread conflict of Batik renderer */
			Graphics2D g = (Graphics2D) this.bufferedImage.getGraphics();
			try {
				drawSVG(g, this.svgBatikModel, 0, 0, this.width, this.height);
			} finally {
				g.dispose();
			}
		}
	}

	/**
	 * Stretches the view box separately on each axis, so a 200 by 100 box drawn into 400 by 100
	 * gets scaleX 2 and scaleY 1. The composed transforms place a view-box point bx at x + (bx −
	 * boxX)·scaleX, so the box origin lands on (x, y). The graphics' hints, clip and transform are
	 * changed, and the callers here pass graphics they dispose afterwards.
	 */
	public static void drawSVG(Graphics2D g, SVGBatikModel svgBatikModel, int x, int y, int width, int height) {
		GraphicsNode graphicsNode = svgBatikModel.getRootGraphicsNode();

		Rectangle2D bounds = svgBatikModel.getViewBoxRect();

		double docWidth = bounds.getWidth();
		double docHeight = bounds.getHeight();

		double scaleX = width / docWidth;
		double scaleY = height / docHeight;
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		g.setClip(x, y, width, height);
		g.translate(x, y);                          //the anchor position
		g.scale(scaleX, scaleY);
		g.translate(-bounds.getX(), -bounds.getY());
		
		graphicsNode.paint(g);
	}
}

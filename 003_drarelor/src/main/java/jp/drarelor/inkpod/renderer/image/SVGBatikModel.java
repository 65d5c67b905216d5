/*
 * Bundles a parsed SVG document with the graphics tree and bridge context Batik built from it. It
 * also derives the document's drawing area, which the renderers use both as the reported size and
 * as the scaling source.
 */
package jp.drarelor.inkpod.renderer.image;

import java.awt.geom.Rectangle2D;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.ViewBox;
import org.apache.batik.gvt.GraphicsNode;
import org.w3c.dom.svg.SVGDocument;

public class SVGBatikModel {
	private SVGDocument svgDocument;

	private GraphicsNode rootGraphicsNode;

	private BridgeContext bridgeContext;
	
	public SVGBatikModel(SVGDocument svgDocument, GraphicsNode rootGraphicsNode, BridgeContext bridgeContext) {
		this.svgDocument = svgDocument;
		this.rootGraphicsNode = rootGraphicsNode;
		this.bridgeContext = bridgeContext;
	}
	
	public SVGDocument getSVGDocument() {
		return this.svgDocument;
	}

	public GraphicsNode getRootGraphicsNode() {
		return this.rootGraphicsNode;
	}

	public BridgeContext getBridgeContext() {
		return this.bridgeContext;
	}

	/**
	 * Uses the root's viewBox when present, parsed into x, y, width and height, so "0 0 200 100"
	 * gives a 200 by 100 rectangle at the origin. Otherwise it returns a copy of the root node's
	 * sensitive bounds, so changes by callers do not reach the node's rectangle.
	 */
	public Rectangle2D getViewBoxRect() {
		String viewBox = this.getSVGDocument().getRootElement().getAttributeNS(null, "viewBox");
		if (viewBox.length() != 0) {
			float[] rect = ViewBox.parseViewBoxAttribute(this.getSVGDocument().getRootElement(), viewBox, this.getBridgeContext());
			return new Rectangle2D.Float(rect[0], rect[1], rect[2], rect[3]);
		} else {
			return (Rectangle2D) this.getRootGraphicsNode().getSensitiveBounds().clone();
		}
	}	
}

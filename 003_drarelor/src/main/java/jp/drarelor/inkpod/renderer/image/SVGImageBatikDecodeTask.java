/*
 * Parses SVG bytes, or gzip-compressed SVGZ bytes, with Batik into an SVGBatikModel. exec wraps
 * the static decode for the queued path and keeps the result for getSVGModel; the renderer's
 * synchronous path calls decode directly. Before building the graphics tree, decode fills in a
 * width and height that the document lacks, so later view-box and bounds lookups have a size to
 * work from.
 */
package jp.drarelor.inkpod.renderer.image;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import jp.drarelor.inkpod.model.Resource;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.bridge.ViewBox;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGSVGElement;

@SuppressWarnings("restriction")
public class SVGImageBatikDecodeTask implements BackgroundTask {
	private Resource resource;

	private InputStream is;
	
	private SVGBatikModel svgBatikModel;

	static {
		// Runs once when the class loads, before any parse.
		System.setProperty("org.apache.batik.warn_destination", "false");
	}

	public SVGImageBatikDecodeTask(Resource resource, byte[] data) {
		this(resource, new ByteArrayInputStream(data));
	}

	public SVGImageBatikDecodeTask(Resource resource, InputStream is) {
		this.resource = resource;
		this.is = is;
	}
	
	@Override
	public void exec() throws Exception {
		this.svgBatikModel = decode(resource, is);
	}

	/**
	 * The resource supplies only the file name, and a ".svgz" suffix in any letter case adds gzip
	 * decompression. The stream is closed however the parse block ends.
	 */
	public static SVGBatikModel decode(Resource resource, InputStream is) throws IOException {
		String filename = resource.getFilename();
		if (filename.toLowerCase().endsWith(".svgz")) {
			is = new GZIPInputStream(is);
		}
		
		try {
			String parser = XMLResourceDescriptor.getXMLParserClassName();
			SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
			String svgNS = "http://www.w3.org/2000/svg";
			Document document = factory.createDocument(svgNS, is);
			
			UserAgent userAgent = new UserAgentAdapter();
			DocumentLoader loader = new DocumentLoader(userAgent);
			GVTBuilder gvtBuilder = new GVTBuilder();
			BridgeContext ctx = new BridgeContext(userAgent, loader);

			SVGDocument svg = (SVGDocument) document;
			SVGSVGElement root = svg.getRootElement();
			
			
			String widthAttr = root.getAttributeNS(null, "width");
			String heightAttr = root.getAttributeNS(null, "height");
			
			String viewBox = root.getAttributeNS(null, "viewBox");
			// With a viewBox but neither width nor height, the view-box size is written as those
			// attributes, so "0 0 200 100" sets width "200.0" and height "100.0". A root with
			// either attribute already set keeps its own.
			if (viewBox.length() != 0 && widthAttr.length() == 0 && heightAttr.length() == 0) {
				float[] rect = ViewBox.parseViewBoxAttribute(root, viewBox, ctx);
				if (rect != null) {
					root.setAttributeNS(null, "width", String.valueOf(rect[2]));
					root.setAttributeNS(null, "height", String.valueOf(rect[3]));
				}
			}
			
			GraphicsNode rootGraphicsNode = gvtBuilder.build(ctx, svg);
			
			Rectangle2D bounds = rootGraphicsNode.getBounds();
			// The rebuild applies only when the document has no viewBox, width or height and the
			// first build measured exactly 1 by 1.
			if (viewBox.length() == 0 && widthAttr.length() == 0 && heightAttr.length() == 0 && bounds.getWidth() == 1.0 && bounds.getHeight() == 1.0) {
				/* No size given: take the size from the content bounds and rebuild. */
				Rectangle2D sensitiveBounds = rootGraphicsNode.getSensitiveBounds();
				root.setAttributeNS(null, "width", String.valueOf(sensitiveBounds.getWidth()));
				root.setAttributeNS(null, "height", String.valueOf(sensitiveBounds.getHeight()));
				
				rootGraphicsNode = gvtBuilder.build(ctx, svg);
			}
			
			// The bridge context stays with the model because getViewBoxRect later parses the view
			// box against it.
			return new SVGBatikModel(svg, rootGraphicsNode, ctx);
		} finally {
			is.close();
		}
	}
	
	/**
	 * Null until exec has completed.
	 */
	public SVGBatikModel getSVGModel() {
		return this.svgBatikModel;
	}
}

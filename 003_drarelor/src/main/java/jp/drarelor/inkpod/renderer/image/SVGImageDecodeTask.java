/*
 * Parses SVG or SVGZ data into a kitfox SVGDiagram, either through exec for queued use or through
 * the static decode for direct calls.
 */
package jp.drarelor.inkpod.renderer.image;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGUniverse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.zip.GZIPInputStream;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.util.RandomUtils;

public class SVGImageDecodeTask implements BackgroundTask {
	
	private Resource resource;

	private InputStream is;

	private SVGDiagram diagram;

	public SVGImageDecodeTask(Resource resource, byte[] data) {
		this(resource, new ByteArrayInputStream(data));
	}

	public SVGImageDecodeTask(Resource resource, InputStream is) {
		this.resource = resource;
		this.is = is;
	}

	@Override
	public void exec() throws Exception {
		this.diagram = decode(resource, is);
	}

	/**
	 * Each call loads into a new SVGUniverse under a name taken from the embedded id, else the
	 * file path, else a random id. loadSVG returns the URI by which getDiagram fetches the parsed
	 * diagram, and the stream is closed afterwards.
	 */
	public static SVGDiagram decode(Resource resource, InputStream is) throws IOException {
		String filename = resource.getFilename();
		if (filename.toLowerCase().endsWith(".svgz")) {
			is = new GZIPInputStream(is);
		}
		
		String name;
		if (resource instanceof EmbeddedResource) {
			name = "embedded/" + ((EmbeddedResource) resource).getId();
		} else if (resource.isFile()) {
			name = resource.getPath();
		} else {
			name = RandomUtils.createRandomId();
		}

		SVGUniverse universe = new SVGUniverse();
		try {
			URI uri = universe.loadSVG(is, name, true);
			return universe.getDiagram(uri);
		} finally {
			is.close();
		}
	}
	
	/**
	 * Null until exec has completed.
	 */
	public SVGDiagram getSVGDiagram() {
		return this.diagram;
	}
}

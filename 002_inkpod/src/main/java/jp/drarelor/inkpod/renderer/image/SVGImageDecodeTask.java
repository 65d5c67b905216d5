/*
 * Parses SVG data into an SVGDiagram with the kitfox SVGUniverse. It runs either as a background
 * task, whose exec stores the result for getSVGDiagram, or directly through the static decode. The
 * name the document is loaded under comes from the resource: the id for embedded ones, the path
 * for files, and otherwise a random id.
 */
package jp.drarelor.inkpod.renderer.image;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGUniverse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.util.RandomUtils;

public class SVGImageDecodeTask implements BackgroundTask {

  private Resource resource;

  private InputStream is;

  private SVGDiagram diagram;

  /**
   * Constructor
   * @param resource The image to be decoded.
   * @param data The raw image data.
   */
  public SVGImageDecodeTask(Resource resource, byte[] data) {
    this(resource, new ByteArrayInputStream(data));
  }

  /**
   * Constructor
   * @param resource The image to be decoded.
   * @param is The raw image data.
   */
  public SVGImageDecodeTask(Resource resource, InputStream is) {
    this.resource = resource;
    this.is = is;
  }

  /**
   * {@inheritDoc}
   */
  public void exec() throws Exception {
    diagram = decode(resource, is);
  }

  public static SVGDiagram decode(Resource resource, InputStream is) throws IOException {
    String name;
    if (resource instanceof EmbeddedResource) {
      name = "embedded/" + ((EmbeddedResource) resource).getId();
    }
    else {
      if (resource.isFile()) {
        name = resource.getPath();
      }
      else {
        name = RandomUtils.createRandomId();
      }
    }
    // Each call builds a new universe, so a name repeated across calls cannot clash with an
    // earlier load.
    SVGUniverse universe = new SVGUniverse();
    URI uri = universe.loadSVG(is, name, true);
    return universe.getDiagram(uri);
  }

  /**
   * Returns null until exec has completed without throwing.
   */
  public SVGDiagram getSVGDiagram() {
    return diagram;
  }

}

/*
 * Registers the basic raster renderer for jpg, jpeg, png and gif files, returning a new renderer
 * on each request.
 */
package jp.drarelor.inkpod.renderer;

public class BasicRasterImageRendererFactory implements ImageRendererFactory {

	private final String[] extensions = {
			"jpg", "jpeg", "png", "gif",
	};

	@Override
	public String[] getExtensions() {
		return extensions;
	}

	@Override
	public ImageRenderer getImageRenderer() {
		return new BasicRasterImageRenderer();
	}

	@Override
	public Class getImageRendererClass() {
		return BasicRasterImageRenderer.class;
	}
}

/*
 * Renders an SVG resource through Apache Batik, either through background queues or on the calling
 * thread. On the asynchronous path, decode posts a parse task and reports the view-box size to the
 * observer; scale then allocates an ARGB image and posts a rendering task that fills it later.
 * decodeSync, scaleSync and getSize parse and draw synchronously, and reuse the model when the
 * same resource was already decoded that way. The parsed SVGBatikModel is shared by all of these
 * paths, and every draw locks on it. flush drops the model, so the next synchronous call decodes
 * again.
 */
package jp.drarelor.inkpod.renderer.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.IOException;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.renderer.ImageRenderer;

import org.apache.batik.bridge.BridgeException;
import org.apache.batik.gvt.renderer.ConcreteImageRendererFactory;
import org.apache.batik.gvt.renderer.ImageRendererFactory;

@SuppressWarnings("restriction")
public class SVGBatikImageRenderer implements ImageRenderer {
	/**
	 * Default cap passed to ScaledImage.isHugeImage, in bytes: the smaller of a tenth of the
	 * maximum heap and 64 MiB. A 256 MiB heap gives about 26.8 million bytes, while a 2 GiB heap
	 * is capped at 67108864.
	 */
	protected static final long DEFAULT_SCALED_IMAGE_SIZE_LIMIT = Math.min((long) (Runtime.getRuntime().maxMemory() * 0.1), 64 * 1024 * 1024);

	/**
	 * Batik factory read only by getImageRenderer; the draw paths in this class paint the graphics
	 * node themselves.
	 */
	private ImageRendererFactory rendererFactory;
	
	/**
	 * Parsed document, null until a decode finishes and again after flush. It is also the lock
	 * that serializes painting.
	 */
	private SVGBatikModel svgBatikModel;
	
	/**
	 * Resource last decoded by decodeSync. The asynchronous decode does not set it, so the reuse
	 * check in decodeSync only recognizes synchronously decoded resources.
	 */
	private Resource resource;
	
	private long scaledImageSizeLimit;
	
	public SVGBatikImageRenderer() {
		this.rendererFactory = new ConcreteImageRendererFactory();
		this.svgBatikModel = null;
		this.resource = null;

		// The system property is read in megabytes, so "32" becomes 33554432. Text that does not
		// parse as a long leaves the default in place.
		this.scaledImageSizeLimit = DEFAULT_SCALED_IMAGE_SIZE_LIMIT;
		String limitValue = System.getProperty("inkpod.renderer.image.svg.scaledImageSizeLimit");
		if (limitValue != null) {
			try {
				this.scaledImageSizeLimit = Long.parseLong(limitValue) * 1024L * 1024L;
			} catch (NumberFormatException e) {
				
			}
		}		
	}

	/**
	 * Builds a new static Batik renderer on each call.
	 */
	protected org.apache.batik.gvt.renderer.ImageRenderer getImageRenderer() {
		return this.rendererFactory.createStaticImageRenderer();
	}
	
	@Override
	public void decode(final Resource resource, final byte[] data, final ImageObserver observer) {
		SVGImageBatikDecodeQueue.getInstance().post(new SVGImageBatikDecodeTask(resource, data), new BackgroundTaskObserver<SVGImageBatikDecodeTask>() {
			@Override
			public void completed(SVGImageBatikDecodeTask task) {
				// Stores the model for later scale and drawDirectly calls, then reports the
				// view-box size rounded up, so 100.2 by 50 becomes 101 by 50. The image is null
				// with ALLBITS because nothing has been painted yet.
				svgBatikModel = task.getSVGModel();
				
				Rectangle2D bounds = svgBatikModel.getViewBoxRect();
				
				int width = (int) Math.ceil(bounds.getWidth());
				int height = (int) Math.ceil(bounds.getHeight());
				
				observer.imageUpdate(null, ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.ALLBITS, 0, 0, width, height);
			}

			@Override
			public void error(Throwable e) {
				// On a parse failure the observer gets ERROR with zero size, and any earlier model
				// is kept.
				observer.imageUpdate(null, ImageObserver.ERROR, 0, 0, 0, 0);
			}
		});
	}

	@Override
	public boolean isDecoded() {
		return (this.svgBatikModel != null);
	}

	@Override
	public Image scale(int width, int height, final ImageObserver observer) {
		// Zero or negative sizes are raised to 1 so that a BufferedImage can be built.
		width = Math.max(1, width);
		height = Math.max(1, height);

		// When the area is over the limit, or the allocation below runs out of memory, the
		// observer still receives the requested size but with a null image, and the caller gets
		// null.
		if (ScaledImage.isHugeImage(width, height, this.scaledImageSizeLimit)) {
			observer.imageUpdate(null, ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.ALLBITS, 0, 0, width, height);
			return null;
		}
		
		final BufferedImage image;
		try {
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		} catch (OutOfMemoryError e) {
			observer.imageUpdate(null, ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.ALLBITS, 0, 0, width, height);
			return null;
		}
		// These copies are needed because width and height were reassigned, so the anonymous
		// observer cannot capture them.
		final int w = width;
		final int h = height;

		// The blank image is returned at once, and the task paints it with the model held at call
		// time. The observer later receives that same image with ALLBITS on success or ERROR on
		// failure.
		SVGImageBatikRenderingQueue.getInstance().post(new SVGImageBatikRenderingTask(image, this.svgBatikModel, width, height), new BackgroundTaskObserver<SVGImageBatikRenderingTask>() {
			@Override
			public void completed(SVGImageBatikRenderingTask task) {
				observer.imageUpdate(image, ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.ALLBITS, 0, 0, w, h);
			}

			@Override
			public void error(Throwable e) {
				observer.imageUpdate(image, ImageObserver.ERROR, 0, 0, w, h);
			}			
		});

		return image;
	}

	@Override
	public Dimension decodeSync(Resource resource) {
		// A repeat call for the resource already decoded returns null instead of a size. getSize
		// and scaleSync ignore this result and read the model directly.
		if (this.svgBatikModel != null && this.resource != null && this.resource.equals(resource)) {
			return null;
		}

		try {
			// decode takes the stream and closes it.
			this.svgBatikModel = SVGImageBatikDecodeTask.decode(resource, resource.getInputStream());
			
			this.resource = resource;

			Rectangle2D bounds = this.svgBatikModel.getViewBoxRect();

			int width = (int) Math.ceil(bounds.getWidth());
			int height = (int) Math.ceil(bounds.getHeight());
			
			return new Dimension(width, height);
		} catch (IOException e) {
			// On an I/O failure both fields are cleared, so isDecoded reports false and the next
			// call retries.
			this.svgBatikModel = null;
			this.resource = null;
			return null;
		}
	}

	@Override
	public Image scaleSync(Resource resource, int width, int height) {
		// Decodes first, which does nothing on a cache hit, and returns null if decoding failed.
		this.decodeSync(resource);
		if (!this.isDecoded()) {
			return null;
		}

		width = Math.max(1, width);
		height = Math.max(1, height);

		if (ScaledImage.isHugeImage(width, height, this.scaledImageSizeLimit)) {
			return null;
		}

		BufferedImage image;
		try {
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		} catch (OutOfMemoryError e) {
			return null;
		}

		synchronized (this.svgBatikModel) {
			/* Need synchronized block for prevent thread conflict of Batik renderer */
			Graphics2D g = (Graphics2D) image.getGraphics();
			try {
				// A BridgeException while painting yields null instead of a partly drawn image;
				// the graphics is disposed either way.
				SVGImageBatikRenderingTask.drawSVG(g, this.svgBatikModel, 0, 0, width, height);
			} catch (BridgeException e) {
				return null;
			} finally {
				g.dispose();
			}

			return image;
		}
	}

	@Override
	public Dimension getSize(Resource resource) throws IOException {
		// Measures here rather than using decodeSync's result, because a cache hit there returns
		// null.
		this.decodeSync(resource);
		if (!this.isDecoded()) {
			return null;
		}

		Rectangle2D bounds = this.svgBatikModel.getViewBoxRect();

		int width = (int) Math.ceil(bounds.getWidth());
		int height = (int) Math.ceil(bounds.getHeight());

		return new Dimension(width, height);
	}

	@Override
	public Image scaleFast(int width, int height) {
		return null;
	}

	public SVGBatikModel getSVGBatikModel() {
		return this.svgBatikModel;
	}

	public void setScaledImageSizeLimit(long scaledImageSizeLimit) {
		this.scaledImageSizeLimit = scaledImageSizeLimit;
	}
	
	public long getScaledImageSizeLimit() {
		return this.scaledImageSizeLimit;
	}

	@Override
	public synchronized boolean drawDirectly(Graphics g, int x, int y, int width, int height, ImageObserver observer) {
		if (this.svgBatikModel == null) {
			return false;
		}
		
		// Draws into a copy of the caller's graphics so that the clip, hints and transform set by
		// drawSVG do not leak back. Returns false when there is no model or Batik throws a
		// BridgeException.
		final Graphics2D g2 = (Graphics2D) g.create();
		try {
			synchronized(this.svgBatikModel) {
				SVGImageBatikRenderingTask.drawSVG(g2, this.svgBatikModel, x, y, width, height);
			}
			return true;
		} catch (BridgeException e) {
			return false;
		} finally {
			g2.dispose();
		}
	}

	@Override
	public boolean isDirectModeAvailable() {
		return true;
	}

	@Override
	public synchronized void flush() {
		// Leaves resource set; decodeSync still decodes again because its cache check also
		// requires a non-null model.
		svgBatikModel = null;
	}
}

/*
 * Uses the same two paths as the Batik renderer but is backed by a kitfox SVGDiagram. decode and
 * scale post tasks to the decode and rendering queues and report through the observer, while
 * decodeSync, scaleSync and getSize work on the calling thread. Size comes from the diagram's
 * width and height, rounded up. The diagram field is shared by all paths and is the lock for each
 * draw; flush clears it so the next synchronous call decodes again.
 */
package jp.drarelor.inkpod.renderer.image;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGException;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.IOException;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.renderer.ImageRenderer;

public class SVGImageRenderer implements ImageRenderer {
	/**
	 * Smaller of a tenth of the maximum heap and 64 MiB, in bytes; a 512 MiB heap gives about 53.7
	 * million bytes.
	 */
	protected static final long DEFAULT_SCALED_IMAGE_SIZE_LIMIT = Math.min((long) (Runtime.getRuntime().maxMemory() * 0.1), 64 * 1024 * 1024);

	private SVGDiagram diagram;
	
	/**
	 * Set only by decodeSync, so its reuse check ignores diagrams loaded by the asynchronous
	 * decode.
	 */
	private Resource resource;
	
	private long scaledImageSizeLimit;
	
	public SVGImageRenderer() {
		this.diagram = null;
		this.resource = null;

		// The property is read in megabytes, so "16" gives 16777216 bytes. Text that does not
		// parse keeps the default.
		this.scaledImageSizeLimit = DEFAULT_SCALED_IMAGE_SIZE_LIMIT;
		String limitValue = System.getProperty("inkpod.renderer.image.svg.scaledImageSizeLimit");
		if (limitValue != null) {
			try {
				this.scaledImageSizeLimit = Long.parseLong(limitValue) * 1024L * 1024L;
			} catch (NumberFormatException e) {
				
			}
		}
	}

	@Override
	public void decode(final Resource resource, final byte[] data, final ImageObserver observer) {
		SVGImageDecodeQueue.getInstance().post(new SVGImageDecodeTask(resource, data), new BackgroundTaskObserver<SVGImageDecodeTask>() {
			@Override
			public void completed(SVGImageDecodeTask task) {
				// Stores the diagram and reports its size rounded up, so 99.5 by 40 becomes 100 by
				// 40. The image is null because only measuring has happened.
				diagram = task.getSVGDiagram();
				
				int width = (int) Math.ceil(diagram.getWidth());
				int height = (int) Math.ceil(diagram.getHeight());
				
				observer.imageUpdate(null, ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.ALLBITS, 0, 0, width, height);
			}

			@Override
			public void error(Throwable e) {
				// Reports ERROR with zero size, and any earlier diagram stays.
				observer.imageUpdate(null, ImageObserver.ERROR, 0, 0, 0, 0);
			}
		});
	}

	@Override
	public boolean isDecoded() {
		return (this.diagram != null);
	}

	@Override
	public Image scale(int width, int height, final ImageObserver observer) {
		// Non-positive sizes become 1 so that BufferedImage gets valid dimensions.
		width = Math.max(1, width);
		height = Math.max(1, height);

		// Over the limit, or out of memory below, the observer gets the size with a null image and
		// the caller gets null.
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

		// Final copies that the anonymous observer can capture, since the parameters were
		// reassigned.
		final int w = width;
		final int h = height;

		// Returns the blank image at once; the observer later receives that same image with
		// ALLBITS or ERROR.
		SVGRenderingQueue.getInstance().post(new SVGRenderingTask(image, diagram, width, height), new BackgroundTaskObserver<SVGRenderingTask>() {
			@Override
			public void completed(SVGRenderingTask task) {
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
		// A cache hit for the same resource returns null instead of a size. scaleSync and getSize
		// read the diagram themselves.
		if (this.diagram != null && this.resource != null && this.resource.equals(resource)) {
			return null;
		}

		try {
			this.diagram = SVGImageDecodeTask.decode(resource, resource.getInputStream());
			
			this.resource = resource;
			
			int width = (int) Math.ceil(this.diagram.getWidth());
			int height = (int) Math.ceil(this.diagram.getHeight());
			
			return new Dimension(width, height);
		} catch (IOException e) {
			// Clearing both fields on an I/O failure makes isDecoded false and forces a retry on
			// the next call.
			this.diagram = null;
			this.resource = null;
			return null;			
		}
	}

	@Override
	public Image scaleSync(Resource resource, int width, int height) {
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

		synchronized (this.diagram) {
			/* Serialize rendering of the shared diagram */
			Graphics2D g = (Graphics2D) image.getGraphics();
			try {
				// An SVGException yields null, and the graphics is disposed in every case.
				SVGRenderingTask.drawSVG(g, this.diagram, 0, 0, width, height);
			} catch (SVGException e) {
				return null;
			} finally {
				g.dispose();
			}
			
			return image;
		}
	}

	@Override
	public Dimension getSize(Resource resource) throws IOException {
		// Measures after decodeSync because a cache hit there yields no dimension.
		this.decodeSync(resource);
		if (!this.isDecoded()) {
			return null;
		}

		int width = (int) Math.ceil(this.diagram.getWidth());
		int height = (int) Math.ceil(this.diagram.getHeight());

		return new Dimension(width, height);
	}

	@Override
	public Image scaleFast(int width, int height) {
		return null;
	}

	public SVGDiagram getDiagram() {
		return this.diagram;
	}

	public void setScaledImageSizeLimit(long scaledImageSizeLimit) {
		this.scaledImageSizeLimit = scaledImageSizeLimit;
	}
	
	public long getScaledImageSizeLimit() {
		return this.scaledImageSizeLimit;
	}

	@Override
	public synchronized boolean drawDirectly(Graphics g, int x, int y, int width, int height, ImageObserver observer) {
		if (this.diagram == null) {
			return false;
		}
		
		// A copy of the caller's graphics absorbs any state the drawing changes. false means there
		// is no diagram or an SVGException was thrown.
		final Graphics2D g2 = (Graphics2D) g.create();
		try {
			synchronized(this.diagram) {
				SVGRenderingTask.drawSVG(g2, this.diagram, x, y, width, height);
			}
			return true;
		} catch (SVGException e) {
			return false;
		} finally {
			g2.dispose();
		}
	}

	/**
	 * Static hook that forwards to SVGRenderingTask.drawSVG.
	 */
	protected static void drawSVG(Graphics2D g, SVGDiagram diagram, int x, int y, int width, int height) throws SVGException {
		SVGRenderingTask.drawSVG(g, diagram, x, y, width, height);
	}

	@Override
	public boolean isDirectModeAvailable() {
		return true;
	}

	@Override
	public synchronized void flush() {
		// resource stays set; decodeSync still decodes again because its check also needs a
		// non-null diagram.
		this.diagram = null;
	}
}

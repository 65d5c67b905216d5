package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.image.ImageUpdateObserver;
import jp.drarelor.inkpod.renderer.image.ScaledImage;
import jp.drarelor.widget.ImageFetchUtil;
import jp.drarelor.widget.WidgetMaker;

/**
 * Scaled image renderer.
 *
 */
public class ScaledImageRenderer {

    private PObjectShape shape;

    /** Original image */
    private Resource imageResource = null;

    /** Scaled image */
    private ScaledImage scaledImage = null;

    private ShapeRenderingContext renderingContext = null;

    /** Update image */
    private final ImageUpdateObserver imageUpdateObserver = new ImageUpdateObserver() {

        @Override
        public void imageUpdate(int infoflags) {
            // Repaint requests are sent only when a context was given, so updates from the
            // one-argument update are ignored.
            if (renderingContext != null)
                renderingContext.imageUpdate(shape.getObject().getModel(),
                        new MapRectangle(shape.getBounds()),
                        infoflags);
        }
    };

    /** Image to be displayed when the actual image is not ready */
    private static Image dummyImage;

    /** Image to be displayed when the actual image is not found */
    private static Image notFoundImage;

    static {
        // Static initialize
        try {
            // A missing placeholder icon makes class initialization fail, so the renderer class
            // cannot load.
            dummyImage = ImageFetchUtil.getImage(WidgetMaker.class,
                    "icons/picture.png");
            notFoundImage = ImageFetchUtil.getImage(WidgetMaker.class,
                    "icons/cross.png");
        } catch (IOException e) {
            throw new RuntimeException("Can't load image resource", e);
        }
    }

    public ScaledImageRenderer(PObjectShape shape) {
        this.shape = shape;
    }

    /**
     * Draws the image.
     *
     * @param g Graphics context
     * @param bounds Bounds to drawn an image at.
     * @see #update(Resource)
     */
    public void paint(Graphics g, Rectangle bounds, boolean keepAspectRatio) {
        drawImage(g, bounds, keepAspectRatio);
    }

    public void updateAndPaint(Graphics g, Rectangle bounds, Resource image,
            ShapeRenderingContext context, boolean keepAspectRatio) {
        update(image, context);
        drawImage(g, bounds, keepAspectRatio);
    }

    /**
     * Sets the original image and creates a new scaled image
     * when it has changed.
     *
     * @param imageResource Original image
     */
    public void update(Resource imageResource) {
        update(imageResource, null);
    }

    public synchronized void update(Resource imageResource, ShapeRenderingContext context) {
        this.renderingContext = context;
        // The scaled image is rebuilt only when the resource changes, but the context is replaced
        // on every call.
        if (this.imageResource == null || !this.imageResource.equals(imageResource)) {
            // Remove old image
            if (scaledImage != null) {
                scaledImage.flush();
                scaledImage = null;
            }

            // Create the new scaled image
            if (imageResource != null) {
                scaledImage = new ScaledImage(imageResource, imageUpdateObserver);
            }

            this.imageResource = imageResource;

            // Generate image synchronously (for calculate frame size)
            if (!isAsyncMode() && scaledImage != null)
                scaledImage.updateImageSize();
        }
    }

    public synchronized boolean isAvailableDimensions() {
        if (scaledImage == null)
            return false;
        return scaledImage.isAvailableDimensions();
    }

    public synchronized int getImageWidth() {
        if (scaledImage == null)
            return -1;
        return scaledImage.getWidth();
    }

    public synchronized int getImageHeight() {
        if (scaledImage == null)
            return -1;
        return scaledImage.getHeight();
    }

    public synchronized boolean isAvailableScaledDimensions() {
        if (scaledImage == null)
            return false;
        return scaledImage.isAvailableScaleDimensions();
    }

    public synchronized int getScaledWidth() {
        if (scaledImage == null)
            return -1;
        return scaledImage.getScaledWidth();
    }

    public synchronized int getScaledHeight() {
        if (scaledImage == null)
            return -1;
        return scaledImage.getScaledHeight();
    }

    public synchronized Image getScaledImage() {
        if (scaledImage == null)
            return null;
        return scaledImage.getScaledImage();
    }

    public synchronized void notifyBackground() {
        if (scaledImage != null)
            scaledImage.toBackground();
    }

    public synchronized void dispose() {
        if (scaledImage != null)
            scaledImage.flush();
    }

    /**
     * Calculate the position of the centered image and draw the image.
     *
     * @param g Graphics context
     * @param area Area to draw image (screen coordinate system,
     * equal to the content area).
     */
    public synchronized void drawImage(Graphics g, Rectangle area, boolean keepAspectRatio) {
        // Recreate the scaled image if layout changed
        updateScaledImage(area.width, area.height, keepAspectRatio);

        // When imageResource is set, updateScaledImage has already ensured scaledImage is not
        // null.
        if (imageResource != null) {
            if (scaledImage.isAvailableScaleDimensions()) {
                int scalingWidth = scaledImage.getScaledWidth();
                int scalingHeight = scaledImage.getScaledHeight();
                // An image larger than the area is pinned to the top-left corner instead of given
                // a negative offset.
                int x = area.x + Math.max((area.width - scalingWidth) / 2, 0);
                int y = area.y + Math.max((area.height - scalingHeight) / 2, 0);
                // A false result means the image is not ready to draw, so the placeholder is shown
                // instead.
                if (!scaledImage.drawImage(g, x, y)) {
                    drawDummyImage(g, area);
                }
            } else {
                drawDummyImage(g, area);
            }
        }
    }

    public void updateScaledImage(int width, int height, boolean keepAspectRatio) {
        updateScaledImage(width, height, keepAspectRatio, false);
    }

    /**
     * Update scaledImage.
     *
     * @param width   scalingWidth
     * @param height  scalingHeight
     */
    public void updateScaledImage(int width, int height, boolean keepAspectRatio, boolean dryRun) {
        if (imageResource == null)
            return;

        final boolean async = isAsyncMode();
        final boolean direct = isDirectMode();

        // Recreate the scaled image when the rendering mode has changed
        if (scaledImage == null ||
                async != scaledImage.isAsyncMode() ||
                direct != scaledImage.isDirect() ) {
            scaledImage = new ScaledImage(imageResource, imageUpdateObserver);
            scaledImage.setAsyncMode(async);
            scaledImage.setDirect(direct);
        }
        scaledImage.setDryRun(dryRun);
        scaledImage.updateImage(width, height, keepAspectRatio);
    }

    /**
     * Checks if the rendering process is asynchronous mode.
     *
     * @return <code>true</code> if it runs asynchronously, otherwise <code>false</code>
     */
    protected boolean isAsyncMode() {
        RendererPolicies policies = null;
        if (renderingContext != null)
            policies = renderingContext.getRendererPolicies();
        if (policies == null)
            return true;
        return policies.getValue(BasicRendererPolicies.KEY_ASYNC_MODE)
                == BasicRendererPolicies.VALUE_ON;
    }

    /**
     * Checks if an image is drawn directly.
     *
     * @return <code>true</code> if image is drawn directly, otherwise <code>false</code>
     */
    protected boolean isDirectMode() {
        RendererPolicies policies = null;
        if (renderingContext != null)
            policies = renderingContext.getRendererPolicies();
        if (policies == null)
            return false;
        return policies.getValue(BasicRendererPolicies.KEY_DIRECTLY_DRAW_IMAGE_MODE)
                == BasicRendererPolicies.VALUE_ON;
    }

    /**
     * Draw a placeholder image (not ready or not found) at the
     * center of the area.
     *
     * @param g Graphics context
     * @param area Area to draw image.
     */
    private void drawDummyImage(Graphics g, Rectangle area) {
        if (scaledImage.getState() == ScaledImage.State.NOT_FOUND) {
            int x = area.x + (area.width - notFoundImage.getWidth(null)) / 2;
            int y = area.y + (area.height - notFoundImage.getHeight(null)) / 2;
            g.drawImage(notFoundImage, x, y, null);
        } else {
            int x = area.x + (area.width - dummyImage.getWidth(null)) / 2;
            int y = area.y + (area.height - dummyImage.getHeight(null)) / 2;
            g.drawImage(dummyImage, x, y, null);
        }
    }

}

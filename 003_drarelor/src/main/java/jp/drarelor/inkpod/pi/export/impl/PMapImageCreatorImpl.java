/*
 * Renders a map's objects into an AWT image, or onto a caller's Graphics, through a PrintMapModel
 * that every method delegates to. The constructors either build that print model from a public
 * PMapModel, printing all of its objects or a given subset with antialiasing on, or take a print
 * model directly. The scale and background colour set on the instance are read at render time.
 * Bounds come from ImageExportUtil in model coordinates, and the model's view configuration turns
 * them into pixel rectangles. The class also acts as a plugin interface host, giving each plugin a
 * proxy from its table.
 */
package jp.drarelor.inkpod.pi.export.impl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import jp.drarelor.inkpod.export.ImageExportUtil;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.PrintMapModel;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.export.PMapImageCreator;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;

public class PMapImageCreatorImpl
    implements PMapImageCreator, PluginInterfaceHost<PMapImageCreator> {

    private PrintMapModel printModel;

    /**
     * Null gives a transparent ARGB image with no fill; any other colour gives an opaque RGB image
     * filled with that colour.
     */
    private Color backgroundColor = Color.WHITE;


    /**
     * Holds one proxy per plugin; getPluginInterface returns the proxy for the plugin it is given.
     */
    private PluginProxyInterfaceTable<PMapImageCreator> proxyInterfaceTable =
        new DefaultPluginProxyInterfaceTable<PMapImageCreator>(PMapImageCreator.class, this);

    @Override
    public Class<? extends PMapImageCreator> getPluginInterfaceClass() {
        return PMapImageCreator.class;
    }

    @Override
    public PMapImageCreator getPluginInterface(Plugin<?> plugin) {
        return this.proxyInterfaceTable.getProxy(plugin);
    }

    /**
     * Unwraps the public model to its internal MapModel and marks that model's whole object list
     * for printing.
     */
    public PMapImageCreatorImpl(PMapModel model) {
        MapModel innerModel =
            PublicInterfaceUtils.unwrap(model, MapModel.class);
        this.printModel = new PrintMapModel(innerModel);

        this.printModel.setPrintObject(innerModel.getObjectList());
        this.printModel.setAntialiasingFlag(true);
    }

    /**
     * Prints only the given objects, which are unwrapped to MapObject instances and passed on in
     * array order.
     */
    public PMapImageCreatorImpl(PMapModel model, PMapObject[] objects) {
        this.printModel =
            new PrintMapModel(PublicInterfaceUtils.unwrap(model, MapModel.class));
        this.printModel.setPrintObject(
            Arrays.asList(PublicInterfaceUtils.unwrap(objects, MapObject.class)));
        this.printModel.setAntialiasingFlag(true);
    }

    /**
     * Uses the given print model as it is, without setting print objects or antialiasing on it.
     */
    public PMapImageCreatorImpl(PrintMapModel printModel) {
        this.printModel = printModel;
    }

    public PrintMapModel getPrintModel() {
        return this.printModel;
    }

    @Override
    public void setScale(double scale) {
        this.printModel.setScale(scale);
    }

    @Override
    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
    }

    @Override
    @Deprecated
    public MapRectangle getObjectBounds() {
        return ImageExportUtil.getObjectRenderingBounds(this.printModel);
    }

    @Override
    public Rectangle2D getObjectBounds2D() {
        return ImageExportUtil.getObjectRenderingBounds2D(this.printModel);
    }

    @Override
    public Rectangle getObjectScreenBounds() {
        // Clears any offset left by an earlier paint call before the view configuration converts
        // the model bounds to screen pixels.
        this.printModel.setOffset(0, 0);
        EditorViewConfiguration configuration = this.printModel.getViewConfiguration();

        return configuration.toScreenBounds(this.getObjectBounds2D());
    }

    @Override
    public Image createMapImage() {
        // Renders exactly the area covered by the objects' model bounds.
        return this.createMapImage(this.getObjectBounds2D());
    }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public Image createMapImage(MapRectangle bounds) {
        return createMapImage(bounds.toRectangle2D());
    }

    @Override
    public Image createMapImage(Rectangle2D bounds) {
        // Converts model-space bounds to a pixel rectangle through the view configuration, and its
        // width and height size the image. A zero or negative size makes the BufferedImage
        // constructor throw IllegalArgumentException.
        Rectangle screenBounds =
            this.printModel.getViewConfiguration().toScreenBounds(bounds);

        BufferedImage image;
        if (this.backgroundColor == null) {
            // 透明背景
            image =
                new BufferedImage(screenBounds.width, screenBounds.height,
                                  BufferedImage.TYPE_INT_ARGB);
        }
        else {
            image =
                new BufferedImage(screenBounds.width, screenBounds.height,
                                  BufferedImage.TYPE_INT_RGB);
        }
        Graphics2D g = image.createGraphics();
        if (this.backgroundColor != null) {
            g.setColor(this.backgroundColor);
            g.fillRect(0, 0, screenBounds.width, screenBounds.height);
        }

        try {
            // クリッピング範囲
            g.setTransform(AffineTransform.getTranslateInstance(-screenBounds.x,
                                                                -screenBounds.y));
            // The negative translation maps the top-left of screenBounds to pixel (0,0). For
            // example, with bounds at (120, 80), a point drawn at (130, 95) lands on image pixel
            // (10, 15), and drawing outside the image size is cut off.
            this.printModel.print(g);
        }
        finally {
            // Disposed in finally so that the graphics context is released even when printing
            // throws.
            g.dispose();
        }

        return image;
    }

    @Override
    public Image createMapImage(Rectangle bounds) {
        // These bounds are already in screen pixels, so no view-configuration conversion is done;
        // the remaining steps match the Rectangle2D overload.
        BufferedImage image;
        if (this.backgroundColor == null) {
            // 透明背景
            image =
                new BufferedImage(bounds.width, bounds.height,
                                  BufferedImage.TYPE_INT_ARGB);
        }
        else {
            image =
                new BufferedImage(bounds.width, bounds.height,
                                  BufferedImage.TYPE_INT_RGB);
        }
        Graphics2D g = image.createGraphics();
        if (this.backgroundColor != null) {
            g.setColor(this.backgroundColor);
            g.fillRect(0, 0, bounds.width, bounds.height);
        }

        try {
            // クリッピング範囲
            g.setTransform(AffineTransform.getTranslateInstance(-bounds.x,
                                                                -bounds.y));
            this.printModel.print(g);
        }
        finally {
            g.dispose();
        }

        return image;
    }

    @Override
    public void paint(Graphics g, Point leftTopPoint) {
        try {
            // The negative offset makes leftTopPoint land at the Graphics origin. Unlike the image
            // methods, this leaves the offset set on the print model after the call.
            this.printModel.setOffset(-leftTopPoint.x, -leftTopPoint.y);
            this.printModel.print(g);
        }
        finally {
            // The caller's Graphics is disposed here, so it cannot be drawn on after paint
            // returns.
            g.dispose();
        }
    }

    @Override
    public RendererPolicies getRendererPolicies() {
        return this.printModel.getRenderingContext().getRendererPolicies();
    }


    @Override
    public EditorViewConfiguration getEditorViewConfiguration() {
        return this.printModel.getPublicInterface()
                              .getEditorViewConfiguration();
    }

    @Override
    public void dispose() {
        // Releases the print model; the rendering methods all depend on it.
        this.printModel.release();
    }
}

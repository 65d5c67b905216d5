/*
 * Builds custom AWT cursors in two ways. A shape can be painted black with a white outline into an
 * image that is rotated, and optionally mirrored, about its centre. An image resource can be
 * loaded once per class and path, cached, and optionally rotated, with its pixels reduced to
 * black, white or transparent. A single shared instance holds the cache, and lookups lock on the
 * map. The caller's hot spot is cloned before it is moved with the image, so the Point passed in
 * is left unchanged.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.shape.util.TransformUtils;
import jp.drarelor.widget.ImageFetchUtil;

public class CursorFactory {
    
    /*
     * -----------------------------------------------------------------
     * inner class
     * -----------------------------------------------------------------
     */
    
    private static class ResourceCacheKey { 
        
        private Class<?> c;
        private String path;
        private int hashCode;
        
        public ResourceCacheKey(Class<?> c, String path) {
            this.c = c;
            this.path = path;
            // The hash is computed once at construction from the class and the path, so both must
            // be non-null; equals compares the same two values.
            hashCode = c.hashCode() * 31 + path.hashCode();
        }
        
        @Override
        public int hashCode() {
            return hashCode; 
        }
        
        @Override
        public boolean equals(Object obj) {
            
            if (obj == this) { 
                return true;
            }
            
            if (!(obj instanceof ResourceCacheKey)) {
                return false;
            }
            
            ResourceCacheKey key = (ResourceCacheKey) obj;
            return c.equals(key.c) && path.equals(key.path);
        } 
    }
    
    /*
     * -----------------------------------------------------------------
     * class member
     * -----------------------------------------------------------------
     */
    
    private static CursorFactory instance = new CursorFactory();
    
    /*
     * -----------------------------------------------------------------
     * instance member
     * -----------------------------------------------------------------
     */
    
    private Map<ResourceCacheKey, BufferedImage> imageCache = new HashMap<>();
    
    /*
     * -----------------------------------------------------------------
     * class method
     * -----------------------------------------------------------------
     */
    
    public static CursorFactory getInstance() {
        return instance;
    }
    
    /*
     * -----------------------------------------------------------------
     * instance method
     * -----------------------------------------------------------------
     */
    
    public Cursor getCursor(Shape shape, RotationTransform rotationTransform, Dimension cursorSize, Point hotSpot, String name) {
        // Delegates with the transform's concatenated rotation in degrees and its flip flag.
        return getCursor(shape,
            rotationTransform.getConcatenatedRotation(), rotationTransform.isFlip(), cursorSize, hotSpot, name);
    }
    
    public Cursor getCursor(Shape shape, double rotation, boolean flip, Dimension cursorSize, Point hotSpot, String name) {
        BufferedImage image = new BufferedImage(cursorSize.width, cursorSize.height, BufferedImage.TYPE_INT_ARGB);
        AffineTransform at;
        
        if (flip) {
            // The pivot uses integer division and sits one pixel up and left of the exact centre;
            // for example, a 32 by 32 cursor pivots about (15, 15).
            double cx = cursorSize.width / 2 - 1;
            double cy = cursorSize.height / 2 - 1;
            
            // Points are mapped right to left: they are shifted to the pivot, mirrored
            // horizontally, rotated, and then shifted back, so the mirror is applied before the
            // rotation about the same pivot.
            at = AffineTransform.getTranslateInstance(cx, cy);
            at.rotate(Math.toRadians(rotation));
            at.scale(-1, 1);
            at.translate(-cx, -cy);
            
        } else {
            at = AffineTransform.getRotateInstance(
                Math.toRadians(rotation), cursorSize.width / 2 - 1, cursorSize.height / 2 - 1);
        }
        
        Graphics2D g = (Graphics2D) image.getGraphics();
       
        /*            
         * アンチエイリアスを無効にして描画する
         */
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.transform(at);
        g.setColor(Color.BLACK);
        g.fill(shape);
        g.setColor(Color.WHITE);
        g.draw(shape);
        g.dispose();
        
        // The hot spot goes through the same transform as the drawing, so it stays on the same
        // point of the painted shape.
        hotSpot = (Point) hotSpot.clone();
        TransformUtils.transform(at, hotSpot);
        
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        return toolkit.createCustomCursor(image, hotSpot, name);
    }

    
    
    public Cursor getCursor(Class<?> c, String path, double rotation, Point hotSpot, String name) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        
        BufferedImage image = null;
        
        // Lookup and loading both happen under the map's lock, so two callers asking for the same
        // key load the image once.
        synchronized(imageCache) {
            
            ResourceCacheKey key = new ResourceCacheKey(c, path);
            image = imageCache.get(key);
            
            if (image == null) {
                
                try {
                    Image loadedImage = ImageFetchUtil.getImage(c, path);
                    image = toBufferedImage(loadedImage);
                    imageCache.put(key, image);
                    
                } catch (IOException ioe) {
                    // nothing to do
                }
            }
        }
        
        if (image == null) {
            return Cursor.getDefaultCursor();
        }
        
        // With zero rotation the cached image is used directly; any other rotation produces a new
        // image and leaves the cache unchanged.
        if (rotation != 0) {
            hotSpot = (Point) hotSpot.clone();
            image = rotateImage(rotation, image, hotSpot);
        }
        
        return toolkit.createCustomCursor(image, hotSpot, name);
    }
    

    /**
     * Redraws any Image into a 4-byte ABGR BufferedImage so its raster can be read and rewritten
     * pixel by pixel.
     */
    private static BufferedImage toBufferedImage(Image image) {
        
        BufferedImage bimg = new BufferedImage(
            image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_4BYTE_ABGR);

        Graphics g = bimg.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        
        return bimg; 
    }
    
    private static BufferedImage rotateImage(double rotation, BufferedImage image, Point hotSpot) {
        
        double width = image.getWidth(null);
        double height = image.getHeight(null);
        
        double theta = rotation * Math.PI / 180;
        // Degrees are converted to radians, and the image is rotated about its exact centre into
        // an image of the same size, so corners that rotate outside the bounds are cut off.
        AffineTransform at = AffineTransform.getRotateInstance(theta, width / 2.0, height / 2.0);        
        // Nearest-neighbour sampling avoids blended colours, and the loop below still rounds every
        // pixel to one of three values.
        AffineTransformOp atop = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        
        BufferedImage rotatedImage = new BufferedImage((int) width, (int) height, BufferedImage.TYPE_4BYTE_ABGR);
        rotatedImage = atop.filter(image, rotatedImage);
        
        /*
         * color quantization
         * 白/黒/透明に丸める
         * 
         */
        WritableRaster wr = rotatedImage.getRaster();
        int[] buf = new int[wr.getNumDataElements()];
        
        for (int ly = 0; ly < wr.getHeight(); ly++) {
            for (int lx = 0; lx < wr.getWidth(); lx++) {
                wr.getPixel(lx, ly, buf);
                // Luminance uses the weights 0.299, 0.587 and 0.114 on the first three bands. Only
                // a result above 254 turns white; for example, (200, 200, 200) gives 200 and
                // becomes black.
                int g = (int) (buf[0] * 0.299 + buf[1] * 0.587 + buf[2] * 0.114);
                
                if (g > 254) {
                    g = 255;
                } else {
                    g = 0;
                }
                
                buf[2] = g;
                buf[1] = g;
                buf[0] = g;
                
                // Any partly transparent pixel becomes fully opaque, and only alpha 0 stays
                // transparent.
                if (buf[3] > 0) {
                    buf[3] = 255;
                } else {
                    buf[3] = 0;
                }
                
                wr.setPixel(lx, ly, buf);
            }
        }
        
        // The caller's cloned hot spot is moved in place by the same rotation as the image.
        TransformUtils.transform(at, hotSpot);
        
        return rotatedImage;
    }
    
}

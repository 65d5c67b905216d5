/*
 * Singleton that builds custom AWT cursors in two ways: by drawing a Shape into a transparent
 * image rotated about its centre, or by loading an image resource and rotating it. Loaded images
 * are cached by class and path. When a resource image is rotated, its pixels are reduced to pure
 * black or white and to fully opaque or transparent. In both paths, the hotspot gets the same
 * rotation as the image and is applied to a copy of the caller's Point.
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

import jp.drarelor.inkpod.shape.util.TransformUtils;
import jp.drarelor.widget.ImageFetchUtil;

/**
 * 位置・向きを固定したカーソルを作る。
 */
public class CursorFactory {

    /**
     * Created eagerly and returned by getInstance.
     */
    private static CursorFactory instance = new CursorFactory();

    /**
     * Resourceをキーとするためのクラス。
     */
    private static class ResourceCacheKey {
        /**
         * Cache key pairing the loading class and the resource path; the hash is computed once in
         * the constructor from both, and equals compares both.
         */
        private Class<?> c;
        private String path;
        private int hashCode;

        public ResourceCacheKey(Class<?> c, String path) {
            this.c = c;
            this.path = path;
            this.hashCode = c.hashCode() * 31 + path.hashCode();
        }

        public int hashCode() {
            return this.hashCode;
        }

        public boolean equals(Object obj) {
            if ( obj == this ) {
                return true;
            }
            if( !(obj instanceof ResourceCacheKey) ) {
                return false;
            }
            ResourceCacheKey key = (ResourceCacheKey)obj;
            return (this.c.equals(key.c)) && (this.path.equals(key.path));
        }

    }

    /**
     * Entries are only added and never removed; every access is inside the synchronized block.
     */
    private Map<ResourceCacheKey, BufferedImage> imageCache = new HashMap<ResourceCacheKey, BufferedImage>();

    /**
     * 唯一のインスタンスを返す。
     * @return CursorFactory
     */
    public static CursorFactory getInstance() {
        return instance;
    }

    /**
     * 指定された形状のカーソルを作成する。
     * @param shape 形状
     * @param rotate 回転角度
     * @param cursorSize カーソルのサイズ
     * @param hotSpot カーソルのホットスポット（左上からのピクセル数）
     * @param name カーソル名
     * @return Cursor
     */
    public Cursor getCursor(Shape shape, double rotate, Dimension cursorSize, Point hotSpot, String name) {
        BufferedImage image = new BufferedImage(cursorSize.width, cursorSize.height, BufferedImage.TYPE_INT_ARGB);
        // Integer division puts the pivot one pixel above and left of centre: a 32×32 cursor
        // rotates about (15,15).
        AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(rotate), cursorSize.width/2-1, cursorSize.height/2-1);
        Graphics2D g = (Graphics2D)image.getGraphics();
        // Antialiasing is off so the edges stay hard and are not blended.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.transform(at);
        g.setColor(Color.BLACK);
        g.fill(shape);
        g.setColor(Color.WHITE);
        g.draw(shape);
        g.dispose();
        // The hotspot is copied before being rotated, so the caller's Point is not changed.
        hotSpot = (Point)hotSpot.clone();
        TransformUtils.transform(at, hotSpot);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        return toolkit.createCustomCursor(image, hotSpot, name);
    }

    /**
     * 指定されたイメージを指定された角度に回転させたカーソルを作成する。
     * @param c イメージを読み込む基準のクラス
     * @param path イメージのパス
     * @param rotate 回転角度
     * @param hotSpot ホットスポット
     * @param name カーソル名
     * @return Cursor
     */
    public Cursor getCursor(Class<?> c, String path, double rotate, Point hotSpot, String name) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        BufferedImage image = null;
        // Lookup and load happen under the lock, so a key is loaded once while other callers wait.
        // A failed load is not cached and is tried again on the next call.
        synchronized (this.imageCache) {
            ResourceCacheKey key = new ResourceCacheKey(c, path);
            image = this.imageCache.get(key);
            if ( image == null ) {
                try {
                    Image img = ImageFetchUtil.getImage(c, path);
                    image = toBufferedImage(img);
                    this.imageCache.put(key, image);
                } catch (IOException e) {
                    // イメージが存在しない場合、単に何もしない。
                }
            }
        }

        // イメージが存在しない場合、デフォルトのカーソルを適用する。
        if ( image == null ) {
            return Cursor.getDefaultCursor();
        }

        // With no rotation, the cached image and the caller's hotspot are used as they are.
        if ( rotate != 0 ) {
            hotSpot = (Point)hotSpot.clone();
            image = rotateImage(rotate, image, hotSpot);
        }
        return toolkit.createCustomCursor(image, hotSpot, name);
    }

    private static BufferedImage toBufferedImage(Image image) {
        // The image is redrawn into a 4-byte ABGR buffer, giving the rotation and pixel loop an
        // alpha band.
        BufferedImage bimg = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_4BYTE_ABGR);
        Graphics g = bimg.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bimg;
    }

    private static BufferedImage rotateImage(double rotate, BufferedImage image, Point hotSpot) {
        double width = image.getWidth(null);
        double height = image.getHeight(null);
        double theta = rotate*Math.PI/180.0;

        // Rotates about the exact centre into an image of the same size, so corners that turn
        // outside the bounds are cut off.
        AffineTransform at = AffineTransform.getRotateInstance(theta, width/2.0, height/2.0);
        AffineTransformOp atop = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        BufferedImage rotatedImage = new BufferedImage((int)width, (int)height, BufferedImage.TYPE_4BYTE_ABGR);
        rotatedImage = atop.filter(image, rotatedImage);

        //フィルタリング
        WritableRaster wr = rotatedImage.getRaster();
        // One slot per band; the loop reads indices 0 to 2 as red, green and blue and index 3 as
        // alpha.
        final int[] buf = new int[wr.getNumDataElements()];
        for ( int ly = 0; ly < wr.getHeight(); ly++ ) {
            for ( int lx = 0; lx < wr.getWidth(); lx++ ) {
                wr.getPixel(lx, ly, buf);
                // 輝度を求めて白か黒に二値化する
                int g = (int)(buf[0]*0.299+buf[1]*0.587+buf[2]*0.114);
                if ( g > 254 ) {
                    g = 255;
                } else {
                    g = 0;
                }
                buf[0] = buf[1] = buf[2] = g;
                // Any partly transparent pixel becomes fully opaque, and only fully transparent
                // ones stay clear.
                if ( buf[3] > 0 ) {
                    buf[3] = 255;
                } else {
                    buf[3] = 0;
                }
                wr.setPixel(lx, ly, buf);
            }
        }
        // The hotspot, a copy made by the caller, is moved with the same rotation as the image so
        // it still points at the same pixel.
        TransformUtils.transform(at, hotSpot);
        return rotatedImage;
    }
}

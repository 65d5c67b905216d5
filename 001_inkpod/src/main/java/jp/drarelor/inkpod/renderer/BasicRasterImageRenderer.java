/*
 * Holds one image resource loaded through ImageFileCache and draws it as a thumbnail scaled to fit
 * an area, keeping the aspect ratio and centering it. setResource reloads only when the resource
 * differs or no image is held. A null, nonexistent or failing resource clears the image, the
 * resource and the thumbnail. The thumbnail is cached with the requested area size and rebuilt for
 * a different size. release drops both images but keeps the resource, so calling setResource again
 * with the same resource reloads it.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.model.Resource;

public class BasicRasterImageRenderer implements RasterImageRenderer {

    /** イメージリソース */
    private Resource imageResource;

    /** 画像 */
    private Image image = null;

    /** サムネイル */
    private Image thumbnail = null;

    /** サムネイルのときの横幅 */
    private int width = 0;

    /** サムネイルのときの縦幅 */
    private int height = 0;

    public BasicRasterImageRenderer() {
    }

    /**
     * This is synchronized with getThumbnailImage, so the image, resource and thumbnail change
     * together. The stored resource is the cache entry's key, not the argument.
     */
    public synchronized void setResource(Resource imageResource){
        if(imageResource != null && imageResource.exists()){
            if(!imageResource.equals(this.imageResource)){
                image = null;
            }
            if(image == null){
		        try{
                    FileCache.CacheEntry<BufferedImage> cacheEntry = ImageFileCache.getInstance().getData(imageResource);
                    image = cacheEntry.getData();
                    this.imageResource = cacheEntry.getKey();
                    // Any cached thumbnail belongs to the previous image, so it is discarded.
                    thumbnail = null;
                }catch(IOException e){
                    image = null;
                    this.imageResource = null;
                    thumbnail = null;
                }
            }
        }else{
            this.imageResource = null;
            image = null;
            thumbnail = null;
        }
    }

    public Resource getResource(){
        return imageResource;
    }

    public void drawImage(Graphics g, Rectangle area, EditorScreenConfiguration screenConfiguration){
        Image image = getThumbnailImage(area.width, area.height);
        if(image != null){
            // The thumbnail is centered in the area. For example, a 100×100 thumbnail in a 200×100
            // area is drawn at x+50, y+0.
            int x = area.x + (area.width - image.getWidth(null))/2;
            int y = area.y + (area.height - image.getHeight(null))/2;
            g.drawImage(image, x, y, null);
        }
    }

    public Image getImage(){
        return image;
    }

    /**
     * The thumbnail is fitted to the height first and falls back to the width if it would
     * overflow. For example, a 400×200 source in a 100×100 area gives 200 wide, which is too wide,
     * so it becomes 100×50.
     */
    public synchronized Image getThumbnailImage(int width, int height){
	    Image image = getImage();
        if(image == null){
            return null;
        }
        // The cache is keyed on the requested area size, not on the thumbnail's actual dimensions.
        if(thumbnail != null && (this.width != width || this.height != height)){
            thumbnail = null;
        }
        if(thumbnail == null){
            int srcImageHeight = image.getHeight(null);
            int srcImageWidth = image.getWidth(null);
            int imageHeight = height;
            int imageWidth = (int)(imageHeight*((double)srcImageWidth/srcImageHeight));
            if(width < imageWidth){
                imageWidth = width;
                imageHeight = (int)(imageWidth*((double)srcImageHeight/srcImageWidth));
            }
            // A zero-sized or degenerate result leaves no thumbnail, so null is returned.
            if(imageWidth > 0 && imageHeight > 0){
                thumbnail = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
                Graphics2D tg = (Graphics2D)thumbnail.getGraphics();
                // antialiasing
                tg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                tg.setRenderingHint(RenderingHints.KEY_RENDERING,
                        RenderingHints.VALUE_RENDER_QUALITY);
                tg.drawImage(image, 0, 0, imageWidth, imageHeight, null);
                this.width = width;
                this.height = height;
                tg.dispose();
            }
        }
        return thumbnail;
    }

    public void release(){
        this.image = null;
        this.thumbnail = null;
    }

    public int getImageWidth() {
        Image image = getImage();
        if (image == null) {
            // -1 signals that no image is loaded; a loaded image reports its actual width.
            return -1;
        }
        return image.getWidth(null);
    }

    public int getImageHeight() {
        Image image = getImage();
        if (image == null) {
            return -1;
        }
        return image.getHeight(null);
    }

}

/*
 * Loads images and blocks the calling thread until AWT has finished preparing them. getImage reads
 * a class-path resource relative to the given class, and waitForLoadImage handles an image
 * obtained elsewhere. Both use an ImageTracker, which waits on its own monitor until its image
 * observer reports completion through setCompleted.
 */
package jp.drarelor.inkpod.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.net.URL;

public class ImageUtil {
    
    
    public static Image getImage(Class c, String resourceName) throws IOException {
        // Returns null instead of throwing for a null name or for a resource the class cannot
        // find.
        if (resourceName == null) return null;
        
        Toolkit tk = Toolkit.getDefaultToolkit();
        
        URL url = c.getResource(resourceName);
        if (url == null) {
            return null;
        }
        
        Image image = tk.createImage((ImageProducer) url.getContent());
        
        ImageTracker imageTracker = new ImageTracker(tk, image);
        imageTracker.prepareImage();
        
        return image;
    }
    
    public static void waitForLoadImage(Image image) {
        Toolkit tk = Toolkit.getDefaultToolkit();
        
        ImageTracker imageTracker = new ImageTracker(tk, image);
        imageTracker.prepareImage();
    }
    
    private static class ImageTracker {
        
        private Toolkit tk;
        
        private Image image;
        
        private boolean completed = false;
        
        public ImageTracker(Toolkit tk, Image image) {
            this.tk = tk;
            this.image = image;
        }
        
        public synchronized void prepareImage() {
            ImageObserver imageObserver = new ImageObserver() {
                @Override
                public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
                    // A fully loaded image, a finished animation frame or an aborted load ends the
                    // wait; returning false tells AWT that no further updates are needed.
                    if ((infoflags & ImageObserver.ALLBITS) != 0) {
                        setCompleted(true);
                        return false;   // 情報はこれ以上不要
                    }
                    if ((infoflags & ImageObserver.FRAMEBITS) != 0) {
                        setCompleted(true);
                        return false;
                    }
                    if ((infoflags & ImageObserver.ABORT) != 0) {
                        setCompleted(true);
                        return false;
                    }
                    
                    return true;
                }
            };
            
            // A width and height of -1 prepare the image at its natural size; true means it is
            // already complete and no wait is needed.
            if (tk.prepareImage(image, -1, -1, imageObserver)) {
                completed = true;
            }
            
            // The observer calls setCompleted, which cannot enter until wait() releases the
            // monitor, and the loop checks the flag again, so an early notification is not lost.
            // Interrupts are ignored and the wait resumes.
            while (!completed) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                }
            }
        }
        
        public synchronized void setCompleted(boolean completed) {
            this.completed = completed;
            notify();
        }
        
    }
}

package jp.drarelor.inkpod.renderer.image;

import java.awt.Image;

/**
 * Stores the image container-parameter pair for caching.
 * By checking the stored area size and the scaling parameter,
 * the renderer deceides whether the stored image can be reused
 * or not.
 */
public class CachedImage {

    //--
    // ---------------------------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------------------------
    //--
    /** The area where the image is scailed and presented in. */
    private int areaWidth, areaHeight;
    /** The parameter used to scale the image. */
    private ScalingParameter parameter;
    /** Corresponding image. */
    private Image image;
    //--
    // ---------------------------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------------------------
    //--
    public CachedImage(Image image, int areaWidth, int areaHeight, ScalingParameter parameter) {
        // The image is kept together with the area size and parameter it was produced for.
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        this.parameter = parameter;
        this.image = image;
    }

    //--
    // ---------------------------------------------------------------------------------------------
    // Getter / Setter
    // ---------------------------------------------------------------------------------------------
    //--
    public int getAreaWidth() {
        return areaWidth;
    }

    public int getAreaHeight() {
        return areaHeight;
    }

    public ScalingParameter getParameter() {
        return parameter;
    }

    public Image getImage() {
        return image;
    }

    /**
     * Only the area size is compared, not the scaling parameter. For example, an image cached for
     * 640x480 is valid for 640x480 but not for 640x481.
     */
    public boolean isValid(int areaWidth, int areaHeight) {
        return (areaWidth == this.areaWidth) && (areaHeight == this.areaHeight);
    }

}

/*
 * Defines a fixed set of nine text alignments, each pairing a horizontal and a vertical align with
 * an icon loaded when the class initializes. The constructor is private, so these constants are
 * the only instances and can be compared by identity.
 */
package jp.drarelor.inkpod.editor;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.widget.ImageFetchUtil;

public class TextAlign {
    public static final TextAlign LEFT_TOP = new TextAlign("text_align_left_top.png", HorizontalAlign.LEFT, VerticalAlign.TOP);
    public static final TextAlign CENTER_TOP = new TextAlign("text_align_center_top.png", HorizontalAlign.CENTER, VerticalAlign.TOP);
    public static final TextAlign RIGHT_TOP = new TextAlign("text_align_right_top.png", HorizontalAlign.RIGHT, VerticalAlign.TOP);
    public static final TextAlign LEFT_CENTER = new TextAlign("text_align_left_center.png", HorizontalAlign.LEFT, VerticalAlign.CENTER);
    public static final TextAlign CENTER_CENTER = new TextAlign("text_align_center_center.png", HorizontalAlign.CENTER, VerticalAlign.CENTER);
    public static final TextAlign RIGHT_CENTER = new TextAlign("text_align_right_center.png", HorizontalAlign.RIGHT, VerticalAlign.CENTER);
    public static final TextAlign LEFT_BOTTOM = new TextAlign("text_align_left_bottom.png", HorizontalAlign.LEFT, VerticalAlign.BOTTOM);
    public static final TextAlign CENTER_BOTTOM = new TextAlign("text_align_center_bottom.png", HorizontalAlign.CENTER, VerticalAlign.BOTTOM);
    public static final TextAlign RIGHT_BOTTOM = new TextAlign("text_align_right_bottom.png", HorizontalAlign.RIGHT, VerticalAlign.BOTTOM);

    /**
     * Row-major order, top row first and left column first, so an entry's index is row times 3
     * plus column: RIGHT_CENTER sits at 1 * 3 + 2 = 5.
     */
    public static final TextAlign[] ALIGNMENTS = new TextAlign[]{
        LEFT_TOP, CENTER_TOP, RIGHT_TOP,
        LEFT_CENTER, CENTER_CENTER, RIGHT_CENTER,
        LEFT_BOTTOM, CENTER_BOTTOM, RIGHT_BOTTOM};

    /**
     * Set once in the constructor; there are no setters, so each constant's values stay fixed.
     */
    private Icon icon;
    private HorizontalAlign horizontalAlign;
    private VerticalAlign verticalAlign;

    /**
     * Loads the icon through ImageFetchUtil with TextAlign.class as the base. A failed read
     * becomes an Error, which during static initialization makes the class unusable rather than
     * leaving a constant without an icon.
     */
    private TextAlign(String iconResourcePath, HorizontalAlign horizontalAlign, VerticalAlign verticalAlign) {
        try {
            this.icon = new ImageIcon(ImageFetchUtil.getImage(TextAlign.class, iconResourcePath));
        }
        catch(IOException exc) {
            throw new Error(exc);
        }
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
    }

    public Icon getIcon() {
        return this.icon;
    }

    public HorizontalAlign getHorizontalAlign() {
        return this.horizontalAlign;
    }

    public VerticalAlign getVerticalAlign() {
        return this.verticalAlign;
    }
}

/*
 * Maps a logical font to a physical one through the global FontMapper, returning the given font
 * unchanged when no mapper is available.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Font;

import jp.drarelor.inkpod.renderer.FontMapper;

public class FontResolver {

    public static Font getPhysicalFont(Font font) {
        FontMapper fontMapper = FontMapper.getMapper();
        if (fontMapper == null) {
            return font;
        }
        return fontMapper.getPhysicalFont(font);
    }

}

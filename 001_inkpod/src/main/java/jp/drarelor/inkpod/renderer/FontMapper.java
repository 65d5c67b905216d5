/*
 * Maps Java's logical font families to the physical font names that the platform font
 * configuration uses for the default charset. The constructor reaches JDK-internal font classes by
 * reflection and fills fontTable. Any failure leaves enable false, and then both lookups return
 * their input unchanged. init must be called before getMapper returns a mapper, and main prints
 * the mapping for each logical family.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.HashMap;
import java.util.Map;

public class FontMapper {
    /**
     * Stays null until init runs, so getMapper called before init returns null.
     */
    private static FontMapper fontMapper = null;

    public static void init() {
        fontMapper = new FontMapper();
    }

    public static FontMapper getMapper() {
        return fontMapper;
    }

    private Map<String, String> fontTable = new HashMap<String, String>();
    private boolean enable = false;

    /**
     * Each early return leaves enable false, so the table is ignored even if it was partly filled.
     */
    private FontMapper() {
        ClassLoader cl = getClass().getClassLoader(); // may be CL of servlet-engine
        if (cl == null) {
            cl = ClassLoader.getSystemClassLoader();
        }
        Class fontSupportClass;
        Class fontDescriptorClass;
        Method getFontConfigurationMethod;
        Method getFontDescriptorsMethod;
        Method getNativeNameMethod;
        Method getFontCharsetEncoder;
        try {
            fontSupportClass = cl.loadClass("sun.java2d.FontSupport");
            Class fontConfigurationClass = cl.loadClass("sun.awt.FontConfiguration");
            fontDescriptorClass = cl.loadClass("sun.awt.FontDescriptor");
            
            getFontConfigurationMethod = fontSupportClass.getMethod("getFontConfiguration");
            getFontDescriptorsMethod = fontConfigurationClass.getMethod("getFontDescriptors", new Class[] {String.class, Integer.TYPE});
            getNativeNameMethod = fontDescriptorClass.getMethod("getNativeName");
            // Return types are checked so that the later casts on the results of getNativeName and
            // getFontCharsetEncoder cannot fail.
            if (getNativeNameMethod.getReturnType() != String.class) {
                return; // failed
            }
            getFontCharsetEncoder = fontDescriptorClass.getMethod("getFontCharsetEncoder");
            if (getFontCharsetEncoder.getReturnType() != CharsetEncoder.class) {
                return; // failed
            }
        } catch (ClassNotFoundException e) {
            return;
        } catch (SecurityException e) {
            return;
        } catch (NoSuchMethodException e) {
            return;
        }

        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // The font configuration is only reachable when the graphics environment is an instance of
        // the internal FontSupport type.
        if (!fontSupportClass.isInstance(environment)) {
            return;
        }
        String[] logicalFonts = new String[] {"SansSerif", "Serif", "Dialog", "DialogInput", "Monospaced"};
        Charset defaultCharset = Charset.defaultCharset();
        try {
            Object fontConfiguration = getFontConfigurationMethod.invoke(environment); 
            if (fontConfiguration == null) {
                return;
            }
            for (int i = 0; i < logicalFonts.length; i++) {
                String logicalFontName = logicalFonts[i];
                // Style 0 is Font.PLAIN, so only the plain descriptors are consulted, and the
                // result is then used for every style.
                Object descriptors = getFontDescriptorsMethod.invoke(fontConfiguration, logicalFontName, 0);
                if (descriptors != null) {
                    // Guards against the reflective call returning something other than an array
                    // of descriptors.
                    if (descriptors.getClass().isArray() && fontDescriptorClass.isAssignableFrom(descriptors.getClass().getComponentType())) {
                        int len = Array.getLength(descriptors);
                        for (int j = 0; j < len; j++) {
                            Object desc = Array.get(descriptors, j);
                            CharsetEncoder charsetEncoder = (CharsetEncoder) getFontCharsetEncoder.invoke(desc);
                            if (charsetEncoder != null) {
                                // Only a component that encodes the platform default charset is
                                // taken; when several match, the last one put wins.
                                if (charsetEncoder.charset().equals(defaultCharset)) {
                                    String nativeName = (String) getNativeNameMethod.invoke(desc);
                                    if (nativeName != null) {
                                        String[] parts = nativeName.split(",");
                                        // Native names are split on commas and accepted only when
                                        // there are exactly two parts, keeping the first. For
                                        // example, "A,B" stores A, while "A" or "A,B,C" stores
                                        // nothing.
                                        if (parts.length == 2) {
                                            fontTable.put(logicalFontName, parts[0]);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            return;
        } catch (IllegalAccessException e) {
            return;
        } catch (InvocationTargetException e) {
            return;
        }
        // Reached only when no reflective call failed.
        enable = true;
    }

    public Font getPhysicalFont(Font font) {
        if (!enable) {
            return font;
        }
        // Lookup is by exact family name, so "SansSerif" matches but "sansserif" falls through to
        // the original font.
        String physicalFontName = fontTable.get(font.getFamily());
        if (physicalFontName == null) {
            return font;
        }
        // Builds a new font with the same style and size; other attributes of the original font
        // are not carried over.
        return new Font(physicalFontName, font.getStyle(), font.getSize());
    }

    public String getPhysicalFontName(String fontFamilyName) {
        if (!enable) {
            return fontFamilyName;
        }
        String physicalFontName = fontTable.get(fontFamilyName);
        if (physicalFontName == null) {
            return fontFamilyName;
        }
        return physicalFontName;
    }
    
    public static void main(String[] args) {
        /*-
         * this code is written for test to map logical font to physical font.
         */
        init();
        FontMapper mapper = getMapper();
        System.out.println("logical font mapping");
        String[] logicalFonts = new String[] {"SansSerif", "Serif", "Dialog", "DialogInput", "Monospaced"};
        for  (String font: logicalFonts) {
            System.out.println("logical font=" + font + ", physical font=" + mapper.getPhysicalFontName(font));
        }
    }
}

/*
 * Defines the string values and keys for renderer policies, and registers keys with
 * RendererPolicies when the class is loaded. Each key carries its name, its allowed values, a
 * default and a persistent flag. Values are compared by identity, so a stored setting must become
 * the same interned string before it matches.
 */
package jp.drarelor.inkpod.renderer;

import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;

public class BasicRendererPolicies {
    /**
     * Value constants are string literals, which Java interns; this is what lets isCompatibleValue
     * and stringToValue agree by reference.
     */
    public static Object VALUE_RELATION_TYPE_TEXT_EITHER_MODE = "either";
    public static Object VALUE_RELATION_TYPE_TEXT_BOTH_MODE = "both";
    public static Object VALUE_ON = "on";
    public static Object VALUE_OFF = "off";
    public static Object VALUE_RENDERING_MODE_FOR_DESKTOP = "desktop";
    public static Object VALUE_RENDERING_MODE_FOR_PRINT = "print";
    public static Object VALUE_DRAW_GLYPH_VECTOR = "draw-glyph-vector";
    public static Object VALUE_DRAW_STRING = "draw-string";

    /**
     * Allowed values are on and off, the default is on, and the key is passed true as its
     * persistent flag.
     */
    public static RendererPolicies.Key KEY_TYPE_VISIBLE = new RendererPolicyKey(
            "type-visible", new Object[] {VALUE_ON, VALUE_OFF}, VALUE_ON, true);
    public static RendererPolicies.Key KEY_RELATION_TYPE_TEXT_MODE = new RendererPolicyKey(
            "relation-type-text-mode",
            new Object[] {VALUE_RELATION_TYPE_TEXT_EITHER_MODE, VALUE_RELATION_TYPE_TEXT_BOTH_MODE},
                VALUE_RELATION_TYPE_TEXT_BOTH_MODE, false);
    /**
     * Off by default; like KEY_TYPE_VISIBLE it is passed true as the persistent flag.
     */
    public static RendererPolicies.Key KEY_ANTI_ALIASING = new RendererPolicyKey(
            "anti-aliasing", new Object[] {VALUE_ON, VALUE_OFF}, VALUE_OFF, true);
    public static RendererPolicies.Key KEY_ASYNC_MODE = new RendererPolicyKey(
            "async-mode", new Object[] {VALUE_ON, VALUE_OFF}, VALUE_ON, false);
    public static RendererPolicies.Key KEY_DIRECTLY_DRAW_IMAGE_MODE = new RendererPolicyKey(
            "directly-draw-image-mode", new Object[] {VALUE_ON, VALUE_OFF}, VALUE_OFF, false);
    public static RendererPolicies.Key KEY_RENDERING_MODE = new RendererPolicyKey(
            "rendering-mode", new Object[] {VALUE_RENDERING_MODE_FOR_DESKTOP, VALUE_RENDERING_MODE_FOR_PRINT},
                VALUE_RENDERING_MODE_FOR_DESKTOP, false);
    public static RendererPolicies.Key KEY_STRING_RENDERING_MODE = new RendererPolicyKey(
            "string-rendering-mode",
            new Object[] {VALUE_DRAW_GLYPH_VECTOR, VALUE_DRAW_STRING},
                VALUE_DRAW_GLYPH_VECTOR, false);
    /** Whether scaled images are kept between paints. */
    public static RendererPolicies.Key KEY_SCALED_IMAGE_CACHE = new RendererPolicyKey(
            "scaled-image-cache", new Object[] {VALUE_ON, VALUE_OFF}, VALUE_ON, false);

    /**
     * Key implementation that keeps the allowed-values array as given and reports the default
     * without checking it against that array.
     */
    public static class RendererPolicyKey extends RendererPolicies.Key {
        private boolean persistent;
        private String name;
        private Object[] values;
        private Object defaultValue;
    
        public RendererPolicyKey(String name, Object[] values, Object defaultValue, boolean persistent) {
            this.name = name;
            this.persistent = persistent;
            this.values = values;
            this.defaultValue = defaultValue;
        }
        public String getName() {
            return this.name;
        }
        /**
         * Compares by reference, not equals. For example, an "on" string built at runtime fails
         * here until it goes through stringToValue, which returns the interned literal held in
         * values.
         */
        public boolean isCompatibleValue(Object value) {
            Object[] values = this.values;
            for (int i = 0; i < values.length; i++) {
                if (values[ i] == value) {
                    return true;
                }
            }
            return false;
        }
        /**
         * Interning maps any text equal to a value constant onto that constant's instance. Text
         * outside the list is still returned, and isCompatibleValue then rejects it.
         */
        public Object stringToValue(String string) {
            return string.intern();
        }
        public String valueToString(Object value) {
            return value.toString();
        }
        public boolean isPersistent() {
            return this.persistent;
        }
        public Object getDefaultValue() {
            return defaultValue;
        }
    }


    static {
        // Registration runs once, when the class initializes, so RendererPolicies only knows these
        // keys after something has touched this class.
        RendererPolicies.addKey(KEY_ANTI_ALIASING);
        RendererPolicies.addKey(KEY_RELATION_TYPE_TEXT_MODE);
        RendererPolicies.addKey(KEY_ASYNC_MODE);
                RendererPolicies.addKey(KEY_DIRECTLY_DRAW_IMAGE_MODE);
        RendererPolicies.addKey(KEY_TYPE_VISIBLE);
        RendererPolicies.addKey(KEY_RENDERING_MODE);
        RendererPolicies.addKey(KEY_SCALED_IMAGE_CACHE);
    }
}

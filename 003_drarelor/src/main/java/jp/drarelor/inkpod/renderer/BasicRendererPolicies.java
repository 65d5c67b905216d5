/*
 * Declares the renderer policy keys, each with a name, a fixed set of allowed values, a default
 * and a persistence flag, and registers every key with RendererPolicies when the class is first
 * initialized. The allowed values are string literals held as Object, and keys check values by
 * reference rather than by equals. Values that come from text are passed through stringToValue,
 * which interns them. A parsed "on" therefore becomes the very same object as VALUE_ON, and the
 * identity checks here and in the renderers, such as a comparison with
 * VALUE_RENDERING_MODE_FOR_DESKTOP, keep working.
 */
package jp.drarelor.inkpod.renderer;

import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;

public class BasicRendererPolicies {
    /**
     * String literals are interned by the language, so each constant is identical to any other
     * interned string with the same characters.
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
     * Display policy : type
     */
    public static RendererPolicies.Key KEY_TYPE_VISIBLE = new RendererPolicyKey(
            "type-visible",new Object[] { VALUE_ON,VALUE_OFF },
            VALUE_ON, true);

    /**
     * Display policy : text mode of relation type
     */
    public static RendererPolicies.Key KEY_RELATION_TYPE_TEXT_MODE = new RendererPolicyKey(
            "relation-type-text-mode", new Object[] {
            VALUE_RELATION_TYPE_TEXT_EITHER_MODE, VALUE_RELATION_TYPE_TEXT_BOTH_MODE },
            VALUE_RELATION_TYPE_TEXT_BOTH_MODE, false);

    /**
     * Display policy : anti-aliasing
     */
    public static RendererPolicies.Key KEY_ANTI_ALIASING = new RendererPolicyKey(
            "anti-aliasing",
            new Object[] { VALUE_ON,VALUE_OFF  },
            VALUE_OFF, true);

    /**
     * Asynchronous mode
     */
    public static RendererPolicies.Key KEY_ASYNC_MODE = new RendererPolicyKey(
            "async-mode", new Object[] { VALUE_ON,VALUE_OFF },
            VALUE_ON, false);

    /**
     * Mode of drawing images directly
     */
    public static RendererPolicies.Key KEY_DIRECTLY_DRAW_IMAGE_MODE = new RendererPolicyKey(
            "directly-draw-image-mode", new Object[] { VALUE_ON,VALUE_OFF },
            VALUE_OFF, false);

    /**
     * Rendering target : desktop or print
     */
    public static RendererPolicies.Key KEY_RENDERING_MODE = new RendererPolicyKey(
            "rendering-mode", new Object[] {
            VALUE_RENDERING_MODE_FOR_DESKTOP, VALUE_RENDERING_MODE_FOR_PRINT },
            VALUE_RENDERING_MODE_FOR_DESKTOP, false);

    /**
     * String rendering method : glyph vector or draw string
     */
    public static RendererPolicies.Key KEY_STRING_RENDERING_MODE = new RendererPolicyKey(
            "string-rendering-mode", new Object[] {
            VALUE_DRAW_GLYPH_VECTOR, VALUE_DRAW_STRING },
            VALUE_DRAW_GLYPH_VECTOR, false);

    /**
     * Cache of scaled images
     */
    public static RendererPolicies.Key KEY_SCALED_IMAGE_CACHE = new RendererPolicyKey(
            "scaled-image-cache", new Object[] { VALUE_ON, VALUE_OFF },
            VALUE_ON, false);

    /**
     * Enable cache mode for Multi-view rendering.
     */
    public static RendererPolicies.Key KEY_MULTI_VIEW_CACHE_ENABLED = new RendererPolicyKey(
            "multi-view-rendering-cache", new Object[] { VALUE_ON, VALUE_OFF },
            VALUE_OFF, false);

    static {
        // Static initializers run in textual order, so every key field above is already built when
        // this block runs; keys are registered exactly once, on first use of the class, in this
        // order rather than declaration order.
        RendererPolicies.addKey(KEY_ANTI_ALIASING);
        RendererPolicies.addKey(KEY_RELATION_TYPE_TEXT_MODE);
        RendererPolicies.addKey(KEY_ASYNC_MODE);
        RendererPolicies.addKey(KEY_DIRECTLY_DRAW_IMAGE_MODE);
        RendererPolicies.addKey(KEY_TYPE_VISIBLE);
        RendererPolicies.addKey(KEY_RENDERING_MODE);
        RendererPolicies.addKey(KEY_STRING_RENDERING_MODE);
        RendererPolicies.addKey(KEY_SCALED_IMAGE_CACHE);
        RendererPolicies.addKey(KEY_MULTI_VIEW_CACHE_ENABLED);
    }

    /**
     * Immutable description of one policy: its name, allowed values, default and persistence flag,
     * all fixed by the constructor.
     */
    public static class RendererPolicyKey extends RendererPolicies.Key {
        private String name;
        /**
         * Reported by isPersistent; among the keys declared above, only type-visible and
         * anti-aliasing pass true.
         */
        private boolean persistent;
        private Object[] values;
        private Object defaultValue;

        public RendererPolicyKey(String name, Object[] values, Object defaultValue,
                boolean persistent) {
            this.name = name;
            this.persistent = persistent;
            // The array is kept as given, so isCompatibleValue sees whatever the caller's array
            // holds.
            this.values = values;
            this.defaultValue = defaultValue;
        }

        public String getName() {
            return name;
        }

        /**
         * Uses identity (==), not equals: "on" as a literal or as stringToValue("on") matches
         * VALUE_ON, but new String("on") does not. A null value returns false because none of the
         * allowed values is null.
         */
        public boolean isCompatibleValue(Object value) {
            Object[] values = this.values;

            for (int i = 0; i < values.length; i++) {
                if (values[i] == value) {
                    return true;
                }
            }
            return false;
        }

        public Object stringToValue(String str) {
            // Interning maps equal text onto the canonical literal object, which is what lets
            // isCompatibleValue and the == checks in renderers accept parsed values.
            return str.intern();
        }

        public String valueToString(Object object) {
            // For the String values used here this returns the string itself, so
            // stringToValue(valueToString(VALUE_OFF)) == VALUE_OFF.
            return object.toString();
        }

        public boolean isPersistent() {
            return persistent;
        }

        public Object getDefaultValue() {
            return defaultValue;
        }
    }
}

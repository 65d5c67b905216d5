/*
 * Declares the application's setting keys and their defaults on top of AppSettings, plus entry
 * types that turn colors, color lists, update-site lists and byte arrays into string properties
 * and back. Each entry's load reads the properties map under the key's name, or under indexed
 * names built from it, and stores the result with putValue. Each save reads getValue and writes
 * strings back into the map. initSettings registers every key with an entry type and a default,
 * and both getDefault factories build an instance and run it on that instance.
 */
package jp.drarelor.inkpod;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.util.StringUtils;

public class InkpodSettings extends AppSettings {

    public static final String WINDOW_X_NAME = "window.x";

    public static final String WINDOW_Y_NAME = "window.y";

    public static final String WINDOW_WIDTH_NAME = "window.width";

    public static final String WINDOW_HEIGHT_NAME = "window.height";

    public static final String LEFT_PANE_SHOW_NAME = "leftpane.show";

    public static final String LEFT_PANE_SIZE_NAME = "leftpane.size";

    public static final String LEFT_PANE_DIVIDER_LOCATION1 = "leftpane.dividerLocation1";

    public static final String SHAPE_TOOL_FLOATING_X_NAME = "shapeToolFloating.x";

    public static final String SHAPE_TOOL_FLOATING_Y_NAME = "shapeToolFloating.y";

    public static final String RECENT_COLORS = "recentColors";

    public static final String RECENT_FILE_MAX = "recent.file.max";

    public static final String RECENT_FILE = "recent.file";

    public static final String CURRENT_DIRECTORY_NAME = "currentDirectory";

    public static final String LAST_TAB_LIST_NAME = "tab";

    public static final String DEFAULT_SHAPE = "defaultShape";

    public static final String USERNAME = "username";

    public static final String HISTORY_COUNT_LIMIT = "historyCountLimit";

    public static final String HISTORY_SIZE_LIMIT = "historySizeLimit";

    public static final String DEFAULT_GRID_SIZE = "defaultGridSize";

    public static final String DEFAULT_GRID_LINE_VISIBLE = "defaultGridLineEnable";

    public static final String DEFAULT_RELATION_TYPE_TEXT_RENDERING_MODE = "defaultRelationTypeTextRenderingMode";

    public static final String UPDATE_SITES_NAME = "update.site";

    public static final String USE_HTTP_PROXY = "useHttpProxy";

    public static final String HTTP_PROXY_HOST = "http.proxyHost";

    public static final String HTTP_PROXY_PORT = "http.proxyPort";

    public static final String HTTP_PROXY_REQUIRE_AUTHENTICATION = "http.proxyRequireAuthentication";

    public static final String HTTP_PROXY_USERNAME = "http.proxyUsername";

    public static final String HTTP_PROXY_PASSWORD = "http.proxyPassword";

    public static final String LAST_PNG_EXPORT_PATH = "lastPngExportPath";

    public static final String LAST_JPG_EXPORT_PATH = "lastJpgExportPath";

    public static final String LAST_SVG_EXPORT_PATH = "lastSvgExportPath";

    public static final String LAST_EMF_EXPORT_PATH = "lastEmfExportPath";

    public static final String LAST_PS_EXPORT_PATH = "lastPsExportPath";

    public static final String LAST_PDF_EXPORT_PATH = "lastPdfExportPath";

    public static final String LAST_SWF_EXPORT_PATH = "lastSwfExportPath";

    public static final String LAST_EXPORT_IMAGE_PATH = "lastExportImagePath";

    public static final String AREA_SELECTION_MODE = "areaSelectionMode";

    public static final String CONTINAS_SELECTION_MODE_VALUE = "contains";

    public static final String INTERSECTS_SELECTION_MODE_VALUE = "intersects";

    public static final String SVG_RENDERER = "svgRenderer";

    public static final String SVGSALAMANDER_SVG_RENDERER = "svgsalamander";

    public static final String BATIK_SVG_RENDERER = "batik";

    /**
     * Holds the two renderer value strings declared just above, in this order.
     */
    public static final String[] SVG_RENDERER_LIST = new String[] {
        SVGSALAMANDER_SVG_RENDERER,
        BATIK_SVG_RENDERER,
    };

    /**
     * Stores one Color as a hex string under the key's own name.
     */
    public static class ColorEntry extends BasicEntry {

        public Class getType() {
            return Color.class;
        }

        @Override
        public void load(Key key, Map<String, String> properties) {
            // The property must be present: a missing or non-hex string makes Long.parseLong throw
            // NumberFormatException.
            String strValue = properties.get(key.getName());
            // saved values include the alpha byte and may exceed the int range
            int rgb = (int) Long.parseLong(strValue, 16);
            // Color(int) ignores the top byte and makes the color opaque, so "80336699" and
            // "ff336699" load as the same color.
            Color color = new Color(rgb);
            putValue(color);
        }

        @Override
        public void save(Key key, Map<String, String> properties) {
            Color color = (Color) getValue();
            if (getValue() != null) {
                // A null value writes nothing. An opaque color yields eight digits: for example,
                // getRGB() of -13408615 is written as "ff336699".
                properties.put(key.getName(), Integer.toHexString(color.getRGB()));
            }
        }
    }

    /**
     * Stores a Color array as one property per element, named prefix.0, prefix.1 and so on.
     */
    public static class ColorArrayEntry extends BasicEntry {

        public Class getType() {
            return Color[].class;
        }

        @Override
        public void load(Key key, Map<String, String> properties) {
            List<Color> colorList = new ArrayList<Color>();

            String prefix = key.getName();
            int cnt = 0;
            // Reads indices upward from 0 and stops at the first missing one. With recentColors.0,
            // recentColors.1 and recentColors.3 present, only two colors load, and an empty map
            // loads an empty array.
            for (;;) {
                String name = prefix + "." + cnt;
                if (!properties.containsKey(name)) {
                    break;
                }
                String strValue = properties.get(name);
                // saved values include the alpha byte and may exceed the int range
                int rgb = (int) Long.parseLong(strValue, 16);
                Color color = new Color(rgb);
                colorList.add(color);
                cnt++;
            }
            Color[] colors = colorList.toArray(new Color[colorList.size()]);
            putValue(colors);
        }

        @Override
        public void save(Key key, Map<String, String> properties) {
            Color[] colors = (Color[]) getValue();
            String prefix = key.getName();
            for (int i = 0; i < colors.length; i++) {
                String name = prefix + "." + i;
                // Each element is written with the same hex form that ColorEntry uses, so load
                // reads it back.
                properties.put(name, Integer.toHexString(colors[i].getRGB()));
            }
        }

    }

    /**
     * Stores update-site descriptors as numbered pairs, prefix.N.url and prefix.N.disabled.
     */
    public static class UpdateSiteArrayEntry extends BasicEntry {

        public Class getType() {
            return OptionalUpdateSiteDescriptor[].class;
        }

        @Override
        public void load(Key key, Map<String, String> properties) {
            List<OptionalUpdateSiteDescriptor> list = new ArrayList<OptionalUpdateSiteDescriptor>();

            String prefix = key.getName();
            int cnt = 0;
            for (;;) {
                String urlName = prefix + "." + cnt + ".url";
                String disabledName = prefix + "." + cnt + ".disabled";
                if (!properties.containsKey(urlName)) {
                    break;
                }
                String url = properties.get(urlName);
                // A missing disabled property gives null here, and Boolean.parseBoolean(null)
                // returns false, so such a site loads as enabled.
                String disabledValue = properties.get(disabledName);
                boolean disabled = false;
                if (disabledName != null) {
                    disabled = Boolean.parseBoolean(disabledValue);
                }
                try {
                    OptionalUpdateSiteDescriptor desc = new OptionalUpdateSiteDescriptor(new URL(url));
                    desc.setDisabled(disabled);
                    list.add(desc);
                } catch (MalformedURLException ex) {
                    ;
                }
                cnt++;
            }
            // Dropped sites leave no gaps in the array, so a later save numbers the remaining
            // sites from 0 again.
            putValue(list.toArray(new OptionalUpdateSiteDescriptor[list.size()]));
        }

        @Override
        public void save(Key key, Map<String, String> properties) {
            OptionalUpdateSiteDescriptor[] descs = (OptionalUpdateSiteDescriptor[]) getValue();
            // The trailing dot limits clearing to "update.site.*" names; the bare key name and
            // names such as "update.siteX" are left in place.
            String prefix = key.getName() + ".";

            // clear
            for (String k : new HashSet<String>(properties.keySet())) {
                if (k.startsWith(prefix)) {
                    properties.remove(k);
                }
            }

            for (int i = 0; i < descs.length; i++) {
                String urlName = prefix + i + ".url";
                String disabledName = prefix + i + ".disabled";
                properties.put(urlName, descs[i].getURL().toString());
                properties.put(disabledName, Boolean.toString(descs[i].isDisabled()));
            }
        }
    }

    /**
     * Stores a byte array as a single hex string through StringUtils.
     */
    public static class ByteArrayEntry extends BasicEntry {

        public Class getType() {
            return byte[].class;
        }

        @Override
        public void load(Key key, Map<String, String> properties) {
            String strValue = properties.get(key.getName());
            // When the property is absent, putValue is not called and the current value stays as
            // it was.
            if (strValue != null) {
                byte[] bytes = StringUtils.fromHexString(strValue);
                putValue(bytes);
            }
        }

        @Override
        public void save(Key key, Map<String, String> properties) {
            byte[] bytes = (byte[]) getValue();
            // A null value writes nothing, so a key with a null default appears in the map only
            // after a value is set.
            if (getValue() != null) {
                properties.put(key.getName(), StringUtils.toHexString(bytes));
            }
        }
    }

    public InkpodSettings() {
        super();
    }

    public InkpodSettings(File settingsFile) {
        super(settingsFile);
    }

    /**
     * Passes a fixed string to the inherited save(String).
     */
    public void save() throws IOException {
        save("Inkpod Settings");

    }

    /**
     * Builds an instance and registers every key with its default.
     */
    public static InkpodSettings getDefault() {
        InkpodSettings settings = new InkpodSettings();
        initSettings(settings);
        return settings;
    }

    /**
     * Same as the no-argument factory, but the instance is constructed with the given file.
     */
    public static InkpodSettings getDefault(File file) {
        InkpodSettings settings = new InkpodSettings(file);
        initSettings(settings);
        return settings;
    }

    /**
     * Pairs each key name with the entry type that converts its value and with its default value.
     */
    protected static void initSettings(InkpodSettings settings) {
        settings.addKey(new Key(WINDOW_X_NAME, new IntEntry(), new Integer(0)));
        settings.addKey(new Key(WINDOW_Y_NAME, new IntEntry(), new Integer(0)));
        settings.addKey(new Key(WINDOW_WIDTH_NAME, new IntEntry(), new Integer(1024)));
        settings.addKey(new Key(WINDOW_HEIGHT_NAME, new IntEntry(), new Integer(768)));
        settings.addKey(new Key(LEFT_PANE_SHOW_NAME, new BooleanEntry(), Boolean.TRUE));
        // No default value; the left-pane size and divider location start as null.
        settings.addKey(new Key(LEFT_PANE_SIZE_NAME, new IntEntry(), null));
        settings.addKey(new Key(LEFT_PANE_DIVIDER_LOCATION1, new IntEntry(), null));
        settings.addKey(new Key(SHAPE_TOOL_FLOATING_X_NAME, new IntEntry(), -1));
        settings.addKey(new Key(SHAPE_TOOL_FLOATING_Y_NAME, new IntEntry(), -1));
        settings.addKey(new Key(RECENT_COLORS, new StringEntry(), ""));
        // Kept in a local variable because the recent-file entry below is built with a reference
        // to this key.
        final Key recentFileMaxKey = new Key(RECENT_FILE_MAX, new IntEntry(), new Integer(10));
        settings.addKey(recentFileMaxKey);
        settings.addKey(new Key(RECENT_FILE, new RecentStringEntry(recentFileMaxKey), new String[0]));
        settings.addKey(new Key(CURRENT_DIRECTORY_NAME, new StringEntry(), System.getProperty("user.home")));
        settings.addKey(new Key(LAST_TAB_LIST_NAME, new StringArrayEntry(), new String[0]));
        settings.addKey(new Key(DEFAULT_SHAPE, new StringEntry(), null));
        settings.addKey(new Key(USERNAME, new StringEntry(), ""));
        settings.addKey(new Key(HISTORY_COUNT_LIMIT, new IntEntry(), new Integer(100)));
        // 50 * 1024 * 1024 = 52,428,800, which fits in an int.
        settings.addKey(new Key(HISTORY_SIZE_LIMIT, new IntEntry(), new Integer(50 * 1024 * 1024)));
        settings.addKey(new Key(DEFAULT_GRID_SIZE, new IntEntry(), new Integer(10)));
        settings.addKey(new Key(DEFAULT_GRID_LINE_VISIBLE, new BooleanEntry(), true));
        // The default is the string form that the renderer policy key produces for its "both"
        // value, so the stored text matches what that key converts.
        settings.addKey(new Key(DEFAULT_RELATION_TYPE_TEXT_RENDERING_MODE, new StringEntry(),
                BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE.valueToString(
                BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_BOTH_MODE)));
        settings.addKey(new Key(UPDATE_SITES_NAME, new UpdateSiteArrayEntry(), new OptionalUpdateSiteDescriptor[0]));
        settings.addKey(new Key(USE_HTTP_PROXY, new BooleanEntry(), Boolean.FALSE));
        settings.addKey(new Key(HTTP_PROXY_HOST, new StringEntry(), ""));
        settings.addKey(new Key(HTTP_PROXY_PORT, new IntEntry(), 0));
        settings.addKey(new Key(HTTP_PROXY_REQUIRE_AUTHENTICATION, new BooleanEntry(), Boolean.FALSE));
        settings.addKey(new Key(HTTP_PROXY_USERNAME, new StringEntry(), ""));
        // Stored as bytes and saved as hex through ByteArrayEntry; with the null default, nothing
        // is written until a value is set.
        settings.addKey(new Key(HTTP_PROXY_PASSWORD, new ByteArrayEntry(), null));
        // Every export path has no default until a value is stored.
        settings.addKey(new Key(LAST_PNG_EXPORT_PATH, new StringEntry(), null));
        settings.addKey(new Key(LAST_JPG_EXPORT_PATH, new StringEntry(), null));
        settings.addKey(new Key(LAST_SVG_EXPORT_PATH, new StringEntry(), null));
        settings.addKey(new Key(LAST_EMF_EXPORT_PATH, new StringEntry(), null));
        settings.addKey(new Key(LAST_PDF_EXPORT_PATH, new StringEntry(), null));
        settings.addKey(new Key(LAST_PS_EXPORT_PATH, new StringEntry(), null));
        settings.addKey(new Key(LAST_SWF_EXPORT_PATH, new StringEntry(), null));
        settings.addKey(new Key(LAST_EXPORT_IMAGE_PATH, new StringEntry(), null));
        // Selection mode and SVG renderer also default to null.
        settings.addKey(new Key(AREA_SELECTION_MODE, new StringEntry(), null));
        settings.addKey(new Key(SVG_RENDERER, new StringEntry(), null));
    }
}

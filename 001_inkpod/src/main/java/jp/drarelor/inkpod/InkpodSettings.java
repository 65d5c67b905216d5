/*
 * Declares the persisted setting names and their defaults on top of AppSettings, plus entry types
 * that convert colors, color arrays, update-site lists and byte arrays to and from the string
 * property map. getDefault builds an instance and registers every key through initSettings, which
 * the plain constructors do not call. Each entry reads its value from the map in load and writes
 * it back in save, with arrays spread over numbered sub-keys.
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
import java.util.Set;

import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.util.StringUtils;

public class InkpodSettings extends AppSettings {
	/**
	 * These strings are the keys written to the settings map, so changing one orphans values
	 * already saved; the constant name need not match, as DEFAULT_GRID_LINE_VISIBLE is stored
	 * under defaultGridLineEnable.
	 */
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

	public static final String LAST_EXPORT_IMAGE_PATH = "lastExportImagePath";

	/**
	 * Stores one color as its ARGB int in hex under the key's own name.
	 */
	public static class ColorEntry extends BasicEntry {
		@Override
		public Class getType() {
			return Color.class;
		}

		@Override
		public void load(Key key, Map<String, String> properties) {
			String strValue = properties.get(key.getName());
			// Parsed as a long because getRGB has the alpha bits set: opaque red saves as
			// "ffff0000", which Integer.parseInt would reject, while the long 4294901760 narrows
			// to int -65536 and new Color(-65536) is red again, with alpha ignored.
			int rgb = (int) Long.parseLong(strValue, 16);
			Color color = new Color(rgb);
			putValue(color);
		}

		@Override
		public void save(Key key, Map<String, String> properties) {
			Color color = (Color) getValue();
			if (getValue() != null) {
				properties.put(key.getName(),Integer.toHexString(color.getRGB()));
			}
		}
	}

	public static class ColorArrayEntry extends BasicEntry {
		@Override
		public Class getType() {
			return Color[].class;
		}

		@Override
		public void load(Key key, Map<String, String> properties) {
			List<Color> colorList = new ArrayList<Color>();
			// Values live under name.0, name.1 and so on; reading stops at the first missing
			// index, so a gap ends the list and any entries past it are ignored.
			String prefix = key.getName();
			int cnt  = 0;
			while (true) {
				String name = prefix + "." + cnt;
				if (!properties.containsKey(name)) {
					break;
				}

				String strValue = properties.get(name);
				int rgb = (int) Long.parseLong(strValue, 16);
				Color color = new Color(rgb);
				colorList.add(color);

				cnt ++;
			}
			Color[] colors = colorList.toArray(new Color[colorList.size()]);
			putValue(colors);
		}

		@Override
		public void save(Key key, Map<String, String> properties) {
			Color[] colors = (Color[]) getValue();
			String prefix = key.getName();
			// Writes indices 0 to length-1 in the same hex form that load reads back.
			for (int i = 0; i < colors.length; i ++) {
				String name = prefix + "." + i;
				properties.put(name,Integer.toHexString(colors[i].getRGB()));
			}
		}
	}

	/**
	 * Stores update sites as pairs of sub-keys, name.N.url and name.N.disabled.
	 */
	public static class UpdateSiteArrayEntry extends BasicEntry {
		public UpdateSiteArrayEntry() {
		}

		@Override
		public Class getType() {
			return OptionalUpdateSiteDescriptor[].class;
		}

		@Override
		public void load(Key key,
				Map<String, String> properties) {
			List<OptionalUpdateSiteDescriptor> list = new ArrayList<OptionalUpdateSiteDescriptor>();

			String prefix = key.getName();
			int cnt = 0;
			while (true) {
				String urlName = prefix + "." + cnt + ".url";
				String disabledName = prefix + "." + cnt + ".disabled";
				if (!properties.containsKey(urlName)) {
					break;
				}

				String url = properties.get(urlName);
				String disabledValue = properties.get(disabledName);
				boolean disabled = false;
				if (disabledName != null) {
					disabled = Boolean.parseBoolean(disabledValue);
				}

				// A URL that fails to parse is dropped while cnt still advances, so the next save
				// renumbers the remaining sites from 0.
				try {
					OptionalUpdateSiteDescriptor desc = new OptionalUpdateSiteDescriptor(new URL(url));
					desc.setDisabled(disabled);
					list.add(desc);
				} catch (MalformedURLException e) {
				}

				cnt ++;
			}

			putValue(list.toArray(new OptionalUpdateSiteDescriptor[list.size()]));
		}

		@Override
		public void save(Key key,
				Map<String, String> properties) {
			OptionalUpdateSiteDescriptor[] descs = (OptionalUpdateSiteDescriptor[]) getValue();
			String prefix = key.getName() + ".";

			// remove old entries
			Set<String> keySet = new HashSet<String>(properties.keySet());
			for (String k: keySet) {
				if (k.startsWith(prefix)) {
					properties.remove(k);
				}
			}

			// put new entries
			for (int i = 0; i < descs.length; i ++) {
				String urlName = prefix + i + ".url";
				String disabledName = prefix + i + ".disabled";
				properties.put(urlName, descs[i].getURL().toString());
				properties.put(disabledName, Boolean.toString(descs[i].isDisabled()));
			}
		}
	}

	/**
	 * Stores a byte array as a hex string via StringUtils; a missing key leaves the current value
	 * untouched on load, and a null value writes nothing on save.
	 */
	public static class ByteArrayEntry extends BasicEntry {
		public ByteArrayEntry() {
		}

		@Override
		public Class getType() {
			return byte[].class;
		}

		@Override
		public void load(Key key, Map<String, String> properties) {
			String strValue = properties.get(key.getName());
			if (strValue != null) {
				putValue(StringUtils.fromHexString(strValue));
			}
		}

		@Override
		public void save(Key key, Map<String, String> properties) {
			byte[] bytes = (byte[]) getValue();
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

	public void save() throws IOException {
		super.save("Inkpod Settings");
	}

	/**
	 * Unlike the constructor, returns an instance with every key below already registered.
	 */
	public static InkpodSettings getDefault() {
		InkpodSettings settings = new InkpodSettings();
		initSettings(settings);
		return settings;
	}

	public static InkpodSettings getDefault(File file) {
		InkpodSettings settings = new InkpodSettings(file);
		initSettings(settings);
		return settings;
	}

	/**
	 * Each Key pairs a name, the entry type that converts its value and a default, which may be
	 * null as for the left pane sizes.
	 */
	protected static void initSettings(InkpodSettings settings) {
		settings.addKey(new AppSettings.Key<Integer>(
				WINDOW_X_NAME,
				new IntEntry(),
				new Integer(0)
				));
		settings.addKey(new AppSettings.Key<Integer>(
				WINDOW_Y_NAME,
				new IntEntry(),
				new Integer(0)
				));
		settings.addKey(new AppSettings.Key<Integer>(
				WINDOW_WIDTH_NAME,
				new IntEntry(),
				new Integer(1024)
				));

		settings.addKey(new AppSettings.Key<Integer>(
				WINDOW_HEIGHT_NAME,
				new IntEntry(),
				new Integer(768)
				));

		settings.addKey(new AppSettings.Key<Boolean>(
				LEFT_PANE_SHOW_NAME,
				new BooleanEntry(),
				Boolean.TRUE
				));

		settings.addKey(new AppSettings.Key<Integer>(
				LEFT_PANE_SIZE_NAME,
				new IntEntry(),
				null
				));

		settings.addKey(new AppSettings.Key<Integer>(
				LEFT_PANE_DIVIDER_LOCATION1,
				new IntEntry(),
				null
				));

		settings.addKey(new AppSettings.Key<Integer>(
				SHAPE_TOOL_FLOATING_X_NAME,
				new IntEntry(),
				-1
				));

		settings.addKey(new AppSettings.Key<Integer>(
				SHAPE_TOOL_FLOATING_Y_NAME,
				new IntEntry(),
				-1
				));

		settings.addKey(new AppSettings.Key<String>(
				RECENT_COLORS,
				new StringEntry(),
				""
				));

		// Kept in a variable so the recent-file entry below can be given it; it is registered
		// before that entry.
		Key<Integer> recentFileMaxKey = new AppSettings.Key<Integer>(
				RECENT_FILE_MAX,
				new IntEntry(),
				new Integer(10));
		settings.addKey(recentFileMaxKey);

		settings.addKey(new AppSettings.Key<String[]>(
				RECENT_FILE,
				new AppSettings.RecentStringEntry(recentFileMaxKey),
				new String[0]
				));

		// The default is the working directory at the moment initSettings runs.
		settings.addKey(new AppSettings.Key<String>(
				CURRENT_DIRECTORY_NAME,
				new StringEntry(),
				System.getProperty("user.dir")
				));

		settings.addKey(new AppSettings.Key<String[]>(
				LAST_TAB_LIST_NAME,
				new AppSettings.StringArrayEntry(),
				new String[0]
				));

		settings.addKey(new AppSettings.Key<String>(
				DEFAULT_SHAPE,
				new AppSettings.StringEntry(),
				null
				));

		settings.addKey(new AppSettings.Key<String>(
				USERNAME,
				new AppSettings.StringEntry(),
				""
				));

		settings.addKey(new AppSettings.Key<Integer>(
				HISTORY_COUNT_LIMIT,
				new AppSettings.IntEntry(),
				50
				));

		// The product is 52,428,800, which still fits in an int.
		settings.addKey(new AppSettings.Key<Integer>(
				HISTORY_SIZE_LIMIT,
				new AppSettings.IntEntry(),
				50 * 1024 * 1024 /* 50MB */
				));

		settings.addKey(new AppSettings.Key<Integer>(
				DEFAULT_GRID_SIZE,
				new AppSettings.IntEntry(),
				10 /* 10pixel */
				));

		settings.addKey(new AppSettings.Key<Boolean>(
				DEFAULT_GRID_LINE_VISIBLE,
				new AppSettings.BooleanEntry(),
				true
				));

		// Stored as the string form of the policy value, produced by the policy key's
		// valueToString.
		settings.addKey(new AppSettings.Key<String>(
				DEFAULT_RELATION_TYPE_TEXT_RENDERING_MODE,
				new AppSettings.StringEntry(),
				BasicRendererPolicies.KEY_RELATION_TYPE_TEXT_MODE.valueToString(
						BasicRendererPolicies.VALUE_RELATION_TYPE_TEXT_BOTH_MODE)
				));

		settings.addKey(new AppSettings.Key<OptionalUpdateSiteDescriptor[]>(
				UPDATE_SITES_NAME,
				new UpdateSiteArrayEntry(),
				new OptionalUpdateSiteDescriptor[0]
				));

		settings.addKey(new AppSettings.Key<Boolean>(
				USE_HTTP_PROXY,
				new AppSettings.BooleanEntry(),
				Boolean.FALSE
				));
		settings.addKey(new AppSettings.Key<String>(
				HTTP_PROXY_HOST,
				new AppSettings.StringEntry(),
				""
				));
		settings.addKey(new AppSettings.Key<Integer>(
				HTTP_PROXY_PORT,
				new AppSettings.IntEntry(),
				0
				));
		settings.addKey(new AppSettings.Key<Boolean>(
				HTTP_PROXY_REQUIRE_AUTHENTICATION,
				new AppSettings.BooleanEntry(),
				Boolean.FALSE
				));
		settings.addKey(new AppSettings.Key<String>(
				HTTP_PROXY_USERNAME,
				new AppSettings.StringEntry(),
				""
				));
		// The proxy password goes through ByteArrayEntry, so it is kept as hex text, with no value
		// until one is set.
		settings.addKey(new AppSettings.Key<byte[]>(
				HTTP_PROXY_PASSWORD,
				new ByteArrayEntry(),
				null
				));

		settings.addKey(new AppSettings.Key<String>(
				LAST_EXPORT_IMAGE_PATH,
				new AppSettings.StringEntry(),
				null
				));
	}
}

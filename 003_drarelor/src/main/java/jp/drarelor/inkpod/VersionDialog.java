/*
 * Builds the version-information dialog text from a message template resource, replacing ${key}
 * placeholders with property values. The constructor merges build info from the package
 * configuration with the JVM system properties; system properties are put second, so they win for
 * a shared key. createMessage compiles one pattern per key and applies all of them to each
 * template line.
 */
package jp.drarelor.inkpod;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.drarelor.updater.PackageConfig;
import jp.drarelor.widget.MessageDialog;
import jp.drarelor.widget.WidgetMaker;

public class VersionDialog extends MessageDialog {

	public VersionDialog(Frame frame) throws IOException {
		super(frame, "バージョン情報");

        Properties properties = new Properties();
        properties.putAll(loadBuildInfo());
        properties.putAll(System.getProperties());
        String msg = createMessage(properties);
        setText(msg);
	}

	/**
	 * The template is read as Shift_JIS, and every line, the last one included, ends with '\n' in
	 * the result.
	 */
	private String createMessage(Properties properties) throws IOException {
		StringBuffer msg = new StringBuffer();
		InputStream is = null;
		InputStreamReader isReader = null;
		BufferedReader reader = null;

		Map<Pattern, String> vars = new HashMap<Pattern, String>();
        Iterator it = properties.keySet().iterator();
        while (it.hasNext()) {
        	String key = (String)it.next();
        	// Dots are escaped, so the key "java.version" matches only "${java.version}" and not,
        	// for example, "${javaXversion}".
        	String varName = key.replaceAll("\\.", "\\\\.");
        	String regex = "\\$\\{"+varName+"\\}";
        	Pattern pattern = Pattern.compile(regex);
        	vars.put(pattern, properties.getProperty(key));
        }

		try {
			is = WidgetMaker.getWidgetConfig(Inkpod.getProfile().getResourceNameBaseClass(),
											 Inkpod.getProfile().getVersionMessageResourceName());
			isReader = new InputStreamReader(is, "Shift_JIS");
			reader = new BufferedReader(isReader);

			String line = null;
			while ((line = reader.readLine()) != null) {
				line = replaceVar(vars, line);
				msg.append(line).append('\n');
			}

		} finally {
			// Closing the outermost reader that was created also closes the streams it wraps, so
			// one close is enough.
			if (reader != null) {
				reader.close();
			} else if (isReader != null) {
				isReader.close();
			} else if (is != null) {
				is.close();
			}
		}

		return msg.toString();
	}

	private Properties loadBuildInfo() throws IOException {

		PackageConfig packageConfig = PackageConfig.getInstance();
		return packageConfig.getPackageProperties(Inkpod.getProfile().getMainPackageId());
	}

    /**
     * Each pattern is applied to the whole line in turn. Matcher.quoteReplacement keeps any '$' or
     * '\' in a value literal instead of treating it as a group reference.
     */
    private String replaceVar(Map vars, String text) {
        Iterator it = vars.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            Pattern pattern = (Pattern)entry.getKey();
            Matcher m = pattern.matcher(text);
            String value = (String)entry.getValue();
            text = m.replaceAll(value != null ? Matcher.quoteReplacement(value) : value);
        }

        return text;
    }
}

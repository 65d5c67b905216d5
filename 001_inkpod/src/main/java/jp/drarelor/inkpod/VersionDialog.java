/*
 * Builds the text shown in a version-information dialog from a Shift_JIS template resource,
 * replacing each ${key} placeholder with a property value. The constructor merges the package
 * properties for "jp.drarelor.inkpod" with the system properties and hands the merged set to
 * createMessage. createMessage turns every property key into a regex and reads the template line
 * by line, passing each line to replaceVar. The resulting text becomes the dialog message.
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

/**
 * バージョン情報を表示するダイアログ.
 * 
 */
public class VersionDialog extends MessageDialog {

    /** バージョン情報メッセージファイル. */
    private static final String MESSAGE_FILE = "version.txt";
    
    /**
     * コンストラクタ.
     * @param frame フレーム
     * @throws IOException 入出力例外
     */
    public VersionDialog(Frame frame) throws IOException {
        super(frame, "バージョン情報");
        Properties properties = new Properties();
        properties.putAll(this.loadBuildInfo());
        // System properties are added second, so on a duplicate key the system value overwrites
        // the package build value.
        properties.putAll(System.getProperties());
        String msg = this.createMessage(properties);
        setText(msg);
    }
    
    /**
     * リソースファイルのメッセージを整形する.
     * @param properties プロジェクトプロパティ
     * @return メッセージ
     * @throws IOException 入出力例外
     */
    private String createMessage(Properties properties) throws IOException {
        StringBuffer msg = new StringBuffer();
        InputStream is = null;
        InputStreamReader isReader = null;
        BufferedReader reader = null;
        
        Map<Pattern, String> vars = new HashMap<>();
        for (final Iterator it = properties.keySet().iterator(); it.hasNext();) {
            final String key = (String) it.next();
            // Dots in the key are escaped so they match literally; e.g. key "java.version" becomes
            // the regex \$\{java\.version\}, which matches only the text "${java.version}".
            String varName = key.replaceAll("\\.", "\\\\.");
            String regex = "\\$\\{" + varName + "\\}";
            Pattern pattern = Pattern.compile(regex);
            vars.put(pattern, properties.getProperty(key));
        }
        
        try {
            is = WidgetMaker.getWidgetConfig(this.getClass(), MESSAGE_FILE);
            // The template resource is decoded as Shift_JIS regardless of the platform default
            // charset.
            isReader = new InputStreamReader(is, "Shift_JIS");
            reader = new BufferedReader(isReader);
            
            String line = null;
            while ((line = reader.readLine()) != null) {
                line = this.replaceVar(vars, line);
                // Every line, including the last, gets a trailing '\n', so a non-empty template
                // always yields text ending in a newline and an empty one yields "".
                msg.append(line).append('\n');
            }
        } finally {
            // Closing the outermost reader that was created also closes the streams it wraps, so
            // only the outermost existing object is closed here.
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
    
    /**
     * 本アプリケーションの情報を読み込む.
     * @return ビルド情報
     * @throws IOException 入出力例外
     */
    private Properties loadBuildInfo() throws IOException {
        PackageConfig packageConfig = PackageConfig.getInstance();
        return packageConfig.getPackageProperties("jp.drarelor.inkpod");
    }

    /**
     * 変数変換.
     * @param vars 変数表
     * @param str 文字列
     * @return 変換結果
     */
    private String replaceVar(Map vars, String str) {
        // Patterns are applied in HashMap iteration order; a placeholder with no matching property
        // is left as written, and a value that itself contains a placeholder may or may not be
        // expanded depending on that order.
        for (final Iterator vit = vars.entrySet().iterator(); vit.hasNext();) {
            Map.Entry entry = (Map.Entry) vit.next();
            Pattern pattern = (Pattern) entry.getKey();
            Matcher m = pattern.matcher(str);
            String value = (String) entry.getValue();
            // 値中の '\' や '$' をそのまま出力する
            str = m.replaceAll(Matcher.quoteReplacement(value));
        }
        
        return str;
    }
}

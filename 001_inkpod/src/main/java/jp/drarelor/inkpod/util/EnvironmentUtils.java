/*
 * Decides once, when the class loads, whether os.name names Windows (case-sensitive prefix) or Mac
 * OS X (case-insensitive prefix), and keeps both flags for the getters.
 */
package jp.drarelor.inkpod.util;

/**
 * 環境依存のユーティリティー
 */
public class EnvironmentUtils {
    
    private static boolean windows;
    
    private static boolean mac;
    
    static {
        String os = System.getProperty("os.name");
        windows = os.startsWith("Windows");
        mac = os.toLowerCase().startsWith("mac os x");
    }
    
    private EnvironmentUtils() {
    }
    
    public static boolean isWindows() {
        return windows;
    }
    
    public static boolean isMac() {
        return mac;
    }
    
}

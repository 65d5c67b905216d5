package jp.drarelor.widget;

/**
 * Reads os.name once at class load; the Windows check is a case-sensitive prefix test, while the
 * Mac check lowercases first.
 */
public class EnvironmentUtils {
    private static boolean mac;
    private static boolean windows;
    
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

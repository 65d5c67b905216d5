/*
 * Detects, once when the class loads, whether the platform is Windows or macOS and which kind of
 * Java2D path geometry is in use, and caches the answers in static flags for the getters.
 */
package jp.drarelor.inkpod.util;

import java.awt.BasicStroke;
import java.awt.geom.Path2D;

/**
 * 環境に関するユーティリティスタティックメソッドを定義するクラス
 */
public class EnvironmentUtils {

    private static boolean windows;
    private static boolean mac;
    private static boolean openJDKJava2D;

    static {
        String os = System.getProperty("os.name");
        windows = os.startsWith("Windows");
        // Only the macOS test ignores case; the Windows test needs the exact "Windows" prefix.
        mac = os.toLowerCase().startsWith("mac os x");

        // A 100×100 square gets a width-10 stroke outline appended; the point (50, 3) is inside
        // the square and inside the stroke band around the edge y=0, so its result depends on how
        // the two subpaths' windings combine.
        Path2D path = new Path2D.Float();
        path.moveTo(0.0, 0.0);
        path.lineTo(0.0, 100.0);
        path.lineTo(100.0, 100.0);
        path.lineTo(100.0, 0.0);
        path.closePath();
        BasicStroke stroke = new BasicStroke(10.0f);
        path.append(stroke.createStrokedShape(path), false);
        openJDKJava2D = !path.contains(50.0, 3.0); // ストローク輪郭を追加したパスの内外判定の結果でJava2D実装を判別
    }

    private EnvironmentUtils() {}

    public static boolean isWindows() {
        return windows;
    }

    public static boolean isMac() {
        return mac;
    }

    public static boolean isOpenJDKJava2D() {
        return openJDKJava2D;
    }
}

/*
 * Starts the editor. main hands control to the event dispatch thread, where an Inkpod instance
 * builds the application class loader, the object clipboard and the editor, in that order. Startup
 * then initializes renderers, fonts and the temporary file pools, runs platform hooks, loads
 * plugins and opens the first window. On Windows, an instance that AppsAssociations reports as
 * SLAVE forwards its arguments and asks for focus, then stops without opening a window. The
 * profile is static and shared by the whole program; it starts as a default that setProfile can
 * replace.
 */
package jp.drarelor.inkpod;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.editor.datatransfer.ClipboardObjectFilePool;
import jp.drarelor.inkpod.model.resource.EmbeddedResourceEntityPool;
import jp.drarelor.inkpod.renderer.FontMapper;
import jp.drarelor.inkpod.renderer.ImageRendererFactorySet;
import jp.drarelor.inkpod.util.EnvironmentUtils;
import jp.drarelor.inkpod.util.ImplLoader;
import jp.drarelor.widget.DialogUtils;

/**
 * Inkpodを起動するためのクラス。
 *
 */
public class Inkpod {

    /**
     * 外部ライブラリのクラスパス設定。
     */
    private static final String LIB_CLASSPATH = "lib.classpath";

    /** Inkpodコア用クラスローダー。*/
    private final ClassLoader coreClassLoader = getClass().getClassLoader();

    /** アプリケーションクラスローダー。*/
    private final ClassLoader classLoader;

    /** このアプリケーションのプロファイル */
    private static InkpodProfile profile = new DefaultInkpodProfile();

    /**
     * Inkpodアプリケーションを起動する。
     *
     * @param args 起動時コマンドライン引数
     */
    public static void main(String[] args) {
        startEditor(args);
    }

    /**
     * エディターを起動する。
     *
     * @param args コマンドライン引数
     */
    protected static void startEditor(final String[] args) {
        // All startup runs on the event dispatch thread, so the editor and its frame are created
        // on Swing's thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Inkpod inkpod = new Inkpod();
                final InkpodEditor app = inkpod.getEditor();
                // Renderer set-up reads the editor's settings, so it has to follow editor
                // construction.
                ImageRendererFactorySet.init(app.getSettings());
                FontMapper.init();
                // The temporary files of embedded resources and of copied objects are kept in the
                // system's temporary directory while the program runs (InkpodEditor.dispose ends them).
                try {
                    File tempDir = new File(System.getProperty("java.io.tmpdir"));
                    EmbeddedResourceEntityPool.init(tempDir);
                    ClipboardObjectFilePool.init(tempDir);
                } catch (IOException e) {
                    // A failure to prepare the pools is shown to the user but does not stop
                    // startup.
                    DialogUtils.showExceptionDialog(e);
                }
                if (EnvironmentUtils.isMac()) {
                    try {
                        // Mac integration receives the core class loader; any exception from it is
                        // printed, and startup continues.
                        new MacApplication(inkpod.getCoreClassLoader(), app);
                    } catch (Exception e) {
                        e.printStackTrace(System.err);
                    }
                } else if (EnvironmentUtils.isWindows()) {
                    AppsAssociations appsAssociations = new AppsAssociations(app);
                    // 別インスタンスにファイルを渡して終了する
                    if (appsAssociations.getInstanceType() == AppsAssociations.SLAVE) {
                        try {
                            appsAssociations.openRemoteFile(args);
                            appsAssociations.sendRequestFocus();
                        } catch (IOException e) {
                            // 無視する
                        }
                        // The association object is disposed, and run returns before plugins load
                        // or any window is made.
                        appsAssociations.dispose();
                        return;
                    } else {
                        app.setAppsAssociations(
                            appsAssociations);
                    }
                }
                // Windowsをオープンする
                app.loadPlugins();
                // Plugins are loaded before the window is created; a null frame ends startup
                // without showing anything.
                InkpodFrame frame = app.createWindow(args);
                if (frame == null) {
                    return;
                }
                // The update check is deferred until the window has opened.
                frame.postWindowOpenedTask(new Runnable() {
                    @Override
                    public void run() {
                        app.checkUpdate();
                    }
                });
                frame.getJFrame().setVisible(true);
            }

        });
    }

    /**
     * Inkpodを初期化する。
     */
    public Inkpod() {
        final String classpath = System.getProperty(LIB_CLASSPATH);
        // The application loader is built over the lib directory and the lib.classpath system
        // property, which is null if unset, with the core loader as its parent. It then becomes
        // both the thread context loader and ImplLoader's default.
        classLoader = new InkpodClassLoader(new File("lib"), classpath, coreClassLoader);

        Thread.currentThread().setContextClassLoader(classLoader);
        ImplLoader.setDefaultClassLoader(classLoader);

        // The clipboard is created before the editor, because the editor's constructor may reach it.
        objectClipboard = new ObjectClipboard();
        editor = new InkpodEditor(this);
    }

    /** アプリケーション内のオブジェクトのクリップボード。 */
    private final ObjectClipboard objectClipboard;

    public ObjectClipboard getObjectClipboard() {
        return objectClipboard;
    }

    /** アプリケーション本体。 */
    private final InkpodEditor editor;

    /**
     * Inkpodコア用クラスローダーを取得する。
     * 
     * @return Inkpodコア用クラスローダー
     */
    public ClassLoader getCoreClassLoader() {
        return coreClassLoader;
    }

    /**
     * Inkpodアプリケーション用クラスローダーを取得する。
     * 
     * @return Inkpodアプリケーション用クラスローダー
     */
    public ClassLoader getApplicationClassLoader() {
        return classLoader;
    }

    /**
     * アプリケーション実行時の指定されたクラスのインプリメントをロードする。<br>
     * <br>
     * Inkpodを継承する場合、このメソッドをオーバーライドして，アプリケーション向けの
     * インプリメントをロードさせる。
     *
     * @param <T> artifact type
     * @param cls artifact class
     * @return artifact
     */
    public <T> T loadImpl(Class<? extends T> cls) {
        // Instances are created through the application loader rather than the core loader.
        return ImplLoader.newInstance(cls, classLoader);
    }

    /**
     * Inkpodのファイル拡張子。
     * 
     * @return ファイル拡張子
     */
    public String getInkpodFileExtension() {
        return "zmp";
    }

    /**
     * エディター本体を取得する。
     *
     * @return エディター
     */
    public InkpodEditor getEditor() {
        return editor;
    }

    /**
     * このアプリケーションのプロファイルを取得する。
     * 
     * @return プロファイル
     */
    public static InkpodProfile getProfile() {
        return profile;
    }

    /**
     * このアプリケーションのプロファイルをセットする。
     * 
     * @param profile プロファイル
     */
    protected static void setProfile(InkpodProfile profile) {
        // Replaces the shared profile for every later getProfile call.
        Inkpod.profile = profile;
    }
}

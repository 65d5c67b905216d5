package jp.drarelor.inkpod;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Desktop クラスを操作するユーティリティ。
 * Desktop クラスは Java6 以降にのみ存在する。
 * Java5 の Runtime exec() を必要に応じて行う。
 */
public class DesktopUtil {

	/**
	 * Created lazily by getDekstopUtil under the class lock, so at most one instance probes the
	 * platform.
	 */
	private static DesktopUtil instance = null;
	
	/**
	 * Stays null when the Desktop class is missing or the platform reports no desktop support.
	 */
	private Object desktop = null;
	/**
	 * Non-null only when the OPEN action is supported; isDesktopOpenSupported relies on this.
	 */
	private Method desktopOpenMethod = null;

	/**
	 * Every reflective failure is swallowed, leaving both fields null so open falls back to
	 * cmd.exe on Windows or does nothing elsewhere.
	 */
	private DesktopUtil() {
		try{
			// Java6 以降の Desktop クラス機能をリフレクションを用いて使用
            final Class<?> desktopClass = Class.forName("java.awt.Desktop");
            final Method getDesktop = desktopClass.getMethod("getDesktop");
            final Object desktop = getDesktop.invoke(null);
            final Class desktopActionClass = Class.forName("java.awt.Desktop$Action");
            final Method isDesktopSupportedMethod = desktopClass.getMethod("isDesktopSupported");
           	// isDesktopSupported is checked before any action lookup; on unsupported platforms the
           	// instance is not kept.
           	final Boolean supported = (Boolean) isDesktopSupportedMethod.invoke(null);
           	if (supported.booleanValue()) {
	            final Field desktopOpenActionField = desktopActionClass.getField("OPEN");
	            final Object desktopOpenAction = desktopOpenActionField.get(null);
	            final Method isSupportedMethod = desktopClass.getMethod("isSupported", desktopActionClass);
	            final Boolean openSupported = (Boolean) isSupportedMethod.invoke(desktop, desktopOpenAction);
				if (openSupported.booleanValue()) {
					// open() がサポートされていた場合にのみ保持。
					// 不要なメソッドオブジェクトは保持しない。
					this.desktopOpenMethod = desktopClass.getMethod("open", File.class);
				}
				// 現在の環境で使用する Desktop インスタンスはこれ
				this.desktop = desktop;
			}
		}
		catch (ClassNotFoundException ex) {
			// A missing java.awt.Desktop class is expected on older runtimes and is not an error.
			;// 6 以前ではこれが発生
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException ex) {
		}
		catch (InvocationTargetException ite) {
		}
		catch (SecurityException ie) {
		}
		catch (NoSuchMethodException nsm){
		}
		catch (NoSuchFieldException nsf){
		}
	}

	/**
	 * DesktopUtil のインスタンスを返す。
	 * @return
	 */
	synchronized static public DesktopUtil getDekstopUtil() {
		if (instance == null) {
			instance = new DesktopUtil();
		}
		return instance;
	}
	
	/**
	 * ファイルをオープンする。
	 * Desktop をサポートしていた場合(Java6以上の場合)にはその機能をリフレクションにより用いる。
	 * Windows の場合には cmd.exe を用いて起動を行う。
	 * @param file
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws IOException
	 */
	public void open(File file) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, IOException {
		// Desktop.open is preferred; cmd.exe is used only when it is unavailable and the OS is
		// Windows. On other systems without Desktop support the call silently does nothing.
		if (isDesktopOpenSupported()) {
			openWithDesktop(file);
		}
		else if (isWindows()) {
			openWithCmd(file);
		}
	}
	
	/**
	 * open() メソッドによるドキュメントのオープンサポートの有無。
	 * @return OPEN アクションをサポートしているか、Windows の場合に true
	 */
	public boolean isOpenSupported() {
		// Must agree with open(): true exactly when one of its two branches would run.
		return isDesktopOpenSupported() || isWindows();
	}
	
	/**
	 * Desktop クラスによるファイル起動。
	 * @param file
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws IOException
	 */
	private void openWithDesktop(File file) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, IOException {
		// The canonical form resolves relative paths and ".." segments before handing the file to
		// the desktop.
		file = file.getCanonicalFile();
		this.desktopOpenMethod.invoke(desktop, new Object[] {file});
	}
	
	/**
	 * Windows 環境における cmd.exe (コマンドインタプリタ) によるファイル起動。
	 * @param file
	 * @throws IOException
	 */
	private void openWithCmd(File file) throws IOException {
		final Runtime runtime = Runtime.getRuntime();
		final String path = file.getCanonicalPath();
				
		// "start" takes its first quoted argument as a window title, so the path is passed twice:
		// once as the title and once as the target. Without the title, a quoted path would itself
		// be taken as the title.
		final Process process = runtime.exec("cmd.exe /C start \"" + path + "\" \"" + path + "\"");
		// The child's streams are closed at once since no output is read; the process is not
		// waited for.
		process.getInputStream().close();
		process.getOutputStream().close();
		process.getErrorStream().close();
	}

	/**
	 * Desktop のサポートの有無。
	 * @return Desktop サポートしていた場合のみ true
	 */
	private boolean isDesktopOpenSupported() {
		return this.desktopOpenMethod != null;
	}

	/**
	 * 稼働環境が Windows の場合のみ true.
	 * @return Windows の場合のみ true
	 */
	private boolean isWindows() {
		// Matches os.name values such as "Windows XP" or "Windows 7" by prefix.
		return System.getProperty("os.name").startsWith("Windows"); //$NON-NLS-1$
	}
}

/*
 * Opens a file with the application the operating system associates with it. A lazily created
 * singleton looks up java.awt.Desktop once by reflection and keeps its open(File) method only when
 * both the desktop and its OPEN action are supported. open calls that method when it is present,
 * runs cmd.exe start on Windows otherwise, and does nothing on other systems.
 */
package jp.drarelor.inkpod.util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * デスクトップ機能を扱うユーティリティクラス。
 * java.awt.Desktopが利用できればそのAPIを使用し、利用できない場合は
 * Windowsのみ対応なのでcmdプロンプトを呼び出して対応する。
 */
public class DesktopUtil {
    
    private static DesktopUtil instance = null;
    
    private Object desktop = null;
    
    /**
     * Non-null only when Desktop supports OPEN, and its presence alone decides whether
     * openWithDesktop is used.
     */
    private Method desktopOpenMethod = null;
    
    
    /**
     * The listed reflection failures are swallowed and leave desktopOpenMethod null, so the
     * Windows command path is used instead; only IllegalArgumentException is printed.
     */
    private DesktopUtil() {
        // Desktopクラスあるかチェックし見つかればそれを使う
        try {
            Class<?> desktopClass = Class.forName("java.awt.Desktop");
            
            Method getDesktop = desktopClass.getMethod("getDesktop");
            Object desktop = getDesktop.invoke(null);
            Class desktopActionClass = Class.forName("java.awt.Desktop$Action");
            Method isDesktopSupportedMethod = desktopClass.getMethod("isDesktopSupported");
            Boolean supported = (Boolean) isDesktopSupportedMethod.invoke(null);
            if (supported) {
                Field desktopOpenActionField = desktopActionClass.getField("OPEN");
                Object desktopOpenAction = desktopOpenActionField.get(null);
                Method isSupportedMethod = desktopClass.getMethod("isSupported", desktopActionClass);
                Boolean openSupported = (Boolean) isSupportedMethod.invoke(desktop, desktopOpenAction);
                if (openSupported) {
                    desktopOpenMethod = desktopClass.getMethod("open", new Class[]{ File.class });
                }
                this.desktop = desktop;
            }
            
        } catch (ClassNotFoundException ex) {
            // ここにくる場合もある
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
        } catch (InvocationTargetException ex) {
        } catch (SecurityException ex) {
        } catch (NoSuchMethodException ex) {
        } catch (NoSuchFieldException ex) {
        }
    }
    
    /**
     * Synchronized so that concurrent first calls still create only one instance, and the
     * reflection lookup runs once.
     */
    public synchronized static DesktopUtil getDekstopUtil() {
        if (instance == null) {
            instance = new DesktopUtil();
        }
        return instance;
    }
    
    /**
     * OSに関連づけられたアプリケーションでファイルを開く。
     * @param file
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws IOException
     */
    public void open(File file)
            throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, IOException {
        // When neither path applies, the call returns without opening anything or throwing;
        // isOpenSupported reports this case beforehand.
        if (isDesktopOpenSupported()) {
            openWithDesktop(file);
        } else if (isWindows()) {
            openWithCmd(file);
        }
    }
    
    public boolean isOpenSupported() {
        return isDesktopOpenSupported() || isWindows();
    }
    
    /**
     * Reflection wraps any exception from Desktop.open in InvocationTargetException, which
     * ExceptionUtils.unwrapException can strip.
     */
    private void openWithDesktop(File file)
            throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, IOException {
        file = file.getCanonicalFile();
        desktopOpenMethod.invoke(desktop, new Object[]{ file });
    }
    
    private void openWithCmd(File file) throws IOException {
        Runtime runtime = Runtime.getRuntime();
        String path = file.getCanonicalPath();
        // start treats its first quoted argument as the window title, so the quoted path is passed
        // twice: first as the title, then as the file to open.
        Process process = runtime.exec("cmd.exe /C start \"" + path + "\" \"" + path + "\"");
        // The streams are closed at once because no output is read and the process is not waited
        // for.
        process.getInputStream().close();
        process.getOutputStream().close();
        process.getErrorStream().close();
    }
    
    private boolean isDesktopOpenSupported() {
        return desktopOpenMethod != null;
    }
    
    private boolean isWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }
    
}

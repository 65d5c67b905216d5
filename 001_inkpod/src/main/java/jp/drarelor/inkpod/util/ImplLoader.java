/*
 * Creates instances of implementation classes chosen by name at run time, through their
 * no-argument constructors. A type names its implementation in a static IMPLEMENT string, as the
 * updater factories do, or defaults to its own name plus Impl. Checked reflection errors surface
 * as the unchecked ImplLoadingException.
 */
package jp.drarelor.inkpod.util;

import java.lang.reflect.Field;

/**
 * 実装クラスをインスタンス化するためのファクトリクラス
 */
public class ImplLoader {

    /** The class loader used when none is given; the thread's context loader when not set. */
    private static ClassLoader defaultClassLoader = null;

    public static void setDefaultClassLoader(ClassLoader classLoader) {
        defaultClassLoader = classLoader;
    }
    
    /**
     * 指定の実装クラスをロードしインスタンスを生成する。
     * @param implClassName 実装クラス名
     * @param cl
     * @return
     */
    public static <T> T newInstance(Class<? extends T> type, String implClassName, ClassLoader cl) {
        // Loader precedence is the one passed in, then the one set through setDefaultClassLoader,
        // then the current thread's context loader.
        if (cl == null) {
            cl = defaultClassLoader;
        }
        if (cl == null) {
            cl = Thread.currentThread().getContextClassLoader();
        }
        try {
            Class<T> implClass = (Class<T>) cl.loadClass(implClassName);
            return implClass.newInstance();
        } catch (ClassNotFoundException ex) {
            throw new ImplLoadingException(ex);
        } catch (InstantiationException e) {
            throw new ImplLoadingException(e);
        } catch (IllegalAccessException e) {
            throw new ImplLoadingException(e);
        }
    }
    
    /**
     * 指定インターフェースの実装クラスをロードしインスタンスを生成する。
     * 実装クラスは、"IMPLEMENT"という名前のstatic変数で指定するか、typeのクラス名に"Impl"を付加した名前の実装
     * と認識される（例  "my.package.MyClass"→"my.package.MyClassImpl"）
     * @param type インターフェース
     * @param cl
     * @return 実装クラスのインスタンス
     */
    public static <T> T newInstance(Class<? extends T> type, ClassLoader cl) {
        try {
            String name;
            try {
                // Only a field declared on type itself is read, not an inherited one, and a null
                // value falls back to the Impl suffix just as a missing field does.
                Field field = type.getDeclaredField("IMPLEMENT");
                name = (String) field.get(null);
                if (name == null) {
                    name = type.getName() + "Impl";
                }
            } catch (NoSuchFieldException ex) {
                name = type.getName() + "Impl";
            }

            return newInstance(type, name, cl);
        } catch (IllegalAccessException e) {
            throw new ImplLoadingException(e);
        } catch (IllegalArgumentException e) {
            throw new ImplLoadingException(e);
        }

    }
    
    public static <T> T newInstance(Class<? extends T> type) {
        // The context loader is passed explicitly, so the loader from setDefaultClassLoader is
        // never reached on this path.
        return newInstance(type, Thread.currentThread().getContextClassLoader());
    }

}

/*
 * Creates instances of implementation classes by name through reflection. The class name is given,
 * read from a static IMPLEMENT field, or formed from the type name plus "Impl". A class loader is
 * picked through a chain of fallbacks that starts with a process-wide default set beforehand.
 * Reflection failures are wrapped in ImplLoadingException, which callers need not declare.
 */
package jp.drarelor.inkpod.util;

import java.lang.reflect.Field;

/**
 * 実装クラスのインスタンスをロードするユーティリティクラス
 */
public class ImplLoader {

    private static ClassLoader defaultClassLoader;

    /**
     * ImplLoaderに使用するClassLoaderを設定します。
     * ImplLoaderを使用する前にこのメソッドを呼び出して、使おうとしているオブジェクトが属する
     * クラスのクラスローダをセットしてください。
     *
     * @param defaultClassLoader 既定で使用するクラスローダ
     */
    public static void setDefaultClassLoader(ClassLoader defaultClassLoader) {
        ImplLoader.defaultClassLoader = defaultClassLoader;
    }

    public static ClassLoader getDefaultClassLoader() {
        return defaultClassLoader;
    }

    /**
     * 実装クラスのインスタンスをロードして返す。
     *
     * @param implClassName 実装クラス名
     * @return 実装クラスのインスタンス
     */
    public static <T> T newInstance(Class<? extends T> type, String implClassName, ClassLoader cl) {
        // The loader order is the argument, then the default loader, then the thread's context
        // loader, then the type's own loader, then the system loader. The type's loader is null
        // for classes from the bootstrap loader.
        if (cl == null) {
            if (defaultClassLoader != null) {
                cl = defaultClassLoader;
            } else {
                cl = Thread.currentThread().getContextClassLoader();
            }
        }
        if (cl == null) {
            cl = type.getClassLoader();
        }
        if (cl == null) {
            cl = ClassLoader.getSystemClassLoader();
        }

        try {
            Class<T> implClass = (Class<T>) cl.loadClass(implClassName);
            // Class.newInstance needs an accessible no-argument constructor. An exception thrown
            // by that constructor itself passes through unwrapped.
            return implClass.newInstance();
        } catch (ClassNotFoundException e) {
            throw new ImplLoadingException(e);
        } catch (InstantiationException e) {
            throw new ImplLoadingException(e);
        } catch (IllegalAccessException e) {
            throw new ImplLoadingException(e);
        }
    }

    /**
     * 実装クラスのインスタンスをロードして返す。
     * 実装クラス名はtypeのIMPLEMENTフィールド、なければtypeのクラス名+"Impl"とする。
     *
     * @param type 型
     * @param cl クラスローダ
     * @return 実装クラスのインスタンス
     */
    public static <T> T newInstance(Class<? extends T> type, ClassLoader cl) {
        try {
            String name;
            try {
                // getDeclaredField sees only a field declared on type itself, not an inherited
                // one. field.get(null) needs it to be static. A non-public field gives
                // IllegalAccessException, which is wrapped below. A non-String value gives
                // ClassCastException. Example: a type com.x.Foo without the field loads
                // "com.x.FooImpl".
                Field field = type.getDeclaredField("IMPLEMENT");
                name = (String) field.get(null);
                if (name == null) {
                    name = type.getName() + "Impl";
                }
            } catch (NoSuchFieldException e) {
                name = type.getName() + "Impl";
            }
            return newInstance(type, name, cl);
        } catch (IllegalAccessException e) {
            throw new ImplLoadingException(e);
        } catch (IllegalArgumentException e) {
            throw new ImplLoadingException(e);
        }
    }

    /**
     * A null loader starts the fallback chain at the default loader set by setDefaultClassLoader.
     */
    public static <T> T newInstance(Class<? extends T> type) {
        return newInstance(type, null);
    }
}

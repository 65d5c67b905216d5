/*
 * Reads and writes object properties by reflection, following get/is/set naming without
 * java.beans. For each class, a map from property name to public getter and a second map to public
 * setter are built once and stored in weak-keyed caches. Lookups, types, values and the has-checks
 * all go through these maps, and getPropertyName derives the names both maps use.
 */
package jp.drarelor.inkpod.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * プロパティーアクセサ関連のユーティリティ
 */
public class PropertyUtils {
    
    /**
     * Keyed weakly by Class, so a cached table does not keep its class reachable; a table is built
     * on the first lookup for its class.
     */
    private static final WeakHashMap<Class, Map<String, Method>> readMethodCache = new WeakHashMap<Class, Map<String, Method>>();
    
    private static final Object[] NO_PARAM = new Object[0];
    
    public static Object getPropertyValue(Object obj, String name)
            throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        Method readMethod = getReadMethod(obj.getClass(), name);
        // Calls the getter with no arguments; any exception the getter throws arrives wrapped in
        // InvocationTargetException.
        return readMethod.invoke(obj, NO_PARAM);
    }
    
    /**
     * プロパティの型を取得する。
     * @param c プロパティを保持するクラス
     * @param name
     * @return アクセサメソッドの戻り値の型
     */
    public static Class getPropertyType(Class c, String name)
            throws SecurityException, NoSuchMethodException {
        Method readMethod = getReadMethod(c, name);
        // The property type is the getter's declared return type, for example boolean for an
        // isVisible method.
        return readMethod.getReturnType();
    }
    
    /**
     * クラスのパラメータなしメソッドからプロパティ名でのマッピングテーブルを取得する。
     * @param c
     * @return
     */
    public static Map<String, Method> getReadMethods(Class c) {
        return getReadMethodTable(c);
    }
    
    public static Method getReadMethod(Class c, String propertyName)
            throws SecurityException, NoSuchMethodException {
        Map<String, Method> readMethodTable = getReadMethodTable(c);
        // containsKey is tested instead of a null from get, and a missing name raises
        // NoSuchMethodException with the class name and property joined by #.
        if (!readMethodTable.containsKey(propertyName)) {
            throw new NoSuchMethodException("Property read method not found: " + c.getName() + "#" + propertyName);
        }
        return readMethodTable.get(propertyName);
    }
    
    /**
     * オブジェクトから指定名のプロパティを取得可能か否かを判定する。
     * @param obj
     * @param propertyName
     * @return
     */
    public static boolean hasReadProperty(Object obj, String propertyName) {
        Class c = obj.getClass();
        return hasReadProperty(propertyName, c);
    }
    
    /**
     * クラスから指定名のプロパティを取得可能か否かを判定する。
     * @param propertyName
     * @param c
     * @return
     */
    public static boolean hasReadProperty(String propertyName, Class c) {
        Map<String, Method> readMethodTable = getReadMethodTable(c);
        return readMethodTable.containsKey(propertyName);
    }
    
    private static Map<String, Method> getReadMethodTable(Class c) {
        // On a miss, the table is computed from public methods only, inherited ones included,
        // because getMethods is used.
        if (readMethodCache.containsKey(c)) {
            return readMethodCache.get(c);
        }
        
        final Map<String, Method> readMethodTable = new HashMap<String, Method>();
        final Method[] methods = c.getMethods();
        
        // メソッド名のget*, is*に合致するメソッドをテーブルに登録する。
        for (int i = 0; i < methods.length; i++) {
            final Method method = methods[i];
            // Any public zero-argument method named get* or is* counts, whatever it returns, so
            // Object's getClass() yields a property named class.
            if (method.getParameterTypes().length == 0) {
                // パラメータなしメソッドだけ対象とする
                String name = method.getName();
                String propertyName = null;
                if (name.startsWith("get")) {
                    propertyName = getPropertyName(name, 3);
                } else if (name.startsWith("is")) {
                    propertyName = getPropertyName(name, 2);
                }
                
                if (propertyName != null) {
                    // When getFoo and isFoo both exist, they share the name foo, and whichever
                    // comes later in the unspecified getMethods order wins.
                    readMethodTable.put(propertyName, method);
                }
            }
        }
        
        readMethodCache.put(c, readMethodTable);
        
        return readMethodTable;
    }
    
    /**
     * メソッド名からprefixを除いた部分をプロパティ名とみなし、プロパティ名を求める。
     * 例　getAbCdEf → abCdEf
     *
     * @param methodName メソッド名
     * @param prefixLength prefixの長さ
     * @return プロパティ名。メソッド名がprefixだけの場合はnull
     */
    private static String getPropertyName(String methodName, int prefixLength) {
        // Examples: getX gives x, getURL gives URL because its second letter is upper case,
        // getName gives name, and a bare get gives null, so it is skipped.
        int length = methodName.length() - prefixLength;
        if (length < 1) {
            // get, set, is系だけのメソッドの場合
            return null;
        }
        
        if (length == 1) {
            // 1文字だけの場合、全小文字で返す
            return methodName.substring(prefixLength).toLowerCase();
        }
        
        // 2文字目が大文字の場合（例 getURL → URL）、prefixを除くものをそのまま返す
        if (Character.isUpperCase(methodName.charAt(prefixLength + 1))) {
            return methodName.substring(prefixLength);
        }
        // それ以外は、先頭1文字を小文字にしたもの
        return Character.toLowerCase(methodName.charAt(prefixLength)) + methodName.substring(prefixLength + 1);
    }
    
    
    
    // ---------- プロパティ設定ユーティリティー -----------
    
    
    private static final WeakHashMap<Class, Map<String, Method>> writeMethodCache = new WeakHashMap<Class, Map<String, Method>>();
    
    
    public static void setPropertyValue(Object obj, String name, Object value)
            throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException,
            NoSuchMethodException{
        Method writeMethod = getWriteMethod(obj.getClass(), name);
        // Reflection unboxes value for a primitive setter, and a null or unconvertible value for
        // such a parameter throws IllegalArgumentException.
        writeMethod.invoke(obj, new Object[] { value });
    }
    
    public static Method getWriteMethod(Class c, String propertyName)
            throws SecurityException, NoSuchMethodException {
        Map<String, Method> writeMethodTable = getWriteMethodTable(c);
        if (!writeMethodTable.containsKey(propertyName)) {
            throw new NoSuchMethodException("Property write method not found: " + c.getName() + "#" + propertyName);
        }
        return writeMethodTable.get(propertyName);
    }

    /**
     * プロパティ書き込み可能か否か
     * @param obj
     * @param propertyName
     * @return
     */
    public static boolean hasWriteProperty(Object obj, String propertyName) {
        Class c = obj.getClass();
        Map<String, Method> writeMethodTable = getWriteMethodTable(c);
        return writeMethodTable.containsKey(propertyName);
    }
    
    public static Map<String, Method> getWriteMethods(Class c) {
        return getWriteMethodTable(c);
    }
    
    private static Map<String, Method> getWriteMethodTable(Class c) {
        if (writeMethodCache.containsKey(c)) {
            return writeMethodCache.get(c);
        }
        
        final Map<String, Method> writeMethodTable = new HashMap<String, Method>();
        final Method[] methods = c.getMethods();
        
        // メソッド名のset*に合致するメソッドをテーブルに登録する。
        // (同一プロパティ名の場合は上書きする）
        for (int i = 0; i < methods.length; i++) {
            final Method method = methods[i];
            // Only public one-argument methods returning void qualify, so setters that return a
            // value are not found.
            if (method.getParameterTypes().length == 1 &&
                    method.getReturnType().equals(Void.TYPE)) {
                // 1つのパラメータで戻り値なしは対象
                String name = method.getName();
                String propertyName = null;
                // setURL maps to URL as getters do, and a bare set gives null and is skipped.
                if (name.startsWith("set")) {
                    propertyName = getPropertyName(name, 3);
                }
                
                if (propertyName != null) {
                    // Overloads such as setValue(int) and setValue(String) share one name, so only
                    // one of them is reachable through the table.
                    writeMethodTable.put(propertyName, method);
                }
            }
        }
        
        // An empty table is cached too, so a class without setters is scanned only once.
        writeMethodCache.put(c, writeMethodTable);
        
        return writeMethodTable;
    }
    
}

package jp.drarelor.inkpod.objectinfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.drarelor.inkpod.util.PropertyUtils;

/**
 * オブジェクトのプロパティ情報を保持するクラスです。
 *
 */
public class ObjectPropertyDescriptor {

    /**
     * Shared empty argument list for every getter call in read(). It is never modified, so one
     * instance is enough.
     */
    private final static Object[] NO_PARAM = new Object[]{};

    private String propertyName;
    private String displayName;

    private Class<?> objectClass;
    private Method readMethod;
    private Method writeMethod;
    private ObjectPropertyEditorFactory propertyEditorFactory;

    private boolean formatProperty = true;

    /**
     * プロパティ記述子を生成します。<br>
     *
     * プロパティに対応するgetterメソッドおよびsetterメソッドは <code>propertyName</code>
     * と引数の型より推定します。
     *
     * @param propertyName プロパティ名称
     * @param displayName 表示上の名称
     * @param objectClass プロパティを保有するオブジェクトのクラス
     * @param propertyEditorClass プロパティエディタのクラス
     * @throws SecurityException getterおよびsetterの取得に失敗
     * @throws NoSuchMethodException getterおよびsetterの取得に失敗
     */
    public ObjectPropertyDescriptor(final String propertyName,
            final String displayName,
            final Class<?> objectClass,
            final Class<? extends ObjectPropertyEditor> propertyEditorClass) throws SecurityException, NoSuchMethodException {
        this(propertyName, displayName, objectClass, propertyEditorClass, true);
    }

    /**
     * プロパティ記述子を生成します。<br>
     *
     * プロパティに対応するgetterメソッドおよびsetterメソッドは <code>propertyName</code>
     * と引数の型より推定します。
     *
     * @param propertyName プロパティ名称
     * @param displayName 表示上の名称
     * @param objectClass プロパティを保有するオブジェクトのクラス
     * @param propertyEditorClass プロパティエディタのクラス
     * @param formatProperty フォーマットプロパティであるかどうか
     * @throws SecurityException getterおよびsetterの取得に失敗
     * @throws NoSuchMethodException getterおよびsetterの取得に失敗
     */
    public ObjectPropertyDescriptor(final String propertyName,
            final String displayName,
            final Class<?> objectClass,
            final Class<? extends ObjectPropertyEditor> propertyEditorClass,
            final boolean formatProperty) throws SecurityException, NoSuchMethodException {

        // Both accessors are resolved once, here, from the property name. Lookup failures surface
        // as the declared NoSuchMethodException or SecurityException, and read() and write() reuse
        // these Method objects.
        final Method readMethod = PropertyUtils.getReadMethod(objectClass, propertyName);
        final Method writeMethod = PropertyUtils.getWriteMethod(objectClass, propertyName);

        init(propertyName, displayName,
                objectClass, readMethod, writeMethod, formatProperty,
                new DefaultObjectPropertyEditorFactory(propertyEditorClass));
    }

    /**
     * プロパティ記述子を生成します。<br>
     *
     * プロパティに対応するgetterメソッドおよびsetterメソッドは <code>propertyName</code>
     * と引数の型より推定します。
     *
     * @param propertyName プロパティ名称
     * @param displayName 表示上の名称
     * @param objectClass プロパティを保有するオブジェクトのクラス
     * @param propertyEditorFactory プロパティエディタのファクトリ
     * @throws SecurityException getterおよびsetterの取得に失敗
     * @throws NoSuchMethodException getterおよびsetterの取得に失敗
     */
    public ObjectPropertyDescriptor(final String propertyName,
            final String displayName,
            final Class<?> objectClass,
            final ObjectPropertyEditorFactory propertyEditorFactory) throws SecurityException, NoSuchMethodException {
        this(propertyName, displayName, objectClass, propertyEditorFactory, true);
    }

    /**
     * プロパティ記述子を生成します。<br>
     *
     * プロパティに対応するgetterメソッドおよびsetterメソッドは <code>propertyName</code>
     * と引数の型より推定します。
     *
     * @param propertyName プロパティ名称
     * @param displayName 表示上の名称
     * @param objectClass プロパティを保有するオブジェクトのクラス
     * @param propertyEditorFactory プロパティエディタのファクトリ
     * @param formatProperty フォーマットプロパティであるかどうか
     * @throws SecurityException getterおよびsetterの取得に失敗
     * @throws NoSuchMethodException getterおよびsetterの取得に失敗
     */
    public ObjectPropertyDescriptor(final String propertyName,
            final String displayName,
            final Class<?> objectClass,
            final ObjectPropertyEditorFactory propertyEditorFactory,
            final boolean formatProperty) throws SecurityException, NoSuchMethodException {

        final Method readMethod = PropertyUtils.getReadMethod(objectClass, propertyName);
        final Method writeMethod = PropertyUtils.getWriteMethod(objectClass, propertyName);

        init(propertyName, displayName,
                objectClass, readMethod, writeMethod, formatProperty, propertyEditorFactory);
    }

    /**
     * プロパティ記述子を生成します。<br>
     *
     * プロパティに対応するgetterメソッドおよびsetterメソッドは <code>propertyName</code>
     * と引数の型より推定します。
     *
     * @param propertyName プロパティ名称
     * @param displayName 表示上の名称
     * @param objectClass プロパティを保有するオブジェクトのクラス
     * @throws SecurityException getterおよびsetterの取得に失敗
     * @throws NoSuchMethodException getterおよびsetterの取得に失敗
     */
    public ObjectPropertyDescriptor(final String propertyName,
            final String displayName,
            final Class<?> objectClass) throws SecurityException, NoSuchMethodException {
        this(propertyName, displayName, objectClass, true);
    }

    /**
     * プロパティ記述子を生成します。<br>
     *
     * プロパティに対応するgetterメソッドおよびsetterメソッドは <code>propertyName</code>
     * と引数の型より推定します。
     *
     * @param propertyName プロパティ名称
     * @param displayName 表示上の名称
     * @param objectClass プロパティを保有するオブジェクトのクラス
     * @param formatProperty フォーマットプロパティであるかどうか
     * @throws SecurityException getterおよびsetterの取得に失敗
     * @throws NoSuchMethodException getterおよびsetterの取得に失敗
     */
    public ObjectPropertyDescriptor(final String propertyName,
            final String displayName,
            final Class<?> objectClass,
            final boolean formatProperty) throws SecurityException, NoSuchMethodException {

        final Method readMethod = PropertyUtils.getReadMethod(objectClass, propertyName);
        final Method writeMethod = PropertyUtils.getWriteMethod(objectClass, propertyName);

        // A null factory is never stored: init hands it to setPropertyEditorFactory, which
        // substitutes a default factory with a null editor class.
        init(propertyName, displayName,
                objectClass, readMethod, writeMethod, formatProperty, null);
    }

    /**
     * プロパティ記述子を生成します。
     *
     * @param propertyName プロパティ名称
     * @param displayName 表示上の名称
     * @param objectClass プロパティを保有するオブジェクトのクラス
     * @param readMethod プロパティを読み込むgetterメソッド
     * @param writeMethod プロパティを書き込むsetterメソッド
     */
    public ObjectPropertyDescriptor(final String propertyName,
            final String displayName,
            final Class<?> objectClass,
            final Method readMethod,
            final Method writeMethod) {

        init(propertyName, displayName,
                objectClass, readMethod, writeMethod, true, null);
    }

    /**
     * プロパティ記述子を生成します。
     *
     * @param propertyName プロパティ名称
     * @param displayName 表示上の名称
     * @param objectClass プロパティを保有するオブジェクトのクラス
     * @param readMethod プロパティを読み込むgetterメソッド
     * @param writeMethod プロパティを書き込むsetterメソッド
     * @param formatProperty フォーマットプロパティであるかどうか
     */
    public ObjectPropertyDescriptor(final String propertyName,
            final String displayName,
            final Class<?> objectClass,
            final Method readMethod,
            final Method writeMethod,
            final boolean formatProperty) {

        init(propertyName, displayName,
                objectClass, readMethod, writeMethod, formatProperty, null);
    }

    /**
     * Every constructor funnels through here. The factory goes through setPropertyEditorFactory so
     * that the null-to-default substitution applies to all of them.
     */
    protected void init(final String propertyName,
            final String displayName,
            final Class<?> objectClass,
            final Method readMethod,
            final Method writeMethod,
            final boolean formatProperty,
            final ObjectPropertyEditorFactory propertyEditorFactory) {

        this.propertyName = propertyName;
        this.displayName = displayName;

        this.objectClass = objectClass;
        this.readMethod = readMethod;
        this.writeMethod = writeMethod;
        this.formatProperty = formatProperty;

        setPropertyEditorFactory(propertyEditorFactory);
    }

    /**
     * プロパティ名称を取得します。
     *
     * @return プロパティ名称
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * 表示上の名称を取得します。
     *
     * @return 表示上の名称
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * プロパティを保有するオブジェクトのクラスを取得します。
     *
     * @return プロパティを保有するオブジェクトのクラス
     */
    public Class<?> getObjectClass() {
        return objectClass;
    }

    /**
     * プロパティを読み込むgetterメソッドを取得します。
     *
     * @return プロパティを読み込むgetterメソッド
     */
    public Method getReadMethod() {
        return readMethod;
    }

    /**
     * プロパティを書き込むsetterメソッドを取得します。
     *
     * @return プロパティを書き込むsetterメソッド
     */
    public Method getWriteMethod() {
        return writeMethod;
    }

    /**
     * プロパティの値の型を取得します。
     *
     * @return プロパティの値の型
     */
    public Class<?> getPropertyType() {
        // The type comes from the getter's return type, so this needs a read method. With a null
        // readMethod, which the Method-taking constructors accept, it throws NullPointerException.
        // A primitive getter yields e.g. int.class, not Integer.class.
        return readMethod.getReturnType();
    }

    /**
     * フォーマットプロパティであるかどうかを取得します。
     *
     * @return フォーマットプロパティであるかの値
     */
    public boolean isFormatProperty() {
        return formatProperty;
    }

    /**
     * フォーマットプロパティであるかどうかを設定します。
     *
     * @param formatProperty フォーマットプロパティであるかの値
     */
    public void setFormatProperty(final boolean formatProperty) {
        this.formatProperty = formatProperty;
    }

    /**
     * オブジェクトからプロパティを読み込みます。
     *
     * @param object プロパティを保持するオブジェクト
     * @return プロパティの値
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public Object read(Object object) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The argument is passed through ObjectInfoUtils.unwrap before the reflective call, so the
        // getter is invoked on the unwrapped result rather than on the argument as given.
        object = ObjectInfoUtils.unwrap(object);
        return getReadMethod().invoke(object, NO_PARAM);
    }

    /**
     * オブジェクトにプロパティを書き込みます。
     *
     * @param object プロパティを保持するオブジェクト
     * @param value プロパティの値
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public void write(Object object, Object value) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        object = ObjectInfoUtils.unwrap(object);
        // The value is the setter's single argument. Method.invoke throws IllegalArgumentException
        // if its type does not fit the parameter, and a null write method gives
        // NullPointerException.
        getWriteMethod().invoke(object, value);
    }

    /**
     * プロパティエディタのファクトリを設定します。
     *
     * @param propertyEditorFactory プロパティエディタのファクトリ
     */
    public void setPropertyEditorFactory(final ObjectPropertyEditorFactory propertyEditorFactory) {

        // After this the field is never null. Without a factory, the default one is installed with
        // no editor class.
        if (propertyEditorFactory == null) {
            this.propertyEditorFactory = new DefaultObjectPropertyEditorFactory(null);
        } else {
            this.propertyEditorFactory = propertyEditorFactory;
        }
    }

    /**
     * プロパティエディタのファクトリを取得します。
     *
     * @return プロパティエディタのファクトリ
     */
    public ObjectPropertyEditorFactory getPropertyEditorFactory() {
        return propertyEditorFactory;
    }

    /**
     * プロパティエディタのクラスを取得します。
     *
     * @return プロパティエディタのクラス
     */
    public Class<? extends ObjectPropertyEditor> getPropertyEditorClass() {
        // Only the default factory exposes an editor class. A custom factory yields null here even
        // though it can still create editors.
        if (propertyEditorFactory instanceof DefaultObjectPropertyEditorFactory) {
            return ((DefaultObjectPropertyEditorFactory) propertyEditorFactory).getPropertyEditorClass();
        } else {
            return null;
        }
    }

    /**
     * プロパティエディタのクラスを設定します。
     *
     * @param propertyEditorClass プロパティエディタのクラス
     */
    public void setPropertyEditorClass(final Class<? extends ObjectPropertyEditor> propertyEditorClass) {
        // This replaces any factory set earlier, including a custom one, with a default factory
        // for the given class.
        setPropertyEditorFactory(new DefaultObjectPropertyEditorFactory(propertyEditorClass));
    }

    /**
     * オブジェクトのプロパティ値を編集するエディタを生成する。
     *
     * @param object プロパティ値編集の対象とするオブジェクト
     * @return オブジェクトのプロパティ値を編集するエディタ
     */
    public ObjectPropertyEditor createPropertyEditor(final Object object) throws
            ObjectPropertyEditorInstantiationException {

        if (propertyEditorFactory == null) {
            return null;
        } else {
            // The descriptor passes itself, so the factory can use the accessors and property type
            // when building the editor.
            return propertyEditorFactory.createEditor(this, object);
        }
    }

    /**
     * ハッシュコードを生成します。
     *
     * @return オブジェクトのハッシュコード
     */
    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares (name, read method, write method), so equal
        // descriptors hash alike. displayName, objectClass, formatProperty and the factory play no
        // part. Example: with a null write method the result is name.hashCode() * 31 +
        // readMethod.hashCode(). propertyName must not be null.
        int ret = propertyName.hashCode();
        if (readMethod != null) {
            ret = (ret * 31) + readMethod.hashCode();
        }
        if (writeMethod != null) {
            ret = (ret * 31) + writeMethod.hashCode();
        }

        return ret;
    }

    /**
     * 等価比較を行います。
     *
     * @param obj 等価比較を行う対象
     * @return 等価/非等価
     */
    @Override
    public boolean equals(final Object obj) {

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof ObjectPropertyDescriptor)) {
            return false;
        }

        final ObjectPropertyDescriptor other = (ObjectPropertyDescriptor) obj;

        // Both descriptors must have a non-null propertyName, otherwise this throws
        // NullPointerException. Two descriptors with the same name and accessors are equal even
        // when their display names or editor factories differ.
        return other.propertyName.equals(propertyName) &&
                compareMethod(other.readMethod, readMethod) &&
                compareMethod(other.writeMethod, writeMethod);
    }

    /**
     * Null-tolerant Method comparison: two nulls are equal, and exactly one null is unequal.
     */
    private static boolean compareMethod(final Method m1, final Method m2) {
        if (m1 == null && m2 == null) {
            return true;
        } else if (m1 == null || m2 == null) {
            return false;
        } else {
            return m1.equals(m2);
        }
    }
}

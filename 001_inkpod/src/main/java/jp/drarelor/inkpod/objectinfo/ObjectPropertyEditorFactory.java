package jp.drarelor.inkpod.objectinfo;

/**
 * プロパティエディタのファクトリ
 *
 */
public interface ObjectPropertyEditorFactory {

    /**
     * プロパティエディタを生成します。
     *
     * @param propertyDescriptor プロパティ記述子
     * @param object プロパティタに関係付くオブジェクト
     * @return プロパティエディタ
     */
    public ObjectPropertyEditor createEditor(final ObjectPropertyDescriptor propertyDescriptor,
            final Object object);
}

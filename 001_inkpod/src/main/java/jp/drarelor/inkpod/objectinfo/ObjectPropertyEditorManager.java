/*
 * Maps property value types to editor classes and builds editor instances on demand. A static
 * initializer fills the shared table before any call. registerEditor adds or replaces entries, and
 * findEditor reads them, building the registered class with the edited object when it can. All
 * state is static, and the private constructor keeps the class from being instantiated.
 */
package jp.drarelor.inkpod.objectinfo;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import jp.drarelor.inkpod.objectinfo.editors.CheckBoxPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.ColorPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.DoublePropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.FontPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.HorizontalAlignPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.IntegerPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.LineStrokePropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.LongPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.TextPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.VerticalAlignPropertyEditor;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

/**
 * プロパティエディタを管理するクラスです。
 *
 */
public class ObjectPropertyEditorManager {

    /**
     * Keyed by exact Class objects, so a primitive type and its wrapper need separate entries, and
     * a subclass of a registered type finds nothing.
     */
    private static Map<Class<?>, Class<? extends ObjectPropertyEditor>> editorTable = new HashMap<Class<?>, Class<? extends ObjectPropertyEditor>>();
    /**
     * Parameter list for the editor constructor that findEditor tries first: exactly one
     * parameter, declared as Object.
     */
    private static final Class<?>[] constructorParamTypes = new Class<?>[]{Object.class};

    static {
        // Each primitive type is registered beside its wrapper because a getter returning int
        // reports int.class, not Integer.class, as its property type.
        registerEditor(Boolean.class, CheckBoxPropertyEditor.class);
        registerEditor(boolean.class, CheckBoxPropertyEditor.class);
        registerEditor(Integer.class, IntegerPropertyEditor.class);
        registerEditor(int.class, IntegerPropertyEditor.class);
        registerEditor(Long.class, LongPropertyEditor.class);
        registerEditor(long.class, LongPropertyEditor.class);
        registerEditor(Double.class, DoublePropertyEditor.class);
        registerEditor(double.class, DoublePropertyEditor.class);
        registerEditor(String.class, TextPropertyEditor.class);
        registerEditor(Color.class, ColorPropertyEditor.class);
        registerEditor(Font.class, FontPropertyEditor.class);
        registerEditor(LineStroke.class, LineStrokePropertyEditor.class);
        registerEditor(HorizontalAlign.class, HorizontalAlignPropertyEditor.class);
        registerEditor(VerticalAlign.class, VerticalAlignPropertyEditor.class);
    }

    private ObjectPropertyEditorManager() {
    }

    /**
     * プロパティの型に対応したエディタを取得します。
     *
     * @param object エディットの対象とするオブジェクト
     * @param targetType エディットするプロパティの型
     * @return プロパティの型に対応したエディタ。対応するエディタがない場合は null。
     */
    public static ObjectPropertyEditor findEditor(final Object object, final Class<?> targetType) throws
            ObjectPropertyEditorInstantiationException {
        // Exact lookup that searches no superclasses or interfaces; an unregistered type yields
        // null rather than an exception.
        final Class<? extends ObjectPropertyEditor> editorClass = editorTable.get(targetType);
        if (editorClass == null) {
            return null;
        } else {
            try {
                try {
                    // getConstructor matches only a public constructor whose single parameter is
                    // declared exactly as Object, so a constructor taking, for example, Color is
                    // not used here.
                    final Constructor<? extends ObjectPropertyEditor> constructor = editorClass.getConstructor(constructorParamTypes);
                    return constructor.newInstance(new Object[]{object});
                } catch (final NoSuchMethodException e) {
                    // Without that constructor, the public no-argument constructor is used, and
                    // the edited object is not passed to the editor at all.
                    return editorClass.newInstance();
                }
            } catch (final InstantiationException e) {
                // Every reflective failure, including an exception thrown inside the editor
                // constructor, is rethrown as the unchecked
                // ObjectPropertyEditorInstantiationException naming the editor class.
                throw new ObjectPropertyEditorInstantiationException("Couldn't instantiate type editor: '" + editorClass.getName() + "'", e);
            } catch (final IllegalAccessException e) {
                throw new ObjectPropertyEditorInstantiationException("Couldn't instantiate type editor: '" + editorClass.getName() + "'", e);
            } catch (final SecurityException e) {
                throw new ObjectPropertyEditorInstantiationException("Couldn't instantiate type editor: '" + editorClass.getName() + "'", e);
            } catch (final IllegalArgumentException e) {
                throw new ObjectPropertyEditorInstantiationException("Couldn't instantiate type editor: '" + editorClass.getName() + "'", e);
            } catch (final InvocationTargetException e) {
                throw new ObjectPropertyEditorInstantiationException("Couldn't instantiate type editor: '" + editorClass.getName() + "'", e);
            }
        }
    }

    /**
     * プロパティの型に対応したエディタを登録します。
     *
     * @param targetType エディットで対象とする型
     * @param editorClass targetTypeの型に対応するエディタのクラス
     */
    public static void registerEditor(final Class<?> targetType, final Class<? extends ObjectPropertyEditor> editorClass) {
        // A later registration for the same type replaces the earlier one, so callers can override
        // the defaults set in the static block.
        editorTable.put(targetType, editorClass);
    }
}

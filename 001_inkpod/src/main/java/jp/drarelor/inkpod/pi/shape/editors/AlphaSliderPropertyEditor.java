/*
 * Binds a slider to a bean property for an alpha percentage. It passes 0 and 100 to
 * SliderPropertyEditor and supplies "%" as the tooltip suffix.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.editors.SliderPropertyEditor;

/**
 * アルファ値（0～100%）の編集を行うスライダコンポーネント。
 *
 */
public class AlphaSliderPropertyEditor extends SliderPropertyEditor {
    /**
     * コンストラクタ。
     * @param bean プロパティのバインド元となるBean。
     */
    public AlphaSliderPropertyEditor(Object bean) {
        super(bean, 0, 100);
    }
    
    /**
     * ツールチップの接尾文字列。
     * @return ツールチップの接尾文字列。
     */
    protected String getSuffixString() {
        return "%";
    }
}

/*
 * Slider editor built with the bounds 0 and 100 on its target, supplying "%" as the suffix string
 * for its value.
 */
package jp.drarelor.inkpod.shape.editors;

import jp.drarelor.inkpod.objectinfo.editors.SliderPropertyEditor;

public class AlphaSliderPropertyEditor extends SliderPropertyEditor {

  public AlphaSliderPropertyEditor(Object targetObject) {
    super(targetObject, 0, 100);
  }

  /* (non Javadoc)
   * @see jp.drarelor.inkpod.objectinfo.editors.SliderPropertyEditor#getSuffixString() */
  @Override
  protected String getSuffixString() {
    return "%";
  }
}

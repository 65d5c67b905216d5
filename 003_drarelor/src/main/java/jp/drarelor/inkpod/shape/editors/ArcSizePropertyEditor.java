/*
 * Integer spinner editor whose constructor fixes the arguments 1, 50 and 1 for the superclass.
 */
package jp.drarelor.inkpod.shape.editors;

import jp.drarelor.inkpod.objectinfo.editors.SpinnerIntegerPropertyEditor;

/**
 * コネクタの角の丸みのマージンを編集するPropertyEditor．
 */
public class ArcSizePropertyEditor extends SpinnerIntegerPropertyEditor {

  public ArcSizePropertyEditor(Object targetObject) {
    super(targetObject, 1, 50, 1);
  }
}

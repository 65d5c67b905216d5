/*
 * Abstract shape editor base that adds nothing and passes its object info and target object to
 * ObjectEditorSupport.
 */
package jp.drarelor.inkpod.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectEditorSupport;
import jp.drarelor.inkpod.objectinfo.ObjectInfo;

public abstract class AbstractDefaultObjectShapeEditor extends ObjectEditorSupport {

  public AbstractDefaultObjectShapeEditor(ObjectInfo objectInfo, Object targetObject) {
    super(objectInfo, targetObject);
  }
}

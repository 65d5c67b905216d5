/*
 * Abstract editor base under AbstractDefaultObjectShapeEditor that adds no behaviour beyond
 * passing its constructor arguments up.
 */
package jp.drarelor.inkpod.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectInfo;

public abstract class AbstractRelationShapeEditor extends AbstractDefaultObjectShapeEditor {

  public AbstractRelationShapeEditor(ObjectInfo objectInfo, Object targetObject) {
    super(objectInfo, targetObject);
  }
}

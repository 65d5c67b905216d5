/*
 * Abstract editor base under AbstractDefaultObjectShapeEditor that adds no behaviour;
 * DiamondShapeEditor builds on it.
 */
package jp.drarelor.inkpod.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectInfo;

public abstract class AbstractRectangleShapeEditor extends AbstractDefaultObjectShapeEditor {

  public AbstractRectangleShapeEditor(ObjectInfo objectInfo, Object targetObject) {
    super(objectInfo, targetObject);
  }
}

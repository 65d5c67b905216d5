/*
 * Describes the mind-map layout type. Its name is what the "layoutType" setting stores and what
 * tables match on, and its label titles the dialog tab. Each createInstance call returns a fresh
 * MindMapLayout.
 */
package jp.drarelor.inkpod.editor.layout.impl;

import jp.drarelor.inkpod.editor.layout.ObjectLayout;
import jp.drarelor.inkpod.editor.layout.ObjectLayoutType;

/**
 * マインドマップ型レイアウトの種別
 */
public class MindMapLayoutType implements ObjectLayoutType {
  private static MindMapLayoutType instance = null; 

  /**
   * インスタンスを取得する
   */
  public static MindMapLayoutType getInstance() {
    if (instance == null) {
      instance = new MindMapLayoutType();
    }
    return instance;
  }

  @Override
  public ObjectLayout createInstance() {
    return new MindMapLayout();
  }

  @Override
  public String getLabel() {
    return "マインドマップ風";
  }

  @Override
  public String getName() {
    return "mindmapLayout";
  }
}

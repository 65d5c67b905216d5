/*
 * Runs automatic layout on node objects, resolving for each object the layout named in that
 * object's own layout settings. createObjectLayout builds and configures that layout. The doLayout
 * overloads all funnel into the single-object version, which skips objects with auto layout off or
 * with no usable layout. It also collects the notices each layout reports.
 */
package jp.drarelor.inkpod.editor.layout;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.map.NodeObject;

/**
 * オブジェクトレイアウトの設定および実行時に使用するユーティリティ
 */
public class ObjectLayoutUtils {
  /**
   * エディタの各種設定情報
   */
  private MapEditorConfiguration editorConfiguration;

  /**
   * オブジェクトレイアウトユーティリティのインスタンスを作成する
   * 
   * @param editorConfiguration エディタの各種設定情報
   */
  public ObjectLayoutUtils(MapEditorConfiguration editorConfiguration) {
    this.editorConfiguration = editorConfiguration;
  }
  /**
   * objectに対してレイアウトを行うためのObjectLayoutインスタンスを返す
   * 
   * @param object レイアウトを行う対象のオブジェクト
   * @return objectに対してレイアウトを行うObjectLayout、またはnull
   */
  public ObjectLayout createObjectLayout(NodeObject object) {
    // Returns null when the object has no settings map or when the table has no type for its
    // "layoutType" name; the single-object doLayout treats null as nothing to lay out.
    Map<String, Object> conf = object.getLayoutConfiguration();
    if (conf == null) {
      return null;
    }

    String typeName = (String) conf.get("layoutType");
    ObjectLayoutTypeTable layoutTypeTable = editorConfiguration.getObjectLayoutTypeTable();
    ObjectLayoutType layoutType = layoutTypeTable.getLayoutTypeByName(typeName);

    if (layoutType == null) {
      return null;
    }

    ObjectLayout layout = layoutType.createInstance();
    // The editor configuration must be in place before restoring, because MindMapLayout resolves
    // its relation shape through it.
    layout.setEditorConfiguration(editorConfiguration);
    layout.restoreConfiguration(conf);
    return layout;
  }

  /**
   * 指定したオブジェクトの一覧を対象にレイアウトを行う
   * 
   * @param objectList レイアウトを行う対象のオブジェクトの一覧
   */
  public List<LayoutResult> doLayout(Collection<NodeObject> objectList) throws ObjectLayoutException {
    return doLayout(objectList, null);
  }

  /**
   * 指定したオブジェクトの一覧を対象にレイアウトを行う
   * 
   * @param objectList レイアウトを行う対象のオブジェクトの一覧
   * @param oldBoundsMap null以外の値を指定したとき、指定された各ノードオブジェクトに対して、それぞれ元のノードの矩形の
   * 　対応付けを表したMap。指定したときのみ、その矩形を元にレイアウトを行う。
   */
  public List<LayoutResult> doLayout(Collection<NodeObject> objectList, Map<NodeObject, Rectangle2D> oldBoundsMap)
      throws ObjectLayoutException {
    // Each object is laid out independently with the same bounds map, and its notices are appended
    // in iteration order; an empty collection yields an empty mutable list.
    List<LayoutResult> resultList = new ArrayList<LayoutResult>();

    for (NodeObject object : objectList) {
      resultList.addAll(doLayout(object, oldBoundsMap));
    }

    return resultList;
  }

  /**
   * 指定したオブジェクトを対象にレイアウトを行う
   * 
   * @param object レイアウトを行う対象のオブジェクト
   */
  public List<LayoutResult> doLayout(NodeObject object) throws ObjectLayoutException {
    return doLayout(object, null);
  }

  /**
   * 指定したオブジェクトを対象にレイアウトを行う
   * 
   * @param object レイアウトを行う対象のオブジェクト
   * @param oldBoundsMap null以外の値を指定したとき、指定された各ノードオブジェクトに対して、それぞれ元のノードの矩形の
   * 　対応付けを表したMap。指定したときのみ、その矩形を元にレイアウトを行う。
   */
  public List<LayoutResult> doLayout(NodeObject object, Map<NodeObject, Rectangle2D> oldBoundsMap)
      throws ObjectLayoutException {
    List<LayoutResult> resultList;
    // The empty list returned here is immutable, unlike the one from the collection overload, so
    // callers must not add to it.
    if (!object.isAutoLayout()) {
      resultList = Collections.emptyList();
    } else {
      ObjectLayout layout = createObjectLayout(object);
      if (layout == null) {
        resultList = Collections.emptyList();
      } else {
        resultList = layout.doLayout(object, oldBoundsMap);
      }
    }
    return resultList;
  }

}

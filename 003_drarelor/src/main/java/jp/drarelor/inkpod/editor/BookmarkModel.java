/*
 * Serves as the table model of bookmarked node objects from a map model, kept in step through a
 * MapEditAdapter registered in the constructor. bookmarkedObjectList fixes the row order, and
 * bookmarkedObjectSet mirrors it for duplicate checks. The add, remove and clear helpers update
 * both and fire the matching table event. A full rebuild sorts the flattened object list by each
 * object's bookmark order and appends the bookmarks. setObjectOrder writes the row positions back
 * to the objects as their bookmark order inside an editor transaction.
 */
package jp.drarelor.inkpod.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import jp.drarelor.inkpod.gui.DraggableTableModel;
import jp.drarelor.inkpod.model.map.FlatObjectListIterator;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.event.MapEditAdapter;
import jp.drarelor.inkpod.model.map.event.MapEditEvent;

/**
 * ブックマーク一覧のテーブルデータモデル。
 *
 */
public class BookmarkModel extends DraggableTableModel<MapObject> {

  /** テーブルカラム名一覧 */
  private static final String[] columnNames = {
    "",
    "タイトル",
  };

  /** テーブルカラムクラス一覧 */
  private static final Class[] columnClasses = {
    Icon.class,
    String.class,
  };
  
  /** 地図モデル */
  private MapModel model;

  /** ブックマークアイコン */
  private Icon bookmarkIcon;
  
  /** ブックマーク一覧 */
  private List<MapObject> bookmarkedObjectList
    = new ArrayList<MapObject>();

  /** ブックマーク重複防止 */
  private Set<MapObject> bookmarkedObjectSet = new HashSet<MapObject>(); 

  /**
   * コンストラクタ。
   * <pre>
   * 地図モデルの編集イベントに応じてブックマーク一覧を更新する。
   * </pre>
   * @param model 地図モデル。
   * @param bookmarkIcon ブックマーク時のアイコン。
   */
  public BookmarkModel(MapModel model, Icon bookmarkIcon) {
    this.model = model;
    this.bookmarkIcon = bookmarkIcon;
    
    // Paste, restructure, undo and redo only rebuild or add rows. Property changes, removals,
    // duplications and additions also renumber the bookmark orders afterwards through
    // setObjectOrder.
    model.addMapEditEventListener(new MapEditAdapter() {
      @Override
      public void objectPasted(MapEditEvent event) {
        addObjectList(event.getObjectList());
      }
      @Override
      public void mapRestructured(MapEditEvent event) {
        restructure(event.getModel().getObjectList());
      }
      @Override
      public void redid(MapEditEvent event) {
        restructure(event.getModel().getObjectList());
      }
      @Override
      public void undid(MapEditEvent event) {
        restructure(event.getModel().getObjectList());
      }
      @Override
      public void objectPropertyChanged(MapEditEvent event) {
        updateObjectList(event.getObjectList());
        setObjectOrder();
      }
      @Override
      public void objectRemoved(MapEditEvent event) {
        removeObjectList(event.getObjectList());
        setObjectOrder();
      }
      @Override
      public void objectDuplicated(MapEditEvent event) {
        addObjectList(event.getObjectList());
        setObjectOrder();
      }
      @Override
      public void objectAdded(MapEditEvent event) {
        addObjectList(event.getObjectList());
        setObjectOrder();
      }
    });
  }
  
  /**
   * getter model 地図モデル
   * @return model 地図モデル
   */
  public MapModel getModel() {
    return this.model;
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    // Column 0 holds the icon and column 1 the title; both arrays have two entries, and
    // getColumnCount takes its value from columnClasses.
    return columnClasses[columnIndex];
  }

  @Override
  public String getColumnName(int column) {
    return columnNames[column];
  }

  @Override
  public int getRowCount() {
    return bookmarkedObjectList.size();
  }

  @Override
  public int getColumnCount() {
    return columnClasses.length;
  }

  /**
   * ブックマーク一覧を地図モデルから再構築する。
   * <pre>
   * 再構築によってモデルの各行のオブジェクトが同一であったとしても、
   * モデルの各行は異なるものとみなして空にしてから再度挿入する。
   * </pre>
   */
  public void refresh() {
    restructure(model.getObjectList());
  }

  /**
   * マップオブジェクトのリストをもとに、ブックマーク順でブックマーク一覧を再構築する。
   * @param objectList 最上位マップオブジェクトリスト
   */
  protected void restructure(List<MapObject> objectList) {
    // The rows are cleared before the rebuild, so each object is inserted again as a new row even
    // if it was listed before.
    clearObject();
    objectList = MapModel.toFlatObjectList(objectList);
    
    // Collections.sort is stable, so objects with equal bookmark order keep their flattened order;
    // objects with orders 2, 0 and 1 end up as rows in the order 0, 1, 2.
    Collections.sort(objectList, new Comparator<MapObject>() {
      public int compare(MapObject o1, MapObject o2) {
        Integer order = new Integer(o1.getBookmarkOrder());
        return order.compareTo(new Integer(o2.getBookmarkOrder()));
      }
    });
    
    // addObjectList then drops any object that is not a bookmarked NodeObject.
    addObjectList(objectList);
  }

  /**
   * マップオブジェクトの更新リストをもとにブックマーク一覧を更新する。
   * @param objectList 更新マップオブジェクトリスト
   */
  protected void updateObjectList(List<MapObject> objectList) {
    Iterator<MapObject> it = new FlatObjectListIterator(objectList);
    while(it.hasNext()) {
      MapObject object = it.next();
      // There are three outcomes. A listed bookmark gets an update event at its row. An unlisted
      // bookmark is appended through addObject, which also requires a NodeObject. A non-bookmarked
      // object is removed, which does nothing if it was not listed.
      if (object.isBookmarked()) {
        // ブックマーク指定があり、
        if (bookmarkedObjectList.contains(object)) {
          // すでにブックマーク一覧にある場合は更新する。
          int index = bookmarkedObjectList.indexOf(object);
          // The row keeps its position; only its display is refreshed.
          fireTableRowsUpdated(index, index);
        }
        else {
          // まだブックマーク一覧になければ追加する。
          addObject(object);
        }
      }
      else {
        // ブックマーク指定がなければ削除する。
        removeObject(object);
      }
    }
  }

  /**
   * ブックマークオブジェクトを追加する。
   * <pre>
   * ブックマーク一覧にすでに存在するオブジェクトは無視して、まだ存在しないブックマークだけ追加する。
   * </pre>
   * @param objectList マップオブジェクトリスト
   * @return オブジェクトが存在して追加された場合はtrue
   */
  protected boolean addObjectList(List<? extends MapObject> objectList) {
    // The old size marks where new rows begin; with 3 rows and 2 new bookmarks, rows 3 to 4 are
    // reported in a single insert event.
    int size = bookmarkedObjectList.size();
    Iterator<MapObject> it = new FlatObjectListIterator(objectList);
    while(it.hasNext()) {
      MapObject object = it.next();
      // The set is updated inside the loop, so an object that appears twice in the input is added
      // once.
      if (object instanceof NodeObject
          && object.isBookmarked()
          && !bookmarkedObjectSet.contains(object)) {
        bookmarkedObjectList.add(object);
        bookmarkedObjectSet.add(object);
      }
    }
    int newSize = bookmarkedObjectList.size();
    if (size < newSize) {
      fireTableRowsInserted(size, newSize - 1);
    }
    
    // The list can only grow here, so unequal sizes mean at least one row was added.
    return size != newSize;
  }
  
  /**
   * ブックマークオブジェクトを追加する。
   * <pre>
   * ブックマーク一覧にすでに存在するオブジェクトは無視して、まだ存在しないブックマークだけ追加する。
   * </pre>
   * @param object 追加する地図オブジェクト
   * @return {@link List#add(Object)}の結果
   */
  protected boolean addObject(MapObject object) {
    if (object instanceof NodeObject
        && object.isBookmarked()
        && !bookmarkedObjectSet.contains(object)) {
      // ArrayList.add returns true; the new row is the last one, so the insert event covers only
      // that index.
      if(bookmarkedObjectList.add(object)) {
        bookmarkedObjectSet.add(object);
        int size = bookmarkedObjectList.size();
        fireTableRowsInserted(size - 1, size - 1);
        return true;
      }
    }

    return false;
  }

  /**
   * ブックマークオブジェクトを削除する。
   * <pre>
   * ブックマーク一覧に存在しないオブジェクトは無視する。
   * </pre>
   * @param object 削除する地図オブジェクト
   * @return 削除した場合はtrue
   */
  protected boolean removeObject(MapObject object) {
    // Lookup uses the list's equals-based indexOf; an object that is not listed leaves the table
    // untouched and returns false.
    int index = bookmarkedObjectList.indexOf(object);
    if (index >= 0) {
      bookmarkedObjectList.remove(index);
      bookmarkedObjectSet.remove(object);
      fireTableRowsDeleted(index, index);
      return true;
    }
    
    return false;
  }

  /**
   * ブックマークオブジェクトリストに存在するオブジェクトを削除する。
   * @param objectList 削除する地図オブジェクトリスト。
   * @return 削除が1つもなければfalse。
   */
  protected boolean removeObjectList(List<MapObject> objectList) {
    boolean deleted = false;
    Iterator<MapObject> it = new FlatObjectListIterator(objectList);
    while(it.hasNext()) {
      MapObject object = it.next();
      // The index is looked up again for each object, so earlier removals in the same loop cannot
      // leave it stale; each removal fires its own delete event.
      int index = bookmarkedObjectList.indexOf(object);
      if (index >= 0) {
        bookmarkedObjectList.remove(index);
        bookmarkedObjectSet.remove(object);
        fireTableRowsDeleted(index, index);
        deleted = true;
      }
    }
    
    return deleted;
  }

  /**
   * ブックマークオブジェクトリストをクリアする。
   */
  protected void clearObject() {
    int size = bookmarkedObjectList.size();

    // An empty model fires no event; otherwise one delete event covers rows 0 to size-1.
    if (size > 0) {
      bookmarkedObjectList.clear();
      bookmarkedObjectSet.clear();
      fireTableRowsDeleted(0, size - 1);
    }
  }
  
  /**
   * 指定行のマップオブジェクトを取得する。
   * @param rowIndex 行インデックス
   * @return マップオブジェクト
   */
  protected MapObject getObject(int rowIndex) {
    return getRowObject(rowIndex);
  }

  /**
   * 現在のブックマーク順に地図オブジェクトにその順番を設定する。
   */
  public void setObjectOrder() {
    // Writes the row positions as orders 0 to n-1, so rows whose objects held orders 2, 5 and 9
    // get 0, 1 and 2; endEdit runs even if a setter throws.
    EditorTransaction tx = EditorTransaction.begin(model);
    try {
      for(int i = 0; i < bookmarkedObjectList.size(); i++) {
        MapObject object = bookmarkedObjectList.get(i);
        object.setBookmarkOrder(i);
      }
    }
    finally {
      tx.endEdit();
    }
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (columnIndex == 0) {
      // Every row shows the same bookmark icon in column 0.
      return bookmarkIcon;
    }

    // A null bookmark text is treated as empty, and an empty one falls back to the object's own
    // text, so an object without bookmark text is listed under its text.
    String text = getObject(rowIndex).getBookmarkText();
    if (text == null)
      text = "";
    
    if (text.length() == 0) {
      // ブックマークのテキストが指定されていなければ、オブジェクトのテキストを使う。
      text = getObject(rowIndex).getText();
    }
    
    return text;
  }

  @Override
  protected MapObject getRowObject(int rowIndex) {
    // These three overrides are the DraggableTableModel hooks that read and change rows; the add
    // and remove hooks change only bookmarkedObjectList, not bookmarkedObjectSet.
    return bookmarkedObjectList.get(rowIndex);
  }

  @Override
  protected void addRowObject(int rowIndex, MapObject object) {
    bookmarkedObjectList.add(rowIndex, object);
  }

  @Override
  protected MapObject removeRowObject(int rowIndex) {
    return bookmarkedObjectList.remove(rowIndex);
  }

}

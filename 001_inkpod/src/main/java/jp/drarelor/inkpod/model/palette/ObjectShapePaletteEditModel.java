/*
 * Edits one shape palette of a map model by turning each request into commands passed to
 * model.execute. Commands always address the palette by name and a shape by its id or current
 * index, never by holding the palette object. Multi-step edits run inside an EditorTransaction
 * begun on the model and ended in a finally block, so an exception or early return still ends the
 * edit. A listener on the palette's shapes logs direct property changes as commands, except while
 * the rendering flag set by startRendering is on.
 */
package jp.drarelor.inkpod.model.palette;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.cmd.impl.AbstractEditCommand;
import jp.drarelor.inkpod.model.cmd.impl.AddObjectCommandResult;
import jp.drarelor.inkpod.model.cmd.impl.AddPaletteShapeCommand;
import jp.drarelor.inkpod.model.cmd.impl.ChangePaletteItemOrderCommand;
import jp.drarelor.inkpod.model.cmd.impl.CompositeEditCommand;
import jp.drarelor.inkpod.model.cmd.impl.ObjectShapeListReference;
import jp.drarelor.inkpod.model.cmd.impl.PaletteMapObjectReference;
import jp.drarelor.inkpod.model.cmd.impl.PaletteObjectShapeIndexReference;
import jp.drarelor.inkpod.model.cmd.impl.PaletteObjectShapeReference;
import jp.drarelor.inkpod.model.cmd.impl.PaletteReference;
import jp.drarelor.inkpod.model.cmd.impl.PropertyChangeCommand;
import jp.drarelor.inkpod.model.cmd.impl.RemovePaletteShapeCommand;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * 図形パレットの編集モデルです
 *
 */
public class ObjectShapePaletteEditModel {
  /**
   * マップデータ
   */
  private MapModel model;

  /**
   * 対象のパレット
   */
  private ObjectShapePalette palette;

  /**
   * 再描画中を表すフラグです
   */
  private boolean rendering = false;

  /**
   * インスタンスを生成します
   *
   * @param model     マップデータ
   * @param palette   対象のパレット
   */
  public ObjectShapePaletteEditModel(MapModel model, ObjectShapePalette palette) {
    this.model = model;
    this.palette = palette;
    // Registered once per instance for the palette's whole life; it reads the rendering field and
    // the model at event time, so later startRendering and endRendering calls take effect at once.
    this.palette.addShapePropertyChangeListener(new PropertyChangeListener() {

      /*
       * (非 Javadoc)
       *
       * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
       */
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // While rendering is true, every shape property change is ignored, so changes made during
        // a redraw leave no command in the log.
        if (rendering) {
          return;
        }

        // The changed shape's map object supplies the id that, together with the palette name,
        // addresses the shape in the logged command.
        ObjectShape<?> objectShape = (ObjectShape<?>) evt.getSource();
        MapObject object = objectShape.getMapObject();
        // コマンドを記録します
        if (!model.getDefaultEditCommandExecutor().isExecuting()) {
          // Changes that happen while the default executor is running a command are skipped. Only
          // the others are logged, as a PropertyChangeCommand with status AFTER, built from the
          // event's property name and old and new values.
          String propertyName = evt.getPropertyName();
          Object oldValue = this.wrapValue(evt.getOldValue());
          Object newValue = this.wrapValue(evt.getNewValue());
          model.logCommand(new PropertyChangeCommand(
            new PaletteObjectShapeReference(new PaletteReference(palette.getName()), object.getId()),
            propertyName,
            oldValue,
            newValue,
            AbstractEditCommand.Status.AFTER));
        }
      }

      /**
       * オブジェクトをラップします
       *
       * @param value あらゆるオブジェクト
       * @return ラップされたオブジェクト
       */
      private Object wrapValue(Object value) {
        // EmbeddedResource values are replaced by the result of their clone(), so the command
        // holds that object rather than the instance carried by the event; any other value, and
        // null, passes through unchanged.
        if (value != null && value instanceof EmbeddedResource) {
          value = ((EmbeddedResource) value).clone();
        }
        return value;
      }
    });
  }

  /**
   * マップデータを返します
   *
   * @return map マップデータ
   */
  public MapModel getModel() {
    return model;
  }

  /**
   * 対象のパレットを返します
   *
   * @return palette 対象のパレット
   */
  public ObjectShapePalette getPalette() {
    return palette;
  }

  /**
   * 図形を追加するコマンドを作成します
   *
   * @param paletteReference  パレット名の参照
   * @param shape 追加する図形
   * @return 作成されたコマンド
   */
  protected AddPaletteShapeCommand createAddPaletteShapeCommand(PaletteReference paletteReference, int index, ObjectShape<?> shape) {
    // Protected factory: addObjectShape(int, ObjectShape) gets its add command here, so a subclass
    // can override it to supply a different AddPaletteShapeCommand.
    return new AddPaletteShapeCommand(paletteReference, index, shape);
  }

  /**
   * オブジェクトの構成を表すコマンドを再現するコマンドを作成します
   *
   * @param object    挿入するオブジェクト
   * @param objectTable   挿入するオブジェクトを収容したテーブル
   * @return コマンド
   */
  protected EditCommand<?> createConnectEdgeCommands(MapObject object, Map<MapObject, MapObject> objectTable) {
    // リレーションの接続を再現します
    List<EditCommand> commandList = new ArrayList<EditCommand>();
    // Walks the inserted object and everything ObjectListFlattener yields from it; for each
    // RelationObject, objectTable maps the original to the object actually appended, and the
    // original's endpoints are mapped the same way.
    for (MapObject o : new ObjectListFlattener(object)) {
      if (o instanceof RelationObject) {
        RelationObject relationObject = (RelationObject) o;
        NodeObject startObject = relationObject.getStartObject();
        NodeObject endObject = relationObject.getEndObject();
        MapObject newObject = objectTable.get(o);
        // The copy's start is cleared directly, then a command setting startObject to the mapped
        // endpoint is queued, so the link is rebuilt by a command. Example: relation R from A to
        // B, appended as R', A', B', gets commands setting startObject to A' and endObject to B'.
        if (startObject != null) {
          startObject = (NodeObject) objectTable.get(startObject);
          ((RelationObject) newObject).setStartObject(null);
          commandList.add(
            new PropertyChangeCommand(
              new PaletteMapObjectReference(new PaletteReference(palette.getName()), newObject),
              "startObject",
              new PaletteMapObjectReference(new PaletteReference(palette.getName()), startObject))
          );

        }
        // The end side follows the same steps; a relation whose end is null gets no endObject
        // command.
        if (endObject != null) {
          endObject = (NodeObject) objectTable.get(endObject);
          ((RelationObject) newObject).setEndObject(null);
          commandList.add(
            new PropertyChangeCommand(
              new PaletteMapObjectReference(new PaletteReference(palette.getName()), newObject),
              "endObject",
              new PaletteMapObjectReference(new PaletteReference(palette.getName()), endObject))
          );
        }
      }
    }
    // All connection commands go out as one composite; with no relations the list is empty and the
    // composite holds no commands.
    return new CompositeEditCommand(commandList);
  }

  /**
   * 図形パレットに図形を追加します
   *
   * @param shape   追加する図形
   */
  public void addObjectShape(ObjectShape<? extends MapObject> shape) {
    // 追加する位置を決定します
    int index = this.palette.getShapeListModel().size();

    // Appends at the end: in a palette of 3 shapes the index is 3.
    this.addObjectShape(index, shape);
  }

  /**
   * 図形パレットの指定した位置に図形を追加します
   *
   * @param index   追加する位置
   * @param shape   追加する図形
   */
  public void addObjectShape(int index, ObjectShape<? extends MapObject> shape) {
    // The add and the reconnection share one transaction. The order matters: the reconnection
    // needs the original-to-appended object table that the add command's result returns.
    EditorTransaction tx = EditorTransaction.begin(model);
    try {
      // オブジェクトを添付します
      @SuppressWarnings("unchecked")
      AddObjectCommandResult<MapObject> result = (AddObjectCommandResult) model.execute(createAddPaletteShapeCommand(new PaletteReference(palette.getName()), index, shape));

      // リレーションの接続を再現します
      model.execute(createConnectEdgeCommands(shape.getMapObject(), result.getAppendedObjectTable()));
    } finally {
      tx.endEdit();
    }
  }

  /**
   * 図形を削除します
   *
   * @param shape   削除する図形
   */
  public void removeObjectShape(ObjectShape<? extends MapObject> shape) {
    // The shape is addressed by palette name and shape id, not by object identity.
    PaletteReference paletteReference = new PaletteReference(palette.getName());
    model.execute(new RemovePaletteShapeCommand(
      paletteReference,
      new PaletteObjectShapeReference(paletteReference, shape.getId())
    ));
  }

  /**
   * 指定したインデックスの位置の図形を削除します
   *
   * @param index   削除するインデックス
   */
  public void removeObjectShape(int index) {
    PaletteReference paletteReference = new PaletteReference(palette.getName());
    // The index is resolved to a shape first, and the command then refers to that shape by id,
    // exactly as removeObjectShape(ObjectShape) does.
    ObjectShape<? extends MapObject> shape = this.palette.getObjectShapeList().get(index);
    model.execute(new RemovePaletteShapeCommand(
      paletteReference,
      new PaletteObjectShapeReference(paletteReference, shape.getId())
    ));
  }

  /**
   * 指定したインデックスの位置にある図形を前に移動します
   *
   * @param indexes 移動するインデックスの配列
   * @return 移動に成功した場合に true を、移動できなかった場合に false
   */
  public boolean upItem(int[] indexes) {
    // Sorting in place reorders the caller's array and makes each index move before any larger
    // one, so {3,2} is handled as 2, then 3.
    Arrays.sort(indexes);
    EditorTransaction tx = EditorTransaction.begin(model);
    try {
      for (int i = 0; i < indexes.length; i++) {
        // upItem(int) fails only for indexes of 0 or below, and sorting puts those first, so a
        // false return happens before any shape has moved.
        if (!this.upItem(indexes[i])) {
          return false;
        }
      }
      return true;
    } finally {
      tx.endEdit();
    }
  }

  /**
   * 指定したインデックスの位置にあるオブジェクトを前に移動します
   *
   * @param index 移動するインデックス
   * @return 移動に成功した場合に true を、移動できなかった場合に false
   */
  public boolean upItem(int index) {
    // Index 0, or any negative index, cannot move up. Otherwise one shape, referenced by its
    // current index, is moved to index - 1, so index 3 goes to 2.
    if (index > 0) {
      EntityReference<ObjectShapePalette> paletteReference = new PaletteReference(palette.getName());
      ObjectShapeListReference shapeListReference = new ObjectShapeListReference();
      shapeListReference.addEntityReference(new PaletteObjectShapeIndexReference(paletteReference, index));
      model.execute(new ChangePaletteItemOrderCommand(paletteReference, shapeListReference, index - 1));
      return true;
    }
    return false;
  }

  /**
   * 指定したインデックスの位置にある図形を背後に移動します
   *
   * @param indexes 移動するインデックスの配列
   * @return 移動に成功した場合に true を、移動できなかった場合に false
   */
  public boolean downObject(int[] indexes) {
    // Sorting is in place; the loop then walks from the largest index down, so each one moves
    // before any smaller one.
    Arrays.sort(indexes);
    EditorTransaction tx = EditorTransaction.begin(model);
    try {
      // downObject(int) fails only for indexes at or past size - 1, and those are taken first, so
      // a false return happens before any shape has moved.
      for (int i = indexes.length - 1; i >= 0; i--) {
        if (!this.downObject(indexes[i])) {
          return false;
        }
      }
      return true;
    } finally {
      tx.endEdit();
    }
  }

  /**
   * 指定したインデックスの位置にある図形を背後に移動します
   *
   * @param index 移動するインデックス
   * @return 移動に成功した場合に true を、移動できなかった場合に false
   */
  public boolean downObject(int index) {
    // With 5 shapes only indexes 0 to 3 can move down; index 2 goes to 3. Unlike upItem(int), this
    // begins its own transaction, which happens while the array version's transaction is still
    // open.
    if (index < this.palette.getShapeListModel().size() - 1) {
      EditorTransaction tx = EditorTransaction.begin(model);
      try {
        EntityReference<ObjectShapePalette> paletteReference = new PaletteReference(palette.getName());
        ObjectShapeListReference shapeListReference = new ObjectShapeListReference();
        shapeListReference.addEntityReference(new PaletteObjectShapeIndexReference(paletteReference, index));
        model.execute(new ChangePaletteItemOrderCommand(paletteReference, shapeListReference, index + 1));
        return true;
      } finally {
        tx.endEdit();
      }
    }
    return false;
  }

  /**
   * 複数のオブジェクトを移動します
   *
   * @param fromIndexes   移動元のインデックスの配列
   * @param toIndex       移動先のインデックス
   * @return 移動後のオブジェクトの位置
   */
  public int moveObjects(int[] fromIndexes, int toIndex) {
    // toIndex may equal the size, one past the last shape, unlike moveObject where it must be
    // below the size; -1 signals every rejected request.
    if (toIndex < 0 || toIndex > this.palette.getShapeListModel().size()) {
      return -1;
    }
    if (fromIndexes.length <= 0) {
      return -1;
    }
    // Sorting puts the lowest index first; both the span check and the returned position rely on
    // that.
    Arrays.sort(fromIndexes);

    // ドロップ先が自分自身の中にあったら処理を中断します
    if (fromIndexes.length > 1) {
      // With several indexes, any target from the lowest to the highest selected index is
      // rejected, even an unselected one between them: from {2,5}, toIndex 3 gives -1 while 6 is
      // accepted. A single index skips this check.
      if (fromIndexes[0] <= toIndex && toIndex <= fromIndexes[fromIndexes.length - 1]) {
        return -1;
      }
    }

    EditorTransaction tx = EditorTransaction.begin(model);
    try {
      EntityReference<ObjectShapePalette> paletteReference = new PaletteReference(palette.getName());
      ObjectShapeListReference shapeListReference = new ObjectShapeListReference();
      // The lowest selected shape is captured before the move so its new position can be looked up
      // afterward.
      ObjectShape<? extends MapObject> firstShape = this.palette.getShapeListModel().get(fromIndexes[0]);
      for (int index : fromIndexes) {
        // Every selected index goes into one list reference, so the whole group moves in a single
        // command.
        shapeListReference.addEntityReference(new PaletteObjectShapeIndexReference(paletteReference, index));
      }
      model.execute(new ChangePaletteItemOrderCommand(paletteReference, shapeListReference, toIndex));

      // indexOf returns the captured shape's position after the move, or -1 if it is not in the
      // list.
      return this.palette.getShapeListModel().indexOf(firstShape);
    } finally {
      tx.endEdit();
    }
  }

  /**
   * オブジェクトを移動します
   *
   * @param fromIndex   移動元のインデックス
   * @param toIndex     移動先のインデックス
   * @return 移動に成功した場合に true を、移動できなかった場合に false
   */
  public boolean moveObject(int fromIndex, int toIndex) {
    int size = this.palette.getShapeListModel().size();
    // Both indexes must name existing shapes, 0 to size - 1; with 4 shapes, moveObject(1, 4)
    // returns false.
    if (fromIndex < 0 || fromIndex >= size || toIndex < 0 || toIndex >= size) {
      return false;
    }

    EditorTransaction tx = EditorTransaction.begin(model);
    try {
      EntityReference<ObjectShapePalette> paletteReference = new PaletteReference(palette.getName());
      ObjectShapeListReference shapeListReference = new ObjectShapeListReference();
      shapeListReference.addEntityReference(new PaletteObjectShapeIndexReference(paletteReference, fromIndex));
      model.execute(new ChangePaletteItemOrderCommand(paletteReference, shapeListReference, toIndex));
    } finally {
      tx.endEdit();
    }

    // true only means the bounds check passed; the command's own outcome is not inspected.
    return true;
  }

  /**
   * 再描画を開始します
   */
  public void startRendering() {
    // The flag is a plain boolean with no count, so one endRendering call clears it however many
    // times startRendering was called.
    this.rendering = true;
  }

  /**
   * 再描画を終了します
   */
  public void endRendering() {
    this.rendering = false;
  }
}

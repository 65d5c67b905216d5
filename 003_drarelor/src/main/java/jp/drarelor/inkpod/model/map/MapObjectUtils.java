/*
 * Static helpers for lists of map objects: deep copying with relations relinked, inserting at a
 * position, flattening groups into plain lists, type and owner checks, shape conversion, bounding
 * boxes, reordering and disposal. Most list helpers walk their input through
 * FlatObjectListIterator or ObjectListFlattener, so objects nested in groups are reached as well.
 * toShapeList, toObjectList, getBounds and sortObjectsByDepthIndex look only at the top level of
 * the list they are given. The copy overloads all funnel into one list method, which shares an
 * original-to-copy table between its two passes. setShapeProperty makes its reflective changes
 * inside an EditorTransaction on the model.
 */
package jp.drarelor.inkpod.model.map;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.TextEditor;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.inkpod.util.PropertyUtils;

public class MapObjectUtils {
    /**
     * Private, so the class is used only through its static methods.
     */
    private MapObjectUtils() {
    }

    /**
     * オブジェクトを複製する.IDも再割当される.
     * @see clone
     * @param object
     * @return
     */
    public static <T extends MapObject> T copy(T object) {
        return copy(object, false);
    }

    /**
     * オブジェクトを複製する.
     * @see clone
     * @param object
     * @param keepid IDを維持する場合はtrue,falseの場合はID情報をコピーしない.
     * @return
     */
    public static <T extends MapObject> T copy(T object, boolean keepid) {
        Map<MapObject, MapObject> objectTable = new HashMap<>();
        // A fresh table is made per call and dropped afterwards; pass your own table to the
        // three-argument form to inspect the mapping or reuse it.
        return copy(object, keepid, objectTable);
    }

    /**
     * オブジェクトを複製する.
     * @see clone
     * @param object
     * @param keepid IDを維持する場合はtrue,falseの場合はID情報をコピーしない.
     * @param objectTable 個々の複製で、複製元と複製後のオブジェクトをマッピングするテーブル
     * @return
     */
    public static <T extends MapObject> T copy(T object, boolean keepid, Map<MapObject,MapObject> objectTable) {
        // Wraps the single object so it takes the same two-pass path as a list copy.
        List<MapObject> list = copy(Collections.singletonList(object), keepid, objectTable);
        // The list is empty when the object is not a NodeObject, RelationObject or GroupObject,
        // because the list copy skips other kinds; null is returned then.
        if(list.isEmpty()) {
            return null;
        }
        // Unchecked cast; for a group the element is whatever copyGroupObject returned.
        return (T)list.get(0);
    }

    /**
     * リストに含まれるオブジェクトを複製する.
     * @param objectList
     * @return
     */
    public static List<MapObject> copy(List<? extends MapObject> objectList) {
        return copy(objectList, false);
    }

    /**
     * リストに含まれるオブジェクトを複製する.
     * @param objectList
     * @param keepid IDを維持する場合はtrue,falseの場合はID情報をコピーしない.
     * @return
     */
    public static List<MapObject> copy(final List<? extends MapObject> objectList, final boolean keepid) {
        Map<MapObject,MapObject> objectTable = new HashMap<>();
        return copy(objectList, keepid, objectTable);
    }

    /**
     * リストに含まれるオブジェクトを複製する.
     * <p>
     * このメソッドは、複製元でオブジェクト同士がグループオブジェクトや接続線で関連づいている場合に、
     * 複製後のオブジェクトも同じように関連づける.
     * 
     * @param objectList
     * @param keepid IDを維持する場合はtrue,falseの場合はID情報をコピーしない.
     * @param objectTable 個々の複製で、複製元と複製後のオブジェクトをマッピングするテーブル
     * @return
     */
    public static List<MapObject> copy(final List<? extends MapObject> objectList, final boolean keepid, Map<MapObject,MapObject> objectTable) {
        // Sized for the top-level entries only; members of a group are not added here but are held
        // inside their copied group.
        ArrayList<MapObject> newObjectList = new ArrayList<MapObject>(objectList.size());
        // 複製後のオブジェクト参照保持用のマップ : 複製元, 複製後
        for(MapObject object : objectList) {
            // Only these three kinds are copied; any other MapObject subtype in the list is
            // skipped without an error.
            if(object instanceof NodeObject || object instanceof RelationObject) {
                // GroupObjectを除く上位オブジェクトを複製
                MapObject newObject = object.copy();
                if(keepid) {
                    newObject.setId(object.getId());
                } else {
                    newObject.setId(-1);    // これで再割当
                }
                // Every original is recorded before the relink pass, so a relation can find the
                // copies of its endpoints even when they come later in the list.
                objectTable.put(object, newObject);
                newObjectList.add(newObject);
            }
            else if(object instanceof GroupObject) {
                // グループオブジェクトの子孫を含め複製する
                GroupObject groupObject = (GroupObject) object;
                // The group copy gets the same shared table and keepid, so its descendants can be
                // mapped in the table that the relink pass reads.
                MapObject newObject = groupObject.copyGroupObject(objectTable, keepid);
                objectTable.put(object, newObject);
                newObjectList.add(newObject);
            }
        }

        // 個々の複製で関係が切れたものを再接続する.
        FlatObjectListIterator it = new FlatObjectListIterator(newObjectList);
        while(it.hasNext()) {
            MapObject<?> object = it.next();
            if(object instanceof RelationObject) {
                RelationObject relationObject = (RelationObject)object;
                NodeObject startObject = relationObject.getStartObject();
                NodeObject endObject = relationObject.getEndObject();
                // Endpoints are looked up as keys of the original-to-copy table. A node missing
                // from the table gives null, so copying a relation without its end nodes leaves
                // that end null.
                startObject = (NodeObject)objectTable.get(startObject);
                relationObject.setStartObject(startObject);
                endObject = (NodeObject)objectTable.get(endObject);
                relationObject.setEndObject(endObject);
            }
        }
        return newObjectList;
    }

    /**
     * リストにオブジェクトを追加する.
     * @param <T>
     * @param objectList
     * @param previousObject 直前のオブジェクト.あるオブジェクトのあとに対象を挿入する.この指定がnull(なので、リストのindex=0に挿入)
     * @param object
     */
    public static <T extends MapObject> void insertObject(List<T> objectList, T previousObject, T object) {
        int index;
        if(previousObject==null) {
            // 挿入先の直前のオブジェクトがnullの場合は先頭に追加する
            index = 0;
        } else {
            // indexOf gives -1 when previousObject is absent, so index becomes 0 and the object
            // goes to the front. Otherwise it lands right after previousObject; for example,
            // previous at index 2 gives index 3.
            index = objectList.indexOf(previousObject) + 1;
            if(index < 0) {
                // 見つからない場合は先頭に追加
                index = 0;
            }
        }
        insertObject(objectList, index, object);
    }

    /**
     * リストにオブジェクトを追加する.
     * @param objectList
     * @param previousObject 直前のオブジェクト.あるオブジェクトのあとに対象を挿入する.この指定がnull(なので、リストのindex=0に挿入)
     * @param object
     */
    public static <T extends MapObject> void insertObject(ObjectListModel<T> objectList, T previousObject, T object) {
        int index;
        if(previousObject==null) {
            // 挿入先の直前のオブジェクトがnullの場合は先頭に追加する
            index = 0;
        } else {
            // Same placement rule as the List overload, applied to an ObjectListModel.
            index = objectList.indexOf(previousObject) + 1;
            if(index < 0) {
                // 見つからない場合は先頭に追加
                index = 0;
            }
        }
        insertObject(objectList, index, object);
    }

    /**
     * リストにオブジェクトを追加する.
     * @param objectList
     * @param index
     * @param object
     */
    public static <T extends MapObject> void insertObject(List<T> objectList, int index, T object) {
        // An index equal to size appends with add(object). Other indexes insert and shift later
        // elements right, and the List contract rejects an index beyond size.
        if(index==objectList.size()) {
            objectList.add(object);
        } else {
            objectList.add(index, object);
        }
    }

    /**
     * リストにオブジェクトを追加する.
     * @param objectList
     * @param index
     * @param object
     */
    public static <T extends MapObject> void insertObject(ObjectListModel<T> objectList, int index, T object) {
        // Mirrors the List version; appending uses the single-argument add.
        if(index==objectList.size()) {
            objectList.add(object);
        } else {
            objectList.add(index, object);
        }
    }

    /**
     * 指定のオブジェクト配列(グループを含む)に含まれる全オブジェクトを格納した配列を返す.
     * @param objects width={@link FlatObjectListIterator}
     * @return
     */
    public static MapObject[] toFlatObjectArray(MapObject[] objects) {
        // By default GroupObject entries themselves are left out and only their members are kept.
        return toFlatObjectArray(objects, false);
    }

    /**
     * 指定のオブジェクト配列に含まれる全オブジェクトを格納した配列を返す.
     * @param objects
     * @param includeGroupObject GroupObjectを含める場合はtrue
     * @return
     */
    public static MapObject[] toFlatObjectArray(MapObject[] objects, boolean includeGroupObject) {
        List<? extends MapObject> flatList = toFlatObjectList(objects, includeGroupObject);
        // The typed array is sized exactly to the flattened list.
        return flatList.toArray(new MapObject[flatList.size()]);
    }

    /**
     * 指定のオブジェクトリスト(グループを含む)に含まれる全オブジェクトを格納した配列を返す.
     * @param objectList width={@link FlatObjectListIterator}
     * @return
     */
    public static MapObject[] toFlatObjectArray(List<MapObject> objectList) {
        return toFlatObjectArray(objectList, false);
    }

    /**
     * 指定のオブジェクトリストに含まれる全オブジェクトを格納した配列を返す.
     * @param objectList
     * @param includeGroupObject GroupObjectを含める場合はtrue
     * @return
     */
    public static MapObject[] toFlatObjectArray(List<? extends MapObject> objectList, boolean includeGroupObject) {
        List<? extends MapObject> flatList = toFlatObjectList(objectList, includeGroupObject);
        return flatList.toArray(new MapObject[flatList.size()]);
    }

    /**
     * 指定のオブジェクト配列(グループを含む)に含まれる全オブジェクトを格納した新たなリストを生成し、返す.
     * @see ObjectListFlattener
     * @param objects
     * @return
     */
    public static List<MapObject> toFlatObjectList(MapObject[] objects) {
        return toFlatObjectList(Arrays.asList(objects), false);
    }

    /**
     * 指定のオブジェクトリスト(グループを含む)に含まれる全オブジェクトを格納した新たなリストを生成し、返す.
     * @see ObjectListFlattener
     * @param objectList
     * @return
     */
    public static <T extends MapObject> List<MapObject> toFlatObjectList(List<? extends MapObject> objectList) {
        return toFlatObjectList(objectList, false);
    }

    /**
     * 指定のオブジェクト配列に含まれる全オブジェクトを格納した新たなリストを生成し、返す.
     * @see ObjectListFlattener
     * @param objects
     * @param includeGroupObject GroupObjectを含める場合はtrue
     * @return
     */
    public static List<MapObject> toFlatObjectList(MapObject[] objects, boolean includeGroupObject) {
        return toFlatObjectList(Arrays.asList(objects), includeGroupObject);
    }

    /**
     * 指定のオブジェクトリストに含まれる全オブジェクトを格納した新たなリストを生成し、返す.
     * @see ObjectListFlattener
     * @param objectList
     * @param includeGroupObject GroupObjectを含める場合はtrue
     * @return
     */
    public static List<MapObject> toFlatObjectList(List<? extends MapObject> objectList, boolean includeGroupObject) {
        // The capacity comes from count, which walks the whole tree once before the collecting
        // walk. The input is therefore traversed twice, and both walks must see the same
        // structure.
        List<MapObject> flatList = new ArrayList<>(count(objectList, includeGroupObject));
        Iterator<MapObject> it = new FlatObjectListIterator(objectList, includeGroupObject);
        while(it.hasNext()) {
            MapObject object = it.next();
            flatList.add(object);
        }
        return flatList;
    }

    /**
     * 指定のオブジェクトリストに含まれる全オブジェクト数を返す.
     * @param objectList width={@link FlatObjectListIterator}
     * @param includeGroupObject GroupObjectを含める場合はtrue
     * @return
     */
    public static int count(List<? extends MapObject> objectList, boolean includeGroupObject) {
        int count = 0;
        // Counts by advancing the iterator; an empty list gives 0.
        Iterator<MapObject> it = new FlatObjectListIterator(objectList, includeGroupObject);
        while(it.hasNext()) {
            count++;
            it.next();
        }
        return count;
    }

    /**
     * リストに含まれる各オブジェクトのShapeオブジェクトを返す.
     * @param objectList
     * @return
     */
    public static List<ObjectShape<? extends MapObject>> toShapeList(List<? extends MapObject> objectList) {
        // Top level only: one shape per entry in the given list, and groups are not entered.
        List<ObjectShape<? extends MapObject>> shapeList = new ArrayList<ObjectShape<? extends MapObject>>(objectList.size());
        for(MapObject<?> object : objectList) {
            shapeList.add(object.getShape());
        }
        return shapeList;
    }

    /**
     * リストに含まれる各Shapeオブジェクトを持つオブジェクトを返す.
     * @param shapeList
     * @return
     */
    public static List<MapObject> toObjectList(List<ObjectShape<? extends MapObject>> shapeList) {
        List<MapObject> objectList = new ArrayList<MapObject>();
        // Inverse of toShapeList: one owning MapObject per shape, in the same order.
        for(ObjectShape<? extends MapObject> shape : shapeList) {
            objectList.add(shape.getMapObject());
        }
        return objectList;
    }

    /**
     * 指定のオブジェクト配列に含まれる全オブジェクトが所有者モデルが指定のモデルと同じか調べる.
     * @param objects
     * @param model
     * @return 所有者がすべて一致すればtrue、一つでも異なればfalse
     */
    public static boolean checkObjectsOwnerModel(MapObject[] objects, MapModel model) {
        return checkObjectsOwnerModel(Arrays.asList(objects), model);
    }

    /**
     * 指定のオブジェクトリスト(グループを含む)に含まれる全オブジェクトが所有者モデルが指定のモデルと同じか調べる.
     * @param objectList
     * @param model
     * @return 所有者がすべて一致すればtrue、一つでも異なればfalse
     */
    public static boolean checkObjectsOwnerModel(List<? extends MapObject> objectList, MapModel model) {
        // includeGroupObject is true here, so group objects themselves must belong to the model,
        // not only their members. The model is compared by identity, and an empty list returns
        // true.
        Iterator<MapObject> it = new FlatObjectListIterator(objectList, true);
        while(it.hasNext()) {
            MapObject object = it.next();
            if(object.getModel() != model) {
                return false;
            }
        }
        return true;
    }

    /**
     * 指定のオブジェクト配列に含まれる全オブジェクトのshapeが指定のクラスインスタンスかどうか調べる.
     * @param objects
     * @param c
     * @return すべて合致すればtrue、一つでも異なればfalse
     */
    public static boolean shapeInstanceOf(MapObject[] objects, Class<?> c) {
        return shapeInstanceOf(Arrays.asList(objects), c);
    }

    /**
     * 指定のオブジェクトリスト(グループを含む)に含まれる全オブジェクトのshapeが指定のクラスインスタンスかどうか調べる.
     * @param objectList
     * @param c
     * @return すべて合致すればtrue、一つでも異なればfalse
     */
    public static boolean shapeInstanceOf(List<? extends MapObject> objectList, Class<?> c) {
        // Groups are excluded, so only the shapes of non-group objects are tested; an empty list
        // returns true.
        Iterator<MapObject> it = new FlatObjectListIterator(objectList, false);
        while(it.hasNext()) {
            MapObject object = it.next();
            if(!c.isInstance(object.getShape())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 指定のオブジェクト配列に含まれる全オブジェクトが指定のクラスインスタンスかどうか調べる.
     * @param objects
     * @param c
     * @return すべて合致すればtrue、一つでも異なればfalse
     */
    public static boolean objectInstanceOf(MapObject[] objects, Class<?> c) {
        return objectInstanceOf(Arrays.asList(objects), c);
    }

    /**
     * 指定のオブジェクトリスト(グループを含む)に含まれる全オブジェクトが指定のクラスインスタンスかどうか調べる.
     * @param objectList
     * @param c
     * @return すべて合致すればtrue、一つでも異なればfalse
     */
    public static boolean objectInstanceOf(List<? extends MapObject> objectList, Class<?> c) {
        // Groups are excluded here too. A list of groups that contain only nodes therefore passes
        // a NodeObject check.
        Iterator<MapObject> it = new FlatObjectListIterator(objectList, false);
        while(it.hasNext()) {
            MapObject object = it.next();
            if(!c.isInstance(object)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 指定のオブジェクトリスト(グループを含む)に含まれる全オブジェクトのshapeを指定のタイプのオブジェクトに変換する.
     * @param objectList
     * @param shapeType
     */
    @SuppressWarnings("unchecked")
    public static <T extends MapObject<T>> void changeObjectShape(List<? extends MapObject> objectList, ObjectShapeType<T> shapeType) {
        // Every object is checked before any shape is replaced, so a mismatch throws without
        // converting any of them.
        if(!objectInstanceOf(objectList, shapeType.getSupportObjectType())) {
            throw new IllegalArgumentException("missmatch object type (" + shapeType.getSupportObjectType().getName() + ") and shape type (" + shapeType.getClass() + ")");
        }
        // Flattened without group objects, so only the members get the new shape type.
        List<MapObject> flatObjectList = toFlatObjectList(objectList);
        for (MapObject object : flatObjectList) {
            changeObjectShape(shapeType, (T) object);
        }
    }

    /**
     * 指定のオブジェクトのshapeを指定のタイプのオブジェクトに変換する.
     * @param shapeType
     * @param object
     */
    @SuppressWarnings("unchecked")
    public static <T extends MapObject<T>> void changeObjectShape(ObjectShapeType<T> shapeType, MapObject object) {
        ObjectShape<T> oldShape = (ObjectShape<T>) object.getShape();
        // Shape types are compared by identity. An object already using this exact type keeps its
        // shape and properties, while a null shape is always replaced.
        if(oldShape==null || oldShape.getObjectShapeType()!=shapeType) {
            // The new shape is built for the same object before it is attached; when there was no
            // old shape, it keeps whatever newObjectShape set up.
            ObjectShape<T> newShape = shapeType.newObjectShape((T) object);
            if(oldShape != null) {
                // Properties are copied before setShape, so the new shape is fully set up before it
                // is attached.
                ObjectInfoUtils.copyObjectProperties(oldShape, newShape);
            }
            object.setShape(newShape);
        }
    }

    /**
     * リストに含まれる全てのオブジェクトを含む矩形を算出する.
     * @param objectList
     * @return
     */
    public static Rectangle2D getBounds(List<? extends MapObject> objectList) {
        return getBounds(new Rectangle2D.Double(), objectList);
    }

    /**
     * リストに含まれる全てのオブジェクトを含む矩形を算出する.
     * @param bounds 結果を格納する矩形オブジェクト.
     * @param objectList
     * @return bounds
     */
    public static Rectangle2D getBounds(Rectangle2D bounds, List<? extends MapObject> objectList) {
        // These start values let the first object's bounds win every min and max. Example:
        // rectangles (0,0,10,10) and (20,5,5,30) give min (0,0), max (25,35) and the result
        // (0,0,25,35).
        Point2D.Double min = new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE);
        Point2D.Double max = new Point2D.Double(-Double.MAX_VALUE, -Double.MAX_VALUE);

        // One rectangle is refilled by getBounds on each pass rather than allocating one per
        // object.
        Rectangle2D.Double objectBounds = new Rectangle2D.Double();
        for (MapObject object : objectList) {
            ObjectShape<?> shape = object.getShape();
            // Every object must have a shape; a null shape throws here.
            shape.getBounds(objectBounds);
            min.x = Math.min(objectBounds.x, min.x);
            min.y = Math.min(objectBounds.y, min.y);
            max.x = Math.max(objectBounds.x + objectBounds.width, max.x);
            max.y = Math.max(objectBounds.y + objectBounds.height, max.y);
        }
        // With an empty list the extremes stay untouched: x and y remain Double.MAX_VALUE, and
        // width and height overflow to negative infinity.
        bounds.setRect(min.x, min.y, max.x - min.x, max.y - min.y);
        return bounds;
    }
    
    /**
     * リストに含まれる全てのノードを含む矩形を算出する.
     * @param nodeList
     * @return
     */
    public static Rectangle2D getNodeBounds(List<? extends NetworkNode> nodeList) {
        return getNodeBounds(new Rectangle2D.Double(), nodeList);
    }

    /**
     * リストに含まれる全てのノードを含む矩形を算出する.
     * @param bounds 結果を格納する矩形オブジェクト.
     * @param nodeList
     * @return bounds
     */
    public static Rectangle2D getNodeBounds(Rectangle2D bounds, List<? extends NetworkNode> nodeList) {
        // Same min/max sweep as getBounds, over the shapes of NetworkNodes instead of MapObjects.
        Point2D.Double min = new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE);
        Point2D.Double max = new Point2D.Double(-Double.MAX_VALUE, -Double.MAX_VALUE);

        Rectangle2D.Double objectBounds = new Rectangle2D.Double();
        for (NetworkNode node : nodeList) {
            ObjectShape<?> shape = node.getShape();
            shape.getBounds(objectBounds);
            min.x = Math.min(objectBounds.x, min.x);
            min.y = Math.min(objectBounds.y, min.y);
            max.x = Math.max(objectBounds.x + objectBounds.width, max.x);
            max.y = Math.max(objectBounds.y + objectBounds.height, max.y);
        }
        bounds.setRect(min.x, min.y, max.x - min.x, max.y - min.y);
        return bounds;
    }

    /**
     * リストに含まれるオブジェクトを、別のリスト(リファレンス)に含まれるオブジェクトの順番に並び替える.
     * リファレンスに含まれないオブジェクトはリストから除かれる.
     * @param <T> リストのオブジェクト型
     * @param objectList 並べ替え対象のオブジェクト
     * @param referenceObjectList 参照元のオブジェクトリスト
     * @return 並べ替えたobjectList
     */
    public static <T extends MapObject> List<T> sortObjectsByDepthIndex(List<T> objectList, List<? extends MapObject> referenceObjectList) {
        // Membership is read from a set first because the list is then cleared and refilled in
        // place; the caller's own list instance is returned. Duplicates in objectList collapse,
        // while an object that appears twice in the reference is added twice. Example: objectList
        // [C, A] with reference [A, B, C] becomes [A, C].
        Set<MapObject> objectSet = new HashSet<MapObject>(objectList);
        objectList.clear();
        for (MapObject object : referenceObjectList) {
            if(objectSet.contains(object)) {
                // Unchecked cast; the entries added come from the reference list and matched set
                // members by equals.
                objectList.add((T) object);
            }
        }
        return objectList;
    }

    /**
     * 所定のリスト内のオブジェクトに対して、オブジェクトで使用されている図形がテーブル内で対応する型と一致するかどうか検査する.
     * @param objectList
     * @param shapeTypeTable
     * @return 不一致のあるオブジェクトのリスト(問題なければ空リスト)
     */
    public static List<MapObject> checkShapeCompatiblity(List<MapObject> objectList, ObjectShapeTypeTable shapeTypeTable) {
        List<MapObject> incompatibleObjectList = new ArrayList<>();
        for (MapObject object : new ObjectListFlattener(objectList)) {
            // Each object's shape type is looked up in the table by its name.
            ObjectShapeType<?> type = (ObjectShapeType<?>) object.getShape().getObjectShapeType();
            ObjectShapeType<?> type2 = shapeTypeTable.getShapeTypeByName(type.getName());
            // Both a name unknown to the table and a name that maps to a different type instance
            // count as incompatible; only the identical instance passes.
            if(type2==null) {
                incompatibleObjectList.add(object);
                continue;
            }
            if(type2!=type) {
                incompatibleObjectList.add(object);
            }
        }
        return incompatibleObjectList;
    }

    public static void setObjectShapeTextStyle(ObjectShape<? extends MapObject> shape, Font font, HorizontalAlign hAlign, VerticalAlign vAlign) {
        // Passes a null color, so existing text colors are kept.
        setObjectShapeTextStyle(shape, font, hAlign, vAlign, null);
    }

    public static void setObjectShapeTextStyle(ObjectShape<? extends MapObject> shape, Font font, HorizontalAlign hAlign, VerticalAlign vAlign, Color textColor) {
        // The style goes to the shape's own handle and then to each child handle; handles without
        // a text editor are skipped.
        Handle handle = shape.getHandle();
        TextEditor textEditor = handle.getTextEditor();
        if(textEditor!=null) {
            textEditor.setFont(font);
            textEditor.setHorizontalAlign(hAlign);
            textEditor.setVerticalAlign(vAlign);
            // A null color leaves the current text color as it is.
            if(textColor != null) {
                textEditor.setTextColor(textColor);
            }
        }
        // Only one level of child handles is visited.
        for (Handle ch : handle.getChildHandles()) {
            textEditor = ch.getTextEditor();
            if(textEditor!=null) {
                textEditor.setFont(font);
                textEditor.setHorizontalAlign(hAlign);
                textEditor.setVerticalAlign(vAlign);
                if(textColor != null) {
                    textEditor.setTextColor(textColor);
                }
            }
        }
    }
    
    public static void setShapeProperty(MapModel model, List<MapObject> objectList, Class<? extends IObjectShape> shapeClass, String propertyName, Object value) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // All property sets run inside one editor transaction. endEdit sits in finally, so the
        // transaction is closed even when the reflective setter throws.
        final EditorTransaction tx = EditorTransaction.begin(model);
        try {
            // Group objects are included, so a group whose shape matches shapeClass is updated as
            // well.
            for (MapObject object : new ObjectListFlattener(objectList, true)) {
                // isAssignableFrom also accepts subclasses of shapeClass; objects with other
                // shapes are not touched.
                if(shapeClass.isAssignableFrom(object.getShape().getClass())) {
                    PropertyUtils.setPropertyValue(object.getShape(), propertyName, value);
                }
            }
        } finally {
            tx.endEdit();
        }
    }

    /**
     * 所定のShape内のMapObjectを切り離し、新規のMapObjectを生成する.
     * 
     * @param shape
     * @return
     */
    public static ObjectShape detachMapObject(ObjectShape shape) {
        // A new object of the same kind is created and the shape is cloned for it, so the returned
        // shape is bound to the new object. Any other kind, such as a group, returns the given
        // shape unchanged.
        MapObject object = shape.getMapObject();
        if(object instanceof NodeObject){
            NodeObject nodeObject = new NodeObject();
            // clone receives the new object so the cloned shape refers to it; setShape then links
            // the object back to that shape.
            shape = shape.clone(nodeObject);
            nodeObject.setShape(shape);
        } else if(shape.getMapObject() instanceof RelationObject) {
            RelationObject relationObject = new RelationObject();
            shape = shape.clone(relationObject);
            relationObject.setShape(shape);
        }
        return shape;
    }
    
    /**
     *  オブジェクトの破棄. MapObject.disposeを参照.
     * @param object
     */
    public static void dispose(MapObject object) {
        // Routed through the list form so the object is flattened the same way as a list.
        dispose(Collections.singletonList(object));
    }

    /**
     * オブジェクトの破棄. MapObject.disposeを参照.
     * @param objectList
     */
    public static void dispose(List<? extends MapObject> objectList) {
        // Disposes every object the flattener yields, so members nested in groups are disposed
        // along with the top-level entries.
        for (MapObject o : new ObjectListFlattener(objectList)) {
            o.dispose();
        }
    }
}

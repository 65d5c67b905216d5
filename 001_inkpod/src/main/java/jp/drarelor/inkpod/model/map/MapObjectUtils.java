/*
 * Static helpers for groups of map draw objects, most of which first flatten group objects into
 * their members through FlatObjectListIterator. Copying works in two passes. The first pass clones
 * node and relation objects into a source-to-copy table and hands group objects that same table.
 * The second pass walks the copies and points each relation at the copied nodes. The ownership,
 * type and shape checks stop at the first object that fails, while the bounds methods grow a
 * rectangle across all objects; array and single-object overloads pass through to the list-based
 * versions.
 */
package jp.drarelor.inkpod.model.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;

/**
 * マップオブジェクトに関するユーティリティ
 *
 */
public class MapObjectUtils {
    /**
     * Private constructor: the class holds only static methods and is not meant to be
     * instantiated.
     */
    private MapObjectUtils() {}


    /**
     * 指定したオブジェクトのコピーを取得する。
     *
     * 同時に複製されたオブジェクトへのリレーションも複製する。
     *
     * @param object 複製元のオブジェクト
     * @return オブジェクトの複製
     */
    public static DrawObject copy( DrawObject object ) {
        // Passes keepid false, so the source id is not written back onto the copy.
        return copy( object, false );
    }


    /**
     * 指定したオブジェクトのコピーを取得する。
     *
     * 同時に複製されたオブジェクトへのリレーションも複製する。
     *
     * @param object 複製元のオブジェクト
     * @param keepid 元オブジェクトのIDを複製後も維持する場合<code>true</code>。
     * @return オブジェクトの複製
     */
    public static DrawObject copy( DrawObject object, boolean keepid ) {

        // Wraps the object in a one-element list so it takes the same clone-and-rewire path; a
        // relation copied alone finds no node copies in the table, so null is passed for both of
        // its ends.
        List<DrawObject> list = copy( Collections.singletonList( object ), keepid );
        // The list is empty when the object is not a node, relation or group object, because the
        // list version skips other types; null is returned then.
        if ( list.isEmpty() ) return null;
        return list.get( 0 );
    }


    /**
     * 指定したオブジェクトのコピーのリストを取得する。
     *
     * 同時に複製されたオブジェクトへのリレーションも複製する。<br>
     *
     * 複製後のコピーのIDは元オブジェクトを維持しない。
     *
     * @param objectList 複製元のオブジェクトのリスト
     * @return オブジェクトの複製のリスト
     */
    public static List<DrawObject> copy( List<? extends DrawObject> objectList ) {
        return copy( objectList, false );
    }


    /**
     * 指定したオブジェクトのコピーのリストを取得する。
     *
     * 同時に複製されたオブジェクトへのリレーションも複製する。
     *
     * @param objectList 複製元のオブジェクトのリスト
     * @param keepid 元オブジェクトのIDを複製後も維持する場合<code>true</code>。
     * @return オブジェクトの複製のリスト
     */
    public static List<DrawObject> copy( List<? extends DrawObject> objectList, boolean keepid ) {

        // newObjectList keeps the top-level copies in input order; objectTable maps each source
        // node or relation to its copy so relations can be re-pointed later.
        ArrayList<DrawObject> newObjectList = new ArrayList<>();
        Map< DrawObject, DrawObject > objectTable = new HashMap<>();

        try {

            for ( DrawObject object : objectList ) {

                // Nodes and relations are cloned directly; objects of any type other than these
                // and groups are left out of the result.
                if ( object instanceof NodeObject || object instanceof RelationObject ) {
                    @SuppressWarnings("unchecked")
                    DrawObject newObject = (DrawObject)object.clone();
                    if ( keepid ) {
                        // When keepid is set, the copy's id is overwritten with the source id;
                        // otherwise the id left by clone stands.
                        newObject.setId( object.getId() );
                    }
                    // Recording the pair here is what lets the second pass find the copy of each
                    // node a relation touches.
                    objectTable.put( object, newObject );
                    newObjectList.add( newObject );

                } else if ( object instanceof GroupObject ) {
                    GroupObject groupObject = (GroupObject)object;
                    // The group clones itself and receives the shared objectTable and the keepid
                    // flag; only the group copy is added to the top-level list.
                    DrawObject newObject = groupObject.cloneGroupObject( objectTable, keepid );
                    newObjectList.add( newObject );
                }
            }

            // リレーションの付け替え
            FlatObjectListIterator it = new FlatObjectListIterator( newObjectList );
            while ( it.hasNext() ) {

                DrawObject<?> object = it.next();
                if ( object instanceof RelationObject ) {
                    RelationObject relationObject = (RelationObject)object;
                    NodeObject startObject = relationObject.getStartObject();
                    NodeObject endObject = relationObject.getEndObject();

                    // HashMap.get returns null when the start node was not among the copied
                    // objects, so a relation copied without its node is given null for that end;
                    // the same holds for the end node below.
                    startObject = (NodeObject)objectTable.get( startObject );
                    relationObject.setStartObject( startObject );

                    endObject = (NodeObject)objectTable.get( endObject );
                    relationObject.setEndObject( endObject );
                }
            }

            return newObjectList;

        } catch ( CloneNotSupportedException e ) {
            // CloneNotSupportedException is rethrown as an Error, so callers never have to declare
            // or catch it.
            throw new Error( e );
        }

    }


    /**
     * オブジェクトリストに、新しいオブジェクトを即したオブジェクトの後ろに挿入する。
     * @param <T> マップオブジェクトの型
     * @param objectList 挿入先のオブジェクトリスト
     * @param previousObject マップオブジェクト
     * @param object マップオブジェクト 
     */
    public static <T extends DrawObject> void insertObject( List<T> objectList, T previousObject,T object  ) {

        int index;
        // A null previousObject means the object goes to the front, at index 0.
        if ( previousObject == null ) {
            // 先頭に挿入
            index = 0;

        } else {
            // indexOf gives -1 when previousObject is absent, so index becomes 0 and the object
            // goes to the front; with previousObject at index 2 the object lands at index 3.
            index = objectList.indexOf( previousObject ) + 1;
            if ( index < 0 ) {
                // 見つからないので最下位にする
                index = 0;
            }
        }
        insertObject( objectList, index, object );
    }


    /**
     * オブジェクトリストに、新しいオブジェクトを即したインデックスに挿入する。
     * @param <T> マップオブジェクトの型
     * @param objectList 挿入先のオブジェクトリスト
     * @param index オブジェクトを挿入する位置のインデックス（元々その位置にあるオブジェクトは１つずれる）
     * @param object マップオブジェクト
     */
    public static <T extends DrawObject> void insertObject( List<T> objectList, int index, T object  ) {

        // Appends when index equals the size; any other index goes through add(index, object),
        // which shifts later elements up and throws IndexOutOfBoundsException for an index below 0
        // or above the size.
        if ( index == objectList.size() ) {
            objectList.add( object );
        } else {
            objectList.add( index, object );
        }
    }


    /**
     * 指定したマップオブジェクトの配列に対してフラットな配列を取得する。
     * @param objects 配列の元となるマップオブジェクトの配列
     * @return グループオブジェクトが指定されていた場合はグループに属すマップオブジェクトを含むすべてのマップオブジェクトののリスト
     */
    public static DrawObject[] toFlatObjectArray( DrawObject[] objects ) {
        // Passes false, so group objects are flattened away and only their members appear in the
        // array.
        return toFlatObjectArray( objects, false );
    }


    /**
     * 指定したマップオブジェクトの配列に対してフラットな配列を取得する。
     * @param objects 配列の元となるマップオブジェクト
     * @param includeGroupObject 配列にいグループオブジェクトを含む場合<code>true</code>。
     *                           含まない場合は、グループオブジェクトをフラット化して取り出す。
     * @return グループオブジェクトが指定されていた場合はグループに属すマップオブジェクトを含むすべてのマップオブジェクトののリスト
     */
    public static DrawObject[] toFlatObjectArray( DrawObject[] objects, boolean includeGroupObject ) {
        List<? extends DrawObject> flatList = toFlatObjectList( objects, includeGroupObject );
        // Sizing the target array to the flat list lets toArray fill it directly instead of
        // allocating another.
        return flatList.toArray( new DrawObject[ flatList.size() ] );
    }


    /**
     * 指定したマップオブジェクトのリストに対してフラットな配列を取得する。
     *
     * グループオブジェクトをフラット化して取り出す。
     *
     * @param objectList 配列の元となるマップオブジェクトのリスト
     * @return グループオブジェクトが指定されていた場合はグループに属すマップオブジェクトを含むすべてのマップオブジェクトののリスト
     */
    public static DrawObject[] toFlatObjectArray( List<DrawObject> objectList ) {
        return toFlatObjectArray( objectList, false );
    }


    /**
     * 指定したマップオブジェクトのリストに対してフラットな配列を取得する。
     * @param objectList 配列の元となるマップオブジェクトのリスト
     * @param includeGroupObject 配列にいグループオブジェクトを含む場合<code>true</code>。
     *                           含まない場合は、グループオブジェクトをフラット化して取り出す。
     * @return グループオブジェクトが指定されていた場合はグループに属すマップオブジェクトを含むすべてのマップオブジェクトののリスト
     */
    public static DrawObject[] toFlatObjectArray( List<? extends DrawObject> objectList, boolean includeGroupObject ) {
        List<? extends DrawObject> flatList = toFlatObjectList( objectList, includeGroupObject );
        return flatList.toArray( new DrawObject[ flatList.size() ] );
    }


    /**
     * 指定したマップオブジェクトの配列に対してフラットなリストを取得する。
     *
     * グループオブジェクトをフラット化して取り出す。
     *
     * @param objects リストの元となるマップオブジェクトの配列
     * @return グループオブジェクトが指定されていた場合はグループに属すマップオブジェクトを含むすべてのマップオブジェクトののリスト
     */
    public static List<DrawObject> toFlatObjectList( DrawObject[] objects ) {
        // Arrays.asList wraps the array as a fixed-size view without copying it, and false leaves
        // group objects out, keeping only their members.
        return toFlatObjectList( Arrays.asList( objects ), false );
    }


    /**
     * 指定したマップオブジェクトのリストに対してフラットなリストを取得する。
     *
     * グループオブジェクトをフラット化して取り出す。
     *
     * @param objectList リストの元となるマップオブジェクトのリスト
     * @return グループオブジェクトが指定されていた場合はグループに属すマップオブジェクトを含むすべてのマップオブジェクトののリスト
     */
    public static <T extends DrawObject> List<DrawObject> toFlatObjectList( List<? extends DrawObject> objectList ) {
        return toFlatObjectList( objectList, false );
    }


    /**
     * 指定したマップオブジェクトの配列に対してフラットなリストを取得する。
     * @param objects リストの元となるマップオブジェクトの配列
     * @param includeGroupObject リストにグループオブジェクトを含む場合<code>true</code>。
     *                           含まない場合は、グループオブジェクトをフラット化して取り出す。
     * @return グループオブジェクトが指定されていた場合はグループに属すマップオブジェクトを含むすべてのマップオブジェクトののリスト
     */
    public static List<DrawObject> toFlatObjectList( DrawObject[] objects, boolean includeGroupObject ) {
        return toFlatObjectList( Arrays.asList( objects ), includeGroupObject );
    }


    /**
     * 指定したマップオブジェクトのリストに対してフラットなリストを取得する。
     * @param objectList 配列の元となるマップオブジェクトのリスト
     * @param includeGroupObject 配列にいグループオブジェクトを含む場合<code>true</code>。
     *                           含まない場合は、グループオブジェクトをフラット化して取り出す。
     * @return グループオブジェクトが指定されていた場合はグループに属すマップオブジェクトを含むすべてのマップオブジェクトののリスト
     */
    public static List<DrawObject> toFlatObjectList( List<? extends DrawObject> objectList, boolean includeGroupObject ) {
        // The iterator does the group traversal; this method only drains it into a new list, in
        // the order the iterator yields.
        List<DrawObject> flatList = new ArrayList<>();
        Iterator<DrawObject<?>> it = new FlatObjectListIterator( objectList, includeGroupObject );
        while ( it.hasNext() ) {
            flatList.add( it.next() );
        }

        return flatList;
    }


    /**
     * 指定したマップオブジェクトがすべて指定したマップモデルに属する（含まれる）オブジェクトかどうかを調べる。
     *
     * 指定した配列内にグループオブジェクトが含まれる場合は、
     * その下位階層のオブジェクトもすべてがマップモデルに属するかどうかを調べる。
     * @param objects マップオブジェクトの配列
     * @param model マップモデル
     * @return 指定したすべてのオブジェクトが指定したマップモデルに属する場合<code>true</code>。
     */
    public static boolean checkObjectsOwnerModel( DrawObject[] objects, MapModel model ) {
        return checkObjectsOwnerModel( Arrays.asList( objects ), model );
    }


    /**
     * 指定したマップオブジェクトがすべて指定したマップモデルに属する（含まれる）オブジェクトかどうかを調べる。
     *
     * 指定した配列内にグループオブジェクトが含まれる場合は、
     * その下位階層のオブジェクトもすべてがマップモデルに属するかどうかを調べる。
     * @param objectList マップオブジェクトのリスト
     * @param model マップモデル
     * @return 指定したすべてのオブジェクトが指定したマップモデルに属する場合<code>true</code>。
     */
    public static boolean checkObjectsOwnerModel( List<? extends DrawObject> objectList, MapModel model ) {

        // Passing true checks the group objects themselves as well as their members; the model is
        // compared by reference, and an empty list yields true.
        Iterator<DrawObject<?>> it = new FlatObjectListIterator( objectList, true );
        while ( it.hasNext() ) {
            DrawObject object = it.next();
            if ( object.getModel() != model ) {
                return false;
            }
        }

        return true;
    }


    /**
     * グループオブジェクトに所属するオブジェクトも含めて、すべてのオブジェクトの図形クラスが同じものかどうかを調べる。
     *
     *
     * すべてのオブジェクトの図形クラスが指定したクラスのインスタンスとして一致すればtrueを返す。
     * @param objects 対象のオブジェクトの配列
     * @param c 図形クラス
     * @return 該当しない場合はfalseを返す。
     */
    public static boolean shapeInstanceOf( DrawObject[] objects, Class<?> c ) {
        return shapeInstanceOf( Arrays.asList( objects ), c );
    }


    /**
     * グループオブジェクトに所属するオブジェクトも含めて、すべてのオブジェクトの図形クラスが同じものかどうかを調べる。
     *
     *
     * すべてのオブジェクトの図形クラスが指定したクラスのインスタンスとして一致すればtrueを返す。
     * @param objectList 対象のオブジェクトのリスト
     * @param c 図形クラス
     * @return 該当しない場合はfalseを返す。
     */
    public static boolean shapeInstanceOf( List<? extends DrawObject> objectList, Class<?> c ) {

        // Groups are flattened away here, so only the shapes of members and ungrouped objects are
        // tested; an empty list yields true.
        Iterator<DrawObject<?>> it = new FlatObjectListIterator( objectList, false );
        while ( it.hasNext() ) {
            DrawObject object = it.next();
            // Class.isInstance returns false for null, so an object whose shape is null fails the
            // check.
            if ( ! c.isInstance( object.getShape() ) ) {
                return false;
            }
        }

        return true;
    }


    /**
     * グループオブジェクトに所属するオブジェクトも含めて、すべてのオブジェクトのクラスが同じものかどうかを調べる。
     *
     * すべてのオブジェクトのクラスが指定したクラスのインスタンスとして一致すればtrueを返す。
     *
     * @param objects 対象のオブジェクトの配列
     * @param c オブジェクトのクラス
     * @return 該当しない場合はfalseを返す。
     */
    public static boolean objectInstanceOf( DrawObject[] objects, Class<?> c ) {
        return objectInstanceOf( Arrays.asList( objects ), c );
    }


    /**
     * グループオブジェクトに所属するオブジェクトも含めて、すべてのオブジェクトのクラスが同じものかどうかを調べる。
     *
     * すべてのオブジェクトのクラスが指定したクラスのインスタンスとして一致すればtrueを返す。
     *
     * @param objectList 対象のオブジェクトのリスト
     * @param c オブジェクトのクラス
     * @return 該当しない場合はfalseを返す。
     */
    public static boolean objectInstanceOf( List<? extends DrawObject> objectList, Class<?> c ) {

        // Same traversal as shapeInstanceOf, but it tests the object itself against c, so
        // instances of subclasses of c also match.
        Iterator<DrawObject<?>> it = new FlatObjectListIterator( objectList, false );
        while ( it.hasNext() ) {
            DrawObject object = it.next();
            if ( ! c.isInstance( object ) ) {
                return false;
            }
        }

        return true;
    }


    /**
     * 指定したマップのオブジェクトに対して形状を変更する。
     *
     * @param <T> マップオブジェクトの型
     * @param objectList 形状を変更するマップオブジェクト
     * @param shapeType 適用する形状
     * @throws IllegalArgumentException 指定したマップオブジェクトと適用する形状が一致しない場合
     */
    public static <T extends DrawObject<T>> void changeObjectShape( List<? extends DrawObject> objectList, ObjectShapeType<T> shapeType ) {

        // The whole flattened list is validated before anything changes, so a mismatch leaves
        // every shape untouched.
        if ( ! objectInstanceOf( objectList, shapeType.getSupportObjectType() ) ) {
            throw new IllegalArgumentException( "missmatch object type (" + shapeType.getSupportObjectType().getName() + ") and shape type (" + shapeType.getClass() + ")" );
        }

        // Flattens with the same default as objectInstanceOf, so exactly the objects that were
        // checked get the new shape.
        List<DrawObject> flatObjectList = toFlatObjectList( objectList );
        for ( DrawObject object : flatObjectList ) {
            changeObjectShape( shapeType, object );
        }
    }


    /**
     * 指定したマップのオブジェクトに対して形状を変更する。
     * @param shapeType 適用する形状
     * @param object 形状を変更するマップオブジェクト
     * @throws ClassCastException 不適切なクラスの形状を指定しようとした場合
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T extends DrawObject<T>> void changeObjectShape( ObjectShapeType<T> shapeType, DrawObject object ) {

        ObjectShape<T> oldShape = object.getShape();

        // Shape types are compared by reference; an object whose shape already has this type keeps
        // its shape and properties as they are.
        if ( oldShape.getObjectShapeType() != shapeType ) {

            // The raw cast lets the typed shapeType build a shape for a raw DrawObject;
            // ObjectInfoUtils then carries the old shape's properties over before the new shape
            // replaces it.
            ObjectShape<T> newShape = ((ObjectShapeType)shapeType).newObjectShape( object );
            ObjectInfoUtils.copyObjectProperties( oldShape, newShape );

            object.setShape( newShape );
        }
    }


    /**
     * 指定した複数のオブジェクトを含む矩形（マップ座標系）を取得する。
     * @param objectList マップオブジェクトのリスト
     * @return 指定した複数のオブジェクトを含む矩形領域
     */
    public static MapRectangle getBounds( List<? extends DrawObject> objectList ) {
        // Allocates a fresh rectangle to hold the result.
        return getBounds( new MapRectangle(), objectList );
    }


    /**
     * 指定した複数のオブジェクトを含む矩形（マップ座標系）を取得する。
     * @param bounds 結果を格納する矩形オブジェクト
     * @param objectList マップオブジェクトのリスト
     * @return 指定した複数のオブジェクトを含む矩形領域
     */
    public static MapRectangle getBounds( MapRectangle bounds, List<? extends DrawObject> objectList ) {

        // min starts at the largest long and max at the smallest, so the first object's bounds
        // replace both.
        MapPoint min = new MapPoint( Long.MAX_VALUE, Long.MAX_VALUE );
        MapPoint max = new MapPoint( Long.MIN_VALUE, Long.MIN_VALUE );
        MapRectangle objectBounds = new MapRectangle();

        for ( DrawObject object : objectList ) {
            ObjectShape<?> shape = object.getShape();

            // objectBounds is reused as the out-parameter for every shape rather than allocating
            // one rectangle per object.
            shape.getBounds( objectBounds );

            min.x = Math.min( objectBounds.x, min.x );
            min.y = Math.min( objectBounds.y, min.y );
            // Right and bottom edges are x+width and y+height; for objects at (0,0,10,10) and
            // (5,20,10,5), min ends at (0,0) and max at (15,25).
            max.x = Math.max( objectBounds.x + objectBounds.width, max.x );
            max.y = Math.max( objectBounds.y + objectBounds.height, max.y );
        }

        // Writes into the caller's rectangle and returns it; the example above gives x 0, y 0,
        // width 15 and height 25.
        bounds.x = min.x;
        bounds.y = min.y;
        bounds.width = max.x - min.x;
        bounds.height = max.y - min.y;

        return bounds;
    }


    /**
     * 指定した複数のノードを含む矩形（マップ座標系）を取得する。
     * @param nodeList ノードのリスト
     * @return 指定した複数のノードを含む矩形領域
     */
    public static MapRectangle getNodeBounds( List<? extends NetworkNode> nodeList ) {
        // Allocates a fresh rectangle to hold the result.
        return getNodeBounds( new MapRectangle(), nodeList );
    }


    /**
     * 指定した複数のノードを含む矩形（マップ座標系）を取得する。
     * @param bounds 結果を格納する矩形オブジェクト
     * @param nodeList ノードのリスト
     * @return 指定した複数のノードを含む矩形領域
     */
    public static MapRectangle getNodeBounds( MapRectangle bounds, List<? extends NetworkNode> nodeList ) {

        // Same accumulation as getBounds, but read from each NetworkNode's shape, so it works on a
        // node list directly.
        MapPoint min = new MapPoint( Long.MAX_VALUE, Long.MAX_VALUE );
        MapPoint max = new MapPoint( Long.MIN_VALUE, Long.MIN_VALUE );
        MapRectangle objectBounds = new MapRectangle();

        for ( NetworkNode node : nodeList ) {
            ObjectShape<?> shape = node.getShape();

            shape.getBounds( objectBounds );

            min.x = Math.min( objectBounds.x, min.x );
            min.y = Math.min( objectBounds.y, min.y );
            max.x = Math.max( objectBounds.x + objectBounds.width, max.x );
            max.y = Math.max( objectBounds.y + objectBounds.height, max.y );
        }

        // The result goes into the supplied rectangle, which is also returned.
        bounds.x = min.x;
        bounds.y = min.y;
        bounds.width = max.x - min.x;
        bounds.height = max.y - min.y;

        return bounds;
    }
}

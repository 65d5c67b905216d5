/*
 * Static helpers that let plugins copy, flatten, measure and move map objects. Each helper unwraps
 * the plugin-facing objects to the editor's inner MapObject instances. It then works on those with
 * MapObjectUtils, ObjectInfoUtils or a temporary GroupObject. For copies, it wraps the results
 * back into proxies bound to the plugin that owns the input.
 */
package jp.drarelor.inkpod.pi.model;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.shape.ObjectShapeType;

/**
 * {@link PMapObject}クラス、{@link PObjectShape}クラスおよび{@link PGroupObject}クラスに関するユーティリティです。
 */
public class InkpodObjectUtils {

    /**
     * Private so the class is only used through its static methods.
     */
    private InkpodObjectUtils() {

    }
    
    /**
     * 指定されたプロトタイプのオブジェクトのスタイルを指定されたオブジェクトにコピーします。
     * 形状の種類もプロトタイプに合わせて変更されます。
     * @param prototypeShape プロトタイプ
     * @param dst スタイルを変更するオブジェクト
     */
    public static void copyShapePrototypeStyle(PObjectShape prototypeShape, PMapObject dst) {
        
        // The object owning the prototype shape is unwrapped; its shape type decides what dst
        // becomes.
        MapObject<?> prototypeObject = PublicInterfaceUtils.unwrap(prototypeShape.getObject(), MapObject.class);
        ObjectShapeType<?> shapeType = prototypeObject.getShape().getObjectShapeType();

        MapObject<?> dstobj = PublicInterfaceUtils.unwrap(dst, MapObject.class);
        // The destination's shape is switched to the prototype's shape type first, so that
        // copyPrototypeProperties then copies between two shapes of the same type.
        MapObjectUtils.changeObjectShape(shapeType, dstobj);
        
        shapeType.copyPrototypeProperties(prototypeObject.getShape(), dstobj.getShape());
    }
    
    /**
     * オブジェクトスタイルをコピーします。
     * @param src 複製元オブジェクト
     * @param dst 複製先オブジェクト
     */
    public static void copyShapeStyle(PObjectShape src, PObjectShape dst) {
        // The boolean is the only difference from copyShapeProperties below; true selects the
        // style-only copy.
        ObjectInfoUtils.copyObjectProperties(src, dst, true);
    }
    
    /**
     * オブジェクト情報をコピーします。
     * @param src 複製元オブジェクト
     * @param dst 複製先オブジェクト
     */
    public static void copyShapeProperties(PObjectShape src, PObjectShape dst) {
        ObjectInfoUtils.copyObjectProperties(src, dst, false);
    }
    
    /**
     * グループオブジェクトを保持する配列をフラット化します。
     * 再帰的に処理されます。
     * @param objects 対象オブジェクトを含む配列
     * @return フラット化された配列
     */
    public static PMapObject[] flatten(PMapObject[] objects) {
        // Example: for [A, G, D] where group G holds B and C, the result is [A, G, B, C, D];
        // groups stay in the output and are followed by their children.
        List<PMapObject> objectList = new ArrayList<PMapObject>(0);
        
        for (PMapObject obj : new ObjectFlattener(objects)) {
            objectList.add(obj);
        }
        
        return objectList.toArray(new PMapObject[objectList.size()]);
    }
    
    /**
     * オブジェクトを複写します。
     * @param objects 複写する {@link PMapObject} を含む配列
     * @return {@code objects} の要素を複写したオブジェクトを含む配列
     */
    public static PMapObject[] copy(PMapObject[] objects) {
        // The empty case returns early because the plugin is read from the first element.
        if (objects.length == 0) {
            return new PMapObject[0];
        }
        // All copies are wrapped under the first element's plugin, whichever plugins the other
        // elements came from.
        Plugin<?> plugin = PluginProxyInterfaceUtils.getPlugin(objects[0]);
        
        return PluginProxyInterfaceUtils.wrap(PMapObject.class, plugin, MapObjectUtils.copy(Arrays.asList(PublicInterfaceUtils.unwrap(objects, MapObject.class))));
    }

    /**
     * オブジェクトを複写します。
     * @param objects 複写する {@link PMapObject} を含む配列
     * @param keepid 複写元のIDを引き継ぐかどうか
     * @return {@code objects} の要素を複写したオブジェクトを含む配列
     */
    public static PMapObject[] copy(PMapObject[] objects, boolean keepid) {
        if (objects.length == 0) {
            return new PMapObject[0];
        }
        Plugin<?> plugin = PluginProxyInterfaceUtils.getPlugin(objects[0]);
        
        // The keepid flag is passed through to MapObjectUtils.copy; otherwise this matches the
        // copy without it.
        return PluginProxyInterfaceUtils.wrap(PMapObject.class, plugin, MapObjectUtils.copy(Arrays.asList(PublicInterfaceUtils.unwrap(objects, MapObject.class)), keepid));
    }

    /**
     * オブジェクトを複写します。
     * @param object 複写する {@link PMapObject}
     * @return {@code object} を複写したオブジェクト
     */
    public static PMapObject copy(PMapObject object) {
        if (object == null) {
            return null;
        }

        Plugin<?> plugin = PluginProxyInterfaceUtils.getPlugin(object);
        return PluginProxyInterfaceUtils.wrap(PMapObject.class, plugin, MapObjectUtils.copy(PublicInterfaceUtils.unwrap(object, MapObject.class)));
    }

    /**
     * オブジェクトを複写します。
     * @param object 複写する {@link PMapObject}
     * @param keepid 複写元のIDを引き継ぐかどうか
     * @return {@code object} を複写したオブジェクト
     */
    public static PMapObject copy(PMapObject object, boolean keepid) {
        if (object == null) {
            return null;
        }

        Plugin<?> plugin = PluginProxyInterfaceUtils.getPlugin(object);
        return PluginProxyInterfaceUtils.wrap(PMapObject.class, plugin, MapObjectUtils.copy(PublicInterfaceUtils.unwrap(object, MapObject.class), keepid));
    }

    /**
     * 指定されたオブジェクトの境界情報を取得します。
     * @param objects 境界を取得するオブジェクト
     * @return 境界を示す矩形
     */
    public static Rectangle2D getBounds(PMapObject[] objects) {
        MapObject<?>[] iobjects = PublicInterfaceUtils.unwrap(objects, MapObject.class);
        
        // A throwaway group is built over the inner objects only to reuse its bounds computation;
        // it is not added to any model here.
        GroupObject groupObject = new GroupObject(true);
        groupObject.setGroupList(Arrays.asList(iobjects));
        
        return groupObject.getBounds();
    }
    
    /**
     * 指定されたオブジェクトを移動します。
     * @param objects 移動対象のオブジェクト配列
     * @param x 移動先X座標
     * @param y 移動先Y座標
     */
    public static void move(PMapObject[] objects, double x, double y) {
        MapObject<?>[] iobjects = PublicInterfaceUtils.unwrap(objects, MapObject.class);
        GroupObject groupObject = new GroupObject(true);
        groupObject.setGroupList(Arrays.asList(iobjects));
        // Setting the temporary group's location is how the objects are moved; no object's
        // location is set directly here.
        groupObject.getShape().setLocation(x, y);
    }
}

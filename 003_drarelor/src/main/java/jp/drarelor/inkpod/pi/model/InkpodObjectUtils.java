/*
 * Static helpers that let plugins copy, style, flatten, measure and move public map objects by
 * unwrapping them to the internal MapObject types and, for copies, wrapping the results back for
 * the plugin that owns the input. Most helpers bracket their work with enterUtilityMethod and
 * exitUtilityMethod on the shared PluginExecContext, exiting in a finally block so the two calls
 * stay paired even when the work throws; flatten and getBounds do not enter it.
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
import jp.drarelor.inkpod.plugin.PluginExecContext;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.shape.ObjectShapeType;

public class InkpodObjectUtils {

    /**
     * No instances; every member is static.
     */
    private InkpodObjectUtils() {
    }

    public static void copyShapePrototypeStyle(PObjectShape prototypeShape,PMapObject dst) {
        PluginExecContext pluginExecContext=PluginExecContext.getInstance();
        pluginExecContext.enterUtilityMethod();
        try {
            MapObject<?> prototypeObject=PublicInterfaceUtils.unwrap(prototypeShape.getObject(),MapObject.class);
            // The destination is first switched to the prototype's shape type, so that
            // copyPrototypeProperties then copies between two shapes of that same type.
            ObjectShapeType<?> shapeType=prototypeObject.getShape().getObjectShapeType();

            MapObject<?> dstobj=PublicInterfaceUtils.unwrap(dst,MapObject.class);
            MapObjectUtils.changeObjectShape(shapeType,dstobj);
            shapeType.copyPrototypeProperties(prototypeObject.getShape(), dstobj.getShape());
        } finally {
            pluginExecContext.exitUtilityMethod();
        }
    }

    public static void copyShapeStyle(PObjectShape src,PObjectShape dst) {
        PluginExecContext pluginExecContext=PluginExecContext.getInstance();
        pluginExecContext.enterUtilityMethod();
        try {
            // copyShapeStyle and copyShapeProperties differ only in this third argument, true here
            // and false in copyShapeProperties.
            ObjectInfoUtils.copyObjectProperties(src, dst, true);
        } finally {
            pluginExecContext.exitUtilityMethod();
        }
    }

    public static void copyShapeProperties(PObjectShape src,PObjectShape dst) {
        PluginExecContext pluginExecContext=PluginExecContext.getInstance();
        pluginExecContext.enterUtilityMethod();
        try {
            ObjectInfoUtils.copyObjectProperties(src, dst, false);
        } finally {
            pluginExecContext.exitUtilityMethod();
        }
    }

    public static PMapObject[] flatten(PMapObject[] objects) {
        List<PMapObject> objectList=new ArrayList<PMapObject>();
        // ObjectFlattener is iterated and its output collected in order into a new array.
        for(PMapObject obj:new ObjectFlattener(objects)) {
            objectList.add(obj);
        }

        return objectList.toArray(new PMapObject[objectList.size()]);
    }

    public static PMapObject[] copy(PMapObject[] objects) {
        // An empty input yields a new empty array without touching the exec context, which also
        // avoids reading objects[0] below.
        if(objects.length==0) {
            return new PMapObject[0];
        }
        // The plugin is taken from the first element only and used to wrap every copy.
        Plugin<?> plugin=PluginProxyInterfaceUtils.getPlugin(objects[0]);
        PluginExecContext pluginExecContext=PluginExecContext.getInstance();
        pluginExecContext.enterUtilityMethod();
        try {
            return PluginProxyInterfaceUtils.wrap(PMapObject.class, plugin,
                    MapObjectUtils.copy(Arrays.asList(PublicInterfaceUtils.unwrap(objects, MapObject.class))));
        } finally {
            pluginExecContext.exitUtilityMethod();
        }
    }

    public static PMapObject[] copy(PMapObject[] objects,boolean keepid) {
        if(objects.length==0) {
            return new PMapObject[0];
        }
        Plugin<?> plugin=PluginProxyInterfaceUtils.getPlugin(objects[0]);
        PluginExecContext pluginExecContext=PluginExecContext.getInstance();
        pluginExecContext.enterUtilityMethod();
        try {
            // Same as copy(objects) except that keepid is passed through to MapObjectUtils.copy.
            return PluginProxyInterfaceUtils.wrap(PMapObject.class, plugin,
                    MapObjectUtils.copy(Arrays.asList(PublicInterfaceUtils.unwrap(objects, MapObject.class)),keepid));
        } finally {
            pluginExecContext.exitUtilityMethod();
        }
    }

    public static PMapObject copy(PMapObject object) {
        // A null object returns null before any unwrapping or context entry.
        if(object==null) {
            return null;
        }
        Plugin<?> plugin=PluginProxyInterfaceUtils.getPlugin(object);
        PluginExecContext pluginExecContext=PluginExecContext.getInstance();
        pluginExecContext.enterUtilityMethod();
        try {
            return PluginProxyInterfaceUtils.wrap(PMapObject.class, plugin,
                    MapObjectUtils.copy(PublicInterfaceUtils.unwrap(object,MapObject.class)));
        } finally {
            pluginExecContext.exitUtilityMethod();
        }
    }

    public static PMapObject copy(PMapObject object,boolean keepid) {
        if(object==null) {
            return null;
        }
        Plugin<?> plugin=PluginProxyInterfaceUtils.getPlugin(object);
        PluginExecContext pluginExecContext=PluginExecContext.getInstance();
        pluginExecContext.enterUtilityMethod();
        try {
            return PluginProxyInterfaceUtils.wrap(PMapObject.class, plugin,
                    MapObjectUtils.copy(PublicInterfaceUtils.unwrap(object,MapObject.class),keepid));
        } finally {
            pluginExecContext.exitUtilityMethod();
        }
    }

    public static Rectangle2D getBounds(PMapObject[] objects) {
        // An empty array has no bounds, so null is returned.
        if(objects.length==0) {
            return null;
        }
        MapObject<?>[] iobjects=PublicInterfaceUtils.unwrap(objects,MapObject.class);
        // A temporary GroupObject built over the unwrapped objects is used only here, and its
        // getBounds is returned for the set.
        GroupObject  groupObject=new GroupObject(true);
        groupObject.setGroupList(Arrays.asList(iobjects));
        return groupObject.getBounds();
    }

    public static void move(PMapObject[] objects,double x,double y) {
        PluginExecContext pluginExecContext=PluginExecContext.getInstance();
        pluginExecContext.enterUtilityMethod();
        try {
            MapObject<?>[] iobjects=PublicInterfaceUtils.unwrap(objects,MapObject.class);
            GroupObject  groupObject=new GroupObject(true);
            groupObject.setGroupList(Arrays.asList(iobjects));
            // x and y are applied through the temporary group's shape rather than to each object
            // separately.
            groupObject.getShape().setLocation(x,y);
        } finally {
            pluginExecContext.exitUtilityMethod();
        }
    }

}

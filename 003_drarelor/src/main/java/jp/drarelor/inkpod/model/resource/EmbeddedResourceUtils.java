/*
 * Static helpers for random ids, byte conversion, and collecting the embedded resources held by a
 * shape. Random ids come from a per-thread Random seeded with the current time, and their bytes
 * are turned into strings through StringUtils.toHexString.
 */
package jp.drarelor.inkpod.model.resource;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.util.StringUtils;

public class EmbeddedResourceUtils {

    private static final ThreadLocal<Random> random = new ThreadLocal<Random>() {
        @Override
        protected Random initialValue() {
            return new Random(System.currentTimeMillis());
        }
    };

    public static byte[] longToBytes(long l) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Big-endian order: i=0 gives shift 56 and the top byte, and i=7 gives shift 0. For
            // example, 0x0102030405060708 becomes the bytes 1 to 8.
            int shift = 64 - i * 8 - 8;
            long mask = 0xffL << shift;
            b[i] = (byte) ((l & mask) >> shift);
        }
        return b;
    }

    public static String createRandomId() {
        // Eight random bytes.
        return createRandomId(8);
    }

    public static String createRandomId(int len) {
        byte[] bytes = new byte[len];
        random.get().nextBytes(bytes);
        return StringUtils.toHexString(bytes);
    }

    public static List<EmbeddedResource> getResourceList(ObjectShape<?> shape) {
        List<EmbeddedResource> resourceList = new ArrayList<EmbeddedResource>();
        getResourceList(resourceList, shape);
        return resourceList;
    }

    /**
     * If any of the four caught exceptions occurs, the scan ends early without reporting it, and
     * the list keeps the resources added before that point.
     */
    public static void getResourceList(List<EmbeddedResource> resourceList, ObjectShape<?> shape) {
        try {
            // Reads each property of the shape through introspection. A value is kept only if its
            // declared type is a Resource, it is non-null, and it is an EmbeddedResourceImpl. Kept
            // values are appended to the caller's list.
            ObjectPropertyDescriptor[] descriptors = ObjectInfoUtils.getPropertyDescriptors(shape);
            for (ObjectPropertyDescriptor descriptor : descriptors) {
                if (!Resource.class.isAssignableFrom(descriptor.getPropertyType())) {
                    continue;
                }

                Resource resource = (Resource) descriptor.read(shape);
                if (resource==null) {
                    continue;
                }

                if (!(resource instanceof EmbeddedResourceImpl)) {
                    continue;
                }

                resourceList.add((EmbeddedResource) resource);
            }
        }
        catch (ObjectIntrospectorException e) {

        }
        catch (IllegalArgumentException e) {

        }
        catch (IllegalAccessException e) {

        }
        catch (InvocationTargetException e) {

        }
    }

}

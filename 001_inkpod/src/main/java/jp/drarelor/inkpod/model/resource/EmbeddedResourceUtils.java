/*
 * Collects the EmbeddedResourceImpl values held in a shape's Resource-typed properties, which it
 * finds through the objectinfo property descriptors.
 */
package jp.drarelor.inkpod.model.resource;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.shape.ObjectShape;

public class EmbeddedResourceUtils {
    public static List<EmbeddedResource> getResourceList(final ObjectShape<?> shape) {
        List<EmbeddedResource> resourceList = new ArrayList<EmbeddedResource>();
        getResourceList(resourceList, shape);
        return resourceList;
    }

    /**
     * Appends to the given list, so results from several shapes can be gathered into one;
     * properties that are null or hold another Resource type are skipped.
     */
    public static void getResourceList(final List<EmbeddedResource> resourceList, final ObjectShape<?> shape) {
        // Any of the caught exceptions ends the scan without a trace, and the list keeps whatever
        // was added before it was thrown.
        try {
            ObjectPropertyDescriptor[] descriptors = ObjectInfoUtils.getPropertyDescriptors(shape);
            for (ObjectPropertyDescriptor descriptor : descriptors) {
                if (Resource.class.isAssignableFrom(descriptor.getPropertyType())) {
                    Resource resource = (Resource) descriptor.read(shape);
                    if (resource != null && (resource instanceof EmbeddedResourceImpl)) {
                        resourceList.add((EmbeddedResourceImpl) resource);
                    }
                }
            }
        } catch (ObjectIntrospectorException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }
}

/*
 * Bundles a list of map objects with a Resource in one value; the list is wrapped read-only at
 * construction, so holders can read it but cannot change it through this object.
 */
package jp.drarelor.inkpod.editor;

import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapObject;

public class MapObjectTransferData {

    private List<MapObject> objectList;
    private Resource resource;

    public MapObjectTransferData(List<MapObject> objectList, Resource resource) {
        this.objectList = Collections.unmodifiableList(objectList);
        this.resource = resource;
    }

    public Resource getResource() {
        return resource;
    }

    public List<MapObject> getObjectList() {
        return objectList;
    }
}

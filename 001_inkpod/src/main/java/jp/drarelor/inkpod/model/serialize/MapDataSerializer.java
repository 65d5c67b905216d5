/*
 * Joins XML element writing with progress reporting for a whole-map serializer.
 */
package jp.drarelor.inkpod.model.serialize;

import jp.drarelor.common.xml.ElementSerializer;

public interface MapDataSerializer extends ElementSerializer,
        MapDataSerializeProgressMonitor {

}

/*
 * Collects a list of points into the ArrayList given to the superclass, with a new
 * PointItemDeserializer reading each item; subclasses take the finished list through readArray.
 */
package jp.drarelor.inkpod.deserialize;

import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.model.MapPoint;

import org.xml.sax.Attributes;

public abstract class PointListPropertyDeserializer extends ArrayPropertyDeserializer<MapPoint> {

    public PointListPropertyDeserializer() {
        super(new ArrayList<MapPoint>());
    }

    protected ArrayItemDeserializer<MapPoint> getItemDeserializer(List<MapPoint> list, Attributes attrs) {
        return new PointItemDeserializer(list);
    }
}

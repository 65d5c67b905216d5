/*
 * Collects a list of points, starting from a fresh ArrayList and creating one
 * PointItemDeserializer per item element, each bound to that same list; subclasses decide what to
 * do with the filled list.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public abstract class PointListPropertyDeserializer extends ArrayPropertyDeserializer<Point2D.Double> {

    public PointListPropertyDeserializer() {
        super(new ArrayList<Point2D.Double>());
    }

    @Override
    protected ArrayItemDeserializer<Point2D.Double> getItemDeserializer(List<Point2D.Double> array, Attributes atts) {
        return new PointItemDeserializer(array);
    }

}

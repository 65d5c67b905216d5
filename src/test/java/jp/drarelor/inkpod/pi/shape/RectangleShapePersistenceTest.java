/*
 * Walks a shape's persistence tree into a flat map keyed by property path and back, and checks
 * that a rectangle's stored values survive the trip. write and read follow the same scheme: a
 * property adds "/" and its name, an array element adds "[index]". For example, property a of the
 * root becomes "/a" and its first element "/a[0]". The curve test in this package reuses both
 * helpers and CONTEXT, which gives null for the resource and for the embedded resource factory.
 */
package jp.drarelor.inkpod.pi.shape;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.model.EmbeddedResourceFactory;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceArray;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceProperty;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceValue;
import jp.drarelor.inkpod.pi.shape.persistence.Persistentable;

import org.junit.Test;

public class RectangleShapePersistenceTest {

    static final PersistenceContext CONTEXT = new PersistenceContext() {
        public Resource getPersistenceResource() {
            return null;
        }

        public EmbeddedResourceFactory getEmbeddedResourceFactory() {
            return null;
        }
    };

    /** Writes the values that are not empty, keyed by their property path, as the map file does. */
    static Map<String, String> write(Persistentable p, String path, Map<String, String> out) {
        // An object writes nothing itself and only passes each property's value down with a longer
        // path.
        if (p.isObject()) {
            for (PersistenceProperty property : ((PersistenceObject) p).getPersistenceProperties()) {
                write(property.getValue(), path + "/" + property.getName(), out);
            }
        } else if (p.isArray()) {
            // Elements are written under consecutive indexes starting at 0.
            List<Persistentable> elements = ((PersistenceArray) p).getElements();
            for (int i = 0; i < elements.size(); i++) {
                write(elements.get(i), path + "[" + i + "]", out);
            }
        } else if (!p.isEmpty()) {
            out.put(path, ((PersistenceValue) p).getValue());
        }
        return out;
    }

    /** Sets the stored values and flushes each object after its properties, as the map reader does. */
    static void read(Persistentable p, String path, Map<String, String> in) {
        if (p.isObject()) {
            for (PersistenceProperty property : ((PersistenceObject) p).getPersistenceProperties()) {
                read(property.getValue(), path + "/" + property.getName(), in);
            }
        } else if (p.isArray()) {
            PersistenceArray array = (PersistenceArray) p;
            // One element is created for each index present in the map, from 0 on, and reading
            // stops at the first missing index.
            for (int i = 0; in.containsKey(path + "[" + i + "]"); i++) {
                Persistentable element = array.newElement();
                // The element is added to the array before its own values are read into it.
                array.addElement(element);
                read(element, path + "[" + i + "]", in);
            }
        } else if (in.containsKey(path)) {
            PersistenceValue value = (PersistenceValue) p;
            String s = in.get(path);
            // A value written without content is read back as null only where null is allowed.
            if (s != null || !value.isMultiline() && value.isNullable()) {
                // A non-null string is always set. null is set only on a single-line value that
                // allows null.
                value.setValue(s);
            }
        }
        // flush comes last, after every property or element has been read, and runs for plain
        // values too.
        p.flush();
    }

    private static Map<String, String> write(RectangleShape shape) {
        return write(new RectangleShapeType().getPersistenceObject(shape, CONTEXT), "",
                new LinkedHashMap<String, String>());
    }

    @Test
    public void writtenShapeReadsBackEqual() {
        // The fractional x, two-line text and non-default renderer, colour, line type and rotation
        // each test one stored field.
        RectangleShape shape = Shapes.newRectangle(10.5, 20, 100, 50);
        shape.setText("first line\nsecond line");
        shape.setTextRenderer("markdown");
        shape.setFillColor(new Color(10, 20, 30));
        shape.setLineType(LineStroke.NARROW_DASH);
        shape.setRotation(30);

        Map<String, String> saved = write(shape);
        // The target starts at 0,0,1,1 with defaults elsewhere, so each equal value below must
        // have come from the saved map.
        RectangleShape loaded = Shapes.newRectangle(0, 0, 1, 1);
        read(new RectangleShapeType().getPersistenceObject(loaded, CONTEXT), "", saved);

        assertEquals(shape.getRect(), loaded.getRect());
        assertEquals(shape.getText(), loaded.getText());
        assertEquals("markdown", loaded.getTextRenderer());
        assertEquals(shape.getFillColor(), loaded.getFillColor());
        assertEquals(LineStroke.NARROW_DASH, loaded.getLineType());
        // Rotation is a double, compared within 1e-9.
        assertEquals(30, loaded.getRotation(), 1e-9);
        // Writing the loaded shape gives the same map, so nothing was dropped or added by the
        // read.
        assertEquals(saved, write(loaded));
    }
}

/*
 * Checks that a map's schema list is resolved into schema maps and merged into one schema. The
 * first test saves a schema map holding one object-type node into a temporary folder, then loads
 * it together with "meta" through a map placed in the same folder. The second test checks two
 * failures: a relative name with no file behind it gives IOException, and a map with no file gives
 * NoBasePathException. mapWithSchemas builds the map under test in both tests.
 */
package jp.drarelor.inkpod.schema;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import jp.drarelor.inkpod.MapFileIO;
import jp.drarelor.inkpod.NoBasePathException;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.map.HeadlessMapModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.shape.RectangleShapeType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Schemas named in a map's schema list, loaded through the editor configuration's
 * DefaultSchemaNameResolver.
 */
public class SchemaLoadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a headless map whose schema list holds the given names in order. A null file leaves
     * the map without a persistence resource, so it has no base path for relative names.
     */
    private MapModel mapWithSchemas(File file, String... schemaNames) {
        MapModel map = new HeadlessMapModel();
        if (file != null) {
            map.setPersistenceResource(new FileResource(file));
        }
        map.setSchemaList(Arrays.asList(schemaNames));
        return map;
    }

    @Test
    public void schemasLoadByNameAndMerge() throws Exception {
        // A schema is itself a map: a node of type meta:object-type names an object type.
        MapModel schemaMap = new HeadlessMapModel();
        NodeObject node = new NodeObject();
        node.setShape(schemaMap.getMapEditorConfiguration().getObjectShapeTypeTable()
                .getShapeTypeByName(NodeObject.class, RectangleShapeType.NAME).newObjectShape(node));
        // The node's type marks it as an object-type definition, and its shape text supplies the
        // type's name. The assertion below expects that name as "people:person" once the map is
        // loaded through "relative:people.zmp".
        node.setType(MapSchema.OBJECT_TYPE_TYPE);
        node.getShape().setText("person");
        node.getShape().setBounds(new Rectangle2D.Double(0, 0, 80, 40));
        schemaMap.addObject(node);
        new MapFileIO().save(new FileResource(folder.newFile("people.zmp")), schemaMap);

        // Only the folder of this File matters here: "relative:people.zmp" resolves next to it, to
        // the schema saved just above. The map file itself is never written.
        MapModel map = mapWithSchemas(new File(folder.getRoot(), "map.zmp"), "meta", "relative:people.zmp");
        // No schema exists until loadSchema is called.
        assertNull(map.getSchema());
        map.loadSchema(false);
        assertTrue(map.getSchema().containsObjectType("people:person"));
        // The meta schema's own object type is present beside "people:person", so both listed
        // schemas end up merged in one schema.
        assertTrue(map.getSchema().containsObjectType(MapSchema.OBJECT_TYPE_TYPE));
        assertTrue(map.getValidator() != null);
    }

    @Test
    public void namesThatDoNotResolveFail() throws Exception {
        try {
            mapWithSchemas(new File(folder.getRoot(), "map.zmp"), "relative:missing.zmp").loadSchema(false);
            fail();
        } catch (IOException expected) {
        }
        // A map never saved has no base path for a relative name.
        try {
            mapWithSchemas(null, "relative:people.zmp").loadSchema(false);
            fail();
        } catch (NoBasePathException expected) {
        }
    }
}

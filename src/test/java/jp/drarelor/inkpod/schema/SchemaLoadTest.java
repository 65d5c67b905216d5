package jp.drarelor.inkpod.schema;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;

import jp.drarelor.inkpod.DefaultMapEditorConfiguration;
import jp.drarelor.inkpod.MapFileIO;
import jp.drarelor.inkpod.NoBasePathException;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.HeadlessMapModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.shape.RectangleShapeType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Schemas loaded by name through DefaultSchemaNameResolver.
 */
public class SchemaLoadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SchemaNameResolver resolver =
            new DefaultSchemaNameResolver(new DefaultMapEditorConfiguration());

    @Test
    public void schemaMapNextToTheMapLoadsByRelativeName() throws Exception {
        // A schema is itself a map: a node of type meta:object-type names an object type.
        MapModel schemaMap = new HeadlessMapModel();
        NodeObject node = new NodeObject();
        node.setShape(schemaMap.getMapEditorConfiguration().getObjectShapeTypeTable()
                .getShapeTypeByName(NodeObject.class, RectangleShapeType.NAME).newObjectShape(node));
        node.setType(MapSchema.OBJECT_TYPE_TYPE);
        node.getShape().setText("person");
        node.getShape().setBounds(new Rectangle2D.Double(0, 0, 80, 40));
        schemaMap.addObject(node);
        new MapFileIO().save(new FileResource(folder.newFile("people.zmp")), schemaMap);

        Resource base = new FileResource(new File(folder.getRoot(), "map.zmp"));
        MapSchema schema = resolver.loadSchema(base, "relative:people.zmp");
        assertTrue(schema.containsObjectType("people:person"));

        assertTrue(resolver.loadSchema(null, "meta").containsObjectType(MapSchema.OBJECT_TYPE_TYPE));
    }

    @Test
    public void namesThatDoNotResolveFail() throws Exception {
        Resource base = new FileResource(new File(folder.getRoot(), "map.zmp"));
        try {
            resolver.loadSchema(base, "relative:missing.zmp");
            fail();
        } catch (IOException expected) {
        }
        // An unsaved map has no base path for a relative name.
        try {
            resolver.loadSchema(null, "relative:people.zmp");
            fail();
        } catch (NoBasePathException expected) {
        }
    }
}

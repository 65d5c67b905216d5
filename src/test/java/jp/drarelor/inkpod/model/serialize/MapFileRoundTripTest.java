/*
 * Saves maps to .zmp files with MapFileIO and reads them back, checking that nodes, relations,
 * arrow names, flip flags, schema lists, groups, layers, bookmarks and embedded resources survive.
 * The addNode and addRelation helpers build objects through the model's shape type table. Each
 * test writes into a TemporaryFolder, and the embedded resource pool is made ready once for the
 * class before any test runs. Other tests look at embedded resource data directly: reading it
 * through its URL path, setting it twice in the image editor, and writes that fail partway or onto
 * a full disk.
 */
package jp.drarelor.inkpod.model.serialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.MapFileIO;
import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.map.DefaultMapLayer;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.HeadlessMapModel;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.resource.EmbeddedResourceEntity;
import jp.drarelor.inkpod.model.resource.EmbeddedResourceEntityPool;
import jp.drarelor.inkpod.model.resource.EmbeddedResourceImpl;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShapeType;
import jp.drarelor.inkpod.pi.shape.RectangleShapeType;
import jp.drarelor.inkpod.pi.shape.arrow.BasicArrowShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.RelationObjectShape;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A map written to a .zmp file by MapFileIO (model.serialize) and read back (model.deserialize).
 */
public class MapFileRoundTripTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so saved files never collide
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set only when this class created the pool, so the class disposes of no pool it did not make.
     */
    private static boolean ownResourcePool = false;

    @BeforeClass
    public static void initResourcePool() throws Exception {
        // The pool that holds embedded resource data is set up once by the program's start.
        try {
            // An IllegalStateException from getInstance is taken to mean the pool is not set up
            // yet; it is then placed under the system temp folder.
            EmbeddedResourceEntityPool.getInstance();
        } catch (IllegalStateException notYet) {
            EmbeddedResourceEntityPool.init(new File(System.getProperty("java.io.tmpdir")));
            ownResourcePool = true;
        }
    }

    @AfterClass
    public static void disposeResourcePool() {
        if (ownResourcePool) {
            EmbeddedResourceEntityPool.dispose();
        }
    }

    /**
     * Besides the name, the node gets the type "test:" + name and the caller's text and x. Its y
     * of 20 and size of 80 × 40 are fixed, so x 200 gives bounds (200, 20, 80, 40).
     */
    static NodeObject addNode(MapModel model, String name, String text, double x) {
        ObjectShapeTypeTable table = model.getMapEditorConfiguration().getObjectShapeTypeTable();
        NodeObject node = new NodeObject();
        node.setShape(table.getShapeTypeByName(NodeObject.class, RectangleShapeType.NAME).newObjectShape(node));
        node.setName(name);
        node.setType("test:" + name);
        node.getShape().setText(text);
        node.getShape().setBounds(new Rectangle2D.Double(x, 20, 80, 40));
        return model.addObject(node);
    }

    /**
     * Each relation built here is named "knows" and is drawn as a polyline from from to to.
     */
    static RelationObject addRelation(MapModel model, NodeObject from, NodeObject to) {
        ObjectShapeTypeTable table = model.getMapEditorConfiguration().getObjectShapeTypeTable();
        RelationObject relation = new RelationObject(from, to);
        relation.setShape(table.getShapeTypeByName(RelationObject.class, PolylineRelationShapeType.NAME)
                .newObjectShape(relation));
        relation.setName("knows");
        return model.addObject(relation);
    }

    @Test
    public void twoNodesARelationAndTheSchemaListComeBackAsSaved() throws Exception {
        MapModel model = new HeadlessMapModel();
        // The texts hold a line break and the characters <, & and >, which must come back
        // unchanged after the save.
        NodeObject a = addNode(model, "a", "first\nline two", 10);
        NodeObject b = addNode(model, "b", "second <&>", 200);
        RelationObject r = addRelation(model, a, b);
        String crowFoot = BasicArrowShapeTypeTable.CROWS_FOOT_ARROW_SHAPE.getName();
        ((RelationObjectShape) r.getShape()).setEndArrowShapeName(crowFoot);
        a.getShape().setFlip(true);
        model.setSchemaList(Arrays.asList("meta", "relative:people.zmp"));

        File file = folder.newFile("map.zmp");
        MapFileIO io = new MapFileIO(model.getMapEditorConfiguration());
        io.save(new FileResource(file), model);
        // Load reads the same file into a new model; the original objects stay available to
        // compare bounds against.
        MapModel back = io.load(new FileResource(file));

        List<MapObject> objects = back.getObjectList();
        // Objects are expected back in the order they were added (a, b, then the relation), and
        // the casts below depend on that order.
        assertEquals(3, objects.size());
        NodeObject a2 = (NodeObject) objects.get(0);
        NodeObject b2 = (NodeObject) objects.get(1);
        RelationObject r2 = (RelationObject) objects.get(2);
        assertEquals("a", a2.getName());
        assertEquals("test:b", b2.getType());
        assertEquals("first\nline two", a2.getShape().getText());
        assertEquals("second <&>", b2.getShape().getText());
        assertEquals(RectangleShapeType.NAME, a2.getShape().getObjectShapeType().getName());
        assertEquals(b.getShape().getBounds(), b2.getShape().getBounds());
        assertTrue(a2.getShape().isFlip() && !b2.getShape().isFlip());
        assertEquals("knows", r2.getName());
        assertEquals(PolylineRelationShapeType.NAME, r2.getShape().getObjectShapeType().getName());
        assertEquals(crowFoot, ((RelationObjectShape) r2.getShape()).getEndArrowShapeName());
        // assertSame proves that the relation's ends were resolved to the loaded nodes themselves.
        assertSame(a2, r2.getStartObject());
        assertSame(b2, r2.getEndObject());
        assertTrue(a2.getId() != b2.getId());
        assertEquals(Arrays.asList("meta", "relative:people.zmp"), back.getSchemaList());
    }

    @Test
    public void groupsLayersAndBookmarksComeBackAsSaved() throws Exception {
        MapModel model = new HeadlessMapModel();
        NodeObject c = addNode(model, "c", "c", 10);
        NodeObject d = addNode(model, "d", "d", 200);
        // Only d gets the new layer's id, so the reload must keep both the layer and d's reference
        // to it.
        MapLayer upper = model.getLayerEditModel().addLayer(new DefaultMapLayer());
        d.setLayerId(upper.getId());
        // After grouping, the group is the only top-level object, which is why index 0 below is
        // the group.
        model.groupObject(Arrays.asList(c, d));
        model.getObjectList().get(0).getShape().setFlip(true);
        model.getBookmarkEditModel().addItem(d, "see d");

        File file = folder.newFile("group.zmp");
        new MapFileIO(model.getMapEditorConfiguration()).save(new FileResource(file), model);
        // Opened as the program opens a map: loaded, then copied into the map's model.
        MapModel back = new HeadlessMapModel(file);

        assertEquals(1, back.getObjectList().size());
        List<MapObject> children = ((GroupObject) back.getObjectList().get(0)).getObjectList();
        assertEquals(2, children.size());
        assertTrue(back.getObjectList().get(0).getShape().isFlip());
        NodeObject d2 = (NodeObject) children.get(1);
        assertEquals("d", d2.getName());
        // The bookmark is looked up by the loaded d, so after loading it must point at that
        // object.
        assertEquals("see d", back.getDataModel().getBookmarkModel().getItemByObject(d2).getLabel());
        assertNotNull(back.getLayerEditModel().getLayer(upper.getId()));
        assertEquals(upper.getId(), d2.getLayerId());
    }

    @Test
    public void embeddedResourcesComeBackFromTheArchive() throws Exception {
        MapModel model = new HeadlessMapModel();
        EmbeddedResource resource = model.getDataModel().createResource("note.txt");
        resource.write("embedded data".getBytes("UTF-8"));
        // The resource is added to the data model after its data is written, so the save finds it
        // with that data.
        model.getDataModel().addResource(resource);

        File file = folder.newFile("res.zmp");
        MapFileIO io = new MapFileIO(model.getMapEditorConfiguration());
        io.save(new FileResource(file), model);
        // This load passes true as its second argument, and the resource is then looked up by the
        // id it had when saved.
        MapModel back = io.load(new FileResource(file), true);

        InputStream is = back.getDataModel().getEmbeddedResource(resource.getId()).getInputStream();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        for (int c; (c = is.read()) >= 0;) {
            read.write(c);
        }
        is.close();
        assertEquals("embedded data", read.toString("UTF-8"));
    }

    @Test
    public void pathOfAnEmbeddedResourceLeadsToItsData() throws Exception {
        EmbeddedResource resource = new HeadlessMapModel().getDataModel().createResource("note.txt");
        resource.write("embedded data".getBytes("UTF-8"));

        // The resource's path is a URL string, and opening it must yield the bytes just written,
        // with no save in between.
        InputStream is = new URL(resource.getPath()).openStream();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        for (int c; (c = is.read()) >= 0;) {
            read.write(c);
        }
        is.close();
        assertEquals("embedded data", read.toString("UTF-8"));
    }

    @Test
    public void fileOfASiblingFolderIsLinkedWithAParentStep() throws Exception {
        // The folder "maps2" begins with the name of the map's folder "maps".
        MapModel model = new HeadlessMapModel();
        model.setPersistenceResource(new FileResource(new File(folder.newFolder("maps"), "map.zmp")));
        File picture = new File(folder.newFolder("maps2"), "picture.png");
        // Even though "maps2" shares the leading name "maps", the expected path climbs out of maps
        // and goes down into maps2, so maps/map.zmp to maps2/picture.png gives
        // ../maps2/picture.png.
        assertEquals("../maps2/picture.png", model.getRelativePath(new FileResource(picture)));
    }

    @Test
    public void imageChosenInTheImageEditorStaysReadableWhenTheEditorIsGivenItAgain() throws Exception {
        MapModel model = new HeadlessMapModel();
        NodeObject a = addNode(model, "a", "a", 10);
        ObjectPropertyEditor editor = ObjectInfoUtils.getPropertyDescriptor(a.getShape(), "imageResource")
                .createPropertyEditor(a.getShape());
        // As the editor's file button does: a resource of the map, not yet held by any shape.
        EmbeddedResource image = model.getDataModel().createResource("a.png");
        image.write(new byte[] {1, 2, 3});
        // The same resource is set twice, and after the second set its data must still read, with
        // first byte 1.
        editor.setValue(image);
        editor.setValue(image);
        assertEquals(1, image.getInputStream().read());
    }

    /**
     * Closes the stream on every path and decodes all its bytes as UTF-8.
     */
    static String readAll(InputStream is) throws IOException {
        try (is) {
            return new String(is.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void writeWhoseInputFailsPartwayKeepsTheEarlierData() throws Exception {
        EmbeddedResource resource = new HeadlessMapModel().getDataModel().createResource("note.txt");
        resource.write("good".getBytes("UTF-8"));
        // Every read throws, so a sequence fails as soon as it reaches this stream.
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("read failed");
            }
        };
        try {
            // The sequence yields the bytes of "partial" and then fails, so the write meets an
            // IOException after some data is already read.
            resource.write(new SequenceInputStream(new ByteArrayInputStream("partial".getBytes("UTF-8")), failing));
            fail("a failed write reported success");
        } catch (IOException expected) {
        }
        // The failed write must neither replace nor cut the earlier content.
        assertEquals("good", readAll(resource.getInputStream()));
    }

    @Test
    public void writeOntoAFullDiskFailsAndKeepsTheEarlierData() throws Exception {
        final boolean[] full = {false};
        EmbeddedResourceImpl resource = new EmbeddedResourceImpl("r", "note.txt") {
            @Override
            protected EmbeddedResourceEntity allocEntity() {
                // After the normal allocation, when the flag is set, the entity's file is made a
                // symbolic link to /dev/full, where writes fail for lack of space, so the next
                // write meets a full disk.
                EmbeddedResourceEntity old = super.allocEntity();
                try {
                    if (full[0]) {
                        Files.createSymbolicLink(getEntityResource().getFile().toPath(), Paths.get("/dev/full"));
                    }
                } catch (IOException e) {
                    // The IOException is rethrown as UncheckedIOException, since this override
                    // declares no checked exception.
                    throw new UncheckedIOException(e);
                }
                return old;
            }
        };
        // The first write runs with the flag off, so "good" is stored normally.
        resource.write("good".getBytes("UTF-8"));
        full[0] = true;
        try {
            resource.write("new data".getBytes("UTF-8"));
            fail("a write onto a full disk reported success");
        } catch (IOException expected) {
        }
        // After the failure the resource must not be left in the writing state, and the old data
        // must still read back.
        assertFalse(resource.isWriting());
        assertEquals("good", readAll(resource.getInputStream()));
    }
}

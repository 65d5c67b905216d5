/*
 * Tests the extra shape plug-in by standing in for its hosts: a dynamic proxy plays the editor and
 * a lambda plays the server, each handing the plug-in a fresh type table to fill. Shapes come from
 * newShape, which ties each one to a node but returns the bare plug-in shape, so tests can cast it
 * to its concrete class. Tests then paint, fit, hit-test or reshape those shapes and compare the
 * type names both hosts register.
 */
package jp.drarelor.inkpod.extshape;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import jp.drarelor.inkpod.editor.FullScaleEditorScreenConfiguration;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.INodeObjectShape;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PNodeObjectShapePrototypeList;
import jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.remote.server.PInkpodOARServer;
import jp.drarelor.inkpod.shape.DefaultObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShapeWrapper;

public class ExtShapePluginTest {

    /**
     * Collects every node prototype the plug-in adds during init; JUnit builds a new test instance
     * per method, so each test starts with it empty.
     */
    private final List<INodeObjectShape> prototypes = new ArrayList<>();

    /**
     * Minimal rendering context shared by painting and fitting: a full-scale view, default
     * renderer policies, and image update notices that are dropped.
     */
    private final ShapeRenderingContext context = new ShapeRenderingContext() {
        private final EditorViewConfiguration view = new FullScaleEditorScreenConfiguration();
        private final RendererPolicies policies = new RendererPolicies();

        public EditorViewConfiguration getViewConfiguration() {
            return view;
        }

        public RendererPolicies getRendererPolicies() {
            return policies;
        }

        public void imageUpdate(PMapModel model, MapRectangle dirty, int revision) {
        }
    };

    /**
     * Wraps an application object as a plug-in host that lists no plug-ins.
     */
    private static <T> PluginHost<T> host(final T application) {
        return new PluginHost<T>() {
            public T getApplication() {
                return application;
            }

            public List<Plugin<T>> getPlugins() {
                return Collections.emptyList();
            }
        };
    }

    /** Creates a node shape the way PInkpodImpl.newShape does. */
    private static IObjectShape newShape(IObjectShapeType type) {
        // The shape type receives the node through a PMapObject plug-in proxy, the node keeps a
        // wrapper around the new shape, and the bare shape is what is returned.
        NodeObject object = new NodeObject();
        IObjectShape shape = type.newObjectShape(PluginProxyInterfaceUtils.wrap(PMapObject.class, null, object));
        object.setShape(ObjectShapeWrapper.createNodeShapeWrapper(object, shape, type.getShapeInterfaceClass()));
        return shape;
    }

    /** Plays the editor: the plug-in registers its types in the editor's own type table. */
    private PObjectShapeTypeTable initEditorPlugin() {
        final PObjectShapeTypeTable table = new DefaultObjectShapeTypeTable().getPublicInterface();
        final PNodeObjectShapePrototypeList prototypeList = new PNodeObjectShapePrototypeList() {
            public void addShapePrototype(INodeObjectShape shape) {
                prototypes.add(shape);
            }

            public INodeObjectShape[] getShapePrototypes() {
                return prototypes.toArray(new INodeObjectShape[0]);
            }
        };
        // Only the three calls named below are answered; any other method the plug-in calls during
        // init throws UnsupportedOperationException and fails the test.
        PInkpod app = (PInkpod) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { PInkpod.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getObjectShapeTypeTable":
                        return table;
                    case "getNodeObjectShapePrototypeList":
                        return prototypeList;
                    case "newShape":
                        // The shape type is taken from the last argument, so the call works
                        // whatever arguments come before it.
                        return newShape((IObjectShapeType) args[args.length - 1]);
                    default:
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
        assertTrue(new ExtShapePlugin().init(host(app)));
        return table;
    }

    @Test
    public void eachRegisteredTypePaints() {
        PObjectShapeTypeTable table = initEditorPlugin();
        assertFalse(prototypes.isEmpty());

        for (IObjectShapeType listed : new ExtObjectShapeTypeList().getObjectShapeTypes()) {
            // Each type in the plug-in's own list must be found by name in the table the editor
            // received.
            IObjectShapeType type = table.getObjectShapeType(listed.getName());
            assertNotNull(listed.getName(), type);

            if (type.getSupportObjectType() != PNodeObject.class) {
                // The balloon link only ties a balloon to a node and is never drawn.
                continue;
            }
            // The 140 by 100 image holds the sample bounds 10,10,120,80 with a 10 pixel margin on
            // each side (10+120 = 130, 10+80 = 90), so nothing inside them is clipped.
            BufferedImage image = new BufferedImage(140, 100, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            IObjectShape shape = newShape(type);
            shape.setSampleShapeBounds(new MapRectangle(10, 10, 120, 80));
            shape.getRenderer().paint(g, context);
            g.dispose();

            // A new TYPE_INT_ARGB image is fully transparent, so any pixel whose top byte, the
            // alpha, is nonzero was painted; the scan stops at the first.
            boolean painted = false;
            for (int x = 0; x < image.getWidth() && !painted; x++) {
                for (int y = 0; y < image.getHeight() && !painted; y++) {
                    painted = (image.getRGB(x, y) >>> 24) != 0;
                }
            }
            assertTrue(listed.getName() + " painted nothing", painted);
        }
    }

    /** Places each prototype as the editor does (MapModel.createNodeObject), fitted as on its first repaint. */
    @Test
    public void eachPrototypeIsPlacedAsListed() {
        PObjectShapeTypeTable table = initEditorPlugin();
        // A 1 by 1 image is enough, since this graphics only serves autoReshape and its pixels are
        // never checked.
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        for (INodeObjectShape prototype : prototypes) {
            IObjectShapeType type = table.getObjectShapeType(prototype.getShapeType().getName());
            IObjectShape shape = newShape(type);
            // Copying precedes the fit, so autoReshape sees the prototype's settings, such as the
            // arrow direction checked below.
            type.copyPrototypeProperties(prototype, shape);
            shape.getRenderer().autoReshape(g, context);

            if (shape instanceof BlockArrowShape) {
                BlockArrowShape arrow = (BlockArrowShape) shape;
                assertEquals(((BlockArrowShape) prototype).getDirection(), arrow.getDirection());
                // A frame that holds the rect's centre shows the shaft is there, whatever the
                // direction.
                assertTrue(arrow.getDirection() + " has no shaft",
                        arrow.getFrameShape().contains(arrow.getRect().getCenterX(), arrow.getRect().getCenterY()));
                // The knobs sit on the shape, away from the map's origin.
                arrow.setRect(100, 100, 160, 100);
                arrow.getHandle();
                // Both knobs must lie at or right of and below (100,100), the rect's top-left
                // corner.
                for (Handle knob : new Handle[] { arrow.getThicknessHandle(), arrow.getArrowLengthHandle() }) {
                    Point2D at = knob.getLocation();
                    assertTrue(arrow.getDirection() + " knob at " + at, at.getX() >= 100 && at.getY() >= 100);
                }
            }
        }
        g.dispose();
    }

    /** Each getter of an east arrow answers its own knob: thickness on the tail edge, arrow length at the head. */
    @Test
    public void blockArrowGettersAnswerTheirOwnKnobs() {
        // The cast works because newShape returns the bare shape; the rect 100,100,160,100 spans x
        // 100 to 260 and y 100 to 200.
        BlockArrowShape arrow = (BlockArrowShape) newShape(BlockArrowShape.TYPE);
        arrow.setRect(100, 100, 160, 100);
        arrow.getHandle();
        // Expected points: the thickness knob at x = 100, the left edge, and the arrow length knob
        // at y = 100, the top edge.
        assertEquals(new Point2D.Double(100, 125), arrow.getThicknessHandle().getLocation());
        assertEquals(new Point2D.Double(212, 100), arrow.getArrowLengthHandle().getLocation());
    }

    /** A plug-in changes a node to a type that it looked up by name in the table. */
    @Test
    public void nodeTakesATypeLookedUpByName() {
        PObjectShapeTypeTable table = initEditorPlugin();
        PNodeObject node = ((CylinderShape) newShape(CylinderShape.TYPE)).getObject();
        node.changeShape(table.getObjectShapeType(StarShape.TYPE.getName()));
        // The node holds its shape inside a wrapper, as newShape sets up, so it is unwrapped
        // before the instanceof check.
        assertTrue(ObjectShapeWrapper.unwrap(node.getShape()) instanceof StarShape);
    }

    /** Plays the server host: the server plug-in must know the same type names as the editor's. */
    @Test
    public void serverHostRegistersTheEditorsTypes() {
        final PObjectShapeTypeTable serverTable = new DefaultObjectShapeTypeTable().getPublicInterface();
        // PInkpodOARServer works as a lambda here, so its single method just returns the server's
        // own table.
        PInkpodOARServer server = () -> serverTable;
        ExtShapeOARServerPlugin plugin = new ExtShapeOARServerPlugin();

        assertEquals(PInkpodOARServer.class, plugin.getHostApplicationType());
        assertTrue(plugin.init(host(server)));

        assertEquals(new ExtObjectShapeTypeList().getObjectShapeTypes().length,
                serverTable.getObjectShapeTypeNames().length);
        // assertArrayEquals is order-sensitive, so both hosts must also report the names in the
        // same order.
        assertArrayEquals(initEditorPlugin().getObjectShapeTypeNames(), serverTable.getObjectShapeTypeNames());
    }

    /** An unfilled class shape is hit on its separators only, as the editor asks on each mouse move. */
    @Test
    public void unfilledClassShapeIsHitOnItsSeparator() {
        ClassShape shape = (ClassShape) newShape(ClassShape.TYPE);
        // With bounds 0,0,100,100 and a first box 30 high, the separator lies at y = 30, so
        // (50,30) is on it and (50,45) is in the unfilled area below.
        shape.setSampleShapeBounds(new MapRectangle(0, 0, 100, 100));
        shape.setFill(false);
        shape.setFirstBoxHeight(30);
        assertTrue(shape.contains(50, 30, false));
        assertFalse(shape.contains(50, 45, false));
    }

    /** A point size of 0, which the setter allows, keeps the fitted star finite. */
    @Test
    public void starWithZeroPointSizeKeepsAFiniteSize() {
        StarShape star = (StarShape) newShape(StarShape.TYPE);
        star.setSampleShapeBounds(new MapRectangle(0, 0, 100, 100));
        star.setText("star");
        // A ratio of 0 is the edge case; the asserts then require the fit to leave the 100 by 100
        // bounds unchanged, compared with a delta of 0.
        star.setPointSizeRatio(0);
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        star.getRenderer().autoReshape(g, context);
        g.dispose();
        assertEquals(100, star.getRect().getWidth(), 0);
        assertEquals(100, star.getRect().getHeight(), 0);
    }

    @Test
    public void directionOrOvalChangeRebuildsTheFrame() {
        TriangleShape triangle = (TriangleShape) newShape(TriangleShape.TYPE);
        triangle.setSampleShapeBounds(new MapRectangle(0, 0, 100, 100));
        // (2,2) is near the top-left corner, outside the default triangle; the south-pointing one
        // covers it, so the frame must be rebuilt when the direction changes.
        assertFalse(triangle.getFrameShape().contains(2, 2));
        triangle.setDirection(TriangleDirection.SOUTH);
        assertTrue(triangle.getFrameShape().contains(2, 2));

        BlockArrowShape arrow = (BlockArrowShape) newShape(BlockArrowShape.TYPE);
        arrow.setSampleShapeBounds(new MapRectangle(0, 0, 100, 100));
        // (50,10) lies near the top middle, outside the default arrow but inside once it points
        // north.
        assertFalse(arrow.getFrameShape().contains(50, 10));
        arrow.setDirection(BlockArrowDirection.NORTH);
        assertTrue(arrow.getFrameShape().contains(50, 10));

        CylinderShape cylinder = (CylinderShape) newShape(CylinderShape.TYPE);
        cylinder.setSampleShapeBounds(new MapRectangle(0, 0, 100, 100));
        // (2,3) is near the top-left corner; it falls inside only after setOvalSize(0.02), so the
        // frame must follow the new oval size.
        assertFalse(cylinder.getFrameShape().contains(2, 3));
        cylinder.setOvalSize(0.02);
        assertTrue(cylinder.getFrameShape().contains(2, 3));
    }
}

/*
 * Checks how Selector orders network nodes and filters them by a property or a tag. The first two
 * tests build their nodes from dynamic proxies that answer only the getters they need (bounds,
 * text, the node array) from a name-to-value map. The third test uses a real HeadlessMapModel,
 * adds two rectangle nodes, tags one of them and selects through the model's public interface.
 * Node order and selection are both compared as lists of the selector's nodes.
 */
package jp.drarelor.inkpod.pi.selector;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Rectangle2D;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.model.map.HeadlessMapModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.model.PNetworkMap;
import jp.drarelor.inkpod.pi.model.PNetworkNode;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.selector.Condition.Target;
import jp.drarelor.inkpod.pi.shape.PNodeObjectShape;
import jp.drarelor.inkpod.pi.shape.RectangleShapeType;

import org.junit.Test;

public class SelectorTest {

    /** An object of the given interface whose getters answer from the map, and null otherwise. */
    private static <T> T answering(Class<T> type, Object... nameValuePairs) {
        // The varargs alternate method name and value. An odd count throws
        // ArrayIndexOutOfBoundsException at i + 1.
        final Map<String, Object> answers = new HashMap<String, Object>();
        for (int i = 0; i < nameValuePairs.length; i += 2) {
            answers.put((String) nameValuePairs[i], nameValuePairs[i + 1]);
        }
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    // equals and hashCode go by identity, so a list comparison in assertEquals
                    // matches each proxy only with itself.
                    if (method.getName().equals("equals")) return proxy == args[0];
                    if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                    // Arguments are ignored and unknown getters give null. For a primitive return
                    // type, the proxy then throws NullPointerException on unboxing.
                    return answers.get(method.getName());
                }));
    }

    private static PNetworkNode node(double x, double y, String text) {
        // Each node is 40 wide and 20 high, with its top left at the given point.
        PNodeObjectShape shape = answering(PNodeObjectShape.class, "getBounds", new Rectangle2D.Double(x, y, 40, 20));
        PNodeObject object = answering(PNodeObject.class, "getShape", shape, "getText", text);
        // toString answers the text, so a failing list assertion names the nodes.
        return answering(PNetworkNode.class, "getObject", object, "toString", text);
    }

    @Test
    public void nodesAreOrderedTopDownThenLeftToRightAndSelectedByProperty() {
        PNetworkNode right = node(100, 0, "right");
        PNetworkNode left = node(0, 0, "left");
        PNetworkNode below = node(0, 50, "below");
        // The nodes are handed over out of order, so the order checked next comes from the
        // selector.
        Selector selector = new Selector(answering(PNetworkMap.class, "getNodes", new PNetworkNode[] {below, right, left}));

        // left (0,0) and right (100,0) share the top row and are ordered by x; below (0,50) has
        // the larger y and comes last.
        assertEquals(Arrays.asList(left, right, below), selector.getNodeList());
        assertEquals(Collections.singletonList(right),
                selector.select(new PropertyEq("text", "right", Target.SELF)).getNodeList());
    }

    @Test(expected = PropertyNotFoundException.class)
    public void unknownPropertyIsReported() {
        // A property name with no matching getter raises PropertyNotFoundException instead of
        // matching nothing.
        new Selector(node(0, 0, "a")).select(new PropertyEq("noSuchProperty", "a", Target.SELF));
    }

    @Test
    public void hasTagSelectsTheTaggedObjectsOfAMap() {
        MapModel model = new HeadlessMapModel();
        NodeObject[] nodes = new NodeObject[2];
        for (int i = 0; i < 2; i++) {
            nodes[i] = new NodeObject();
            // Each node gets a rectangle shape from the model's own shape type table before it is
            // added.
            nodes[i].setShape(model.getMapEditorConfiguration().getObjectShapeTypeTable()
                    .getShapeTypeByName(NodeObject.class, RectangleShapeType.NAME).newObjectShape(nodes[i]));
            // The object returned by addObject replaces the array entry, and the tag is added to
            // that object.
            nodes[i] = model.addObject(nodes[i]);
        }
        nodes[1].addTag("todo", "urgent");

        // The selector runs over the public interface's network, not over the NodeObject
        // instances.
        List<PNetworkNode> tagged = new Selector(model.getPublicInterface().getNet())
                .select(new HasTag(Target.SELF, "todo")).getNodeList();
        assertEquals(1, tagged.size());
        // Ids are compared because the selected node wraps the object in its public form.
        assertEquals(nodes[1].getId(), tagged.get(0).getObject().getId());
    }
}

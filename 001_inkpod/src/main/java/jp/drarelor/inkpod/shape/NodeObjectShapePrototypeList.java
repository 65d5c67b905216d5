/*
 * Fixes the prototype list's element type to NodeObject and adds no members.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.model.map.NodeObject;

public interface NodeObjectShapePrototypeList extends
        ObjectShapePrototypeList<NodeObject> {

}

/*
 * Builds, when constructed, a composite of commands that disconnect relation endpoints and remove
 * nested objects ahead of deleting a map object. Nothing in the model changes here; the commands
 * are only queued in the order they are added.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.model.map.ObjectMapModel;
import jp.drarelor.inkpod.model.map.RelationObject;

/**
 * 図形削除時の接続状態処理コマンド.
 * <p>図形の削除に際して、リレーションオブジェクトの接続状態を処理するコマンド。</p>
 * <p>このコマンドを実行すると、削除対象のオブジェクトのリレーションに関連する要素
 * は、自動的に接続が解除される。</p>
 */
public class RemoveObjectPreCommand extends CompositeEditCommand {
    private static final long serialVersionUID = -1L;



    /**
     * For each object the flattener yields from the target, a relation gets both its endpoints set
     * to null. For a node, every relation that starts or ends at it is looked up in the map model
     * and has that end set to null. Example: node N with R1 starting at N and R2 ending at N
     * yields two property changes.
     */
    public RemoveObjectPreCommand(ObjectMapModel mapModel, MapObject targetObject) {

        for (MapObject object : new ObjectListFlattener(targetObject)) {

            if (object instanceof RelationObject) {
                addCommand(new PropertyChangeCommand(new MapObjectReference(object), "startObject", null));
                addCommand(new PropertyChangeCommand(new MapObjectReference(object), "endObject", null));

            } else if (object instanceof NodeObject) {
                NodeObject nodeObject = (NodeObject)object;

                // このノードを開始点とするリレーションは、startObjectプロパティをnullにする
                for (RelationObject relationObject : mapModel.findRelationObjectByStartObject(nodeObject)) {
                    addCommand(new PropertyChangeCommand(
                            new MapObjectReference(relationObject),
                            "startObject", null));
                }

                // このノードを終了点とするリレーションは、endObjectプロパティをnullにする
                for (RelationObject relationObject : mapModel.findRelationObjectByEndObject(nodeObject)) {
                    addCommand(new PropertyChangeCommand(
                            new MapObjectReference(relationObject),
                            "endObject", null));
                }
            }

            // Each yielded object other than the target gets a child-removal command; the target
            // itself gets no removal command here.
            if (targetObject != object) {
                // 子要素の削除命令を追加
                addCommand(new RemoveChildObjectCommand(new MapObjectReference(object)));
            }
        }
    }
}

/*
 * Builds, at construction time, a composite of commands that prepare a removal. It walks the
 * target and its descendants through ObjectListFlattener. For each relation it adds property
 * changes that set startObject and endObject to null. For each node it nulls the matching end on
 * every relation the map model finds attached to that node. Every visited object other than the
 * target also gets a RemoveChildObjectCommand, which changes nothing but lets conflict checks see
 * the descendants.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.Iterator;
import java.util.List;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.model.map.ObjectMapModel;
import jp.drarelor.inkpod.model.map.RelationObject;

/**
 * オブジェクトを削除するコマンドの前処理用コマンド。
 * 削除で影響が想定されるリレーションオブジェクト等の設定をnullにするための
 * プロパティ変更のコマンドと、子孫オブジェクトの削除コマンドを生成・保持する。
 *
 */
public class RemoveObjectPreCommand extends CompositeEditCommand {

	private static final long serialVersionUID = -1l;

	/**
	 * コンストラクタ。
	 * @param mapModel オブジェクトマップモデル
	 * @param targetObject 削除対象オブジェクト
	 */
	public RemoveObjectPreCommand(final ObjectMapModel mapModel,
			final MapObject targetObject) {
		super();


		// オブジェクトの種類に応じて。
		final Iterator<MapObject> iter = new ObjectListFlattener(targetObject).iterator();

		// Relation lookups against mapModel run here in the constructor. Relations attached to a
		// node after construction are therefore not covered, and commands are added in traversal
		// order.
		while (iter.hasNext()) {
			final MapObject object = iter.next();
			// A relation inside the removed tree has both ends nulled unconditionally, whether or
			// not the objects at those ends are also being removed.
			if (object instanceof RelationObject) {
				final RelationObject rObj = (RelationObject)object;
				this.addCommand(new PropertyChangeCommand(
						new MapObjectReference(rObj),
						"startObject",
						null));
				this.addCommand(new PropertyChangeCommand(
						new MapObjectReference(rObj),
						"endObject",
						null));
			} else if(object instanceof NodeObject) {
				// このオブジェクトをstartObjectにもつリレーションオブジェクトのstartObjectをnullにするプロパティ変更コマンド。
				final List<RelationObject> startList = mapModel.findRelationObjectByStartOject((NodeObject)object);
				// A relation that is itself in the tree and also points at a node in the tree is
				// reached by both branches, so it can receive more than one nulling
				// PropertyChangeCommand for the same property.
				for (final RelationObject relationObject : startList) {
					this.addCommand(new PropertyChangeCommand(
							new MapObjectReference(relationObject),
							"startObject",
							null));
				}

				// このオブジェクトをendObjectにもつリレーションオブジェクトのendObjectをnullにするプロパティ変更コマンド。
				final List<RelationObject> endList = mapModel.findRelationObjectByEndOject((NodeObject)object);
				for (final RelationObject relationObject : endList) {
					this.addCommand(new PropertyChangeCommand(
							new MapObjectReference(relationObject),
							"endObject",
							null));
				}
			}

			// targetObjectそのものは本処理では削除しない。
			if (targetObject != object) {
				// The comparison is by identity, so only the exact instance passed to the
				// constructor is skipped. An equal but distinct object would still get a child
				// command.
				this.addCommand(new RemoveChildObjectCommand(
						new MapObjectReference(object)));
			}
		}

	}

}

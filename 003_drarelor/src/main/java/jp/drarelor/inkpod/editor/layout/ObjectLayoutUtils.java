/*
 * Builds layout objects from a node's stored layout settings and runs them. createObjectLayout
 * reads the node's configuration map, looks up its "layoutType" in the editor configuration's type
 * table, and restores a new instance from that map. Every doLayout overload ends in the
 * single-node version, which runs the layout with a context that points back to this object and
 * returns that layout's results.
 */
package jp.drarelor.inkpod.editor.layout;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.layout.impl.ObjectLayoutContextImpl;
import jp.drarelor.inkpod.model.map.NodeObject;

public class ObjectLayoutUtils {

	private MapEditorConfiguration editorConfiguration;
	
	public ObjectLayoutUtils(MapEditorConfiguration editorConfiguration) {
		this.editorConfiguration = editorConfiguration;
	}
	
	/**
	 * ノードのレイアウト設定から自動配置を作成します。
	 * 
	 * @param nodeObject 対象ノード
	 * @return 自動配置。自動配置が設定されていない場合はnull
	 */
	public ObjectLayout createObjectLayout(NodeObject nodeObject) {
		// Returns null on three paths: auto layout is off, there is no configuration map, or the
		// type name is not resolved. Callers must check for null.
		if (!nodeObject.isAutoLayout()) {
			return null;
		}
		
		Map<String, Object> conf = nodeObject.getLayoutConfiguration();
		if (conf == null) {
			return null;
		}
		String typeName = (String) conf.get("layoutType");
		
		ObjectLayoutTypeTable layoutTypeTable = editorConfiguration.getObjectLayoutTypeTable();
		ObjectLayoutType layoutType = layoutTypeTable.getLayoutTypeByName(typeName);
		if (layoutType == null) {
			return null;
		}

		ObjectLayout layout = layoutType.createInstance();
		// Set before restoring, because restoring may look names up through the editor
		// configuration.
		layout.setEditorConfiguration(editorConfiguration);
		layout.restoreConfiguration(conf);
		return layout;
	}
	
	/**
	 * ノードのレイアウトを行います。
	 * <p>全てのノードそれぞれのレイアウトを実行します。
	 * 
	 * @param nodeObjects レイアウト対象ノード
	 * @return レイアウト結果のリスト
	 * @throws ObjectLayoutException レイアウトに失敗した場合に投げられます。
	 */
	public List<LayoutResult> doLayout(Collection<NodeObject> nodeObjects) throws ObjectLayoutException {
		return doLayout(nodeObjects, null);
	}
	
	/**
	 * ノードのレイアウトを行います。
	 * <p>全てのノードそれぞれのレイアウトを実行します。
	 * 
	 * @param nodeObjectList レイアウトを行うノード
	 * @param oldBoundsMap 移動前のノードのバウンド
	 * @return レイアウト中に発生した結果のリスト
	 * @throws ObjectLayoutException レイアウトに失敗した場合に投げられます。
	 */
	public List<LayoutResult> doLayout(Collection<NodeObject> nodeObjectList, Map<NodeObject, Rectangle2D> oldBoundsMap) throws ObjectLayoutException {
		// Results are appended in the collection's iteration order. An exception from any node
		// stops the loop and discards the results gathered so far.
		List<LayoutResult> resultList = new ArrayList<LayoutResult>();
		for (NodeObject nodeObject : nodeObjectList) {
			resultList.addAll(doLayout(nodeObject, oldBoundsMap));
		}
		return resultList;
	}

	/**
	 * ノードのレイアウトを行います。
	 * 
	 * @param nodeObject レイアウトを行うノード
	 * @return レイアウト中に発生した結果のリスト
	 * @throws ObjectLayoutException レイアウトに失敗した場合に投げられます。
	 */
	public List<LayoutResult> doLayout(NodeObject nodeObject) throws ObjectLayoutException {
		return doLayout(nodeObject, null);
	}
	
	/**
	 * ノードのレイアウトを行います。
	 * 
	 * @param nodeObject レイアウトを行うノード
	 * @param oldBoundsMap 移動前のノードのバウンド
	 * @return レイアウト中に発生した結果のリスト
	 * @throws ObjectLayoutException レイアウトに失敗した場合に投げられます。
	 */
	public List<LayoutResult> doLayout(NodeObject nodeObject, Map<NodeObject, Rectangle2D> oldBoundsMap) throws ObjectLayoutException {
		// Nodes without a usable layout get an immutable empty list; otherwise the list returned
		// is the layout's own.
		if (!nodeObject.isAutoLayout()) {
			return Collections.emptyList();
		}
		
		ObjectLayout layout = createObjectLayout(nodeObject);
		if (layout == null) {
			return Collections.emptyList();
		}
		
		// A fresh context is created for each call, and it wraps this object, so layouts created
		// through it share this editor configuration.
		ObjectLayoutContext context = new ObjectLayoutContextImpl(this);
		layout.doLayout(context, nodeObject, oldBoundsMap);
		return layout.getLayoutResultList();
	}

}

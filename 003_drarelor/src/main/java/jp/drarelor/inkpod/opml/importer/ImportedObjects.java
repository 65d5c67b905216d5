/*
 * Collects the map objects created by one OPML import, with the root node kept in its own field
 * and also placed first in the list.
 */
package jp.drarelor.inkpod.opml.importer;

import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;

/**
 * Inkpod OPML－fileのインポート・オペレーションで作成されたインスタンス群をまとめたオブジェクト
 */
public class ImportedObjects {
	/** 作成されたオブジェクトの配列 */
	private List<PMapObject> objectList;

	/** インポートされたOPMLファイルのアウトラインルートに対応するMindMap 上のNodeオブジェクト */
	private PNodeObject rootObject;
	
	/**
	 * コンストラクタ
	 * 
	 * @param rootObject ファイル名に対応したルートノードオブジェクト
	 */
	public ImportedObjects(PNodeObject rootObject) {
		this.rootObject = rootObject;
		objectList = new ArrayList<PMapObject>();

		// Adding the root here keeps it at index 0, ahead of every object from addObject.
		objectList.add(rootObject);
	}
	
	/**
	 * インポート・オペレーションで作成されたオブジェクトを追加します。
	 * 
	 * @param object インポートされたアウトラインをもとに作成されたオブジェクト
	 */
	public void addObject(final PMapObject object) {
		// Objects keep insertion order; duplicates are not checked.
		objectList.add(object);
	}
	
	/**
	 * インポート・オペレーションで作成されたオブジェクト列を取得します。
	 * 列の先頭に対応するルートオブジェクトが含まれています。
	 * 
	 * @return オブジェクト列
	 */
	public List<PMapObject> getObjectList() {
		// Returns the live list, so changes by the caller show in this object.
		return objectList;
	}
	
	/**
	 * インポートされたファイルのルートオブジェクトを取得します。
	 * ここで返却されるノードは内部的に作成された（あるいはアウトラインのルートに相当する）ルートノードです。
	 */
	public PNodeObject getRootObject() {
		return rootObject;
	}
}

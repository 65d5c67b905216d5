/*
 * Carries the children that an ungroup placed back into the containing list, as a
 * DefaultCommandResult subtype that callers read through getObjectList. The constructor keeps the
 * given list as is, so callers see the same instance.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.List;

import jp.drarelor.inkpod.model.map.MapObject;

/**
 * UnGroupObjectCommandに対する実行結果を表すクラス。
 * UnGroupObjectCommandの実行結果として、分解されたオブジェクトを返す。
 *
 */
public class UnGroupObjectCommandResult extends DefaultCommandResult {

	private static final long serialVersionUID = 1l;

	/** 分解されたオブジェクトリスト */
	private List<MapObject> objectList;

	/**
	 * コンストラクタ。
	 * @param objectList UnGroupObjectCommandの実行結果で、分解された後のオブジェクトリスト
	 */
	public UnGroupObjectCommandResult(final List<MapObject> objectList) {
		super();
		this.objectList = objectList;
	}

	/**
	 * @return 分解されたオブジェクトリストを返す。
	 */
	public List<MapObject> getObjectList() {
		return this.objectList;
	}


}

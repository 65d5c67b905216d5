package jp.drarelor.inkpod.pi.shape;

/**
 * ノードオブジェクトの形状プロトタイプの一覧.
 *
 */
public interface PNodeObjectShapePrototypeList {

    /**
     * 新しい形状オブジェクトを追加する。
     *
     * @param prototype 形状オブジェクトプロトタイプ
     */
    void addShapePrototype(INodeObjectShape prototype);

    /**
     * グループ名を指定して新しい形状オブジェクトを追加する。
     *
     * @param prototype 形状オブジェクトプロトタイプ
     * @param groupId プロトタイプの所属するグループID
     */
    void addShapePrototype(INodeObjectShape prototype, String groupId);

    /**
     * 新しいグループを作成する。
     *
     * @param id グループID
     * @param label グループラベル
     */
    void addGroup(String id, String label);

    /**
     * 登録されている全てのグループを取得する。
     *
     * @return 全てのグループ
     */
    PObjectShapePrototypeGroup[] getGroups();

    /**
     * 登録されている全ての形状オブジェクトのプロトタイプを取得する。
     *
     * @return 全てのオブジェクトシェイププロトタイプ
     */
    INodeObjectShape[] getShapePrototypes();

    /**
     * 指定されたグループに所属するオブジェクトシェイププロトタイプを取得する。
     *
     * @param groupId グループID
     * @return オブジェクトシェイププロトタイプ
     */
    INodeObjectShape[] getShapePrototypes(String groupId);
}

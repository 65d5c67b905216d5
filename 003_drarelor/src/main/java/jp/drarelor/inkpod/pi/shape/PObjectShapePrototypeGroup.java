package jp.drarelor.inkpod.pi.shape;

/**
 * 形状プロトタイプのグループ.
 *
 */
public interface PObjectShapePrototypeGroup {

    /**
     * グループIDを取得する。
     *
     * @return グループID
     */
    String getId();

    /**
     * グループラベルを取得する。
     *
     * @return グループラベル
     */
    String getLabel();
}

package jp.drarelor.inkpod.shape;

/**
 * L字形の描画のタイプを指定します。
 * 縦方向を優先、横方向を優先、縦横方向の指定から選択します。
 */
public enum RightAngleLineType {

    /** 横方向を優先 */
    HORIZONTAL(2),
    /** 縦方向を優先 */
    VERTICAL(2),
    /** 横縦方向 */
    HORIZONTAL_VERTICAL(1),
    /** 縦横方向 */
    VERTICAL_HORIZONTAL(1);

    /** 点の個数 */
    private int pointCount;

    /**
     * コンストラクタ
     */
    private RightAngleLineType(int count) {
        // The count is the pair's shared value: 2 for HORIZONTAL and VERTICAL, and 1 for the
        // two-direction types.
        pointCount = count;
    }

    /**
     * 点の個数を取得する
     * @return 点の個数
     */
    public int getPointCount() {
        return pointCount;
    }
}

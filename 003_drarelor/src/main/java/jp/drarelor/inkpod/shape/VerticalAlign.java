package jp.drarelor.inkpod.shape;

/**
 * 垂直方向の位置を決定するための値です。
 */
public enum VerticalAlign {

    /** 上 */
    TOP(1),
    /** 中央 */
    CENTER(2),
    /** 下 */
    BOTTOM(3);

    /** 値 */
    private int value;

    /**
     * コンストラクタ
     */
    VerticalAlign (int v) {
        value = v;
    }

    /**
     * 値を返す
     * @return 値
     */
    public int getValue() {
        return value;
    }

   /**
    * 値からEnumの値を取得する
    * 対応するものがない場合にはnullを返す
    * @param v 値
    * @return VerticalAlign
    */
   public static VerticalAlign valueOf(int v) {
      // Linear scan over the three constants; each of the codes 1 to 3 matches exactly one.
      for (VerticalAlign p : values()) {
         if (p.getValue() == v) return p;
      }
      // Any code outside 1 to 3 yields null, so callers must handle a missing value.
      return null;
   }
}

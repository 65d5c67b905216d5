package jp.drarelor.inkpod.shape;

/**
 * 水平方向の位置を決定するための値です。
 */
public enum HorizontalAlign {

    /** 左 */
    LEFT(1),
    /** 中央 */
    CENTER(2),
    /** 右 */
    RIGHT(3);

    /** 値 */
    private int value;

    /**
     * コンストラクタ
     */
    HorizontalAlign (int v) {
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
    * @return HorizontalAlign
    */
   public static HorizontalAlign valueOf(int v) {
      // Linear scan over the three constants; the codes 1 to 3 are unique, so the first match is
      // the only one.
      for (HorizontalAlign p : values()) {
         if (p.getValue() == v) return p;
      }
      // Any code outside 1 to 3 yields null rather than an exception, so callers must check.
      return null;
   }
}

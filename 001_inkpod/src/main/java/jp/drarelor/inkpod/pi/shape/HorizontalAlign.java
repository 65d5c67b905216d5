package jp.drarelor.inkpod.pi.shape;

/**
 * 水平方向のアライメントを定義する列挙値。
 *
 *
 */
public enum HorizontalAlign {

    /** 左右方向の配置を表す列挙値。左を示す。 */
    LEFT(1),

    /** 左右方向の配置を表す列挙値。中央を示す。 */
    CENTER(2),

    /** 左右方向の配置を表す列挙値。右を示す。 */
    RIGHT(3);

    private int value;

    HorizontalAlign(int value) {
        this.value = value;
    }


    /**
     * この列挙値の基になる整数値を返す。
     *
     * @return 整数値（1: 左、2: 中央、3: 右）
     *
     */
    public int getValue() {
        return value;
    }


    /**
     * 整数値から列挙値を返す。
     *
     * @param value 左右方向位置を表す整数値（1: 左、2: 中央、3: 右）
     * @return 列挙値。
     * 引数に 1 を渡した場合は {@link HorizontalAlign#LEFT}、
     * 2 を渡した場合は {@link HorizontalAlign#CENTER}、
     * 3 を渡した場合は {@link HorizontalAlign#RIGHT}、
     * それ以外の値の場合は nullが返ります。
     *
     */
    public static HorizontalAlign valueOf(int value) {
        // Linear search over three constants; an unknown value such as 0 or 4 returns null, not an
        // exception.
        for (HorizontalAlign align : HorizontalAlign.values()) {
            if (align.getValue() == value) {
                return align;
            }
        }
        return null;
    }

}

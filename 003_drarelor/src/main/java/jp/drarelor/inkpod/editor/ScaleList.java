/*
 * Turns a list of zoom percentages into scale factors and maps an arbitrary scale onto list
 * entries: exact match, nearest, or the entries at or just below and at or just above it. The
 * index of the 100% entry is found at construction and also serves as the fallback for the nearest
 * search. The floor and ceil lookups assume the list is in ascending order.
 */
package jp.drarelor.inkpod.editor;

/**
 * スケールリスト.
 */
public class ScaleList {

    /** 標準スケールリスト(%) */
    public static final int[] DEFAULT_SCALE_PERCENT_LIST =
        { 5, 10, 15, 20, 25, 35, 40, 45, 50, 55, 60, 65, 70, 75, 80, 85, 90, 95, 100,
                   125, 133, 150, 166, 175, 200, 300, 400, 500 };
    /** パーセントのスケールリスト */
    private int[] scalePercentList;
    /** スケールのリスト */
    private double[] scaleList;
    /** 100%スケールのインデックス */
    private int normalScaleIndex;

    /**
     * コンストラクタ
     */
    public ScaleList() {
        this(DEFAULT_SCALE_PERCENT_LIST);
    }

    /**
     * コンストラクタ
     * @param scalePercentList スケールリスト（％指定)
     */
    public ScaleList(int[] scalePercentList) {
        // スケールパーセントリスト
        this.scalePercentList = new int[scalePercentList.length];
        // Copies the caller's array, so later edits to it do not affect this list.
        System.arraycopy(scalePercentList, 0, this.scalePercentList, 0, scalePercentList.length);
        // スケールリスト
        scaleList = new double[scalePercentList.length];
        // If 100 appears several times, the last index wins. If it is absent, normalScaleIndex
        // stays 0. In the default list it is 18.
        for (int i=0; i<scaleList.length; i++) {
            // For example, 133 becomes 1.33.
            scaleList[i] = (double)scalePercentList[i] / 100.0D;
            // 等倍のインデックスを得る
            if (scalePercentList[i] == 100)
                normalScaleIndex = i;
        }
    }

    /**
     * 等倍(100%)スケールのインデックスを返す。
     * @return 等倍スケールのインデックス
     */
    public int getNormalScaleIndex() {
        return normalScaleIndex;
    }

    /**
     * スケールリストの長さを取得する。
     * @return スケールリストの長さ
     */
    public int getLength() {
        return scaleList.length;
    }

    /**
     * スケールリストを得る。
     * @return スケールリスト
     */
    public double[] getScaleList() {
        // Returns the internal array itself, so writes to it change this list.
        return scaleList;
    }

    /**
     * スケールリスト（%）を得る。
     * @return スケールリスト
     */
    public int[] getScalePercentList() {
        return scalePercentList;
    }

    /**
     * 指定した拡大率(スケール)の項目のインデックスを返す。
     * @param scale 拡大率
     * @return スケールに該当するスケールリストのインデックス。
     *         見つからない場合は -1 が返る。
     */
    public int indexOf(double scale) {
        for (int index=0; index<scaleList.length; index++) {
            // Uses exact double comparison, so 1.33 finds index 20 in the default list, but 1.333
            // returns -1.
            if (scale == scaleList[index]) return index;
        }
        return -1;
    }

    /**
     * 現在スケールが最も近いスケールリストの項目インデックスを返す。
     * @param scale 拡大率
     * @return スケールインデックス
     */
    public int toScaleIndex(double scale) {
        double[] scaleList = this.scaleList;
        // Strict less-than keeps the earlier index on ties, and an empty list returns
        // normalScaleIndex. For example, 1.4 is 0.07 from 1.33 and 0.10 from 1.5, giving index 20.
        int scaleIndex = normalScaleIndex;
        double scaleDiff = Double.MAX_VALUE;
        for (int i=0; i<scaleList.length; i++) {
            double d = Math.abs(scaleList[i] - scale);
            if (d < scaleDiff) {
                scaleIndex = i;
                scaleDiff = d;
            }
        }
        return scaleIndex;
    }

    /**
     * 現在スケールが最も近いスケールリストの項目インデックスの
     * floor 値の項目インデックスを返す。
     * @param scale 拡大率
     * @return インデックス
     */
    public int toFloorScaleIndex(double scale) {
        double[] scaleList = this.scaleList;
        // For example, 1.4 falls in [1.33, 1.5) and returns 20. Any value of 5.0 or more returns
        // 27, and any value below 0.05 returns 0. An empty list throws at the final bounds check.
        for (int i=0; i<(scaleList.length - 1); i++) {
            double s = scaleList[i];
            double e = scaleList[i+1];
            if (s <= scale && scale < e)
                return i;
        }
        if (scale >= scaleList[scaleList.length - 1])
            return scaleList.length - 1;
        else
            return 0;
    }
    /**
     * 現在スケールが最も近いスケールリストの項目インデックスの
     * ceil 値の項目インデックスを返す。
     * @param scale 拡大率
     * @return インデックス
     */
    public int toCeilScaleIndex(double scale) {
        double[] scaleList = this.scaleList;
        // For example, 1.4 and exactly 1.5 both fall in (1.33, 1.5] and return 21. Exactly 0.05
        // matches no interval and falls through to 0, and values above 5.0 return 27.
        for (int i=0; i<(scaleList.length - 1); i++) {
            double s = scaleList[i];
            double e = scaleList[i+1];
            if (s < scale && scale <= e)
                return i + 1;
        }
        if (scale > scaleList[scaleList.length - 1])
            return scaleList.length - 1;
        else
            return 0;
    }

    /**
     * 指定インデックスの項目のスケールを返す。
     * @param index インデックス
     * @return スケール
     */
    public double toScale(int index) {
        // There is no range check, so an index outside 0 to getLength()-1 throws
        // ArrayIndexOutOfBoundsException.
        return scaleList[index];
    }

    /**
     * 指定インデックスの項目のパーセントスケール値を返す。
     * @param index インデックス
     * @return パーセントスケール値
     */
    public int toScalePercent(int index) {
        return scalePercentList[index];
    }
}

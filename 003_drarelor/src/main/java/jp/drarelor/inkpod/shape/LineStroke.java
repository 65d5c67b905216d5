/*
 * Describes a line style made of end cap, join, miter limit and an optional dash pattern, kept
 * apart from width and zoom, and turns it into a java.awt BasicStroke on demand through getStroke.
 * Equality and the stored hash both cover all four settings, so getInstance can pool equal strokes
 * in a weak map and hand back one shared object. Each setter, the constructor and readObject
 * recompute the hash. Scaled dash arrays are cached per zoom factor in a transient map, which is
 * rebuilt after deserialization and whenever the dash changes.
 */
package jp.drarelor.inkpod.shape;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 線の設定を行う
 * Serializableのためreadobject/writeobjectを利用する
 **/
public class LineStroke implements Serializable {

    /** 線の終端部の装飾の種類を指定します */
    public static enum Cap {
        /** Stroke segment の不必要のため、ストローク行頭と端になにも描画しません */
        BUTT(0),
        /** 行端に、線を越えて突き出す1/2円を描画し、行末を隠します */
        ROUND(1),
        /** 行端に、線を越えて突き出す1/2正方形で行末を隠します */
        SQUARE(2);

        /**
         * Passed as the cap argument of BasicStroke in getStroke; 0, 1 and 2 match the BasicStroke
         * constants CAP_BUTT, CAP_ROUND and CAP_SQUARE.
         */
        private int value;

        private Cap(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }
    }

    /** 二つの行分節間の接合 (join) を指定します。 */
    public static enum Join {
        /** 線の接合点で接合点が水平になっている矩形を描きます。*/
        BEVEL(2),
        /** 線の接合点で分節の外端であるコーナーを作ります */
        MITER(0),
        /** 線の接合点で半径が線の幅の半分である1/2円で接合点を作ります */
        ROUND(1);

        /**
         * Passed as the join argument of BasicStroke, which defines JOIN_MITER as 0, JOIN_ROUND as
         * 1 and JOIN_BEVEL as 2, so declaration order and value differ here.
         */
        private int value;

        private Join(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }
    }

    //----------------------------------------
    //
    //  クラス変数
    //
    //----------------------------------------

    /** 通常 */
    public static final LineStroke NORMAL = new LineStroke();

    /** 一点鎖線 */
    public static final LineStroke DOT_DASH = new LineStroke(Cap.BUTT, Join.MITER, 10, new float[] {2});

    /** 細破線 */
    public static final LineStroke NARROW_DASH = new LineStroke(Cap.BUTT, Join.MITER, 10, new float[] {5});

    /** 太破線 */
    public static final LineStroke WIDE_DASH = new LineStroke(Cap.BUTT, Join.MITER, 10, new float[] {10});

    /** 二点鎖線 */
    public static final LineStroke CROSS_DASH = new LineStroke(Cap.BUTT, Join.MITER, 10, new float[] {6, 4, 2, 4, 2, 4});

    /** デフォルトのストロークリスト */
    public static final LineStroke[] DEFAULT_STROKE_LIST = {
        NORMAL, DOT_DASH, NARROW_DASH, WIDE_DASH, CROSS_DASH
    };

    /** インスタンスマップ */
    private static final Map<LineStroke, WeakReference<LineStroke>> instanceMap = new WeakHashMap<>();

    //----------------------------------------
    //
    //  フィールド
    //
    //----------------------------------------

    /** 線の端の外見 */
    private Cap cap;

    /** 線が接するときの外見 */
    private Join join;

    /** 線の交わるときの太さ */
    private float miterLimit = 0f;

    /** 破線の外見 */
    private float[] dash = null;

    /** キャッシュ */
    private transient Map<Float, float[]> dashCash;

    /** ハッシュ値 */
    private int hashCode;

    //----------------------------------------
    //
    //  コンストラクタ
    //
    //----------------------------------------

    /**
     * コンストラクタ
     */
    public LineStroke() {
        // The default is a solid line with square caps, miter joins and a miter limit of 10.
        this(Cap.SQUARE, Join.MITER, 10f, null);
    }

    /**
     * コンストラクタ
     * @param cap 線の端の外見
     * @param join 線が接するときの外見
     * @param miterLimit 線の交わるときの太さ
     * @param dash 破線の外見
     */
    public LineStroke(Cap cap, Join join, float miterLimit, float[] dash) {
        this.cap = cap;
        this.join = join;
        this.miterLimit = miterLimit;
        this.dash = dash;
        // The scaled-dash cache exists only for dashed strokes, and getStroke reads it only in the
        // dashed branch.
        if (dash != null) {
            dashCash = new HashMap<>();
        }
        // The hash is computed once and stored, so hashCode stays cheap for map lookups.
        initHash();
    }

    /**
     * ハッシュの初期化
     */
    private void initHash() {
        // Combines, with the usual multiplier of 31, the same four fields that equals compares, so
        // equal strokes get equal hashes; Arrays.hashCode hashes the dash by content, matching
        // Arrays.equals.
        int hash = cap.hashCode();
        hash = hash * 31 + join.hashCode();
        hash = hash * 31 + Float.valueOf(miterLimit).hashCode();
        hash = hash * 31 +  ((dash == null) ? 0 : Arrays.hashCode(dash));
        this.hashCode = hash;
    }

    /**
     * シリアライズ用メソッド
     * @param out 出力ストリーム
     * @throws IOException 出力例外
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes cap, join, miterLimit, dash and the stored hash; dashCash is transient and is not
        // written.
        out.defaultWriteObject();
    }

    /**
     * デシリアライズ用メソッド
     * @param in 入力ストリーム
     * @throws IOException 入力例外
     * @throws ClassNotFoundException 不明なクラスです
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException  {
        in.defaultReadObject();
        // dashCash is transient, so it arrives null and must be rebuilt here, or getStroke would
        // throw for dashed strokes.
        if (dash != null) {
            dashCash = new HashMap<>();
        }
        // Enum hash codes are identity-based and can differ from one run to the next, so the hash
        // is recomputed instead of keeping the deserialized value.
        initHash();
    }

    /**
     * 指定したオブジェクトと同一のインスタンス
     * @param stroke 指定するインスタンス
     * @return このクラスのインスタンス
     */
    public static LineStroke getInstance(LineStroke stroke) {
        // The lookup goes through equals and hashCode, so any stroke with the same settings finds
        // the pooled one; the value is a WeakReference so the map does not keep its own key
        // strongly reachable.
        if (instanceMap.containsKey(stroke)) {
            stroke = instanceMap.get(stroke).get();
        }
        else {
            // The first stroke seen with these settings becomes the shared instance and is
            // returned as it is.
            instanceMap.put(stroke, new WeakReference<>(stroke));
        }
        return stroke;
    }

    /**
     * デフォルトの値を設定したインスタンスを返す
     * インスタンスマップを利用する
     * @return このクラスのインスタンス
     */
    public static LineStroke getInstance() {
        return getInstance(new LineStroke());
    }

    /**
     * 全ての引数を指定するファクトリメソッド
     * @param cap 線の端の外見
     * @param join 線が接するときの外見
     * @param miterLimit 線の交わるときの太さ
     * @param dash 破線の外見
     * @return LineStrokeクラスのインスタンス
     */
    public static LineStroke getInstance(Cap cap, Join join, float miterLimit, float[] dash) {
        // The new stroke serves only as a lookup key and is dropped when an equal one is already
        // pooled.
        return getInstance(new LineStroke(cap, join, miterLimit, dash));
    }


    /**
     * 線の端の外見を返す
     * @return 線の端の外見
     */
    public Cap getCap() {
        return cap;
    }

    /**
     * 線の端の外見を設定する
     * @param cap 線の端の外見
     */
    public void setCap(Cap cap) {
        this.cap = cap;
        // Every setter recomputes the stored hash after changing a field that the hash covers.
        initHash();
    }

    /**
     * 線が接するときの外見を返す
     * @return 線が接するときの外見
     */
    public Join getJoin() {
        return join;
    }

    /**
     * 線が接するときの外見を設定する
     * @param join 線が接するときの外見
     */
    public void setJoin(Join join) {
        this.join = join;
        initHash();
    }

    /**
     * 線の交わるときの太さを返す
     * @return 線の交わるときの太さ
     */
    public float getMiterLimit() {
        return miterLimit;
    }

    /**
     * 線の交わるときの太さを設定する
     * @param miterLimit 線の交わるときの太さ
     */
    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
        initHash();
    }

    /**
     * 破線の外見を返す
     * @return 破線の外見
     */
    public float[] getDash() {
        return dash;
    }

    /**
     * 破線の外見を設定する
     * @param dash 破線の外見
     */
    public void setDash(float[] dash) {
        this.dash = dash;
        // 破線が変わるとキャッシュが無効になるため作り直す
        dashCash = (dash != null) ? new HashMap<>() : null;
        initHash();
    }


    /**
     * 線オブジェクトを取得する
     * @param width 線幅
     * @param scale 拡大率
     * @return 線オブジェクト
     */
    public Stroke getStroke(float width, double scale) {
        // A solid line needs no dash array, so only the width is scaled; for example, width 2 at
        // scale 1.5 gives a stroke of width 3.0.
        if (dash == null) {
            return new BasicStroke((float)(width * scale), cap.getValue(), join.getValue(), miterLimit);
        }
        else {
            // The cache key is the zoom narrowed to float, so scales that are equal after
            // narrowing share one array.
            float[] scaledDash = dashCash.get((float)scale);
            if (scaledDash == null) {
                // Each dash length is scaled by the zoom so the pattern keeps its look on screen;
                // for example, CROSS_DASH {6,4,2,4,2,4} at scale 2 becomes {12,8,4,8,4,8}.
                scaledDash = new float[dash.length];
                for (int i=0; i < scaledDash.length; i++) {
                    scaledDash[i] = (float)(dash[i] * scale);
                }
                dashCash.put((float)scale, scaledDash);
            }
            // The dash phase is always 0, so every stroke starts at the beginning of its pattern.
            return new BasicStroke((float)(width * scale), cap.getValue(), join.getValue(), miterLimit, scaledDash, 0f);
        }
    }

    //----------------------------------------
    //
    //  オーバーライド
    //
    //----------------------------------------

    @Override
    public int hashCode() {
        return hashCode;
    }

    /**
     * オブジェクトの同一性を判定する
     * @param obj 判定するオブジェクト
     * @return 同一である場合に true
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LineStroke)) {
            return false;
        }
        LineStroke stroke = (LineStroke)obj;
        // Enum fields are compared by identity.
        if (stroke.cap != cap) {
            return false;
        }
        if (stroke.join != join) {
            return false;
        }
        if (stroke.miterLimit != miterLimit) {
            return false;
        }
        // A null dash equals only another null dash; otherwise the arrays are compared element by
        // element.
        if (stroke.dash == null) {
            return (stroke.dash == dash);
        }
        else {
            if (dash == null) {
                return false;
            }
            else {
                return Arrays.equals(dash, stroke.dash);
            }
        }
    }
}

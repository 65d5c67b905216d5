/*
 * Holds the registry of arrow head shapes. A single shared instance, created when the class loads,
 * registers the eight built-in shapes, and callers can add more shapes later. Each add puts the
 * shape into an ordered list, exposed only through a read-only view, and into a map keyed by the
 * shape's name for lookup.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 矢印の一覧です
 */
public class ArrowShapeSet {

    /** 定義している矢印のリスト */
    private List<ArrowShape> arrowShapeList = new ArrayList<>();

    /** 定義している矢印の読み取り専用リスト */
    private List<ArrowShape> readOnlyArrowShapeList = Collections.unmodifiableList(arrowShapeList);

    /** 定義している矢印のマップ */
    private Map<String, ArrowShape> arrowShapeMap = new HashMap<>();

    /** 塗りつぶし矢印 */
    public static final ArrowShape TRIANGLE_ARROW_SHAPE = new TriangleArrowShape();

    /** 広い塗りつぶし矢印 */
    public static final ArrowShape TRIANGLE_WIDE_ARROW_SHAPE = new TriangleWideArrowShape();

    /** 白抜きの矢印 */
    public static final ArrowShape TRIANGLE_WHITE_ARROW_SHAPE = new TriangleWhiteArrowShape();

    /** 広い白抜きの矢印 */
    public static final ArrowShape TRIANGLE_WIDE_WHITE_ARROW_SHAPE = new TriangleWideWhiteArrowShape();

    /** シンプルな矢印 */
    public static final ArrowShape SIMPLE_ARROW_SHAPE = new SimpleArrowShape();

    /** 広いシンプルな矢印 */
    public static final ArrowShape SIMPLE_WIDE_ARROW_SHAPE = new SimpleWideArrowShape();

    /** 集約矢印 */
    public static final ArrowShape AGGREGATION_ARROW_SHAPE = new AggregationArrowShape();

    /** 構成矢印 */
    public static final ArrowShape COMPOSITION_ARROW_SHAPE = new CompositionArrowShape();

    /** インスタンス */
    private static final ArrowShapeSet instance = new ArrowShapeSet();

    /**
     * コンストラクタ
     */
    private ArrowShapeSet() {
        // The static shape constants are declared before instance, so they are already built when
        // this constructor runs; the order of registration becomes the list order.
        add(TRIANGLE_ARROW_SHAPE);
        add(TRIANGLE_WIDE_ARROW_SHAPE);
        add(TRIANGLE_WHITE_ARROW_SHAPE);
        add(TRIANGLE_WIDE_WHITE_ARROW_SHAPE);
        add(SIMPLE_ARROW_SHAPE);
        add(SIMPLE_WIDE_ARROW_SHAPE);
        add(AGGREGATION_ARROW_SHAPE);
        add(COMPOSITION_ARROW_SHAPE);
    }

    /**
     * インスタンスを返す
     * @return インスタンス
     */
    public static ArrowShapeSet getInstance() {
        return instance;
    }

    /**
     * 要素を追加する
     * @param arrow 追加する要素
     */
    public void add(ArrowShape arrow) {
        // A shape whose name is already present is appended to the list again, while the map keeps
        // only the newest one, so the list and the name lookup can then disagree.
        arrowShapeList.add(arrow);
        arrowShapeMap.put(arrow.getName(), arrow);
    }

    /**
     * 要素のリストを返す
     * 追加/削除の出来ないリストが返る
     * @return 要素のリスト
     */
    public List<ArrowShape> getArrowShapeList() {
        // The view wraps the live list, so it reflects later adds.
        return readOnlyArrowShapeList;
    }

    /**
     * 要素を名前で取得する
     * @param name 名前
     * @return 名前に対応する要素
     */
    public ArrowShape getArrowShape(String name) {
        // Returns null when no shape has that name.
        return arrowShapeMap.get(name);
    }
}

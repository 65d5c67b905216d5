/*
 * Table preloaded with the built-in arrow head types. Each type is one static instance, shared by
 * every table and reachable directly through these constants. The constructor registers all nine
 * in declaration order through addArrowShapeType.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

public class BasicArrowShapeTypeTable extends DefaultArrowShapeTypeTable {

/** 標準の矢印 */
	public static final ArrowShapeType TRIANGLE_ARROW_SHAPE = new TriangleArrowShapeType();

/** ワイドな三角形の矢印 */
	public static final ArrowShapeType TRIANGLE_WIDE_ARROW_SHAPE = new TriangleWideArrowShapeType();

/** 白い三角形の矢印 */
	public static final ArrowShapeType TRIANGLE_WHITE_ARROW_SHAPE = new TriangleWhiteArrowShapeType();

/** ワイドな白い三角形の矢印 */
	public static final ArrowShapeType TRIANGLE_WIDE_WHITE_ARROW_SHAPE = new TriangleWideWhiteArrowShapeType();

/** シンプルな矢印 */
	public static final ArrowShapeType SIMPLE_ARROW_SHAPE = new SimpleArrowShapeType();

/** ワイドなシンプルな矢印 */
	public static final ArrowShapeType SIMPLE_WIDE_ARROW_SHAPE = new SimpleWideArrowShapeType();

/** クラス図の集約（Aggregation） */
	public static final ArrowShapeType AGGREGATION_ARROW_SHAPE = new AggregationArrowShapeType();

/** クラス図のコンポジション（Composition） */
	public static final ArrowShapeType COMPOSITION_ARROW_SHAPE = new CompositionArrowShapeType();

/** カラスの足型矢印 */
	public static final ArrowShapeType CROWS_FOOT_ARROW_SHAPE = new CrowFootArrowShapeType();

	/**
	 * Each new table gets the same shared instances, not fresh ones, so any state held in a type
	 * is shared between tables.
	 */
	public BasicArrowShapeTypeTable() {
		this.addArrowShapeType(TRIANGLE_ARROW_SHAPE);
		this.addArrowShapeType(TRIANGLE_WIDE_ARROW_SHAPE);
		this.addArrowShapeType(TRIANGLE_WHITE_ARROW_SHAPE);
		this.addArrowShapeType(TRIANGLE_WIDE_WHITE_ARROW_SHAPE);
		this.addArrowShapeType(SIMPLE_ARROW_SHAPE);
		this.addArrowShapeType(SIMPLE_WIDE_ARROW_SHAPE);
		this.addArrowShapeType(AGGREGATION_ARROW_SHAPE);
		this.addArrowShapeType(COMPOSITION_ARROW_SHAPE);
		this.addArrowShapeType(CROWS_FOOT_ARROW_SHAPE);
	}
}

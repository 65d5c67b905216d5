package jp.drarelor.inkpod.pi.shape.arrow;

/**
 * 三角形の矢じりの定義クラス。
 *
 */
public class TriangleArrowShapeType extends AbstractTriangleArrowShapeType {
    /**
     * コンストラクタ。
     */
    public TriangleArrowShapeType() {
        // These are the same numbers as the white triangle. Only the base class decides whether
        // the head is filled or outlined.
        super(7, 20);
    }
    
    /**
     * 名称。
     * <dl class='en'>
     *   <dt>English
     *   <dd>The name
     * </dl>
     * @return 名称
     */
    public String getName() {
        // The arrow type table looks up entries by this name, so it must stay unique among arrow
        // types.
        return "triangle";
    }
}

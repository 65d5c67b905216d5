package jp.drarelor.inkpod.pi.shape.arrow;

/**
 * 三角形の矢じりで幅が広くなったもの。
 *
 */
public class TriangleWideArrowShapeType extends AbstractTriangleArrowShapeType {
    /**
     * コンストラクタ。
     */
    public TriangleWideArrowShapeType() {
        // The first value is 10 rather than the 7 used by the plain triangle. The second value,
        // 20, is shared by all these arrows.
        super(10, 20);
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
        // This name must stay distinct from "triangle" because lookup by name returns a single
        // type.
        return "triangle wide";
    }
}

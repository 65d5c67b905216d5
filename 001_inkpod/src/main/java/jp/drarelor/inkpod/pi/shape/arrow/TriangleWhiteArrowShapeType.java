package jp.drarelor.inkpod.pi.shape.arrow;

/**
 * 矢じりが白抜きの三角形の定義クラス。
 *
 */
public class TriangleWhiteArrowShapeType extends AbstractTriangleWhiteArrowShapeType {
    /**
     * コンストラクタ。
     */
    public TriangleWhiteArrowShapeType() {
        // The first value matches the plain triangle, and the outline style comes from the white
        // base class.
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
        // Stored and looked up by name through the arrow type table, so changing it orphans saved
        // values.
        return "triangle white";
    }
}

package jp.drarelor.inkpod.pi.shape.arrow;

/**
 * 幅が広くて白抜きの三角形の定義クラス。
 *
 */
public class TriangleWideWhiteArrowShapeType extends AbstractTriangleWhiteArrowShapeType {
    /**
     * コンストラクタ。
     */
    public TriangleWideWhiteArrowShapeType() {
        // This is the wide first value combined with the white-triangle base, the same pairing as
        // the plain wide triangle but outlined.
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
        // The arrow table keys on this name, so it must stay unique and stable across saved data.
        return "triangle wide white";
    }
}

package jp.drarelor.inkpod.pi.shape.arrow;

/**
 * シンプルなスタイルの矢じりで長さが長めのもの。
 *
 */
public class SimpleWideArrowShapeType extends AbstractSimpleArrowShapeType {
    /**
     * コンストラクタ。
     */
    public SimpleWideArrowShapeType() {
        // Both arrow parameters are passed to the simple arrow base. This class differs from its
        // narrower sibling only in the first value, 10.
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
        // This name is what the arrow editor stores and looks up, so renaming it breaks existing
        // references.
        return "simple wide";
    }
}

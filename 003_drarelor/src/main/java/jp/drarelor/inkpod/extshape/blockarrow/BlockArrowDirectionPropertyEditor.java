/*
 * Edits a block arrow direction property by offering every BlockArrowDirection constant in
 * declaration order and drawing each list entry with the arrow outline renderer at its default
 * size.
 */
package jp.drarelor.inkpod.extshape.blockarrow;

import javax.swing.ListCellRenderer;

import jp.drarelor.inkpod.extshape.BlockArrowDirection;
import jp.drarelor.inkpod.extshape.util.AbstractEnumPropertyEditor;

/**
 * ブロック矢⇒の方向プロパティ編集コンポーネントの実装．
 */
public class BlockArrowDirectionPropertyEditor extends AbstractEnumPropertyEditor<BlockArrowDirection> {

    /**
     * プロパティ編集コンポーネントを構築する．
     * @param property 編集対象のプロパティ
     */
    public BlockArrowDirectionPropertyEditor(Object property) {
        super(BlockArrowDirection.class, property);
    }
    
    
    @Override
    protected BlockArrowDirection[] getValues() {
        return BlockArrowDirection.values();
    }
    
    
    @Override
    protected ListCellRenderer createListCellRenderer() {
        // Each call makes a fresh renderer, but the outlines it draws come from that renderer's
        // shared static map.
        return new BlockArrowDirectionListCellRenderer();
    }
}

/*
 * Binds the trapezoid direction enum to the generic enum property editor. Every constant is
 * offered in declaration order, and each one is shown with its direction preview outline.
 */
package jp.drarelor.inkpod.extshape.trapezoid;

import javax.swing.ListCellRenderer;

import jp.drarelor.inkpod.extshape.TrapezoidDirection;
import jp.drarelor.inkpod.extshape.util.AbstractEnumPropertyEditor;

/**
 * 台形図形方向のプロパティエディタです。
 */
public class TrapezoidDirectionPropertyEditor extends AbstractEnumPropertyEditor<TrapezoidDirection> {

    /**
     * インスタンスを作成します。
     * @param object 編集対象オブジェクト
     */
    public TrapezoidDirectionPropertyEditor(Object object) {
        super(TrapezoidDirection.class, object);
    }

    /**
     * @see jp.drarelor.inkpod.extshape.util.AbstractEnumPropertyEditor#getValues()
     */
    @Override
    protected TrapezoidDirection[] getValues() {
        return TrapezoidDirection.values();
    }

    /**
     * @see jp.drarelor.inkpod.extshape.util.AbstractEnumPropertyEditor#createListCellRenderer()
     */
    @Override
    protected ListCellRenderer createListCellRenderer() {
        // Each call makes a new renderer with the default cell size; the preview shapes come from
        // that class's shared static table.
        return new TrapezoidDirectionListCellRenderer();
    }
}

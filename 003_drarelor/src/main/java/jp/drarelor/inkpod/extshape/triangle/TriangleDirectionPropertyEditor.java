/*
 * Edits a triangle's direction: the base class receives the enum class and the edited object, the
 * choices are all TriangleDirection constants in declaration order, and each choice is drawn by a
 * default-sized TriangleDirectionListCellRenderer.
 */
package jp.drarelor.inkpod.extshape.triangle;

import javax.swing.ListCellRenderer;

import jp.drarelor.inkpod.extshape.TriangleDirection;
import jp.drarelor.inkpod.extshape.util.AbstractEnumPropertyEditor;

public class TriangleDirectionPropertyEditor extends
	AbstractEnumPropertyEditor<TriangleDirection> {
    public TriangleDirectionPropertyEditor(Object object) {
        super(TriangleDirection.class, object);
    }

    @Override
    protected TriangleDirection[] getValues() {
        return TriangleDirection.values();
    }

    @Override
    protected ListCellRenderer createListCellRenderer() {
	return new TriangleDirectionListCellRenderer();
    }
}

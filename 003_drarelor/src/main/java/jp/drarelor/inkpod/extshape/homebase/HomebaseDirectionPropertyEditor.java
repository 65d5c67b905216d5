/*
 * Edits a HomebaseDirection property of the given bean, offering every constant from values() in
 * declaration order and drawing each one with the direction icons.
 */
package jp.drarelor.inkpod.extshape.homebase;

import javax.swing.ListCellRenderer;

import jp.drarelor.inkpod.extshape.HomebaseDirection;
import jp.drarelor.inkpod.extshape.util.AbstractEnumPropertyEditor;

/**
 * Homebase Direction PropertyEditor
 *
 */
public class HomebaseDirectionPropertyEditor extends AbstractEnumPropertyEditor<HomebaseDirection>
{
    /**
     * Constructs HomebaseDirectionPropertyEditor instance.
     */
    public HomebaseDirectionPropertyEditor(Object bean)
    {
        super(HomebaseDirection.class, bean);
    }


    /**
     * Returns array of HomebaseDirection.
     */
    @Override
    protected HomebaseDirection[] getValues()
    {
        return HomebaseDirection.values();
    }


    /**
     * Returns a HomebaseDirectionListCellRenderer.
     */
    @Override
    protected ListCellRenderer createListCellRenderer()
    {
        // A new renderer is made on each call, with the default icon size.
        return new HomebaseDirectionListCellRenderer();
    }
}

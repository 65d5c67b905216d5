package jp.drarelor.inkpod.editor;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JList;

import jp.drarelor.inkpod.gui.PushableListComboBox;
import jp.drarelor.inkpod.shape.ObjectShapeType;

/**
 * オブジェクトシェイプタイプコンボボックスパレット
 */
@SuppressWarnings("serial")
public class ObjectShapeTypeComboBox extends PushableListComboBox<JList,ObjectShapeType<?>> {

    private ObjectShapeTypeListCellRenderer renderer;
    private boolean limitMaximumWidth = true;

    public ObjectShapeTypeComboBox(Action action) {
        super(action);
        getButton().setAction(action);
        setBorder( BorderFactory.createEtchedBorder() );
        setItemFocusable(true);
    }

    @Override
    protected JList createList() {
        JList list = new JList();
        list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        // Starting row count; with HORIZONTAL_WRAP this sets how the popup wraps into columns.
        list.setVisibleRowCount(5);
        list.setCellRenderer(
                renderer = new ObjectShapeTypeListCellRenderer(new Dimension(80,24)));
        // Cells show only the sample shape without its label.
        renderer.setPaintShapeName(false);
        return list;
    }

    public void setCellSize(Dimension size) {
        renderer.setCellSize(size);
        // Cell size affects preferred size, so layout must be redone.
        revalidate();
    }

    public void setCellMargin(Insets margin) {
        renderer.setCellMargin(margin);
    }

    @Override
    public Dimension getMaximumSize() {
        // When limiting, width is pinned to the preferred width so layouts do not stretch the
        // combo box; height stays unrestricted.
        if (!limitMaximumWidth ) {
            return super.getMaximumSize();
        }
        Dimension prefSize = getPreferredSize();
        Dimension maxSize  = super.getMaximumSize();
        return new Dimension(prefSize.width, maxSize.height);
    }
    /**
     * @return true if the maximum width should be limited through getMaximumSize<br>
     * false if the maximum width should not be limited
     **/
    public boolean isLimitMaximumWidth() {
        return limitMaximumWidth;
    }
    /**
     * @param limitWidth true if the maximum width should be limited through getMaximumSize<br>
     * false if the maximum width should not be limited.
     **/
    public void setLimitMaximumWidth(boolean limitWidth) {
        limitMaximumWidth = limitWidth;
    }

}

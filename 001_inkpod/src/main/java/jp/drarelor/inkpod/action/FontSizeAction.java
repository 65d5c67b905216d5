/*
 * Applies the size chosen in the selected tab's font-size combo box to the model's selected
 * objects via EditPanel.changeFontSize. getComboBox resolves the combo from the current tab on
 * every call. actionPerformed reads its item, converts it to an int and passes it with the
 * selection list.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.FontSizeComboBox;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

public class FontSizeAction extends AbstractStatefulAction {

    private InkpodFrame frame = null;

    public FontSizeAction(InkpodFrame frame) {
        this.frame = frame;
    }

    protected FontSizeComboBox getComboBox() {
        MapEditorTab tab = frame.getTabManager().getSelectedTab();
        if (tab == null) {
            return null;
        }
        return tab.getFontSizeComboBox();
    }

    public void updateState() {
        // コンボボックスの選択状態は選択オブジェクトから設定しない
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FontSizeComboBox combo = getComboBox();
        Object obj = combo.getSelectedItem();
        // The combo item is an Object, so anything that is not a Number, null included, is ignored
        // rather than cast.
        if (obj == null || (!(obj instanceof Number))) {
            return;
        }
        // intValue truncates, so a selected 10.5 would become size 10.
        int size = ((Number)obj).intValue();
        EditPanel editPanel = frame.getEditPanel();
        MapModel model = editPanel.getModel();
        editPanel.changeFontSize(
            size,
            model.getSelectedObjectList()
        );
    }
}

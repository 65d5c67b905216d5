/*
 * List of checkable validator items whose selection model allows only one selected row at a time.
 */
package jp.drarelor.inkpod.editor;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListModel;

import jp.drarelor.inkpod.gui.CheckableIconList;

/**
 * バリデーターが選択可能な<code>CheckableIconList</code>です。
 *
 */
public class ValidatorList extends CheckableIconList
{
    public ValidatorList(ListModel model) {
        super(model);
        this.getSelectionModel().setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    }
}

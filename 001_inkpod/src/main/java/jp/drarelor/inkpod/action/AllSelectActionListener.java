/*
 * Selects every object in the edit panel at once by wrapping the panel's object list in a new
 * GroupObject and making that group the panel's selection.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;

/**
 * すべて選択アクションリスナー.
 * 
 */
public class AllSelectActionListener implements ActionListener {

    /** 親フレーム.  */
    private InkpodFrame parent;
    
    /**
     * コンストラクタ.
     * @param parent 親
     */
    public AllSelectActionListener(InkpodFrame parent) {
        this.parent = parent;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        final List<MapObject> objectList = parent.getEditPanel().getObjectList();
        
        // 全オブジェクトをグループにまとめて選択する
        final GroupObject groupObj = new GroupObject(true);
        groupObj.setGroupList(objectList);
        
        // The selection becomes one group object rather than many objects; with an empty panel an
        // empty group is selected.
        this.parent.getEditPanel().setSelectedObject(groupObj);
    }
}

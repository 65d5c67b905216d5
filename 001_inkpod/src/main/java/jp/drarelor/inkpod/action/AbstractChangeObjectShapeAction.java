/*
 * Base action that changes the shape of selected map objects. On each action it reads the selected
 * tab and asks the subclass for the shape type chosen there and for the object class the change
 * applies to. It keeps only the selected objects of that class or its subclasses and passes them
 * with the type to the frame's edit panel. Any exception raised by the change is shown in an
 * exception dialog rather than propagated.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.widget.AbstractStatefulAction;
import jp.drarelor.widget.DialogUtils;

/**
 * オブジェクト形状変更アクション抽象クラス.
 * 
 */
public abstract class AbstractChangeObjectShapeAction extends AbstractStatefulAction {

    /** フレーム. */
    private InkpodFrame frame;
    
    /**
     * コンストラクタ.
     * @param frame フレーム
     */
    public AbstractChangeObjectShapeAction(InkpodFrame frame) {
        this.frame = frame;
    }

    /**
     * Left empty, so this base class never changes the action's enabled state.
     */
    @Override
    public void updateState() {
    }
    
    /**
     * 選択中のオブジェクト形状型を取得する.
     * @param tab マップエディタタブ
     * @return オブジェクト形状型
     */
    protected abstract ObjectShapeType<?> getSelectedObjectShapeType(MapEditorTab tab);
    
    /**
     * マップオブジェクト型の取得.
     * @return マップオブジェクト型
     */
    protected abstract Class<?> getMapObjectType();
    
    @Override
    public void actionPerformed(ActionEvent event) {
        final MapEditorTab tab = frame.getTabManager().getSelectedTab();
        // With no tab selected the action does nothing.
        if (tab == null) {
            return;
        }
        final MapModel model = tab.getMapModel();
        List<MapObject> selectedObjectList = model.getSelectedObjectList();
        
        final ObjectShapeType<?> type = this.getSelectedObjectShapeType(tab);
        if (type == null) {
            return;
        }
        Class<?> mapObjectClass = this.getMapObjectType();

        List<MapObject> objectList = new ArrayList<MapObject>();
        for (final MapObject object : selectedObjectList) {
            // isAssignableFrom also accepts subclasses; if getMapObjectType returns MapObject
            // itself, every selected object passes.
            if (mapObjectClass.isAssignableFrom(object.getClass())) {
                objectList.add(object);
            }
        }
        // When no selected object matches the class, the edit panel is not called at all.
        if (objectList.size() == 0) {
            return;
        }
        // Every catch shows the same dialog; the final Exception catch covers all other checked
        // and runtime exceptions, so none escape actionPerformed.
        try {
            frame.getEditPanel().changeObjectShape(objectList, type);
        } catch (IllegalArgumentException e) {
            DialogUtils.showExceptionDialog(frame.getJFrame(), e);
        } catch (ObjectIntrospectorException e) {
            DialogUtils.showExceptionDialog(frame.getJFrame(), e);
        } catch (IllegalAccessException e) {
            DialogUtils.showExceptionDialog(frame.getJFrame(), e);
        } catch (InvocationTargetException e) {
            DialogUtils.showExceptionDialog(frame.getJFrame(), e);
        } catch (Exception e) {
            DialogUtils.showExceptionDialog(frame.getJFrame(), e);
        }
    }

}

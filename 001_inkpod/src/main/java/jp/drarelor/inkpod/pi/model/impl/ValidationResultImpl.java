/*
 * Collects validation messages reported by plugins and passes each one to an EditPanel, optionally
 * tied to a map object and an icon. The public map object is first unwrapped from any plugin proxy
 * to PMapObjectImpl and then to its inner MapObject, because the panel is given model objects.
 */
package jp.drarelor.inkpod.pi.model.impl;

import javax.swing.Icon;

import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.ValidationResult;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;

/**
 * {@link ValidationResult} インタフェース実装クラス。
 *
 */
public class ValidationResultImpl implements ValidationResult{

    private EditPanel editPanel;

    public ValidationResultImpl(EditPanel editPanel){
        this.editPanel = editPanel;
    }

    @Override
    public void addResult(String message, PMapObject object){
        MapObject innterObject = null;
        // A null object is allowed; the message is then reported with a null MapObject. The icon
        // overload below does the same.
        if(object != null){
            innterObject = PluginProxyInterfaceUtils.unwrap(
                    object, PMapObjectImpl.class).getInnerObject();
        }
         this.editPanel.reportValidationErrorMessage(innterObject, message);
    }

    @Override
    public void addResult(String message, Icon icon,
            PMapObject object){
        MapObject innterObject = null;
        if(object != null){
            innterObject = PluginProxyInterfaceUtils.unwrap(
                    object, PMapObjectImpl.class).getInnerObject();
        }
         this.editPanel.reportValidationErrorMessage(innterObject, message, icon);
    }

}

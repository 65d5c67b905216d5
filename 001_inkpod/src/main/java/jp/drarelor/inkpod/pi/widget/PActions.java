/*
 * Registry of action definitions keyed by action id; only addAction and setAction carry the
 * PluginInterfaceMethod marker, and PActionsImpl gives both a variant that also takes the calling
 * plugin.
 */
package jp.drarelor.inkpod.pi.widget;

import jp.drarelor.inkpod.plugin.PluginInterfaceMethod;
import jp.drarelor.widget.ActionDef;

public interface PActions {
    @PluginInterfaceMethod
    public void addAction(ActionDef actionDef);
    @PluginInterfaceMethod
    public void setAction(ActionDef actionDef);

    public ActionDef getAction(String actionId);
    public String[] getActions();
    public void removeAction(String actionId);
}
//vim:set tabstop=4 softtabstop=4 shiftwidth=4 expandtab:

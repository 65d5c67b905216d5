/*
 * Declares the plugin calls that add, set or remove an action given as a script object; each is
 * tagged PluginInterfaceMethod.
 */
package jp.drarelor.inkpod.js.widget;

import jp.drarelor.inkpod.plugin.PluginInterfaceMethod;

import org.mozilla.javascript.Scriptable;

public interface JSActions {

  @PluginInterfaceMethod
  void addAction(Scriptable scriptable);

  @PluginInterfaceMethod
  void setAction(Scriptable scriptable);

  @PluginInterfaceMethod
  void removeAction(Scriptable scriptable);
}

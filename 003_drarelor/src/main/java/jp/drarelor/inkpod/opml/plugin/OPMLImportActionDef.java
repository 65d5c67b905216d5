/*
 * Labels the import action and builds it through PluginActionFactory with the plugin, so the
 * action can reach the plugin and its host.
 */
package jp.drarelor.inkpod.opml.plugin;

import jp.drarelor.inkpod.plugin.util.PluginActionFactory;
import jp.drarelor.widget.ActionDef;

public class OPMLImportActionDef extends ActionDef {

  public OPMLImportActionDef(OPMLPlugin plugin, String id) {

    super(id);

    setText("OPMLからインポート");

    setActionFactory(new PluginActionFactory(plugin, OPMLImportAction.class));
  }
}

/*
 * Labels the export action and has DefaultActionFactory build OPMLExportAction from its class.
 */
package jp.drarelor.inkpod.opml.plugin;

import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.DefaultActionFactory;

public class OPMLExportActionDef extends ActionDef {

  public OPMLExportActionDef(String id) {

    super(id);

    setText("選択したノードをOPMLでエクスポート");

    setActionFactory(new DefaultActionFactory(OPMLExportAction.class));
  }
}

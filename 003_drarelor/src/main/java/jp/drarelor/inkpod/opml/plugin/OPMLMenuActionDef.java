/*
 * Defines only a label for the OPML submenu; no factory is set.
 */
package jp.drarelor.inkpod.opml.plugin;

import jp.drarelor.widget.ActionDef;

public class OPMLMenuActionDef extends ActionDef {

  public OPMLMenuActionDef(String id) {

    super(id);

    setText("OPML");
  }
}

/*
 * Plugin entry point that adds OPML export and import to the host UI. init stores the host
 * application and registers a UI extension listener. Each time that listener fires, extendUI
 * registers three action definitions and inserts an OPML submenu into the File menu.
 */
package jp.drarelor.inkpod.opml.plugin;

import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.pi.PInkpodUI;
import jp.drarelor.inkpod.pi.event.UIExtensionEvent;
import jp.drarelor.inkpod.pi.event.UIExtensionListener;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginHost;
import jp.drarelor.widget.Menu;
import jp.drarelor.widget.MenuItem;

/**
 * OPML形式でのインポート、エクスポートを提供します。<br/>
 * 
 */
public class OPMLPlugin implements Plugin<PInkpod> {

  /**
   * Null until init runs; the import action reaches the host through getInkpod.
   */
  private PInkpod inkpod;

  @Override
  public Class<PInkpod> getHostApplicationType() {

    // PInkpodに依存しているので、それをホストアプリケーション型として返す。
    return PInkpod.class;
  }

  @Override
  public String getName() {

    return this.getClass().getName();
  }

  @Override
  public boolean init(PluginHost<PInkpod> host) {

    // PInkpodとして取得。
    inkpod = host.getApplication();

    // UI拡張リスナを登録。
    host.getApplication().getUi().addUIExtensionListener(new UIExtensionListener() {

      @Override
      public void extendUI(UIExtensionEvent event) {
        // Work is deferred to this event instead of init, so menus are changed only when the host
        // asks for UI extension.
        OPMLPlugin.this.extendUI();
      }
    });

    return true;
  }

  private void extendUI() {

    // UIを取得。
    PInkpodUI ui = inkpod.getUi();

    // アクションを追加。
    ui.getActions().addAction(new OPMLMenuActionDef("OPML"));
    ui.getActions().addAction(new OPMLExportActionDef("OPML_EXPORT"));
    // These IDs must match the ones the menu items below refer to.
    ui.getActions().addAction(new OPMLImportActionDef(this, "OPML_IMPORT"));

    // ファイルメニューを取得。
    Menu fileMenu = ui.getMenuBar().getFileMenu();

    MenuItem exportMenuItem = fileMenu.getChildByActionID("FILE_EXPORT");

    // The OPML submenu is added at the FILE_EXPORT item's index in the File menu.
    int index = fileMenu.indexOf(exportMenuItem);

    Menu opmlMenu = new Menu("OPML");
    // ファイルメニューにOPMLサブメニューの追加。
    fileMenu.add(index, opmlMenu);

    // OPMLメニューに各項目 追加。
    opmlMenu.add(new MenuItem("menuitem", "OPML_EXPORT"));
    opmlMenu.add(new MenuItem("menuitem", "OPML_IMPORT"));
  }

  /**
   * Does nothing; the UI listener added in init is not removed.
   */
  @Override
  public void dispose() {

  }

  public PInkpod getInkpod() {

    return inkpod;
  }
}

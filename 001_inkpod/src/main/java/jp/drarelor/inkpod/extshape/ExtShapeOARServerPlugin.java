/*
 * Server-side plugin that registers every extension shape type with the OAR server's shape type
 * table when the host initialises it. Unlike ExtShapePlugin it builds no prototype list, and
 * dispose has nothing to release.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginHost;
import jp.drarelor.inkpod.remote.server.PInkpodOARServer;

/**
 * 拡張図形サーバプラグイン。
 */
public class ExtShapeOARServerPlugin implements Plugin<PInkpodOARServer> {

    @Override
    public Class<PInkpodOARServer> getHostApplicationType() {
        return PInkpodOARServer.class;
    }

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public boolean init(PluginHost<PInkpodOARServer> pluginHost) {
        // 当プラグインによるオブジェクト図形の登録
        final PObjectShapeTypeTable objectShapeTypeTable =
            pluginHost.getApplication().getObjectShapeTypeTable();
        for ( final IObjectShapeType objectshapeType :
            (new ExtObjectShapeTypeList()).getObjectShapeTypes()) {
            // Registration happens in the list's order.
            objectShapeTypeTable.addObjectShapeType(objectshapeType);
        }

        // Returns true on every path that finishes the loop.
        return true;
    }

    @Override
    public void dispose() {
        // 処理なし。
    }
}

/*
 * Plugin for the PInkpodOARServer host that adds the CylinderShape, ClassShape, StarShape and
 * HomebaseShape types to the application's object shape type table on init. init always returns
 * true and dispose does nothing. The plugin name is the class's fully qualified name.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginHost;
import jp.drarelor.inkpod.remote.server.PInkpodOARServer;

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
  public boolean init(PluginHost<PInkpodOARServer> host) {
    host.getApplication().getObjectShapeTypeTable().addObjectShapeType(CylinderShape.TYPE);
    host.getApplication().getObjectShapeTypeTable().addObjectShapeType(ClassShape.TYPE);
    host.getApplication().getObjectShapeTypeTable().addObjectShapeType(StarShape.TYPE);
    host.getApplication().getObjectShapeTypeTable().addObjectShapeType(HomebaseShape.TYPE);
    
    return true;
  }

  @Override
  public void dispose() {
  }

}

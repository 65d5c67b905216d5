/*
 * Plugin for the PInkpod host that registers the same four types as the server plugin:
 * CylinderShape, ClassShape, StarShape and HomebaseShape. It adds them to the application's object
 * shape type table. init always returns true and dispose does nothing.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginHost;

public class ExtShapePlugin implements Plugin<PInkpod> {

  @Override
  public Class<PInkpod> getHostApplicationType() {
    return PInkpod.class;
  }

  @Override
  public String getName() {
    return getClass().getName();
  }

  @Override
  public boolean init(PluginHost<PInkpod> host) {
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

/*
 * Adapts an editor completion task into the request object that model validators receive for
 * completion. The constructor reads the task's public model, public object and trigger event once,
 * and the proxy table built from this instance hands out per-plugin views. The plugin-aware
 * getTriggerEvent rebuilds the stored event so its model and objects are wrapped for the asking
 * plugin. completed() passes control back to the task.
 */
package jp.drarelor.inkpod.pi.model.impl;

import jp.drarelor.inkpod.editor.AppCompletionTask;
import jp.drarelor.inkpod.editor.CompletionTask;
import jp.drarelor.inkpod.pi.model.CompletionRequest;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.event.MapEvent;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginInterfaceImplMethod;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;

/**
 * マップモデル補完要求インターフェース実装
 */
public class CompletionRequestImpl implements CompletionRequest, PluginInterfaceHost<CompletionRequest> {

  private CompletionTask task;

  private PMapModel model;

  private PMapObject object;

  private MapEvent triggerEvent;

  private PluginProxyInterfaceTable<CompletionRequest> proxyInterfaceTable;

  /**
   * コンストラクタ
   *
   * @param task task
   */
  public CompletionRequestImpl(AppCompletionTask task) {
    this.proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<>(CompletionRequest.class, this);
    this.task = task;
    // Model and object are captured as public interfaces at construction, so getModel and
    // getObject keep returning these same references for the life of the request.
    this.model = task.getModel().getPublicInterface();
    this.object = task.getObject().getPublicInterface();
    this.triggerEvent = task.getTriggerEvent();
  }

  public CompletionTask getTask() {
    return task;
  }

  @Override
  public CompletionRequest getPluginInterface(Plugin<?> plugin) {
    // Asks the table built in the constructor for the view of this request that belongs to the
    // given plugin.
    return proxyInterfaceTable.getProxy(plugin);
  }

  @Override
  public Class<? extends CompletionRequest> getPluginInterfaceClass() {
    return CompletionRequest.class;
  }

  @Override
  public PMapModel getModel() {
    return this.model;
  }

  @Override
  public PMapObject getObject() {
    return this.object;
  }

  @Override
  public MapEvent getTriggerEvent() {
    return this.triggerEvent;
  }

  @PluginInterfaceImplMethod
  public MapEvent getTriggerEvent(Plugin<?> plugin) {
    // Rebuilds the event for the given plugin instead of returning the stored one. Its objects are
    // unwrapped and wrapped again for that plugin, and createMapEvent wraps the model and the
    // property change values the same way; the type and the originating event are passed on
    // unchanged.
    return MapEditEventRelay.createMapEvent(plugin, this.model,
        MapEditEventRelay.wrapObjects(plugin, this.triggerEvent.getObjects()),
        this.triggerEvent.getType(),
        this.triggerEvent.getPropertyChangeEvent(),
        this.triggerEvent.getTriggerEvent());
  }

  @Override
  public void completed() {
    // Delegates straight to the task so it learns that completion has finished.
    task.completed();
  }
}

/*
 * Wraps a validator supplied by one plugin so that the host or other plugins can call it. Incoming
 * request objects are unwrapped to their host implementations and wrapped again for the plugin
 * stored in the plugin field before they reach the validator. The plain interface methods call the
 * plugin-aware variants with a null plugin, which this class treats as a call from the host. The
 * proxy table provides the per-plugin views of this wrapper.
 */
package jp.drarelor.inkpod.pi.model.impl;

import jp.drarelor.inkpod.pi.model.CompletionRequest;
import jp.drarelor.inkpod.pi.model.ModelValidator;
import jp.drarelor.inkpod.pi.model.ValidationRequest;
import jp.drarelor.inkpod.pi.model.ValidationResult;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginInterfaceImplMethod;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;

/**
 * マップモデル検証ロジック実装のプラグイン向けラッパー
 */
public class ModelValidatorPluginProxy implements ModelValidator, PluginInterfaceHost<ModelValidator> {

  private Plugin<?> plugin;

  /**
   * The wrapped validator; requests passed to it are wrapped for the plugin held in the field
   * above.
   */
  private ModelValidator validator;

  private PluginProxyInterfaceTable<ModelValidator> proxyInterfaceTable;

  public ModelValidatorPluginProxy(Plugin<?> plugin, ModelValidator validator) {
    this.proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<>(ModelValidator.class, this);
    this.plugin = plugin;
    this.validator = validator;
  }

  @Override
  public Class<? extends ModelValidator> getPluginInterfaceClass() {
    return ModelValidator.class;
  }

  @Override
  public ModelValidator getPluginInterface(Plugin<?> plugin) {
    return proxyInterfaceTable.getProxy(plugin);
  }

  @Override
  public String getId() {
    return this.validator.getId();
  }

  @Override
  public String getLabel() {
    return this.validator.getLabel();
  }

  @Override
  public String[] getNodeTypes() {
    return this.validator.getNodeTypes();
  }

  @Override
  public String[] getRelationTypes() {
    return this.validator.getRelationTypes();
  }

  @Override
  public void validate(ValidationRequest request, ValidationResult result) {
    this.validate(null, request, result);
  }

  @PluginInterfaceImplMethod
  public void validate(Plugin<?> plugin, ValidationRequest request, ValidationResult result) {
    // リクエストオブジェクトをアンラップする
    ValidationRequestImpl requestImpl;
    // A request that cannot be unwrapped to the host implementation is replaced by a new
    // ValidationRequestImpl built from its model alone, so no other state of the passed request
    // reaches the validator.
    if (PluginProxyInterfaceUtils.canUnwrap(request, ValidationRequestImpl.class)) {
      requestImpl = PluginProxyInterfaceUtils.unwrap(request, ValidationRequestImpl.class);
    } else {
      requestImpl = new ValidationRequestImpl(request.getModel());
    }
    // プラグインから呼ばれた場合はリザルト用のプロキシオブジェクトを作成する
    ValidationResult resultToUse;
    // A null plugin marks a host call: the result must unwrap to ValidationResultImpl and is
    // passed on directly. A call from a plugin instead gets its result wrapped in
    // ValidationResultPluginProxy.
    if (plugin == null) {
      resultToUse = PluginProxyInterfaceUtils.unwrap(result, ValidationResultImpl.class);
    } else {
      resultToUse = new ValidationResultPluginProxy(plugin, result);
    }
    // 検証ロジックを呼び出す
    this.validator.validate(
        PluginProxyInterfaceUtils.wrap(ValidationRequest.class, this.plugin, requestImpl),
        resultToUse);
  }

  @Override
  public void complete(CompletionRequest request) {
    this.complete(null, request);
  }

  public void complete(Plugin<?> plugin, CompletionRequest request) {
    // Completion accepts only requests that unwrap to CompletionRequestImpl; anything else raises
    // IllegalArgumentException. The request is wrapped again for the validator's own plugin,
    // whatever plugin argument was given.
    if (PluginProxyInterfaceUtils.canUnwrap(request, CompletionRequestImpl.class)) {
      // リクエストオブジェクトをアンラップして補完処理に伝達
      CompletionRequestImpl requestImpl = PluginProxyInterfaceUtils.unwrap(request, CompletionRequestImpl.class);
      this.validator.complete(
          PluginProxyInterfaceUtils.wrap(CompletionRequest.class, this.plugin, requestImpl));
    } else {
      throw new IllegalArgumentException("invalid request object");
    }
  }

}

/*
 * Carries the map model that a validation run applies to and makes the request available to
 * plugins. The constructor sets the model once and getModel returns it unchanged.
 * getPluginInterface hands each plugin a proxy from a table built with this instance.
 */
package jp.drarelor.inkpod.pi.model.impl;

import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.ValidationRequest;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;

/**
 * バリデーション要求クラス外部公開インタフェース実装。
 *
 */
public class ValidationRequestImpl implements ValidationRequest,
        PluginInterfaceHost<ValidationRequest>{

    /**
     * Already a public PMapModel, so getModel returns it without wrapping.
     */
    private PMapModel model;

    public ValidationRequestImpl(PMapModel model){
        this.model = model;
    }

    private PluginProxyInterfaceTable<ValidationRequest>
    proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<ValidationRequest>(
            ValidationRequest.class, this);

    @Override
    public ValidationRequest getPluginInterface(final Plugin<?> plugin) {
        return this.proxyInterfaceTable.getProxy(plugin);
    }

    @Override
    public Class<? extends ValidationRequest> getPluginInterfaceClass() {
        return ValidationRequest.class;
    }

    @Override
    public PMapModel getModel() {
        return this.model;
    }

}

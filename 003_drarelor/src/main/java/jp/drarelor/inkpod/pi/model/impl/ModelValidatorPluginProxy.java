/*
 * Adapts a plugin-supplied ModelValidator to the host's ModelValidator interface and forwards id,
 * label and type queries straight to the wrapped validator. Validation and completion arrive
 * through the interface methods, which pass a null plugin, or through the plugin-aware overloads.
 * Each call turns the request into its implementation class and re-wraps it for the plugin that
 * owns the validator before handing it on. For validation, the result is unwrapped when there is
 * no calling plugin and wrapped for the caller otherwise.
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

public class ModelValidatorPluginProxy implements ModelValidator, PluginInterfaceHost<ModelValidator> {

    /**
     * Table that hands out a ModelValidator proxy for each plugin and is built around this
     * instance; getPluginInterface reads from it.
     */
    private PluginProxyInterfaceTable<ModelValidator> proxyInterfaceTable
        = new DefaultPluginProxyInterfaceTable<ModelValidator>(ModelValidator.class, this);

    /**
     * Plugin that contributed the wrapped validator; requests passed to the validator are wrapped
     * under this plugin, not under the caller.
     */
    private Plugin<?> plugin;

    private ModelValidator validator;

    public ModelValidatorPluginProxy(Plugin<?> plugin, ModelValidator validator) {
        this.plugin = plugin;
        this.validator = validator;
    }

    public Plugin<?> getPlugin() {
        return plugin;
    }

    public ModelValidator getValidator() {
        return validator;
    }

    @Override
    public Class<? extends ModelValidator> getPluginInterfaceClass() {
        return ModelValidator.class;
    }

    @Override
    public ModelValidator getPluginInterface(Plugin<?> plugin) {
        return proxyInterfaceTable.getProxy(plugin);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getId() {
        return validator.getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel() {
        return validator.getLabel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getNodeTypes() {
        return validator.getNodeTypes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getRelationTypes() {
        return validator.getRelationTypes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate(ValidationRequest request, ValidationResult result) {
        // Host-side entry point: the null plugin makes the overload below unwrap the result
        // instead of wrapping it.
        validate(null, request, result);
    }

    /**
     * Plugin-aware form of validate: it prepares the request and the result so that the validator
     * only ever sees public types.
     */
    @PluginInterfaceImplMethod
    public void validate(Plugin<?> plugin, ValidationRequest request, ValidationResult result) {
        ValidationRequestImpl requestImpl;
        // The request's implementation object is reused when it can be unwrapped; any other
        // ValidationRequest is rebuilt from its model alone, so only the model is carried over.
        if (PluginProxyInterfaceUtils.canUnwrap(request, ValidationRequestImpl.class)) {
            requestImpl = PluginProxyInterfaceUtils.unwrap(request, ValidationRequestImpl.class);
        } else {
            requestImpl = new ValidationRequestImpl(request.getModel());
        }
        ValidationResult res;
        // With no calling plugin, the result is unwrapped to ValidationResultImpl; a plugin caller
        // has its result wrapped in a ValidationResultPluginProxy tied to that plugin.
        if (plugin == null) {
            res = PluginProxyInterfaceUtils.unwrap(result, ValidationResultImpl.class);
        } else {
            res = new ValidationResultPluginProxy(plugin, result);
        }
        // The request is wrapped for this.plugin, the validator's owner, while res reflects the
        // caller chosen above.
        validator.validate(
                PluginProxyInterfaceUtils.wrap(ValidationRequest.class, this.plugin, requestImpl),
                res);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void complete(CompletionRequest request) {
        // Host-side entry point, routed through the plugin-aware overload with a null plugin.
        complete(null, request);
    }

    public void complete(Plugin<?> plugin, CompletionRequest request) {
        // Unlike validate, a request that cannot be unwrapped to CompletionRequestImpl is not
        // rebuilt; it is rejected with IllegalArgumentException.
        if (PluginProxyInterfaceUtils.canUnwrap(request, CompletionRequestImpl.class)) {
            CompletionRequestImpl requestImpl = PluginProxyInterfaceUtils.unwrap(request, CompletionRequestImpl.class);
            this.validator.complete(
                    PluginProxyInterfaceUtils.wrap(CompletionRequest.class, this.plugin, requestImpl));
        } else {
            throw new IllegalArgumentException("invalid request object");
        }
    }
}

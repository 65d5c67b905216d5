/*
 * Keeps an ordered list of model validators plus two maps, one from each validator to its plugin
 * and one from each plugin to its validators. A validator added with a plugin is stored wrapped in
 * a ModelValidatorPluginProxy, and the list, both maps and every lookup hold that wrapped form.
 * removeValidator accepts either a raw validator or its proxy, and removePlugin removes a plugin's
 * validators through it.
 */
package jp.drarelor.inkpod.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.drarelor.inkpod.pi.model.ModelValidator;
import jp.drarelor.inkpod.pi.model.impl.ModelValidatorPluginProxy;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;

public class ModelValidatorCollection {
    private List<ModelValidator> validatorList = new ArrayList<ModelValidator>();
    
    private Map<Plugin<?>, Set<ModelValidator>> pluginValidatorMap
            = new HashMap<Plugin<?>, Set<ModelValidator>>();
    
    private Map<ModelValidator, Plugin<?>> validatorPluginMap
            = new HashMap<ModelValidator, Plugin<?>>();
    
    public ModelValidatorCollection() {
    }
    
    public void addValidator(Plugin<?> plugin, ModelValidator validator) {
        //validatorがすでにModelValidatorPluginProxyをからめとっていたら解除する
        validator = PluginProxyInterfaceUtils.unwrap(validator, ModelValidator.class);
        if(validator instanceof ModelValidatorPluginProxy) {
            validator = ((ModelValidatorPluginProxy) validator).getValidator();
        }
        
        // Removing any existing entry first means re-adding a validator moves it to the end of the
        // list and rebinds it to the new plugin instead of duplicating it.
        removeValidator(validator);
        
        // With a null plugin the validator is stored unwrapped and filed under the null key in
        // pluginValidatorMap.
        if(plugin != null) {
            validator = new ModelValidatorPluginProxy(plugin, validator);
        }
        
        validatorList.add(validator);
        
        Set<ModelValidator> validatorSet = pluginValidatorMap.get(plugin);
        if(validatorSet == null) {
            validatorSet = new HashSet<ModelValidator>();
            pluginValidatorMap.put(plugin, validatorSet);
        }
        validatorSet.add(validator);
        
        validatorPluginMap.put(validator, plugin);
    }
    
    public void removeValidator(ModelValidator validator) {
        // A raw validator is resolved to the first proxy that wraps that same instance, so callers
        // may pass either form.
        for(ModelValidator v : validatorList) {
            if(! (v instanceof ModelValidatorPluginProxy)) continue;
            
            ModelValidatorPluginProxy proxy = (ModelValidatorPluginProxy) v;
            if(proxy.getValidator() == validator) {
                validator = proxy;
                break;
            }
        }
        // The maps are touched only if the list actually held the validator, so removing an
        // unknown validator does nothing.
        if(validatorList.remove(validator)) {
            Plugin<?> plugin = getPluginByValidtor(validator);
            if(plugin != null) {
                // drop only this validator; the plugin may own others
                Set<ModelValidator> validatorSet = pluginValidatorMap.get(plugin);
                if(validatorSet != null) {
                    validatorSet.remove(validator);
                    if(validatorSet.isEmpty())
                        pluginValidatorMap.remove(plugin);
                }
            }
            validatorPluginMap.remove(validator);
        }
    }
    
    public List<ModelValidator> getValidatorList() {
        return Collections.unmodifiableList(validatorList);
    }
    
    public ModelValidator getValidator(int index) {
        return validatorList.get(index);
    }
    
    public ModelValidator getValidator(String id) {
        // Returns the first validator in list order whose id matches, or null; a null id is
        // rejected.
        if(id == null) throw new IllegalArgumentException();
        for(ModelValidator v : validatorList) {
            if(id.equals(v.getId())) {
                return v;
            }
        }
        return null;
    }
    
    public int getSize() {
        return validatorList.size();
    }
    
    public Plugin<?> getPluginByValidtor(ModelValidator validator) {
        return validatorPluginMap.get(validator);
    }
    
    public void removePlugin(Plugin<?> plugin) {
        Set<ModelValidator> validatorSet = pluginValidatorMap.get(plugin);
        if(validatorSet != null) {
            // Iterating over a copy is needed because removeValidator removes entries from this
            // same set and may drop the set from the map.
            for(ModelValidator validator : new HashSet<ModelValidator>(validatorSet)) {
                removeValidator(validator);
            }
        }
    }
}

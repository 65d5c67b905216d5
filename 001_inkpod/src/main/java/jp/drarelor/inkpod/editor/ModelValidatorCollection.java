/*
 * Keeps model validators in registration order, together with two indexes: one from each validator
 * to the plugin that contributed it, and one from each plugin to its validators. addValidator
 * wraps a plugin's validator in a ModelValidatorPluginProxy and records the wrapper, so removal
 * and lookups must use the wrapped instance held in the list. removePlugin removes every validator
 * indexed under a plugin by calling removeValidator for each.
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

public class ModelValidatorCollection {

	/**
	 * モデル検証プラグインのリスト
	 */
	private List<ModelValidator> validatorList;

	/**
	 * プラグインのマップ
	 */

	private Map<Plugin<?>, Set<ModelValidator>> pluginValidatorMap;

	private Map<ModelValidator, Plugin<?>> validatorPluginMap;


	public ModelValidatorCollection() {
		validatorList = new ArrayList<ModelValidator>();
		pluginValidatorMap = new HashMap<Plugin<?>, Set<ModelValidator>>();
		validatorPluginMap = new HashMap<ModelValidator, Plugin<?>>();
	}


	public void addValidator(Plugin<?> plugin, ModelValidator validator) {
		// A validator without a plugin is stored as given and indexed under the null key, which
		// HashMap accepts.
		if (plugin != null) {
			validator = new ModelValidatorPluginProxy(plugin, validator);
		}

		validatorList.add(validator);

		// If a plugin-less validator is added twice, the list holds it twice while the set and the
		// reverse map keep one entry.
		Set<ModelValidator> validatorSet = pluginValidatorMap.get(plugin);
		if (validatorSet == null) {
			validatorSet = new HashSet<ModelValidator>();
			pluginValidatorMap.put(plugin, validatorSet);
		}

		validatorSet.add(validator);

		validatorPluginMap.put(validator, plugin);
	}


	public void removeValidator(ModelValidator validator) {
		// List.remove drops only the first equal entry.
		validatorList.remove(validator);

		// This lookup must come before validatorPluginMap.remove below. A plugin-less validator
		// gets null here, so its set under the null key is left as it is.
		Plugin<?> plugin = getPluginByValidtor(validator);
		if (plugin != null) {
			Set<ModelValidator> validatorSet = pluginValidatorMap.get(plugin);
			if (validatorSet != null) {
				validatorSet.remove(validator);
				if (validatorSet.isEmpty()) {
					pluginValidatorMap.remove(plugin);
				}
			}
		}

		validatorPluginMap.remove(validator);
	}


	public List<ModelValidator> getValidatorList() {
		// A read-only view backed by the live list, so later additions and removals show through
		// it.
		return Collections.unmodifiableList(validatorList);
	}


	public ModelValidator getValidator(int index) {
		return validatorList.get(index);
	}


	public int getSize() {
		return validatorList.size();
	}


	/**
	 * バリデータに関連するプラグインを取得する.
	 * プラグインかどうかは問わない
	 *
	 * @param validator バリデータ
	 * @return プラグイン, プラグインにかかわらないバリデータの場合は null
	 */
	public Plugin<?> getPluginByValidtor(ModelValidator validator) {
	    return validatorPluginMap.get(validator);
    }


	public void removePlugin(Plugin<?> plugin) {
		Set<ModelValidator> validatorSet = pluginValidatorMap.get(plugin);
		if (validatorSet != null) {
			// Iterates over a copy because removeValidator changes the set being walked, and may
			// remove it from the map.
			for (ModelValidator validator : new HashSet<ModelValidator>(validatorSet)) {
				removeValidator(validator);
			}
		}
    }

}

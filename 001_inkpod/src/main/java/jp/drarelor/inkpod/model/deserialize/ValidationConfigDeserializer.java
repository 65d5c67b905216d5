/*
 * Reads a validator-configuration element whose enabledValidators string list becomes model calls:
 * each id is passed to addEnabledValidater in list order, and duplicates are passed as they
 * appear.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.List;

import jp.drarelor.inkpod.model.map.MapDataModel;

public class ValidationConfigDeserializer extends AbstractElementDeserializer {

    public ValidationConfigDeserializer(final MapDataModel model) {
        addDeserializer("enabledValidators", new StringArrayPropertyDeserializer() {
            @Override
            protected void readArray(List<String> array) {
                for (String id : array) {
                    model.addEnabledValidater(id);
                }
            }
        });
    }

    @Override
    public String getElementName() {
        return "validator-configuration";
    }

}

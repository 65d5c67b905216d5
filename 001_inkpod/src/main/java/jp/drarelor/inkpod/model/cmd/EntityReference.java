/*
 * Looks up an entity again from a model, and reports whether two references overlap.
 */
package jp.drarelor.inkpod.model.cmd;

import jp.drarelor.inkpod.model.map.MapDataModel;

public interface EntityReference<T> {
    T getEntity(MapDataModel model) throws EntityNotFoundException;

    boolean conflicts(EntityReference<?> ref);
}

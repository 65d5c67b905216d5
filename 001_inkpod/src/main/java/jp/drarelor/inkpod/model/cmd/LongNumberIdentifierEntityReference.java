/*
 * Entity reference that identifies its target by a long id.
 */
package jp.drarelor.inkpod.model.cmd;

import jp.drarelor.inkpod.model.internal.IdentifiedObject;

public interface LongNumberIdentifierEntityReference<T extends IdentifiedObject> extends EntityReference<T> {
    long getId();
}

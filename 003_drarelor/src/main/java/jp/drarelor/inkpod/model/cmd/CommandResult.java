/*
 * Result of executing an edit command; it exposes a list of element indexes.
 */
package jp.drarelor.inkpod.model.cmd;

import java.util.List;

import jp.drarelor.inkpod.model.internal.IdentifiedObject;

public interface CommandResult {

    List<ElementIndex<? extends IdentifiedObject>> getElementIndexList();
}

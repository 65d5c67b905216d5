/*
 * Result of running an edit command, listing the element positions it touched.
 */
package jp.drarelor.inkpod.model.cmd;

import java.util.List;

public interface CommandResult {
    List<ElementIndex> getElementIndexList();
}

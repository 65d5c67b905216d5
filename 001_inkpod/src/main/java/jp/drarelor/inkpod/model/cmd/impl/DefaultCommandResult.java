/*
 * Collects the element indexes a command reports as its result, in insertion order; every
 * constructor goes through the two addElementIndex overloads, so a result built from another
 * result or from a list holds its own copy of the entries.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.ElementIndex;

public class DefaultCommandResult implements CommandResult, Serializable {
    private static final long serialVersionUID = -1L;
    private List<ElementIndex> elementIndexList = new ArrayList<ElementIndex>();

    public DefaultCommandResult() {
    }

    public DefaultCommandResult(CommandResult result) {
        addElementIndex(result.getElementIndexList());
    }

    public DefaultCommandResult(List<ElementIndex> elementIndexList) {
        addElementIndex(elementIndexList);
    }

    public DefaultCommandResult(ElementIndex elementIndex) {
        addElementIndex(elementIndex);
    }

    /**
     * Returns a read-only view, so callers can't add entries, yet entries added later through
     * addElementIndex still show up in it.
     */
    public List<ElementIndex> getElementIndexList() {
        return Collections.unmodifiableList(elementIndexList);
    }

    public void addElementIndex(ElementIndex elementIndex) {
        this.elementIndexList.add(elementIndex);
    }

    public void addElementIndex(List<ElementIndex> elementIndexList) {
        for(ElementIndex elementIndex : elementIndexList) {
            this.elementIndexList.add(elementIndex);
        }
    }
}

/*
 * Holds an ordered list of element indices that tell where a command's changes landed. The list
 * can be filled by any constructor and extended with addElementIndex. CompositeEditCommand uses
 * the list overload to merge member results.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.ElementIndex;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;

/**
 * デフォルトのCommandResult実装クラス
 */
public class DefaultCommandResult implements CommandResult, Serializable {

    private static final long serialVersionUID = -1L;
    
    /**
     * Every constructor and both addElementIndex overloads append to this one list in call order.
     */
    private List<ElementIndex<? extends IdentifiedObject>> elementIndexList = new ArrayList<ElementIndex<? extends IdentifiedObject>>();
    
    public DefaultCommandResult() {
        // デフォルトコンストラクタ
    }
    
    /**
     * Copies only the element indices of the given result, not the result itself.
     */
    public DefaultCommandResult(CommandResult result) {
        addElementIndex(result.getElementIndexList());
    }

    public DefaultCommandResult(List<ElementIndex<? extends IdentifiedObject>> elementIndexList) {
        addElementIndex(elementIndexList);
    }
    
    public DefaultCommandResult(ElementIndex<? extends IdentifiedObject> elementIndex) {
        addElementIndex(elementIndex);
    }
    
    @Override
    public List<ElementIndex<? extends IdentifiedObject>> getElementIndexList() {
        // Read-only view; additions go through addElementIndex.
        return Collections.unmodifiableList(elementIndexList); 
    }
    
    public void addElementIndex(ElementIndex<? extends IdentifiedObject> elementIndex) {
        elementIndexList.add(elementIndex);
    }
    
    public void addElementIndex(List<ElementIndex<? extends IdentifiedObject>> elementIndexList) {
        // Appends each entry in order, so a merged result keeps the order of its sources.
        for (ElementIndex<? extends IdentifiedObject> elementIndex : elementIndexList) {
            this.elementIndexList.add(elementIndex);
        }
    }
}

/*
 * Base class for commands that move a group of elements within an ObjectListModel to a destination
 * index. executeCommand resolves the list model and the element list from the model. It then calls
 * storeElementOrder before changing anything, and moves the elements so they sit together, in
 * element-list order, starting at the destination. undoCommand only passes the list model to
 * restoreElementOrder. Subclasses must therefore record in storeElementOrder everything
 * restoreElementOrder needs.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.List;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.ObjectListModel;

/**
 * ObjectListModel（及びそれに含まれる要素）に対する順序入れ替えを行う編集コマンド
 */
public abstract class ChangeObjectListElementOrderCommand<T extends IdentifiedObject> extends AbstractEditCommand<CommandResult> {

    private static final long serialVersionUID = -1L;
    
    private EntityReference<ObjectListModel<T>> objectListModelReference;
    
    private EntityReference<List<T>> elementListReference;
    
    /**
     * Destination counted in the list as it was before any removal; the first moved element ends
     * up just before the element that was at this position.
     */
    private int destIndex;
    
    /**
     * コンストラクタ
     * 
     * @param parentObjectListModelReference
     * @param elementListReference 順序入れ替え対象となる要素のリスト。エントリーは<code>objectListModelReference</code>に含まれることが前提。
     * @param destIndex
     */
    public ChangeObjectListElementOrderCommand(EntityReference<ObjectListModel<T>> parentObjectListModelReference, EntityReference<List<T>> elementListReference, int destIndex) {
        this.objectListModelReference = parentObjectListModelReference;
        this.elementListReference = elementListReference;
        this.destIndex = destIndex;
    }

    public EntityReference<ObjectListModel<T>> getObjectListModelReference() {
        return objectListModelReference;
    }

    public EntityReference<List<T>> getElementListReference() {
        return elementListReference;
    }
    
    @Override
    protected CommandResult executeCommand(MapDataModel model) throws EditCommandException {
        try {
            ObjectListModel<T> objectListModel = objectListModelReference.getEntity(model);
            List<T> elementList = this.elementListReference.getEntity(model);

            // The order is stored before the first change, so undo can return to the exact earlier
            // order.
            storeElementOrder(model, objectListModel);

            T previousObject = null;
            int destIndex = this.destIndex;

            for (T object : elementList) {
                int srcIndex = -1;

                // Only the first moved element needs its old position; each later one is placed
                // relative to the element moved before it.
                if (previousObject == null) {
                    srcIndex = objectListModel.indexOf(object);
                }
                
                // Elements not found in the list model are skipped (remove returns false) and do
                // not become the anchor for the next element.
                if (objectListModel.remove(object)) {
                    if (previousObject == null) {
                        // If the element came from before the destination, its removal shifted the
                        // destination left by one. For example, [A,B,C,D] moving A to 3 removes A
                        // to give [B,C,D], then adds at 2 to give [B,C,A,D]. A lands just before
                        // D. A destination equal to the size appends.
                        if (srcIndex < destIndex) {
                            objectListModel.add(destIndex - 1, object);
                        }
                        else {
                            objectListModel.add(destIndex, object);
                        }
                    }
                    else {
                        // Each following element goes right after the previously moved one, which
                        // keeps the group contiguous in element-list order.
                        int index = objectListModel.indexOf(previousObject);
                        objectListModel.add(index + 1, object);
                    }
                    previousObject = object;
                }
            }

            // This result carries no element indices.
            return new DefaultCommandResult();
        }
        catch (EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
    }

    /**
     * 移動する要素達の順序を記憶するタイミングで呼ばれ、順序を記憶する処理を行う
     * 
     * @param model
     * @param parentObjectListModel
     */
    protected abstract void storeElementOrder(MapDataModel model, ObjectListModel<T> parentObjectListModel);

    @Override
    protected void undoCommand(MapDataModel model) throws EditCommandException {
        try {
            ObjectListModel<T> parentObjectListModel = objectListModelReference.getEntity(model);
            restoreElementOrder(model, parentObjectListModel);
        }
        catch (EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
    }

    /**
     * 記憶された順序に基づいて要素達の順序を復元する。
     * <p>
     * 戻り動作なので、本メソッド内で例外が発生すると正常な状態に復元できない可能性があることに注意
     * </p>
     * 
     * @param model
     * @param parentObjectListModel 
     * @throws EntityNotFoundException
     */
    protected abstract void restoreElementOrder(MapDataModel model, ObjectListModel<T> parentObjectListModel) throws EntityNotFoundException;
}

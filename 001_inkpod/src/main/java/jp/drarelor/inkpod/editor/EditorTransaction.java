/*
 * Wraps a model's edit transaction so that callers can open one from a model, a map object or a
 * shape and close it with endEdit. The transaction starts when the wrapper is built and commits on
 * the first endEdit call, and later calls do nothing. A null model gives a wrapper that never
 * commits.
 */
package jp.drarelor.inkpod.editor;

import jp.drarelor.inkpod.model.cmd.EditCommandTransaction;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

public class EditorTransaction
{
    public static EditorTransaction begin(final MapModel model)
    {
        return new EditorTransaction(model);
    }

    public static EditorTransaction begin(final MapObject object)
    {
        return begin(object.getModel());
    }

    public static EditorTransaction begin(final ObjectShape<? extends MapObject> shape)
    {
        return begin(shape.getMapObject().getModel());
    }

    private EditCommandTransaction transaction = null;
    private boolean end = false;

    private EditorTransaction(final MapModel model)
    {
        if(model != null) {
            transaction = model.beginTransaction();
        }
    }

    public void endEdit()
    {
        if(end) {
            return;
        }

        end = true;

        if(transaction != null) {
            transaction.commit();
        }
    }
}

/*
 * Completion task that asks the model's validator to complete the object. With no validator it
 * finishes immediately. Otherwise it later runs the validator on the event thread, inside an
 * editor transaction, with a request that wraps this task.
 */
package jp.drarelor.inkpod.editor;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.model.CompletionRequest;
import jp.drarelor.inkpod.pi.model.ModelValidator;
import jp.drarelor.inkpod.pi.model.event.MapEvent;
import jp.drarelor.inkpod.pi.model.impl.CompletionRequestImpl;
import jp.drarelor.widget.DetailMessageDialog;

/**
 * アプリ入力補完処理タスクのクラスです。
 *
 * 
 */
public class AppCompletionTask extends AbstractCompletionTask {

    /**
     * インスタンスを生成します。
     * 
     * @param event     トリガーとなったイベントです
     * @param object    入力補完処理で補完するオブジェクトです
     */
    public AppCompletionTask( CompletionQueue queue,
            MapModel model, MapObject object, MapEvent event) {

        super(queue, model, object, event);
    }

    public void exec() {
        final MapModel model = getModel();
        final ModelValidator validator = model.getModelValidator();
        if (validator == null) {
            completed();
        } else {
            // If the validator throws, the task is marked completed so the queue can advance, and
            // then an error dialog is shown. On success this code does not call completed(); the
            // request holding this task is what the validator receives.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    CompletionRequest request = new CompletionRequestImpl(AppCompletionTask.this);
                    EditorTransaction tx = EditorTransaction.begin(getModel());
                    try {
                        validator.complete(request);
                    } catch(Exception e) {
                        completed();
                        DetailMessageDialog.showMessageDialog(getModel().getMapEditor().getEditorComponent(),
                                "エラー", "入力補完処理中にアプリ内でエラーが発生しました。", JOptionPane.ERROR_MESSAGE, e);
                    } finally {
                        // endEdit runs in finally, so the transaction begun above is closed
                        // whether the validator returns or throws.
                        tx.endEdit();
                    }
                }
            });
        }
    }
}

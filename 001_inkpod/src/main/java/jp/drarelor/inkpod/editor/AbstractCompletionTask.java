/*
 * Base for input-completion tasks. It holds the queue, the model and object being completed, and
 * the triggering event, and it tracks whether the task has finished. Subclasses call completed()
 * when their work ends; that marks the task done and schedules queue.exec() on the Swing event
 * thread.
 */
package jp.drarelor.inkpod.editor;

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.model.event.MapEvent;

/**
 * 入力補完タスクの抽象クラス
 */
public abstract class AbstractCompletionTask implements CompletionTask {

    private CompletionQueue queue;
    private MapModel model;
    private MapObject object;
    private MapEvent event;

    private boolean completed = false;

    /**
     * インスタンスを生成します。
     *
     * @param queue     入力補完タスクキューです
     * @param model     イベント発生元のモデルです
     * @param object    入力補完処理で補完するオブジェクトです
     * @param event     トリガーとなったイベントです
     */
    public AbstractCompletionTask(
            CompletionQueue queue, MapModel model, MapObject object, MapEvent event) {

        this.queue = queue;
        this.model = model;
        this.object = object;
        this.event = event;
    }

    public MapObject getObject() {
        return object;
    }

    public MapModel getModel() {
        return model;
    }

    public MapEvent getTriggerEvent() {
        return event;
    }

    public void setCompleted(boolean b) {
        completed = b;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void completed() {
        setCompleted(true);
        // invokeLater defers the queue call until the current event finishes, so queue.exec() does
        // not run nested inside the call stack of the task that just completed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                queue.exec();
            }
        });
    }
}

/*
 * Runs posted CompletionTasks one at a time, in the order they were posted. post queues a task and
 * calls exec, which starts the next task only when there is no current task or the current one
 * reports isCompleted; otherwise the task waits in the queue.
 */
package jp.drarelor.inkpod.editor;

import java.util.LinkedList;
import java.util.Queue;

/**
 Completion queue.<p>
 */
public class CompletionQueue {

    // ------------------------------------------------------------ //
    // field
    // ------------------------------------------------------------ //

    /** Queue */
    private Queue<CompletionTask> queue = new LinkedList<CompletionTask> ();

    /** Current task */
    private CompletionTask currentTask;




    // ------------------------------------------------------------ //
    // constructor
    // ------------------------------------------------------------ //

    public CompletionQueue () {
    }




    // ------------------------------------------------------------ //
    // public
    // ------------------------------------------------------------ //

    /**
     Posts the task.
     @param task task
     */
    public void post (CompletionTask task) {
        queue.add(task);

        exec();
    }

    /**
     Resets this queue.
     */
    public void reset () {
        queue.clear();
        currentTask = null;
    }

    /**
     Executes.
     */
    public void exec () {
        if (queue.isEmpty()) {
            return;
        }
        // A current task that is not yet completed blocks the queue, and nothing in this class
        // calls exec again when it finishes, so a later post or exec call must resume the queue.
        if (currentTask != null) {
            if (!currentTask.isCompleted()) {
                return;
            }
        }

        CompletionTask task = queue.poll();
        currentTask = task;

        try {
            task.exec();
        } catch (Exception ex) {
            // A task that throws is told it is completed, so it can record that state.
            task.completed();
        }
    }
}

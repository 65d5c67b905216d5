package jp.drarelor.inkpod.editor;

/**
 Completion task.<p>

 */
public interface CompletionTask {

    /**
     @return true if completed.
     */
    public boolean isCompleted ();

    /**
     Executes.
     */
    public void exec ();

    /**
     Completed.
     */
    public void completed ();
}

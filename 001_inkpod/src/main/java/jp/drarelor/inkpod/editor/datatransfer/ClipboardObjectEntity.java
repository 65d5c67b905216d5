package jp.drarelor.inkpod.editor.datatransfer;

import java.io.File;

/**
 * A temporary file of the {@link ClipboardObjectFilePool} that holds one copied piece of data
 * under a unique id.
 */
public class ClipboardObjectEntity {

    /**
     * Kept so dispose can hand this entity back to the pool that holds its file; the entity never
     * deletes the file itself.
     */
    private final ClipboardObjectFilePool pool;
    private final String id;
    private final File file;

    public ClipboardObjectEntity(ClipboardObjectFilePool pool, String id, File file) {
        this.pool = pool;
        this.id = id;
        this.file = file;
    }

    public String getId() {
        return id;
    }

    public File getFile() {
        return file;
    }

    /**
     * Removes the entity from its pool and deletes its file.
     */
    public void dispose() {
        pool.deleteEntity(this);
    }
}

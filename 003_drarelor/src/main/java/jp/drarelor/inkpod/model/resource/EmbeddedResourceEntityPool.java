/*
 * Process-wide pool of temporary files that back embedded resources, kept in a private directory
 * created under the given temp directory. init must run once before getInstance, and calling it
 * again without dispose throws. When an entity is removed its file is not deleted at once but
 * queued. A daemon thread deletes queued files every ten seconds and re-queues any it cannot
 * delete. dispose runs that task once more, stops the thread, and removes the directory.
 */
package jp.drarelor.inkpod.model.resource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.util.FileUtils;
import jp.drarelor.inkpod.util.StringUtils;

public class EmbeddedResourceEntityPool {

    private static EmbeddedResourceEntityPool instance = null;

    public static synchronized void init(File tempDir) throws IOException {
        if (instance!=null) {
            throw new IllegalStateException("EmbeddedResourceEntityPool is already initialized");
        }

        instance = new EmbeddedResourceEntityPool(tempDir);
    }

    public static synchronized void dispose() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    public static synchronized EmbeddedResourceEntityPool getInstance() {
        if (instance==null) {
            throw new IllegalStateException("EmbeddedResourceEntityPool is not initialized");
        }
        return instance;
    }


    private Map<String, EmbeddedResourceEntity> entityTable = new HashMap<String, EmbeddedResourceEntity>();

    private File tempDir;

    private ScheduledExecutorService tempFileRemoverService;

    /**
     * Holds files waiting for deletion. removeEntity adds to it under the pool lock, and the
     * remover thread reads it without that lock, which the blocking queue allows.
     */
    private LinkedBlockingQueue<File> removeQueue = new LinkedBlockingQueue<File>();

    private Runnable tempFileRemoveTask = new Runnable() {
        // Reused between runs; only the single remover thread touches it.
        private List<File> removeFileList = new ArrayList<File>();
        @Override
        public void run() {
            removeQueue.drainTo(removeFileList);
            if ( removeFileList.isEmpty() ) {
                return;
            }

            for ( File file : removeFileList ) {
                if ( !file.delete() ) {
                    // A file that could not be deleted goes back into the queue and is tried again
                    // on the next run, ten seconds later.
                    removeQueue.offer(file);
                }
            }
            removeFileList.clear();
        }
    };

    private EmbeddedResourceEntityPool(File tempDir) throws IOException {
        // The random directory name is drawn again until no such entry exists, so two pools in the
        // same temp directory do not share files.
        File tempBaseDir = new File(tempDir, "inkpod-resource-" + EmbeddedResourceUtils.createRandomId());
        while (tempBaseDir.exists()) {
            tempBaseDir = new File(tempDir, "inkpod-resource-" + EmbeddedResourceUtils.createRandomId());
        }
        tempBaseDir.mkdirs();
        this.tempDir = tempBaseDir;

        tempFileRemoverService = Executors.newSingleThreadScheduledExecutor(
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread =  new Thread(r, "temporary file remover");
                        thread.setDaemon(true);
                        return thread;
                    }
                }
        );

        tempFileRemoverService.scheduleAtFixedRate(tempFileRemoveTask, 10, 10, TimeUnit.SECONDS);
    }

    public synchronized EmbeddedResourceEntity createEntity() {
        // createEntity is synchronized, so the check for a free id and the put below happen as one
        // step.
        String temporaryId = assingTempraryId();
        while (entityTable.containsKey(temporaryId)) {
            temporaryId = assingTempraryId();
        }
        File entityFile = new File(tempDir, temporaryId);
        // The entity starts with a reference count of zero; allocEntity in EmbeddedResourceImpl
        // refs it right after creation.
        EmbeddedResourceEntity entity = new EmbeddedResourceEntity(this, temporaryId, new FileResource(entityFile));
        entityTable.put(temporaryId, entity);
        return entity;
    }


    protected String assingTempraryId() {
        String temporaryId = createTemporaryId();
        while (entityTable.containsKey(temporaryId)) {
            temporaryId = createTemporaryId();
        }

        return temporaryId;
    }

    protected static String createTemporaryId() {
        long time = System.currentTimeMillis();
        // The current time in milliseconds as eight big-endian bytes, passed through
        // StringUtils.toHexString, followed by a random id.
        return StringUtils.toHexString(EmbeddedResourceUtils.longToBytes(time)) + EmbeddedResourceUtils.createRandomId();
    }

    public synchronized EmbeddedResourceEntity getEntity(String temporaryId) {
        return entityTable.get(temporaryId);
    }

    public synchronized void removeEntity(EmbeddedResourceEntity entity) {
        EmbeddedResourceEntity removedEntity = entityTable.remove(entity.getTemporaryId());
        if (removedEntity!=null) {
            // The file is read before dispose, because dispose clears the entity's resource
            // reference.
            File file = removedEntity.getEntityResource().getFile();
            removedEntity.dispose();
            // Deletion is left to the remover thread. An entity that is not in the table is
            // ignored.
            removeQueue.offer(file);
        }
    }

    private void release() {
        // Queues one last run of the task ahead of shutdown, so files queued since the last
        // scheduled run get a deletion attempt. awaitTermination then waits up to 30 seconds.
        tempFileRemoverService.execute(tempFileRemoveTask);
        tempFileRemoverService.shutdown();
        try {
            tempFileRemoverService.awaitTermination(30, TimeUnit.SECONDS);
        }
        catch (InterruptedException e) {
            e.printStackTrace(System.err);
        }
        // Entities that are still referenced are dropped from the table without an unref.
        releaseEntities();
    }

    private void releaseEntities() {
        synchronized (this) {
            entityTable.clear();
            FileUtils.rmdir(tempDir);
        }
    }


}

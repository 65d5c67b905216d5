/*
 * Single shared pool that owns its own temporary directory and the entities whose files live in
 * it, keyed by temporary id. init must run once before getInstance. createEntity picks an unused
 * id and registers an entity backed by a file of that name, removeEntity (called by an entity
 * whose count reaches 0) unregisters it and deletes the file, and dispose clears the table and
 * removes the whole directory.
 */
package jp.drarelor.inkpod.model.resource;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.util.FileUtils;
import jp.drarelor.inkpod.util.StringUtils;

public class EmbeddedResourceEntityPool {

    private static EmbeddedResourceEntityPool instance = null;

    public synchronized static void init(final File tempDir) throws IOException {
        // A second init without a dispose in between throws, so the directory cannot be replaced
        // while entities point into it.
        if (instance != null) {
            throw new IllegalStateException("EmbeddedResourceEntityPool is already initialized");
        }
        instance = new EmbeddedResourceEntityPool(tempDir);
    }

    public synchronized static void dispose() {
        if (instance != null) {
            instance.releaseEntities();
            instance = null;
        }
    }

    public synchronized static EmbeddedResourceEntityPool getInstance() {
        if (instance == null) {
            throw new IllegalStateException("EmbeddedResourceEntityPool is not initialized");
        }
        return instance;
    }

    private Map<String, EmbeddedResourceEntity> entityTable = new HashMap<String, EmbeddedResourceEntity>();

    private File tempDir;

    private EmbeddedResourceEntityPool(final File tempDir) throws IOException {
        // Each pool gets its own subdirectory under the given directory, named with a random hex
        // suffix, and a new name is tried while the chosen one exists.
        File tempBaseDir = new File(tempDir, "inkpod-resource-" + createRandomId());

        while (tempBaseDir.exists()) {
            tempBaseDir = new File(tempDir, "inkpod-resource-" + createRandomId());
        }
        tempBaseDir.mkdirs();

        this.tempDir = tempBaseDir;
    }

    public synchronized EmbeddedResourceEntity createEntity() {
        String temporaryId = assingTempraryId();
        while (this.entityTable.containsKey(temporaryId)) {
            temporaryId = assingTempraryId();
        }
        File entityFile = new File(this.tempDir, temporaryId);

        EmbeddedResourceEntity entity = new EmbeddedResourceEntity(this, temporaryId, new FileResource(entityFile));

        this.entityTable.put(temporaryId, entity);
        return entity;
    }

    protected String assingTempraryId() {
        String temporaryId = createTemporaryId();
        while (this.entityTable.containsKey(temporaryId)) {
            temporaryId = createTemporaryId();
        }
        return temporaryId;
    }

    /**
     * 時刻の情報に応じたランダムIdを生成する。
     * 
     * @return
     */
    protected static String createTemporaryId() {
        // The id is the hex of the current time's eight bytes followed by a random hex id of eight
        // bytes, so two ids made in the same millisecond differ only in the random part.
        final String randomId = createRandomId(8);
        final long time = System.currentTimeMillis();
        final byte[] timeCode = longToBytes(time);

        return StringUtils.toHexString(timeCode) + randomId;
    }

    protected static byte[] longToBytes(final long l) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Big-endian order: i=0 uses shift 56 (the top byte) and i=7 uses shift 0, so for
            // l=0x0102 b[6]=0x01, b[7]=0x02 and the rest are 0. The byte cast keeps the low eight
            // bits, so sign extension from >> on the top byte does not change the result.
            int shift = 64 - i * 8 - 8;
            long mask = 0xff;
            mask = (mask) << shift;
            b[i] = (byte) ((l & mask) >> shift);
        }
        return b;
    }

    public synchronized EmbeddedResourceEntity getEntity(final String temporaryId) {
        return this.entityTable.get(temporaryId);
    }

    public synchronized void removeEntity(final EmbeddedResourceEntity entity) {
        // テーブルから削除
        EmbeddedResourceEntity removedEntity = this.entityTable.remove(entity.getTemporaryId());

        // 一時ファイルの削除
        if (removedEntity != null) {
            // A file is deleted only for an entity still in the table, so removing the same entity
            // twice does nothing the second time.
            File file = removedEntity.getEntityResource().getFile();
            file.delete();
        }
    }

    private static final Random random = new Random(System.currentTimeMillis());

    public static String createRandomId() {
        return createRandomId(8);
    }

    public static String createRandomId(final int len) {
        final byte[] bytes = new byte[len];
        // The generator is shared by every caller of the static helpers, so nextBytes is called
        // under a lock on it.
        synchronized (random) {
            random.nextBytes(bytes);
        }
        return StringUtils.toHexString(bytes);
    }

    private void releaseEntities() {
        synchronized (this) {
            this.entityTable.clear();
            FileUtils.rmdir(this.tempDir);
        }
    }
}

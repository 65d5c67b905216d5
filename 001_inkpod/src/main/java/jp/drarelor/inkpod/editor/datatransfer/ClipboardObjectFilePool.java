/*
 * Process-wide pool that owns one uniquely named scratch directory and hands out entities, each
 * bound to a file inside it named after a random id. init must run once before getInstance, and
 * dispose ends the pool by passing the directory to FileUtils.rmdir and clearing the instance so
 * that init can run again. Every method is synchronized, on the class for the static calls and on
 * the instance for entity calls.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.drarelor.inkpod.util.FileUtils;
import jp.drarelor.inkpod.util.RandomUtils;

/**
 * クリップボードを介したデータ転送のための一時ファイルの生成・管理を行う
 * <code>ClipboardObjectFilePool</code>です。
 *
 */
public class ClipboardObjectFilePool
{
    /** プールインスタンスを初期化します。
     * @throws IOException 一時ファイルの生成に失敗した場合
     */
    public static synchronized void init(File tempDir) throws IOException {
        // A second init without dispose throws IllegalStateException rather than replacing the
        // live pool and its directory.
        if (instance != null) {
            throw new IllegalStateException
                ("ClipboardObjectFilePool is already initialized");
        }
        instance = new ClipboardObjectFilePool(tempDir);
    }

    /**
     * プールインスタンスを破棄し、すべてのエンティティに関連づけられた一時ファイルを削除します。
     */
    public static synchronized void dispose() {
        if (instance != null) {
            instance.disposeTempFiles();
            instance = null;
        }
    }

    /**
     * プールインスタンスを取得します。
     * @return プールインスタンス
     */
    public static synchronized ClipboardObjectFilePool getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ClipboardObjectFilePool is not initialized");
        }
        return instance;
    }

    private ClipboardObjectFilePool(File tempDir) throws IOException {
        File tmp = new File(tempDir, "inkpod-clipboard-" + RandomUtils.createRandomId());
        // New random names are drawn until one does not exist yet, so the pool does not reuse an
        // existing directory.
        while (tmp.exists()) {
            tmp = new File(tempDir, "inkpod-clipboard-" + RandomUtils.createRandomId());
        }
        tmp.mkdirs();
        this.tempDir = tmp;
    }

    /**
     * 新たなエンティティを生成します。
     * @return 生成した<code>ClipboardObjectEntity</code>
     */
    public synchronized ClipboardObjectEntity createEntity() {
        String id = RandomUtils.createRandomId();
        // Ids are redrawn on collision with a live entity, so each id maps to one file in the
        // pool.
        while (this.entityTable.containsKey(id)) {
            id = RandomUtils.createRandomId();
        }
        ClipboardObjectEntity entity = new ClipboardObjectEntity(this, id, new File(this.tempDir, id));
        this.entityTable.put(id, entity);
        return entity;
    }

    /**
     * 指定されたIDのエンティティを取得します。
     * @return 指定されたIDのエンティティ（存在しない場合はnull）
     */
    public synchronized ClipboardObjectEntity getEntity(String id) {
        return entityTable.get(id);
    }

    /**
     * 指定されたエンティティに関連づけられた一時ファイルを削除します。
     * @param entity <code>ClipboardObjectEntity</code>
     */
    public synchronized void deleteEntity(ClipboardObjectEntity entity) {
        // Once the entry is removed, getEntity returns null for this id.
        this.entityTable.remove(entity.getId());
        entity.getFile().delete();
    }

    private synchronized void disposeTempFiles() {
        FileUtils.rmdir(this.tempDir);
    }

    private static ClipboardObjectFilePool instance = null;

    private File tempDir;
    private Map<String, ClipboardObjectEntity> entityTable =
        new HashMap<String, ClipboardObjectEntity>();
}

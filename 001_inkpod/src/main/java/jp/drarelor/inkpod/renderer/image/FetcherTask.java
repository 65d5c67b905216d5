/*
 * Background task that fetches one ByteDataSource; exec calls fetch, which returns at once if that
 * source's fetch has already started or completed.
 */
package jp.drarelor.inkpod.renderer.image;

/**
 * フェッチングタスク
 */
public class FetcherTask implements BackgroundTask {

    private ByteDataSource dataSource;

    public FetcherTask(ByteDataSource dataSource) {
        super();
        this.dataSource = dataSource;
    }

    @Override
    public void exec() throws Exception {

        dataSource.fetch();

    }

}

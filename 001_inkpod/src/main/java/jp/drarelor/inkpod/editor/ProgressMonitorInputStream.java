/*
 * Wraps an input stream and turns the count of bytes read or skipped into a whole percentage,
 * which it reports to a TaskProgressMonitor as both a note and a progress value. The constructor
 * gives the monitor a 0 to 100 range when the total size is known and sets indeterminate mode
 * otherwise. Each counting read or skip goes through progress.
 */
package jp.drarelor.inkpod.editor;

import java.io.IOException;
import java.io.InputStream;

import jp.drarelor.inkpod.pi.TaskProgressMonitor;

/**
 * 進捗プログレスダイアログに情報を渡すストリーム
 *
 */
public class ProgressMonitorInputStream extends InputStream {
	/**
	 * InputStream
	 */
	private InputStream is;
	/**
	 * プログレスダイアログ
	 */
	private TaskProgressMonitor monitor;
	/**
	 * リードバイト数
	 */
	private long progress = 0;
	/**
	 * 進捗率
	 */
	private int percent = 0;
	/**
	 * ファイルサイズ
	 */
	private long size;

	/**
	 * 進捗付き入力ストリームの生成
	 * @param is
	 * @param monitor
	 * @param size
	 */
	public ProgressMonitorInputStream( InputStream is, TaskProgressMonitor monitor, long size) {
		this.is = is;
		this.monitor = monitor;
		this.size = size;
		// A size of zero or less means the size is unknown; bytes are still counted but never
		// reported.
		if ( size > 0) {
			monitor.setIndeterminate(false);
			monitor.setProgressRange(0, 100);
		} else {
			monitor.setIndeterminate(true);
		}
	}

	/**
	 * 進捗を監視する
	 * @param incrementSize
	 */
	private void progress( long incrementSize) {
		// Ignores -1 end-of-stream results and reads or skips of zero bytes.
		if ( incrementSize <= 0) {
			return;
		}
		progress += incrementSize;
		if ( size > 0) {
			// The percentage is truncated: 50 of 200 bytes gives 25. Only a change from the last
			// reported percent reaches the monitor.
			int percent = (int)((double)progress / (double)size * 100d);
			// 進捗に変化があったらプログレスに通知
			if ( this.percent != percent) {
				monitor.setNote("" + percent + "%");
				monitor.setProgress(percent);
				this.percent = percent;
			}
		}
	}

	@Override
	public int read() throws IOException {
		int b = is.read();
		if ( b >= 0) {
			progress( 1);
		}
		return b;
	}

	@Override
	public int available() throws IOException {
		return is.available();
	}

	@Override
	public void close() throws IOException {
		is.close();
	}

	@Override
	public synchronized void mark(int readlimit) {
		is.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return is.markSupported();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int r = is.read(b, off, len);
		progress( r);
		return r;
	}

	@Override
	public int read(byte[] b) throws IOException {
		int r = is.read(b);
		progress( r);
		return r;
	}

	@Override
	public synchronized void reset() throws IOException {
		is.reset();
	}

	@Override
	public long skip(long n) throws IOException {
		long r = is.skip(n);
		progress( r);
		return r;
	}

}

package jp.drarelor.inkpod.selector;

public interface EachCallback<T> {
	/**
	 * Called for each element with its index.
	 */
	boolean callback(int index, T object);
}

/*
 * Callback given each element with its index, answering a boolean.
 */
package jp.drarelor.inkpod.pi.selector;

public interface EachCallback<T> {
    boolean callback(int index, T current);
}

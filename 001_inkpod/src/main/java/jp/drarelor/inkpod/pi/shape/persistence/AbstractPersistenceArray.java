package jp.drarelor.inkpod.pi.shape.persistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link PersistenceValue} オブジェクトの配列を表すオブジェクトの基底クラスです。
 * @param <V> 永続化対象の値の型
 *
 */
public abstract class AbstractPersistenceArray<V> implements PersistenceArray {
	/**
	 * 要素の配列。
	 */
	private List<Persistentable> elements;
	
	/**
	 * 永続化のためのオブジェクト。
	 */
	private ValueReadWriter<V> readWriter;

	/**
	 * 読み込みで要素が追加されたかどうか。
	 */
	private boolean write = false;
	
	/**
	 * 配列用オブジェクトを生成します。
	 * 
	 * @param readWriter 永続化のためのオブジェクト。
	 */
	public AbstractPersistenceArray(ValueReadWriter<V> readWriter) {
		this.readWriter = readWriter;
	}

	/**
	 * 要素の配列を取得します。
	 *
	 * @return 要素の配列。
	 */
	protected List<Persistentable> getArray() {
		// Loaded from readWriter on first access; later calls return the same list, so additions
		// stay in memory until flush.
		if (elements == null) {
			elements = createPersistentableArray(readWriter.read());
		}
		return elements;
	}
	
	/**
	 * 読み取り可能なプロパティ値から{@link Persistentable} オブジェクトの配列を生成します。
	 * 
	 * @param nativeArray 読み取り可能なプロパティ値
	 * @return {@link Persistentable} オブジェクトの配列
	 */
	protected abstract List<Persistentable> createPersistentableArray(V nativeArray);

	/**
	 * {@link Persistentable} オブジェクトの配列から可読性のあるプロパティ値を生成します。
	 * 
	 * @param persistentables 持続可能なオブジェクトの配列
	 * @return 可読性のあるプロパティ値
	 */
	protected abstract V createNativeArray(List<Persistentable> persistentables);

	/**
	 * {@inheritDoc}
	 * 
	 * @param element {@inheritDoc}
	 * @see PersistenceArray#addElement(Persistentable)
	 */
	@Override
	public void addElement(Persistentable element) {
		// The first added element throws away any array read from the source, so loading starts
		// from an empty list instead of appending to the old contents. The element is added only
		// to the in-memory list and reaches storage only through flush.
		if (!write) {
			elements = new ArrayList<Persistentable>();
			write = true;
		}
		getArray().add(element);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param index {@inheritDoc}
	 * @return {@inheritDoc}
	 * @see PersistenceArray#getElement(int)
	 */
	@Override
	public Persistentable getElement(int index) {
		return getArray().get(index);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return {@inheritDoc}
	 * @see PersistenceArray#getElements()
	 */
	@Override
	public List<Persistentable> getElements() {
		// A read-only view; changes must go through addElement.
		return Collections.unmodifiableList(getArray());
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return {@inheritDoc}
	 * @see PersistenceArray#size()
	 */
	@Override
	public int size() {
		return getArray().size();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return {@inheritDoc}
	 * @see PersistenceArray#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return getArray().isEmpty();
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see PersistenceValue#flush()
	 */
	@Override
	public void flush() {
		// The whole list is converted and written in one write call, replacing the stored value.
		V nativeArray = createNativeArray(getArray());
		readWriter.write(nativeArray);
	}
	
	@Override
	public boolean isArray() {
		return true;
	}
	
	@Override
	public boolean isObject() {
		return false;
	}
	
	public boolean isOmitted() {
		return false;
	}
}

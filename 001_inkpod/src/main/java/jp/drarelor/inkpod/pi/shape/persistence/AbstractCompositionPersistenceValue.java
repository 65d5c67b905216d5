/*
 * Persists a value built from several parts: flush builds it with toPropertyValue, caches it and
 * writes it through the read-writer, while getPropertyValue reads it once through the read-writer
 * and caches it.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

/**
 * プロパティ値を永続化するためのオブジェクトに対し、複数の要素からなる値を永続化可能なものに変換するオブジェクトの基底クラスです。
 * @param <V> 永続化対象の値の型
 *
 */
public abstract class AbstractCompositionPersistenceValue<V> extends DefaultPersistenceObject {
	/**
	 * 永続化対象となるプロパティ値。
	 */
	private V value;
	private ValueReadWriter<V> readWriter;
	
	public AbstractCompositionPersistenceValue(ValueReadWriter<V> readWriter) {
		this.readWriter = readWriter;
	}
	
	@Override
	public void flush() {
		readWriter.write(value = toPropertyValue());
	}

	/**
	 * プロパティ値を取得します。
	 * 
	 * @return プロパティ値
	 */
	public V getPropertyValue() {
		// A null read is not cached, so every call reads again until a value arrives.
		if (value == null) {
			value = readWriter.read();
		}
		return value;
	}

	protected abstract V toPropertyValue();

	@Override
	public boolean isEmpty() {
		return getPropertyValue() == null;
	}
}

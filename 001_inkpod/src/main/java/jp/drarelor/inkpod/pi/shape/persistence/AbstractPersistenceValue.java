/*
 * Default base for persistence values: each flag method returns false, including isEmpty, and
 * flush does nothing, so a subclass overrides only the behaviour that differs.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

/**
 * {@link PersistenceValue} の具象クラスの基底クラスです。
 */
public abstract class AbstractPersistenceValue implements PersistenceValue {
	
	@Override
	public boolean isArray() {
		return false;
	}

	@Override
	public boolean isObject() {
		return false;
	}
	
	@Override
	public boolean isNullable() {
		return false;
	}

	@Override
	public boolean isMultiline() {
		return false;
	}
	
	@Override
	public boolean isEmpty() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see PersistenceValue#flush()
	 */
	@Override
	public void flush() {
	}
}

/*
 * Matches when the named Comparable property is greater than or equal to the given value, so 3
 * against 3 matches.
 */
package jp.drarelor.inkpod.selector;

public class PropertyGte extends AbstractDrawObjectCondition<Comparable> {
	private Comparable comparableValue;
	
	public PropertyGte(String propertyName, Comparable comparableValue, Target target) {
		super(propertyName, target, Comparable.class);
		this.comparableValue = comparableValue;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean isMatchValue(Comparable value) {
		// compareTo is called on the property value, so the ordering is that of the value's class.
		return (value.compareTo(this.comparableValue) >= 0);
	}
}

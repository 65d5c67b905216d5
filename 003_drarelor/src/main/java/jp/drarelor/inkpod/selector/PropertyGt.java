/*
 * Matches when the named Comparable property is greater than the given value; a property of 5
 * against 3 matches.
 */
package jp.drarelor.inkpod.selector;

public class PropertyGt extends AbstractDrawObjectCondition<Comparable> {
	private Comparable comparableValue;
	
	public PropertyGt(String propertyName, Comparable comparableValue, Target target) {
		super(propertyName, target, Comparable.class);
		this.comparableValue = comparableValue;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean isMatchValue(Comparable value) {
		// compareTo is called on the property value, so the ordering is that of the value's class.
		return (value.compareTo(this.comparableValue) > 0);
	}
}

/*
 * Condition that matches when a node's property value, handed over by the superclass as a
 * Comparable, is at most the stored value.
 */
package jp.drarelor.inkpod.selector;

/**
 * プロパティ値が指定値以下のノードを選択する条件です。
 * 判定するプロパティ値はComparable型である必要があります。
 */
public class PropertyLte extends AbstractDrawObjectCondition<Comparable> {

    private Comparable comparableValue;

    /**
     * 条件を構築します。
     * 判定するプロパティ値はComparable型である必要があります。
     */
    public PropertyLte(String propertyName, Comparable comparableValue, Condition.Target target) {
        super(propertyName, target, Comparable.class);
        this.comparableValue = comparableValue;
    }

    /** {@inheritDoc} */
    public boolean isMatchValue(Comparable value) {
        // Equal values match: a value of 5 compared with a stored 5 gives compareTo 0, so the
        // result is true.
        return value.compareTo(comparableValue) <= 0;
    }
}

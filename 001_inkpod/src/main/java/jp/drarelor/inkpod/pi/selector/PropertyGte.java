/*
 * Accepts when the property value compares equal to or above a fixed Comparable.
 */
package jp.drarelor.inkpod.pi.selector;

/**
 * PMapObjectのパラメータと指定した値が等しいか大きいかどうかで判定するクラス
 */
public class PropertyGte extends AbstractMapObjectCondition<Comparable> {
    private Comparable comparableValue = null;

    public PropertyGte(String propertyName, Comparable comparableValue, Target target) {
        super(propertyName, target, Comparable.class);
        this.comparableValue = comparableValue;
    }

    @Override
    public boolean isMatchValue(Comparable value) {
        // Unlike PropertyGt, 3 against 3 gives a compareTo of 0 and so returns true.
        return value.compareTo(this.comparableValue) >= 0;
    }
}

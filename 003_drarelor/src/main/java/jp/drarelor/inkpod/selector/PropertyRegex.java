/*
 * Condition that tests a node's String property value against a regular expression. Each
 * constructor only fixes the Pattern, built from a regex string, from a regex with flags, or given
 * ready-made. isMatchValue then applies that one Pattern to each value it is given.
 */
package jp.drarelor.inkpod.selector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * プロパティ値が正規表現に一致するノードを選択する条件です。
 * 判定するプロパティ値は文字列でなければなりません。
 */
public class PropertyRegex extends AbstractDrawObjectCondition<String> {

    private Pattern pattern;

    /**
     * 条件を構築します。
     * 判定するプロパティ値は文字列でなければなりません。
     */
    public PropertyRegex(String propertyName, String regex, Condition.Target target) {
        super(propertyName, target, String.class);
        // Pattern.compile throws PatternSyntaxException here for a malformed regex, so the error
        // appears when the condition is built rather than during a selection.
        pattern = Pattern.compile(regex);
    }

    /**
     * 条件を構築します。
     * 判定するプロパティ値は文字列でなければなりません。
     */
    public PropertyRegex(String propertyName, String regex,
            int flags, Condition.Target target) {

        super(propertyName, target, String.class);
        pattern = Pattern.compile(regex, flags);
    }

    /**
     * パターンから条件を構築します。
     * 判定するプロパティ値は文字列でなければなりません。
     */
    public PropertyRegex(String propertyName, Pattern pattern, Condition.Target target) {
        super(propertyName, target, String.class);
        this.pattern = pattern;
    }

    /** {@inheritDoc} */
    public boolean isMatchValue(String value) {
        Matcher matcher = pattern.matcher(value);
        // matches() requires the whole value to match, so the regex "ab" matches "ab" but not
        // "xaby".
        return matcher.matches();
    }
}

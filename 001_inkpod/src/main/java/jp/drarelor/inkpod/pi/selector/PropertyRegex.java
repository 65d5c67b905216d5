/*
 * Accepts when a String property value matches a regular expression compiled once at construction.
 * Values that are not Strings are rejected by the base type check.
 */
package jp.drarelor.inkpod.pi.selector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PMapObjectのパラメータと正規表現が一致するかで判定するクラス
 */
public class PropertyRegex extends AbstractMapObjectCondition<String> {
    private Pattern pattern = null;

    public PropertyRegex(String propertyName, String regex, Target target) {
        super(propertyName, target, String.class);
        this.pattern = Pattern.compile(regex);
    }

    public PropertyRegex(String propertyName, String regex, int flags, Target target) {
        super(propertyName, target, String.class);
        // flags are java.util.regex.Pattern flags such as Pattern.CASE_INSENSITIVE.
        this.pattern = Pattern.compile(regex, flags);
    }

    public PropertyRegex(String propertyName, Pattern pattern, Target target) {
        super(propertyName, target, String.class);
        this.pattern = pattern;
    }

    @Override
    public boolean isMatchValue(String value) {
        Matcher m = this.pattern.matcher(value);
        // matches() needs the whole string to match, so "ab" against "xaby" gives false.
        return m.matches();
    }
}

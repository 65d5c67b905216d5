/*
 * A thin adapter that exposes an Apache NameValuePair's name and value through the program's
 * NameValuePair interface and keeps the wrapped pair for its whole lifetime.
 */
package jp.drarelor.inkpod.util.http;

/**
 * HTTPレスポンスヘッダ構成要素の名前/値ペア．
 */
public class NameValuePairImpl implements NameValuePair {

    private org.apache.http.NameValuePair pair;

    public NameValuePairImpl(org.apache.http.NameValuePair pair) {
        this.pair = pair;
    }

    public String getName() {
        return pair.getName();
    }

    public String getValue() {
        return pair.getValue();
    }

}

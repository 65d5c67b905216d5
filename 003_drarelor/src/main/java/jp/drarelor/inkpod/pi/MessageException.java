/*
 * Checked exception built only from the cause that made the message handoff fail.
 */
package jp.drarelor.inkpod.pi;

/**
 * プラグイン間のメッセージを受信側の型へ受け渡せなかったことを表す例外.
 */
public class MessageException extends Exception {

    public MessageException(Throwable cause) {
        super(cause);
    }

}

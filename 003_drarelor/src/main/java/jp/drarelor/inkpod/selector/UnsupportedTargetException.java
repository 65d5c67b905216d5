package jp.drarelor.inkpod.selector;

/**
 * ターゲットが未対応の場合の例外
 */
public class UnsupportedTargetException extends SelectorRuntimeException {

    private Condition.Target target;

    /**
     * Targetとメッセージを元に生成する
     * @param target 対応されていないターゲットの指定部位
     * @param message メッセージ
     */
    public UnsupportedTargetException(Condition.Target target, String message) {
        // The caller supplies the message; the target is kept so it can be read back separately.
        super(message);
        this.target = target;
    }

    /**
     * Targetの名前をメッセージにして生成する
     * @param target 対応されていないターゲットの指定部位
     */
    public UnsupportedTargetException(Condition.Target target) {
        // The message is the enum constant name; a null target throws a NullPointerException here.
        super(target.name());
        this.target = target;
    }

    /**
     * 問題のTargetを返す
     * @return 対応されていないターゲットの指定部位
     */
    public Condition.Target getTarget() {
        return target;
    }

}

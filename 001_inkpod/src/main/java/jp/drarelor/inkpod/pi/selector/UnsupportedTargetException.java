/*
 * Selector exception that records which Condition.Target was not supported; when no message is
 * given, the target's name() becomes the message.
 */
package jp.drarelor.inkpod.pi.selector;

public class UnsupportedTargetException extends SelectorRuntimeException {

	private Condition.Target target;

	public UnsupportedTargetException(Condition.Target target, String msg) {
		super(msg);
		this.target = target;
	}

	public UnsupportedTargetException(Condition.Target target) {
		super(target.name());
		this.target = target;
	}

	public Condition.Target getTarget() {
		return target;
	}


}

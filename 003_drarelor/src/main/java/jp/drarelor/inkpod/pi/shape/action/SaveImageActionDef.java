/*
 * Defines an action entry whose action is built by a DefaultActionFactory from the given class,
 * defaulting to SaveImageAction, with a fixed label.
 */
package jp.drarelor.inkpod.pi.shape.action;

import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.DefaultActionFactory;

public class SaveImageActionDef extends ActionDef {
	public SaveImageActionDef(String id) {
		this(id, SaveImageAction.class);
	}
	
	public SaveImageActionDef(String id, Class<?> actionClass) {
		super(id);

		setActionFactory(new DefaultActionFactory((Class) actionClass));
		
		setText("画像をファイルに保存");
	}
}

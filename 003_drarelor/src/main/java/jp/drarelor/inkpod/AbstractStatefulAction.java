/*
 * Abstract action whose subclasses must recompute their own enabled state.
 */
package jp.drarelor.inkpod;

/**
 * 有効・無効状態を持つAction の汎用実装。
 */
abstract public class AbstractStatefulAction extends jp.drarelor.widget.AbstractStatefulAction {

	abstract public void updateState();
	
}

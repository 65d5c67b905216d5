/*
 * Supplies a placeholder node shape that has no renderer, handle, shape type or plugin interface.
 * It cannot be edited, moved or resized, and it reports empty text with zero insets.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Insets;

import jp.drarelor.inkpod.editor.Handle;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.renderer.ObjectRenderer;

/**
 * NodeObjectの定義用の形状クラス。形状情報を直接持たない、ダミー形状を必要とする場合などに使用する。
 *
 */
public class DummyNodeObjectShape extends AbstractRectangleShape {

	public DummyNodeObjectShape(NodeObject object) {
		super(object);
	}

	@Override
	public Class<? extends PObjectShape> getPluginInterfaceClass() {
		return null;
	}

	@Override
	protected RectangleBodyHandle createHandle() {
		return null;
	}

	@Override
	public Handle<NodeObject> getHandle() {
		return null;
	}

	@Override
	public ObjectShapeType<NodeObject> getObjectShapeType() {
		return null;
	}

	/**
	 * Every editing query and request here answers false.
	 */
	@Override
	public boolean beginEditing() {
		return false;
	}

	@Override
	public boolean cancelEditing() {
		return false;
	}

	@Override
	public boolean endEditing() {
		return false;
	}

	@Override
	public boolean isEditing() {
		return false;
	}

	@Override
	public boolean readyEditing() {
		return false;
	}

	/**
	 * Searchable text is null, whereas getText returns an empty string.
	 */
	@Override
	public String[] getSearchableText() {
		return null;
	}

	@Override
	public String getText() {
		return "";
	}

	@Override
	public boolean isBoundsMovable() {
		return false;
	}

	@Override
	public boolean isBoundsResizable() {
		return false;
	}

	/**
	 * One zero Insets instance is returned by both inset getters and is shared with every caller.
	 */
	private Insets contentInsets = new Insets(0, 0, 0, 0);
	
	@Override
	public Insets getContentInsets() {
		return contentInsets;
	}

	@Override
	public Insets getRendereringContentInsets() {
		return contentInsets;
	}
	
	@Override
	protected ObjectRenderer createObjectRenderer() {
		return null;
	}

}

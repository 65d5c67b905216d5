/*
 * Supplies the handles and text editor for rectangle node shapes on top of the generic node-shape
 * handle. It replaces the right, bottom and right-bottom resize handles with versions that use a
 * separate fill color. On a left double-click these set the shape to its preferred width, height
 * or both. Width dragging is refused only for shapes marked unresizable, and height dragging also
 * when the height fits the text.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;

/**
 * ノード矩形のハンドル.
 */
public class RectangleShapeHandle<S extends AbstractRectangleShape> extends AbstractNodeShapeHandle<S> {
	/**
	 * コンストラクタ.
	 * @param shape 対象となるShape
	 */
	public RectangleShapeHandle(S shape) {
		super (shape);
	}

	// Child....................................................................

	/**
	 * 子ハンドル配列の最新状態の生成・取得.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Handle[] createChildHandles(S shape) {
		// A new rotation handle is created on each call, while the eight resize handles are fields
		// inherited from AbstractNodeShapeHandle.
		return new Handle[]{new NodeShapeRotationHandle<S>(this, shape),
				rightBottomHandle,
				topHandle,
				rightTopHandle,
				rightHandle,
				leftTopHandle,
				bottomHandle,
				leftBottomHandle,
				leftHandle};
	}

	/**
	 * テキストエディタを生成して返す.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected AbstractTextEditor createTextEditor(S shape) {
		// The rectangle editor sizes the inline editor with the shape's content insets added.
		return new RectangleShapeTextEditor<S>(shape);
	}

	// Handles..................................................................

	/**
	 * RightHandleを生成して返す(シェイプサイズを設定できる拡張).
	 */
	@Override
	public AbstractHandle<S> createRightHandle(S shape) {
		// Only these three creators are overridden; the other five resize handles keep their base
		// classes.
		return new RectangleRightHandle(shape);
	}

	/**
	 * BottomHandleを生成して返す(シェイプサイズを設定できる拡張).
	 */
	@Override
	protected AbstractHandle<S> createBottomHandle(S shape) {
		return new RectangleBottomHandle(shape);
	}

	/**
	 * RightBottomHandleを生成して返す(シェイプサイズを設定できる拡張).
	 */
	@Override
	protected AbstractHandle<S> createRightBottomHandle(S shape) {
		return new RectangleRightBottomHandle(shape);
	}

	// Operation................................................................

	/**
	 * 変形不可でなければtrue.
	 */
	@Override
	protected boolean isWidthResizable() {
		S shape = getTargetShape();
		return !shape.isUnresizable();
	}

	/**
	 * 変形不可やテキストサイズフィットでなければtrue.
	 */
	@Override
	protected boolean isHeightResizable() {
		S shape = getTargetShape();
		// When isTextHeightFit is true, height dragging is refused but width dragging may still be
		// allowed.
		return !shape.isUnresizable() && !shape.isTextHeightFit();
	}

	// Inner Class............................................................

	private static final Color PREFFERED_SIZE_CURSOR_COLOR = new Color(0xFFD700);

	/**
	 * ぴったりにするための右ハンドラ.
	 */
	private class RectangleRightHandle extends AbstractNodeShapeHandle.RightHandle {
		public RectangleRightHandle(S shape) {
			super (shape);
			setFillColor(PREFFERED_SIZE_CURSOR_COLOR);
		}

		/**
		 * ダブルクリックで幅をテキストに合わせる.
		 */
		@Override
		public boolean click(Point2D p, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
			// The base drag and click logic runs first, and the double-click action applies only
			// when the base did not consume the event.
			if (super.click(p, mouseEvent, viewConfiguration)) {
				return true;
			}

			if (SwingUtilities.isLeftMouseButton(mouseEvent) && mouseEvent.getClickCount() == 2) { // ダブルクリックで
				AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
				// Only the width changes; modifier keys are not checked here, unlike the polyline
				// edit gestures.
				shape.setPreferredWidth();
				return true;
			}

			return false;
		}
	}

	/**
	 * 右下ハンドルのRectangle版.
	 */
	private class RectangleRightBottomHandle extends AbstractNodeShapeHandle.RightBottomHandle {
		public RectangleRightBottomHandle(S shape) {
			super (shape);
			setFillColor(PREFFERED_SIZE_CURSOR_COLOR);
		}

		/**
		 * ダブルクリックでテキストエリアのサイズにあてはめる.
		 */
		@Override
		public boolean click(Point2D p, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
			if (super.click(p, mouseEvent, viewConfiguration)) {
				return true;
			}

			if (SwingUtilities.isLeftMouseButton(mouseEvent) && mouseEvent.getClickCount() == 2) { // ダブルクリックで
				AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
				// Both dimensions are fitted, width first.
				shape.setPreferredWidth();
				shape.setPreferredHeight();
				return true;
			}

			return false;
		}
	}

	/**
	 * Bottomハンドルのrectangle版.
	 */
	private class RectangleBottomHandle extends AbstractNodeShapeHandle.BottomHandle {
		public RectangleBottomHandle(S shape) {
			super (shape);
			setFillColor(PREFFERED_SIZE_CURSOR_COLOR);
		}

		/**
		 * ダブルクリックでテキストエリアの高さに合わせる.
		 */
		@Override
		public boolean click(Point2D p, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration) {
			if (super.click(p, mouseEvent, viewConfiguration)) {
				return true;
			}

			if (SwingUtilities.isLeftMouseButton(mouseEvent) && mouseEvent.getClickCount() == 2) { // ダブルクリックで
				AbstractRectangleShape shape = (AbstractRectangleShape)getTargetShape();
				// Only the height changes; the width is left as it is.
				shape.setPreferredHeight();
				return true;
			}

			return false;
		}
	}
}

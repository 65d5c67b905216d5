/*
 * A combo box that keeps its selected shape in step with an ObjectShapePalette in both directions.
 * When the palette's selected node or relation shape changes, the combo re-selects the palette's
 * shape for its own object type. When the user picks an item, that shape becomes the palette's
 * selection. A shared updatingSelectedItem flag stops each direction from echoing back into the
 * other. If the list model is replaced, the palette listener moves from the old palette to the new
 * one.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;

import jp.drarelor.inkpod.gui.PopupWindow;
import jp.drarelor.inkpod.gui.PopupWindowEvent;
import jp.drarelor.inkpod.gui.PopupWindowListener;
import jp.drarelor.inkpod.gui.PushableComboBoxButton;
import jp.drarelor.inkpod.gui.PushableListComboBox;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * オブジェクトデフォルト形状選択ComboBox。
 */
public abstract class ObjectShapePaletteComboBox<C extends ObjectShapePaletteDropdownList>
		extends PushableListComboBox<C, ObjectShape<? extends MapObject>> {
	/**
	 * Handles palette to combo syncing. One instance is registered on each palette this combo is
	 * attached to.
	 */
	private PropertyChangeListener paletteSelectionChangeListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Ignoring events while the flag is set breaks the loop. Without it, a selection
			// pushed to the palette would fire this listener and set the combo again.
			if(updatingSelectedItem) return;
			
			updatingSelectedItem = true;
			try {
				Class<? extends MapObject> objectType = getMapObjectType();
				// Reads the shape for this combo's own object type, whichever of the two palette
				// properties fired.
				ObjectShape<?> selectedObjectShape = getList().getModel().getPalette().getSelectedObjectShape(objectType);
				setSelectedItem(selectedObjectShape);
			} finally {
				updatingSelectedItem = false;
			}
		}
	};
	/**
	 * Shared by both listeners and the model-switch handler. It is true only while one of them is
	 * changing the selection.
	 */
	private boolean updatingSelectedItem = false;
	
	/**
	 * コンストラクタ。
	 */
	public ObjectShapePaletteComboBox(final Action action) {
		// The arrow button runs the same action, and its tooltip is removed.
		getButton().setAction(action);
		getButton().setToolTipText(null);
		
		setBorder(BorderFactory.createEtchedBorder());
		
		// Forwards the combo's own action events to the supplied action as well.
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				action.actionPerformed(e);
			}
		});
		
		// そのパレットが選択しているアイテムを選択状態にする。
		if(getList().getModel().getPalette() != null) {
			// The initial selection is set before the selectedItem listener is registered below,
			// so it is not written back to the palette.
			setSelectedItem(getList().getModel().getPalette().getSelectedObjectShape(getMapObjectType()));
			installPaletteListener(getList().getModel().getPalette());
		}
		
		// コンボボックスで選択された形状をパレットの選択形状にする。
		addPropertyChangeListener("selectedItem", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(updatingSelectedItem) return;
				updatingSelectedItem = true;
				try {
					// The shape's type decides which palette slot is updated, node or relation,
					// through getSupportObjectType.
					ObjectShape<? extends MapObject> shape = (ObjectShape<? extends MapObject>)getSelectedItem();
					getList().getModel().getPalette().setSelectedObjectShape(
						shape.getObjectShapeType().getSupportObjectType(), shape);
				} finally {
					updatingSelectedItem = false;
				}
			}
		});
		
		// リストモデルが変更された場合にパレットリスナの参照を切り替える。
		getList().addPropertyChangeListener("model", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// 古いリストモデルからパレットのリスナを削除する。
				Object oldValue = evt.getOldValue();
				// The old model may be null or of another type. Only a palette list model can have
				// a listener to remove.
				ObjectShapePaletteListModel oldListModel = oldValue instanceof ObjectShapePaletteListModel
					? (ObjectShapePaletteListModel)oldValue : null;
				if(oldListModel != null && oldListModel.getPalette() != null) {
					// Removing first keeps the old palette from driving this combo after the
					// switch.
					uninstallPaletteListener(oldListModel.getPalette());
				}

				// リストの選択アイテムを切り替える。
				updatingSelectedItem = true;
				// The flag is set by hand here so that selecting the new palette's shape is not
				// pushed back into it.
				try {
					// Skipped when the new model has no palette, like the null checks around
					// it.
					ObjectShapePaletteListModel newListModel = getList().getModel();
					if(newListModel != null && newListModel.getPalette() != null) {
						setSelectedItem(newListModel.getPalette().getSelectedObjectShape(
							getMapObjectType()));
					}
				} finally {
					updatingSelectedItem = false;
				}

				// 新しいリストモデルのパレットへリスナを割り当てる。
				ObjectShapePaletteListModel listModel = getList().getModel();
				// Registered only after the selection is updated, so that update cannot trigger
				// the palette listener.
				if(listModel != null && listModel.getPalette() != null) {
					installPaletteListener(listModel.getPalette());
				}
			}
		});
	}
	
	@Override
	protected PushableComboBoxButton createButton() {
		// The button paints its face with the list's renderer. The override below strips the
		// renderer's border before the button uses it.
		return new PushableComboBoxButton(getList(), getList().getCellRenderer()) {
			// ボタン表示用にレンダラの枠線をリセットする。
			@Override
			protected Component getRendererComponent() {
				Component c = super.getRendererComponent();
				if(c instanceof ObjectShapeStylePaletteRenderer) {
					((ObjectShapeStylePaletteRenderer)c).resetBorder();
				}
				return c;
			}
		};
	}
	
	@Override
	protected PopupWindow createPopupWindow(C list) {
		PopupWindow popupWindow = super.createPopupWindow(list);
		
		// When the popup hides, the hover index is reset to -1 and the combo repainted, so no
		// stale hover highlight is drawn.
		popupWindow.addPopupWindowListener(new PopupWindowListener() {
			@Override
			public void popupWindowBecomeVisible(PopupWindowEvent event) {
			}
			
			@Override
			public void popupWindowBecomeInvisible(PopupWindowEvent event) {
				getList().setMouseOverIndex(-1);
				repaint();
			}
		});
		
		return popupWindow;
	}
	
	/**
	 * パレットにリスナを登録する。
	 */
	private void installPaletteListener(ObjectShapePalette palette) {
		// Both properties are watched. The handler then picks the shape for this combo's own type.
		palette.addPropertyChangeListener("selectedNodeShape", paletteSelectionChangeListener);
		palette.addPropertyChangeListener("selectedRelationShape", paletteSelectionChangeListener);
	}
	
	/**
	 * パレットからリスナを削除する。
	 */
	private void uninstallPaletteListener(ObjectShapePalette palette) {
		// The property names must match those in installPaletteListener, or the listener stays
		// attached.
		palette.removePropertyChangeListener("selectedNodeShape", paletteSelectionChangeListener);
		palette.removePropertyChangeListener("selectedRelationShape", paletteSelectionChangeListener);
	}

	/**
	 * パレットが関係するマップオブジェクト型を取得する。
	 * @return パレットが関係するマップオブジェクト型。
	 */
	protected abstract Class<? extends MapObject> getMapObjectType();
	
	/**
	 * コンボボックスの最大幅制限フラグ。
	 */
	private boolean limitMaximumWidth = true;
	
	/**
	 * コンボボックスの最大幅制限フラグを取得する。
	 */
	public boolean isLimitMaximumWidth() {
		return limitMaximumWidth;
	}

	/**
	 * コンボボックスの最大幅制限フラグを設定する。
	 */
	public void setLimitMaximumWidth(boolean limieMaximumWidth) {
		this.limitMaximumWidth = limieMaximumWidth;
	}
	
	@Override
	public Dimension getMaximumSize() {
		// Unlimited mode keeps the inherited maximum size.
		if(!limitMaximumWidth) {
			return super.getMaximumSize();
		}
		
		// 横幅の最大サイズを推奨サイズの幅に制限する。
		Dimension prefSize = getPreferredSize();
		Dimension maxSize = super.getMaximumSize();
		// For example, a preferred width of 120 caps the maximum width at 120, while the height
		// keeps the inherited maximum. Layouts that honour maximum size, such as BoxLayout, then
		// do not stretch it sideways.
		return new Dimension(prefSize.width, maxSize.height);
	}
}

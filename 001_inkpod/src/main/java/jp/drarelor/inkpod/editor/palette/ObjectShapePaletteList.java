/*
 * A list showing an ObjectShapePalette's shapes. It tracks which cell the mouse is over and opens
 * a context menu on the platform's popup trigger. A left press outside any cell clears the
 * selection. Selected indices are mapped back to the palette's shape list, and indices past its
 * end are skipped. setModel accepts only ObjectShapePaletteListModel and rebuilds the renderer for
 * each new model.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.gui.DraggableList;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * オブジェクト形状パレット用リスト。
 */
public class ObjectShapePaletteList extends DraggableList {
	private JPopupMenu contextMenu;
	/**
	 * -1 means the cursor is not over any cell.
	 */
	private int mouseOverIndex = -1;

	/**
	 * コンストラクタ。
	 */
	public ObjectShapePaletteList() {
		this(new ObjectShapePaletteListModel());
	}

	/**
	 * コンストラクタ。
	 */
	public ObjectShapePaletteList(ObjectShapePaletteListModel model) {
		super(model);
		
		// The renderer is built for this model and is replaced whenever setModel installs another
		// one.
		setCellRenderer(createCellRenderer(model));
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// The trigger is checked on both press and release, because platforms differ on
				// which event carries it.
				if(e.isPopupTrigger()) openContextMenu(e);
			}
			@Override
			public void mousePressed(MouseEvent e) {
				if(e.isPopupTrigger()) openContextMenu(e);
				if(SwingUtilities.isLeftMouseButton(e)) {
					// locationToIndex returns the nearest cell even for a point past the last
					// cell. The bounds check below tells an empty area apart from a real hit.
					int index = locationToIndex(e.getPoint());
					if(index >= 0) {
						// クリック位置が最寄りのセル領域外の場合は選択を解除する。
						Rectangle bounds = getCellBounds(index, index);
						if(!bounds.contains(e.getPoint())) {
							clearSelection();
							// Consumed so that later handlers checking isConsumed treat the press
							// as handled.
							e.consume(); // 処理完了
						}
					}
				}
			}
			@Override
			public void mouseMoved(MouseEvent e) {
				int index = locationToIndex(e.getPoint());
				int size = getModel().getSize();
				// Indices at or past the model size are treated as no cell.
				if(index >= size) index = -1;
				setMouseOverIndex(index);
			}
			@Override
			public void mouseExited(MouseEvent e) {
				setMouseOverIndex(-1);
			}
		};
		addMouseListener(mouseAdapter);
		// The same adapter is registered for motion too, since mouseMoved arrives only as a motion
		// event.
		addMouseMotionListener(mouseAdapter);
		
		// The dropdown subclass replaces this with a line border in its own init, which runs after
		// this constructor.
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}
	
	/**
	 * アイテムドロップ通知イベント。
	 */
	@Override
	protected void itemDropped(int dropIndexStart, int dropIndexEnd) {
	}
	
	/**
	 * カーソルが乗っているインデックスを指定する。
	 */
	public void setMouseOverIndex(int mouseOverIndex) {
		// Repaints only when the index actually changes. repaint just schedules painting, so
		// calling it before the assignment is fine.
		if(this.mouseOverIndex != mouseOverIndex) repaint();
		this.mouseOverIndex = mouseOverIndex;
	}

	/**
	 * カーソルが乗っているインデックスを取得する。
	 */
	public int getMouseOverIndex() {
		return this.mouseOverIndex;
	}

	@Override
	public void setModel(ListModel model) {
		// Rejects any other model type, since getModel casts to ObjectShapePaletteListModel.
		if(!(model instanceof ObjectShapePaletteListModel)) {
			throw new IllegalArgumentException("Illegal list model class: " +
				model.getClass().getName());
		}
		super.setModel(model);
		setCellRenderer(createCellRenderer((ObjectShapePaletteListModel)model));
	}
	
	/**
	 * セルレンダラを生成する。
	 */
	protected ListCellRenderer createCellRenderer(ObjectShapePaletteListModel model) {
		// The default preview cell is 100x48; subclasses can override this method to change it.
		return new ObjectShapeStylePaletteRenderer(this, model, new Dimension(100, 48));
	}
	
	/**
	 * リストモデルを取得する。
	 */
	@Override
	public ObjectShapePaletteListModel getModel() {
		return (ObjectShapePaletteListModel)super.getModel();
	}
	
	/**
	 * コンテキストメニューを開く。
	 */
	protected void openContextMenu(MouseEvent e) {
		if(contextMenu != null) {
			int index = locationToIndex(e.getPoint());
			// Right-clicking an unselected item selects only that item. Right-clicking an already
			// selected one keeps the multi-selection, so the menu acts on all of them.
			if(!isSelectedIndex(index)) setSelectedIndex(index);
			contextMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	/**
	 * コンテキストメニューを指定する。
	 */
	public void setContextMenu(JPopupMenu contextMenu) {
		this.contextMenu = contextMenu;
	}
	
	/**
	 * コンテキストメニューを取得する。
	 */
	public JPopupMenu getContextMenu() {
		return contextMenu;
	}
	
	/**
	 * リードセレクションのアイテムの形状を取得する。
	 * 選択されていない場合はnullを返す。
	 * @return リードセレクションのアイテムの形状。選択されていない場合はnull。
	 */
	public ObjectShape<?> getLeadSelectionShape() {
		int index = getLeadSelectionIndex();
		// -1 means there is no lead selection.
		if(index < 0) return null;
		
		ObjectShapePalette palette = getModel().getPalette();
		List<ObjectShape<? extends MapObject>> shapeList = palette.getObjectShapeList();
		int count = shapeList.size();
		// A lead index at or past the end of the palette's shape list returns null instead of
		// throwing.
		if(count <= index) return null;
		
		return shapeList.get(index);
	}
	
	public List<ObjectShape<? extends MapObject>> getSelectedShapeList() {
		// getSelectedIndices is in ascending order, so the result follows the palette's order.
		int[] indices = getSelectedIndices();

		ObjectShapePalette palette = getModel().getPalette();
		List<ObjectShape<? extends MapObject>> shapeList = new ArrayList<ObjectShape<? extends MapObject>>();
		// Selected indices at or beyond this size are skipped.
		int size = palette.getObjectShapeList().size();
		for(int i : indices) {
			if(i < size) {
				shapeList.add(palette.getObjectShapeList().get(i));
			}
		}
		
		// A read-only view of a new list, so later palette changes do not alter it.
		return Collections.unmodifiableList(shapeList);
	}
}

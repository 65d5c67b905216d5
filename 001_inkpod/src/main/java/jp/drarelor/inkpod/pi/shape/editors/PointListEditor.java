/*
 * Edits a property that holds map points, shown as a two-column x/y table inside a scroll pane.
 * The outer class implements ObjectPropertyEditor by forwarding every call to an inner
 * DelegateEditor. That delegate builds the table once and owns a MapPointTableModel. Values enter
 * through setValue, which copies the points into the model, and leave through getValue as a new
 * array. Each cell edit changes a model point in place and is reported as a "value" property
 * change. The table accepts input only while the editor is enabled, editable and not undefined.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

/**
 * MapPointsプロパティ型のオブジェクトを編集するエディタ
 * 
 */
public class PointListEditor implements ObjectPropertyEditor {

	/**
	 * Holds all editor state and the Swing component; it is created once in the constructor and
	 * never replaced.
	 */
	private DelegateEditor delegateEditor;
	
	/** コンストラクタ */
	public PointListEditor(Object object) {
		delegateEditor = new DelegateEditor(object);
	}

	/** @see ObjectPropertyEditor#addPropertyChangeListener(java.beans.PropertyChangeListener) */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		delegateEditor.addPropertyChangeListener(listener);
	}

	/** @see ObjectPropertyEditor#getAsText() */
	@Override
	public String getAsText() {
		return delegateEditor.getAsText();
	}

	/** @see ObjectPropertyEditor#getCustomEditor() */
	@Override
	public Component getCustomEditor() {
		return delegateEditor.getCustomEditor();
	}

	/** @see ObjectPropertyEditor#getObject() */
	public Object getObject() {
		return delegateEditor.getObject();
	}

	/** @see ObjectPropertyEditor#getValue() */
	@Override
	public Object getValue() {
		return delegateEditor.getValue();
	}

	/** @see ObjectPropertyEditor#isPaintable() */
	@Override
	public boolean isPaintable() {
		return delegateEditor.isPaintable();
	}

	/** @see ObjectPropertyEditor#paintValue(java.awt.Graphics, java.awt.Rectangle) */
	@Override
	public void paintValue(Graphics g, Rectangle box) {
		delegateEditor.paintValue(g, box);
	}

	/** @see ObjectPropertyEditor#removePropertyChangeListener(java.beans.PropertyChangeListener) */
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		delegateEditor.removePropertyChangeListener(listener);
	}

	/** @see ObjectPropertyEditor#setAsText(java.lang.String) */
	@Override
	public void setAsText(String text) {
		delegateEditor.setAsText(text);
	}

	/** 編集対象オブジェクトの設定 */
	public void setObject(Object object) {
		delegateEditor.setObject(object);
	}

	/** @see ObjectPropertyEditor#setValue(java.lang.Object) */
	@Override
	public void setValue(Object value) {
		delegateEditor.setValue(value);
	}

	/** @see ObjectPropertyEditor#supportsCustomEditor() */
	@Override
	public boolean supportsCustomEditor() {
		return delegateEditor.supportsCustomEditor();
	}

	@Override
	public boolean isEditabled() {
		return delegateEditor.isEditabled();
	}

	@Override
	public void setEditable(boolean editable) {
		delegateEditor.setEditable(editable);
	}

	@Override
	public boolean isEnabled() {
		return delegateEditor.isEnabled();
	}

	@Override
	public void setEnabled(boolean enable) {
		delegateEditor.setEnabled(enable);
	}

	@Override
	public void setUndefined(boolean undefined) {
		delegateEditor.setUndefined(undefined);
	}

	@Override
	public boolean isUndefined() {
		return delegateEditor.isUndefined();
	}
	
  /** デリゲートエディタ */
	protected class DelegateEditor extends ObjectPropertyEditorSupport {
		
		private JTable table;
		private Component editorComponent;
		private MapPointTableModel model;

		public DelegateEditor(Object object) {
			// The table is built right after the base setup, so model and table are non-null for
			// every later call.
			super(object, PointListEditor.this);
			createEditorComponent();
		}
		
		/** @see jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport#getCustomEditor() */
		public Component getCustomEditor() {
			return editorComponent;
		}

		/** @see ObjectPropertyEditor#setValue(java.lang.Object) */
		public void setValue(Object value) {
			// Accepts a List whose elements are all MapPoint, or a MapPoint array. Any other
			// value, or a list with even one foreign element, is dropped with no event. An empty
			// list passes the check and clears the table.
			if (value instanceof List) {
				if (checkList((List<?>) value)) {
					@SuppressWarnings("unchecked")
					List<MapPoint> list = (List<MapPoint>) value;
					model.setPointList(list);
					firePropertyChangeEvent("value");
				}
			} else if (value instanceof MapPoint[]) {
				// setPointList copies out of this array view, so later cell edits never write into
				// the caller's array or its points.
				List<MapPoint> list = Arrays.asList((MapPoint[]) value);
				model.setPointList(list);
				firePropertyChangeEvent("value");
			}
		}

		protected boolean checkList(List<?> list) {
			for (Object elem: list) {
				if (!(elem instanceof MapPoint)) {
					return false;
				}
			}
			return true;
		}

		/** @see ObjectPropertyEditor#getValue() */
		public Object getValue() {
			// The array is new on each call, but its elements are the model's own MapPoint
			// objects.
			List<MapPoint> list = model.getPointList();
			return list.toArray(new MapPoint[list.size()]);
		}
		
		protected void createEditorComponent() {
			// A second call returns early, keeping the first table, model and listener.
			if (table != null) {
				return;
			}
			MapPointTableModel model = new MapPointTableModel();
			table = new JTable(model);
			model.addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					// Cell edits from setValueAt arrive as UPDATE events. In Swing,
					// fireTableDataChanged from setPointList also produces an UPDATE event, so a
					// list replacement is reported here as well.
					if (e.getType() == TableModelEvent.UPDATE) {
						firePropertyChangeEvent("value");
					}
				}
			});
			JScrollPane scrollPane = new JScrollPane(
					table,
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setPreferredSize(new Dimension(50, 200));
			editorComponent = scrollPane;
			this.model = model;
		}
		
		/** @see ObjectPropertyEditor#supportsCustomEditor() */
		public boolean supportsCustomEditor() {
			return true;
		}
		
		public void setEnabled(boolean enable) {
			// Each state setter stores its flag in the base class first, then recomputes the
			// table's enabled state from all three flags.
			super.setEnabled(enable);
			updateState();
		}
		
		public void setEditable(boolean editable) {
			super.setEditable(editable);
			updateState();
		}

		public void setUndefined(boolean mixed) {
			super.setUndefined(mixed);
			updateState();
		}
		
		protected void updateState() {
			// A value that is mixed across several selected objects, or an editor set not
			// editable, cannot be edited in the table, even when the editor is enabled.
			table.setEnabled(isEnabled() && isEditabled() && !isUndefined());
		}
	}

	/** MapPointEntryList用テーブルモデル */
	protected static class MapPointTableModel extends AbstractTableModel {
		
		/** ポイントリスト */
		private List<MapPoint> pointList = Collections.emptyList();
		
		/** 列インデックス定数 */
		public static final int COLUMN_X	= 0;
		public static final int COLUMN_Y	= 1;
		
		/** カラム名定数配列 */
		protected static final String[] columnNames = new String[] {
			"x",
			"y"
		};
		
		/** カラムクラス定数配列 */
		protected static final Class[] columnClasses = new Class[] {
				Long.class,
				Long.class
		};
		
		/** ポイントリストの設定 */
		public void setPointList(List<MapPoint> pointList) {
			// Builds a fresh ArrayList of new MapPoint objects from the given points, so the model
			// never shares the caller's list or points; null yields an empty table. Before the
			// first call the list is an immutable empty list, giving zero rows.
			this.pointList = new ArrayList<MapPoint>();
			if (pointList != null) {
				for (MapPoint p: pointList) {
					this.pointList.add(new MapPoint(p));
				}
			}
			fireTableDataChanged();
		}
		
		/** ポイントリストの取得 */
		public List<MapPoint> getPointList() {
			// Returns the live list, not a copy, so changes made through it reach the table
			// without an event.
			return this.pointList;
		}

		/** @see javax.swing.table.TableModel#getColumnName(int) */
		public String getColumnName(int column) {
			// column must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
			return columnNames[column];
		}

		/** @see javax.swing.table.TableModel#getColumnClass(int) */
		public Class<?> getColumnClass(int columnIndex) {
			// Declaring Long for both columns lets JTable pick its numeric renderer and editor.
			return columnClasses[columnIndex];
		}

		/** @see javax.swing.table.TableModel#getRowCount() */
		public int getRowCount() {
			return pointList.size();
		}

		/** @see javax.swing.table.TableModel#getColumnCount() */
		public int getColumnCount() {
			return 2;
		}

		/** @see javax.swing.table.TableModel#getValueAt(int, int) */
		public Object getValueAt(int rowIndex, int columnIndex) {
			// A rowIndex outside the list throws from List.get.
			MapPoint point = pointList.get(rowIndex);
			if (columnIndex == COLUMN_X) {
				return point.x;
			} else if (columnIndex == COLUMN_Y) {
				return point.y;
			}
			return null;
		}

		/** @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int) */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			long value;
			// A Number is truncated to long, so 3.7 becomes 3. A String goes through
			// Long.parseLong, which throws NumberFormatException on text such as "abc". null and
			// any other type leave the point unchanged.
			if (aValue instanceof Number) {
				value = ((Number) aValue).longValue();
			} else if (aValue instanceof String) {
				value = Long.parseLong(aValue.toString());
			} else {
				return;
			}
			MapPoint point = pointList.get(rowIndex);
			if (columnIndex == COLUMN_X) {
				point.x = value;
				// Each cell update reaches the delegate's listener, which fires a "value" change.
				fireTableCellUpdated(rowIndex, columnIndex);
			} else if (columnIndex == COLUMN_Y) {
				point.y = value;
				fireTableCellUpdated(rowIndex, columnIndex);
			}
		}

		/** @see javax.swing.table.TableModel#isCellEditable(int, int) */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Every cell reports itself editable; input is blocked for the whole table by
			// updateState instead.
			return true;
		}
	}
}

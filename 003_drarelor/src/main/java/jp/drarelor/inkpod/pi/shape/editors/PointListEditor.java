/*
 * Edits a list of points as a two-column x/y table in a scroll pane. The outer class implements
 * ObjectPropertyEditor by forwarding every call to an inner DelegateEditor. That delegate inherits
 * common behaviour from ObjectPropertyEditorSupport but keeps the points in a MapPointTableModel
 * rather than in the support base. Incoming values are copied point by point into the model. Table
 * edits change those copies and are reported to listeners as a "value" property change.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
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

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

public class PointListEditor implements ObjectPropertyEditor {
    /**
     * Created once in the constructor and never replaced, so every forwarded call reaches the same
     * editor and model.
     */
    private DelegateEditor delegateEditor;
    
    public PointListEditor(Object object) {
        delegateEditor = new DelegateEditor(object);
    }
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        delegateEditor.addPropertyChangeListener(listener);
    }
    public String getAsText() {
        return delegateEditor.getAsText();
    }
    public Component getCustomEditor() {
        return delegateEditor.getCustomEditor();
    }
    public Object getObject() {
        return delegateEditor.getObject();
    }
    public Object getValue() {
        return delegateEditor.getValue();
    }
    public boolean isPaintable() {
        return delegateEditor.isPaintable();
    }
    public void paintValue(Graphics g, Rectangle box) {
        delegateEditor.paintValue(g, box);
    }
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        delegateEditor.removePropertyChangeListener(listener);
    }
    public void setAsText(String text) {
        delegateEditor.setAsText(text);
    }
    public void setObject(Object object) {
        delegateEditor.setObject(object);
    }
    public void setValue(Object value) {
        delegateEditor.setValue(value);
    }
    public boolean supportsCustomEditor() {
        return delegateEditor.supportsCustomEditor();
    }
    public boolean isEditabled() {
        return delegateEditor.isEditabled();
    }
    public void setEditable(boolean editable) {
        delegateEditor.setEditable(editable);
    }
    public boolean isEnabled() {
        return delegateEditor.isEnabled();
    }
    public void setEnabled(boolean enable) {
        delegateEditor.setEnabled(enable);
    }
    public void setUndefined(boolean undefined) {
        delegateEditor.setUndefined(undefined);
    }
    public boolean isUndefined() {
        return delegateEditor.isUndefined();
    }
    
    protected class DelegateEditor extends ObjectPropertyEditorSupport {
        private JTable table;
        private Component editorComponent;
        
        private MapPointTableModel model;
        
        public DelegateEditor(Object object) {
            // Passes this outer editor to the support base along with the object.
            super(object, PointListEditor.this);
            createEditorComponent();
        }
        public Component getCustomEditor() {
            return editorComponent;
        }
        public void setValue(Object value) {
            // An array is wrapped as a fixed-size list view. setPointList copies its points, so
            // later table edits do not touch the caller's array or points.
            if (value instanceof Point2D[]) {
                List<Point2D> list = Arrays.asList((Point2D[]) value);
                model.setPointList(list);
                firePropertyChangeEvent("value");
            } else if (value instanceof List) {
                // A list is taken only if every element is a Point2D. A list holding anything
                // else, or any value that is neither an array nor a list, is dropped with no
                // event, and the table keeps its points.
                if (checkList((List) value)) {
                    model.setPointList((List) value);
                    firePropertyChangeEvent("value");
                }
            }
        }
        protected boolean checkList(List<?> list) {
            // An empty list passes, giving an empty table.
            for (Object elem : list) {
                if (!(elem instanceof Point2D)) {
                    return false;
                }
            }
            return true;
        }
        public Object getValue() {
            // The returned view blocks adding or removing rows, but its elements are the model's
            // own points, the same objects the table edits.
            List<Point2D> list = model.getPointList();
            return Collections.unmodifiableList(list);
        }
        protected void createEditorComponent() {
            // Returns early if the table already exists, so a second call does not build a second
            // table and model.
            if (table != null) {
                return;
            }
            MapPointTableModel model = new MapPointTableModel();
            table = new JTable(model);
            // Only UPDATE events are forwarded. Cell edits from setValueAt arrive as UPDATE, and
            // so does the data-changed event from setPointList.
            model.addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                    if (e.getType() == TableModelEvent.UPDATE) {
                        firePropertyChangeEvent("value");
                    }
                }
            });
            // スクロールペインに追加する
            JScrollPane scrollPane = new JScrollPane(table,
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setPreferredSize(new Dimension(50, 200));
            editorComponent = scrollPane;
            // The field is assigned last, from the local model that the table and listener were
            // built with.
            this.model = model;
        }
        public boolean supportsCustomEditor() {
            return true;
        }
        public void setEnabled(boolean enable) {
            super.setEnabled(enable);
            updateState();
        }
        public void setEditable(boolean editable) {
            super.setEditable(editable);
            updateState();
        }
        public void setUndefined(boolean undefined) {
            super.setUndefined(undefined);
            updateState();
        }

        protected void updateState() {
            // The table takes edits only when it is enabled, editable and not undefined;
            // isCellEditable alone would allow every cell.
            table.setEnabled(isEnabled() && isEditabled() && !isUndefined());
        }
    }
    
    /**
     * Holds the points behind the table: one row per point, with column 0 for x and column 1 for
     * y.
     */
    protected static class MapPointTableModel extends AbstractTableModel {
        /**
         * Starts as the shared empty list, so the row count is zero before any value is set.
         * setPointList always replaces it with a fresh ArrayList.
         */
        private List<Point2D> pointList = Collections.emptyList();
        
        public static final int COLUMN_X = 0;
        public static final int COLUMN_Y = 1;
        
        protected static final String[] columnNames = { "x", "y" };
        protected static final Class[] columnClasses = { Double.class, Double.class };
        
        public void setPointList(List<Point2D> pointList) {
            // Each point is cloned, so edits through setValueAt change only the model's copies. A
            // null list yields an empty table.
            this.pointList = new ArrayList<Point2D>();
            if (pointList != null) {
                for (Point2D p : pointList) {
                    this.pointList.add((Point2D) p.clone());
                }
            }
            fireTableDataChanged();
        }
        public List<Point2D> getPointList() {
            return pointList;
        }
        public String getColumnName(int column) {
            return columnNames[column];
        }
        public Class<?> getColumnClass(int columnIndex) {
            return columnClasses[columnIndex];
        }
        public int getRowCount() {
            return pointList.size();
        }
        public int getColumnCount() {
            return 2;
        }
        /**
         * Values are boxed to Double, matching columnClasses; a column other than 0 or 1 yields
         * null.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Point2D point = pointList.get(rowIndex);
            if (columnIndex == COLUMN_X) {
                return point.getX();
            } else if (columnIndex == COLUMN_Y) {
                return point.getY();
            } else {
                return null;
            }
        }
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // Numbers are converted directly and strings are parsed; a non-numeric string makes
            // parseDouble throw NumberFormatException. Any other type is ignored.
            double doubleValue;
            if (value instanceof Number) {
                doubleValue = ((Number) value).doubleValue();
            } else if (value instanceof String) {
                doubleValue = Double.parseDouble(value.toString());
            } else {
                return;
            }
            Point2D point = pointList.get(rowIndex);
            // Only the chosen coordinate changes. For example, Integer 3 written to row 0, column
            // 1 moves (1,2) to (1,3) and fires a cell update for (0,1), which the listener turns
            // into a "value" event.
            if (columnIndex == COLUMN_X) {
                point.setLocation(doubleValue, point.getY());
                fireTableCellUpdated(rowIndex, columnIndex);
            } else if (columnIndex == COLUMN_Y) {
                point.setLocation(point.getX(), doubleValue);
                fireTableCellUpdated(rowIndex, columnIndex);
            }
        }
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }
    }
}

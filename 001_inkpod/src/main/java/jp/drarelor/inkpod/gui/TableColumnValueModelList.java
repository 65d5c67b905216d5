/*
 * Keeps an ordered list of column value models where a model's position is its table column index.
 * Adding at an index shifts later columns right, and removing shifts them left.
 */
package jp.drarelor.inkpod.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TableColumnValueModelList {

    private List<TableColumnValueModel> modelList =
            new ArrayList<TableColumnValueModel>();

    /**
     * A read-only view over modelList, not a copy: getModelList callers see later adds and removes
     * but cannot change the list themselves.
     */
    private List<TableColumnValueModel> unmodifiableModelList =
            Collections.unmodifiableList(modelList);

    public void addColumnValueModel(TableColumnValueModel model) {
        modelList.add(model);
    }

    public void addColumnValueModel(int index, TableColumnValueModel model) {
        modelList.add(index, model);
    }

    public TableColumnValueModel getColumnValueModel(int columnIndex) {
        return modelList.get(columnIndex);
    }

    public TableColumnValueModel removeColumnValueModel(int columnIndex) {
        return modelList.remove(columnIndex);
    }

    public boolean removeColumnValueModel(TableColumnValueModel model) {
        return modelList.remove(model);
    }

    public List<TableColumnValueModel> getModelList() {
        return unmodifiableModelList;
    }

    public int getColumnCount() {
        return modelList.size();
    }

    public int indexOfColumnValueModel(TableColumnValueModel model) {
        return modelList.indexOf(model);
    }
}

/*
 * Holds the grid spacing choices, copied from the array given at construction, and maps between a
 * list index and a spacing.
 */
package jp.drarelor.inkpod.editor;

public class GridSizeList {

    public static final int[] DEFAULT_GRID_SIZE_LIST = { 0, 1, 5, 10, 15, 20, 25, 30 };

    private int[] gridSizeList;

    public GridSizeList() {
        this(DEFAULT_GRID_SIZE_LIST);
    }

    public GridSizeList(int[] gridList) {
        this.gridSizeList = new int[gridList.length];
        System.arraycopy(gridList, 0, gridSizeList, 0, gridList.length);
    }

    public int[] getGridSizeList() {
        return this.gridSizeList;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside the list.
     */
    public int toGridSize(int index) {
        return gridSizeList[index];
    }

    /**
     * Finds the index of the entry nearest stepValue; ties keep the earlier index and an empty
     * list gives 0. With the default list, 12 gives index 3 and 3 gives index 1.
     */
    public int toIndex(int stepValue) {
        int[] gridList = this.gridSizeList;
        int gridStepIndex = 0;
        int stepValueDiff = Integer.MAX_VALUE;
        for (int i = 0; i < gridList.length; i++) {
            int d = Math.abs(gridList[i] - stepValue);
            if (d < stepValueDiff) {
                gridStepIndex = i;
                stepValueDiff = d;
            }
        }
        return gridStepIndex;
    }
}

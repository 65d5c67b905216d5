/*
 * Holds an ordered list of grid step sizes (by default 1 to 30) and maps between a list index and
 * a size. toIndex returns the index of the entry closest to any given value.
 */
package jp.drarelor.inkpod.editor;

public class GridSizeList {

	public static final int[] DEFAULT_GRID_SIZE_LIST = {
			1, 5, 10, 15, 20, 25, 30
	};

	private int[] gridSizeList;


	public GridSizeList() {
		this(DEFAULT_GRID_SIZE_LIST);
	}


	public GridSizeList(int[] gridList) {
		// The array is copied so later changes to the caller's array do not affect this list;
		// getGridSizeList, however, returns the internal array itself.
		gridSizeList = new int[gridList.length];
		System.arraycopy(gridList, 0, gridSizeList, 0, gridList.length);
	}


	public int[] getGridSizeList() {
    	return gridSizeList;
    }


	public int toGridSize(int index) {
		// An out-of-range index throws ArrayIndexOutOfBoundsException.
		return gridSizeList[index];
	}


	public int toIndex(int stepValue) {
		int[] gridList = gridSizeList;

		int gridStepIndex = 0;
		//近いIndexを割り出す
		int stepValueDiff = Integer.MAX_VALUE;
		// The strict < keeps the first of equally close entries: with the default list, 3 is 2
		// away from both 1 and 5, so index 0 wins. An empty list yields 0.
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

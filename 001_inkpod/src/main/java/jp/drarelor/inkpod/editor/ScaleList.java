/*
 * Keeps a list of zoom steps as whole percents and the same steps as scale factors (percent /
 * 100), plus the index of the 100% step. Lookups map an arbitrary scale to a step index by exact
 * match, nearest value, floor or ceiling. The floor and ceiling scans assume the steps are in
 * ascending order, as in the default list.
 */
package jp.drarelor.inkpod.editor;

public class ScaleList {

	public static final int[] DEFAULT_SCALE_PERCENT_LIST = new int[] {
		5, 10, 15, 20, 25, 33, 50, 
		66, 75, 80, 85, 90, 95, 100, 125, 133, 150, 166, 175,
		200, 300, 400, 500
	};

	private int[] scalePercentList;
	private double[] scaleList;
	/**
	 * Stays 0 when no step equals 100; if 100 appears more than once, the last occurrence wins.
	 */
	private int normalScaleIndex;
	
	public ScaleList() {
		this(DEFAULT_SCALE_PERCENT_LIST);
	}


	public ScaleList(int[] scalePercentList) {
		// Copies the caller's array, so later changes to that array do not alter this list.
		this.scalePercentList = new int[scalePercentList.length];
		System.arraycopy(scalePercentList, 0, this.scalePercentList, 0, scalePercentList.length);
		scaleList = new double[scalePercentList.length];
		for(int i = 0; i < scaleList.length; i++) {
			scaleList[i] = (double)scalePercentList[i] / 100.0;
			if(scalePercentList[i] == 100) {
				normalScaleIndex = i;
			}
		}
	}

	public int getNormalScaleIndex() {
		return normalScaleIndex;
	}

	public int getLength() {
		return scaleList.length;
	}

	public double[] getScaleList() {
		return scaleList;
	}

	public int[] getScalePercentList() {
		return scalePercentList;
	}

	public int indexOf(double scale) {
		for(int i = 0; i < scaleList.length; i++) {
			// Uses exact double equality, so only a value computed the same way, such as 33 /
			// 100.0, matches.
			if(scale == scaleList[i]) return i;
		}
		return -1;
	}

	public int toScaleIndex(double scale) {
		
		double[] scaleList = this.scaleList;

		int scaleIndex = normalScaleIndex;
		double scaleDiff = Double.MAX_VALUE;
		for(int index = 0; index < scaleList.length; index++) {
			double d = Math.abs(scaleList[index] - scale);
			// Strict < keeps the earlier step on a tie. For example, 0.70 is 0.04 from 0.66 and
			// 0.05 from 0.75, giving index 7.
			if(d < scaleDiff) {
				scaleIndex = index;
				scaleDiff = d;
			}
		}
		return scaleIndex;
	}

	public int toFloorScaleIndex(double scale) {
		double[] scaleList = this.scaleList;
		
		for(int i = 0; i < scaleList.length-1; i++) {
			double s = scaleList[i];
			double e = scaleList[i+1];
			// For example, 0.70 falls in [0.66, 0.75) and gives index 7. A scale below the first
			// step gives 0, and one at or above the last gives the last index.
			if(s <= scale && scale < e) return i;
		}
		if(scale >= scaleList[scaleList.length-1]) return scaleList.length-1;
		return 0;
	}

	public int toCeilScaleIndex(double scale) {
		double[] scaleList = this.scaleList;
		
		for(int i = 0; i < scaleList.length-1; i++) {
			double s = scaleList[i];
			double e = scaleList[i+1];
			// Intervals are (s, e], so 0.70 gives 8 (0.75), and exactly 0.75 also gives 8. A scale
			// at or below the first step gives 0.
			if(s < scale && scale <= e) return i+1;
		}
		if(scale > scaleList[scaleList.length-1]) return scaleList.length-1;
		return 0;
	}

	public double toScale(int index) {
		return scaleList[index];
	}
	

	public int toScalePercent(int index) {
		return scalePercentList[index];
	}
	
}

/*
 * Vertical alignment with fixed integer codes 1 to 3.
 */
package jp.drarelor.inkpod.pi.shape;

/** 垂直方向の配置を表す。
 * 
 */
public enum VerticalAlign {
	TOP(1), CENTER(2), BOTTOM(3);
	
	private int value;
	
	private VerticalAlign(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	/**
	 * Linear search by code; returns null for any other value, such as 0 or 4.
	 */
	public static VerticalAlign valueOf(int value) {
		for (VerticalAlign align : values()) {
			if (align.getValue() == value) {
				return align;
			}
		}
		return null;
	}
}

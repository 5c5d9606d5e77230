/*
 * Turns an index into the text of minValue plus that index, and reports the count and the widest
 * text length the wheel measures by.
 */
package com.library.wheelview;

/**
 * 数字滚轮的适配器，条目为 minValue 到 maxValue 的整数(含两端)
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Example: for -5..12 the larger magnitude is 12, two digits, plus one for the minus sign,
		// giving 3.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}

package com.library.wheelview;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	
	/**
	 * 获取条目最大长度，用以设置滚轮最大显示宽度
	 */
	public int getMaximumLength();
	
	/**
	 * 获取数据源总条目
	 */
    public int getItemsCount();

    /**
     * 获取指定位置的条目文字
     * @return the wheel item
     */
    public String getItem(int index);
    
}

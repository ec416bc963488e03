package com.st.microxplorer.plugins.power.gui.powerout;

/**
 * 
 * Object used to store a available display type (that will be displayed in the refreshType combo)
 *
 */
final class MyDisplayType {
	/**
	 * Values are set only by the constructor and have no setters; the boxed fields are stored
	 * unchecked, so any of them may be null.
	 */
	private String name;
	private Integer value;
	private Boolean visibleBarChartcombo;
	/**
	 * 
	 * Constructor
	 * 
	 * @param name
	 * @param value
	 * @param visibleBarChartcombo
	 * 
	 */
	public MyDisplayType(String name, Integer value, Boolean visibleBarChartcombo) 
	{
		this.name = name;
		this.value = value;
		this.visibleBarChartcombo = visibleBarChartcombo;
	}
	public String getName() {
		return name;
	}
	
	public Integer getValue() {
		return value;
	}
	
	/**
	 * @return the visibleBarChartcombo
	 */
	public Boolean getVisibleBarChartcombo() {
		return visibleBarChartcombo;
	}
}

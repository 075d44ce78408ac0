/*
 * Pairs a text color resource id with a background color resource id; the no-argument constructor
 * uses R.color.blanco text on an R.color.negro background.
 */
package com.beltelio.helplauncherblind;

public class ThemeColors  {
	private int textColor;
	private int backgroundColor;
	
	public ThemeColors ()
	{
		textColor=R.color.blanco;
		backgroundColor=R.color.negro;
	}
	
	public ThemeColors (int textColor, int backgroundColor)
	{
		this.textColor=textColor;
		this.backgroundColor=backgroundColor;		
	}
	
	protected int getBackgroundColor()
	{
		return backgroundColor;
	}
	
	protected int getTextColor()
	{
		return textColor;
	}
}

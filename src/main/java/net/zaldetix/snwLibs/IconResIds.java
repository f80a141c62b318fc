/*
 * Holds the resource id of the icon shown in storage dialogs.
 */
package net.zaldetix.snwLibs;

public final class IconResIds
{
	public static final int ICON;
	
	static
	{
		// ダイアログに表示するアイコンのリソースID
		ICON = 2131230926;
	}
}

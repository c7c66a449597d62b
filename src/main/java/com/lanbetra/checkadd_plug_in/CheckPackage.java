/*
 * Checks whether a package-name string matches any of a fixed set of sibling plugin identifiers.
 */
package com.lanbetra.checkadd_plug_in;

import android.content.Context;

public class CheckPackage {

	//判断是否存在该包名的插件
	public static boolean plugins(Context context, String background){

	   // These are substring tests, not equality tests, and the context argument is not used. Any
	   // string containing "lanbetra.toolbox.full" matches, which also covers the timer entry. A
	   // null string throws.
	   return background.contains("com.lanbetra.applock_plug_in")
		        ||background.contains("com.lanbetra.shortcuts_plug_in")
				||background.contains("lanbetra.toolbox.full.plugin.timer")
				||background.contains("com.lanbetra.voicesetting_plug_in")
				||background.contains("com.lanbetra.senorbox_plug_in")
				||background.contains("com.lanbetra.permissioncheck_plugn_in")
				||background.contains("com.lanbetra.light_plug_in")
				||background.contains("com.lanbetra.compass_plug_in")
				||background.contains("com.lanbetra.barcodescan_plug_in")
				||background.contains("com.lanbetra.gamebooster_plug_in")
				||background.contains("lanbetra.toolbox.full");
		       
	}  
}

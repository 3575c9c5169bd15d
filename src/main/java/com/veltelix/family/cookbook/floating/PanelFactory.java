/*
 * Chooses the floating panel for an item. panelType 2 gives WebPanel. panelType 1 chooses by
 * displayMode, where 1 gives DownloadPanel and any other value gives WebPanel2. Any other
 * panelType returns null.
 */
package com.veltelix.family.cookbook.floating;

import android.content.Context;

import com.veltelix.family.cookbook.download.AppInfo;
import com.veltelix.family.cookbook.inter.zdpMyMJavaInterCall;

public class PanelFactory {

	public static FloatingHost create(Context context,zdpMyMJavaInterCall call,AppInfo info){
		FloatingHost host=null;
		if(info.panelType==2){			//web
			host=new WebPanel(context,call,info);
		}else if(info.panelType==1){
			switch(info.displayMode){
			
			case 0:
				host=new WebPanel2(context,call,info);
				break;
				
			case 1:
				host=new DownloadPanel(context,call,info);
				break;
				
			default:
				host=new WebPanel2(context,call,info);
				break;
				
			}
		}
		return host;
	}
}

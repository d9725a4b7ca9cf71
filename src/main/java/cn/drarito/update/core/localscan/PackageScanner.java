/*
 * Opens the scan dialog with a selection handler. The context must be set beforehand; otherwise
 * startScan does nothing.
 */
package cn.drarito.update.core.localscan;

import android.content.Context;

public class PackageScanner {
	
	Context context;
	ScanDialog handler;
	
	public void startScan(){
		if(context!=null){
			handler = new ScanDialog(context);
			handler.show(new PackageSelectionHandler(this));
		}
	}
	
}

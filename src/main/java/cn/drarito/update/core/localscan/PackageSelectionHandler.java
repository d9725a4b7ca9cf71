/*
 * Reacts to the scan dialog. A cancellation dismisses the app's view controller, and a chosen path
 * closes the dialog and is handed to the installer.
 */
package cn.drarito.update.core.localscan;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.core.install.Installer;

class PackageSelectionHandler implements OnPackageSelectedListener {


	@Override
	public void onCancelled() {

		AppConfig.viewController.dismiss();
	}

	final PackageScanner scanner;

	PackageSelectionHandler(PackageScanner scanner) {
		this.scanner = scanner;
	}

	public void onPackageSelected(String item) {
		scanner.handler.dismiss();
		
		Installer installer = new Installer(scanner.context);
		ItvPackage ip = new ItvPackage();
		// The update type is fixed at "4" for packages picked from this list.
		ip.setUpdateType("4");
		installer.installPath(item, ip);
	}
	
}

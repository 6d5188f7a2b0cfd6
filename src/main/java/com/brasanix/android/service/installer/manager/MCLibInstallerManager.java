/*
 * Declares installing an APK file, checking and uninstalling an app store package model, and
 * testing whether a package name is installed.
 */
package com.brasanix.android.service.installer.manager;

import com.brasanix.android.model.MCLibAppStoreAppModel;

import java.io.File;

public interface MCLibInstallerManager {

	public void doInstallPkg(File apkFile);
	
	public MCLibAppStoreAppModel doCheckPkgStatus(MCLibAppStoreAppModel adm);
	
	public void doUninstallPkg(MCLibAppStoreAppModel adm);
	
	public boolean isPackageInstalled(String pkgName);
	
}

/*
 * Constant strings only. SQL sees the value, not the constant name, so the id column is sid, and
 * the other columns are name, type and download path.
 */
package com.brasanix.android.db.constants;

public interface BrasanixSoftwareDBConstant {
	public static final String TABLE_BRASANIX_SOFTWARE = "BrasanixSoftware";
	public static final String COLUMN_BRASANIX_SOFTWARE_ID = "sid";
	public static final String COLUMN_BRASANIX_SOFTWARE_NAME = "softwareName";
	public static final String COLUMN_BRASANIX_SOFTWARE_TYPE = "softwareType";
	public static final String COLUMN_BRASANIX_SOFTWARE_DOWNLOAD_PATH = "downloadPath";
}

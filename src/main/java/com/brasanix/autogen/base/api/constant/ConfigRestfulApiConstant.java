/*
 * JSON key names for configuration records and their version fields.
 */
package com.brasanix.autogen.base.api.constant;

public interface ConfigRestfulApiConstant {

    public static final String ID = "id";

    public static final String CONFIG_VERSION = "configVersion";

    public static final String VERSION_ID = "versionId";
}

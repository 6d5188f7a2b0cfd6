/*
 * Constants for module configuration: asset and file paths for the module and sub-navigation
 * configs, intent extra keys, and version keys. TYPE_ID and MODULES_ID hold the same strings as
 * NavigatorConstant.TYPE_ID and NavigatorConstant.ID, so extras written with either set read the
 * same.
 */
package com.brasanix.autogen.base.activity.constant;

public class ModulesInfoConstant {

    public static final String PHONE_CONFIG_PATH = "moduleconfig.txt";

    public static final String PHONE_SUBNAV_PATH = "secondmenuconfig.txt";

    public static final String CONFIG_PATH = "config/modulesConfig.json";

    public static final String TAG = "tag";

    public static final String TYPE_ID = "typeId";

    /**
     * Unlike the key strings around it, this value has the form of Intent.toString() output for an
     * intent that names only a component.
     */
    public static final String MUSIC_INTENT = "Intent { cmp=com.brasanix.autogen/.music.service.MusicPlayerService }";

    public static final String MUSIC_INDEX = "position";
    
    public static final String MODULES_ID = "modulesId";
    
    public static final String MUSIC_LIST = "musicList";

    public static final String VIDEO_ITEM = "video_item";
    
    public static final String CONFIG_VERSIONS = "configVersions";
    
    public static final String SUBNAV_MENU_VERSIONS = "secondMenuVersions";
    
    public static final String MODULES_CONFIG_VERSIONS = "modulesConfigVersions";

    public static final String CONFIG_UPDATE = "configUpdate";
    

}

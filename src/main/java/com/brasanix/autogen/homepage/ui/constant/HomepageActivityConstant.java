/*
 * Intent-extra key used to pass the module id between homepage screens.
 */
package com.brasanix.autogen.homepage.ui.constant;

public interface HomepageActivityConstant {

	String MODULE_ID = "modulesId";
}

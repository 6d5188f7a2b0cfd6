/*
 * Defines the shared intent extra keys used to pass an information item's id, model and link.
 */
package com.brasanix.autogen.infocenter.ui.activity.constant;

public interface InfoCenterConstant {
	
	/**
	 * 资讯id
	 */
	public final static String INFOR_ID = "inforId";
	/**
	 * 资讯model
	 */
	public final static String INFOR_MODEL = "inforModel";
	
	/**
	 * 打开资讯的连接
	 */
	public final static String INFOR_LINK = "inforLink";
	

	
}

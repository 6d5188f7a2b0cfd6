/*
 * Names the module table and its columns. It then lists the lookup keys used to read modules,
 * their attributes, their binding info and their sub-navigation lists.
 */
package com.brasanix.autogen.base.db.constant;

public interface ModuleDBConstant {
	
	public static final String TABLE_AUTOGEN_MODULE_INFO="autogenmoduleinfo";
	
	public static final String COLUMN_AUTOGEN_MODULE_INFO_ID="id";
	/**
	 * The attribute and bindingInfos column names share values with MODLUE_ATTRIBUTE and
	 * MODLUE_BINDING_INFO below, so a table column and its data key match.
	 */
	public static final String COLUMN_ATTRIBUTE = "attribute";
	public static final String COLUMN_BINDINGINFOS = "bindingInfos";
	public static final String COLUMN_TYPEID = "typeId";
	
	/**
	 * Keys for reading modules: rs and modules, then id, attribute, its title, bindingInfos and
	 * typeId for each module.
	 */
	public static final String RS="rs";
	public static final String MODLUE="modules";
	public static final String MODLUE_ID="id";
	public static final String MODLUE_ATTRIBUTE="attribute";
	public static final String MODLUE_ATTRIBUTE_TITLE="title";
	public static final String MODLUE_BINDING_INFO="bindingInfos";
	public static final String MODULE_TYPEID="typeId";
	
	   /**
	    * Attribute keys of a module; several come in pairs, such as tel and telClick, email and
	    * emailClick, address and addressClick.
	    */
	   public static final String  MODULE_ATTRIBUTE_SOCILAID="socialId";
	   public static final String  MODULE_ATTRIBUTE_TEL="tel";
	   public static final String  MODULE_ATTRIBUTE_TEL_CLICK="telClick";
	   public static final String  MODULE_ATTRIBUTE_EMAIL="email";
	   public static final String  MODULE_ATTRIBUTE_EMAIL_CLICk="emailClick";
	   public static final String  MODULE_ATTRIBUTE_ADDRESS="address";
	   public static final String  MODULE_ATTRIBUTE_ADDRESS_CLICK="addressClick";
	   public static final String  MODULE_ATTRIBUTE_HTML="html";
	   public static final String  MODULE_ATTRIBUTE_BG_IMAGE="bgImage";
	   public static final String  MODULE_ATTRIBUTE_QRCODE="QRCode";
	   public static final String  MODULE_ATTRIBUTE_CONTENT="content";
	   public static final String  MODULE_ATTRIBUTE_FOLLOWBUTTON="followButton";
	/**
	 * Keys for snsURL and snsName inside binding info.
	 */
	public static final  String MODULE_BINDINGINFO_SNS_URL="snsURL";
	public static final  String MODULE_BINDINGINFO_SNS_NAME="snsName";
	
	
	
	/**
	 * Sub-navigation keys: dataList, list and currentVersionId, kept apart from the keys id,
	 * moduleId and name given for each entry.
	 */
	public static final String SUBNAV_LIST="dataList";
	public static final String SUBNAV_MODULE_LIST="list";
	public static final String SUBNAV_VERSIONS="currentVersionId";
	
	public static final String SUBNAV_ID="id";
	public static final String SUBNAV_MODULE_ID="moduleId";
	public static final String SUBNAV_MODULE_NAME="name";

}

/*
 * Carries one search result in a single flat, serializable shape on top of BaseModel. It holds
 * general fields such as name, icon, link and id, fields named with weibo and yinyong prefixes,
 * and module and type ids. Every accessor is a plain get or set with no conversion, so any field a
 * result does not fill stays null, or zero for numbers.
 */
package com.brasanix.autogen.base.model;

public class SearchInfoModel extends BaseModel{
	
	  private static final long serialVersionUID = -653746247334611265L;
	  /**
	   * istop is a String here, while the cursor-mapped models store isTop as an int, so values
	   * move between them only by explicit conversion.
	   */
	  private String istop;
	  private String name;
	  private String icon;
	  private String link;
	  private String pubdate;//资源更新时间
	  private String from;//资源来自哪
	  private int status;
	  private String upname;
	  /**
	   * id and contentid are separate long fields, and both stay 0 until set.
	   */
	  private long id;
	  private String weibo_server_time;
      private String weibo_name;
      private String  photourl;
      /**
       * This field's prefix is yingyong while the fields next to it use yinyong, and the accessors
       * keep each spelling exactly, for example getYingyong_weibo_server_time beside
       * getYinyong_content.
       */
      private String yingyong_weibo_server_time;
      private String yinyong_content;
      private String yinyong_name;
      private String yinyong_photourl;
      private long contentid;
      private String itemName;
      /**
       * moduleId is a long and typeId an int, the same types FavoriteDBUtilHelper reads for
       * FavoriteModel.
       */
      private long moduleId;
      private int typeId;
	public String getUpname() {
		return upname;
	}
	public void setUpname(String upname) {
		this.upname = upname;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public long getModuleId() {
		return moduleId;
	}
	public void setModuleId(long moduleId) {
		this.moduleId = moduleId;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public String getIstop() {
		return istop;
	}
	public void setIstop(String istop) {
		this.istop = istop;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getYinyong_name() {
		return yinyong_name;
	}
	public void setYinyong_name(String yinyong_name) {
		this.yinyong_name = yinyong_name;
	}
	public long getContentid() {
		return contentid;
	}
	public void setContentid(long contentid) {
		this.contentid = contentid;
	}
	public String getPubdate() {
		return pubdate;
	}
	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
	public String getPhotourl() {
		return photourl;
	}
	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getYingyong_weibo_server_time() {
		return yingyong_weibo_server_time;
	}
	public void setYingyong_weibo_server_time(String yingyong_weibo_server_time) {
		this.yingyong_weibo_server_time = yingyong_weibo_server_time;
	}
	public String getYinyong_photourl() {
		return yinyong_photourl;
	}
	public void setYinyong_photourl(String yinyong_photourl) {
		this.yinyong_photourl = yinyong_photourl;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getWeibo_server_time() {
		return weibo_server_time;
	}
	public void setWeibo_server_time(String weibo_server_time) {
		this.weibo_server_time = weibo_server_time;
	}
	public String getWeibo_name() {
		return weibo_name;
	}
	public void setWeibo_name(String weibo_name) {
		this.weibo_name = weibo_name;
	}
	public String getYinyong_content() {
		return yinyong_content;
	}
	public void setYinyong_content(String yinyong_content) {
		this.yinyong_content = yinyong_content;
	}
}

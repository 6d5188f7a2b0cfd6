/*
 * Serializable holder that mirrors one module's attribute object. Nothing is parsed, converted or
 * defaulted, so any field no setter filled stays null. Because the click flags are strings too,
 * readers compare them as text rather than reading a boolean. Several fields have only a setter,
 * so their values can be stored but are not read back through this class.
 */
package com.brasanix.autogen.base.model.config;

import java.io.Serializable;

/**
 * The "attribute" object of a module in the config; every field is kept as the string the
 * config gives (telClick and emailClick are "1" when the row may be tapped).
 */
public class ModuleAttributeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	/**
	 * Stored as text, so a leading zero or a plus sign survives unchanged.
	 */
	private String tel;
	private String telClick;
	private String email;
	private String emailClick;
	/**
	 * Follows the same text-only pattern as tel and telClick.
	 */
	private String address;
	private String addressClick;
	/**
	 * Held as one string; this class neither escapes nor renders it.
	 */
	private String html;
	private String bgImage;
	private String QRCode;
	private String socialId;
	private String followButton;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTelClick() {
		return telClick;
	}

	public void setTelClick(String telClick) {
		this.telClick = telClick;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmailClick() {
		return emailClick;
	}

	public void setEmailClick(String emailClick) {
		this.emailClick = emailClick;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressClick(String addressClick) {
		this.addressClick = addressClick;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public void setBgImage(String bgImage) {
		this.bgImage = bgImage;
	}

	public String getQRCode() {
		return QRCode;
	}

	public void setQRCode(String QRCode) {
		this.QRCode = QRCode;
	}

	public void setSocialId(String socialId) {
		this.socialId = socialId;
	}

	public void setFollowButton(String followButton) {
		this.followButton = followButton;
	}

}

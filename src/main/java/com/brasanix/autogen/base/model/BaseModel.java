/*
 * Serializable base for the data models that holds a total count, a base URL and an error code,
 * which every subclass inherits alongside its own fields.
 */
package com.brasanix.autogen.base.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int totalNum;
	private String baseUrl;
    /**
     * A new instance starts with the error code "1" rather than null, and keeps it until a caller
     * overwrites it.
     */
    private String errorCode  = "1";
	/**
	 * @return the totalNum
	 */
	public int getTotalNum() {
		return totalNum;
	}

	/**
	 * @param totalNum
	 *            the totalNum to set
	 */
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}

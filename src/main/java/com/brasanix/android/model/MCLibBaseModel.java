/*
 * Serializable base model that subclasses extend to carry shared list state: paging (current page,
 * total count, fetch-more flag), refresh and loading flags, the last refresh time and an error
 * message. It holds only fields with plain getters and setters. No method here changes one field
 * based on another, so callers must keep the flags consistent themselves.
 */
package com.brasanix.android.model;

import java.io.Serializable;

/**
 * @category 社区模块基础model，包含分页机制和刷新机制
 */
public class MCLibBaseModel implements Serializable {

    private static final long serialVersionUID = 2559599578059798417L;
    private boolean isRefreshNeeded = false; // 是否需要刷新数据
    private boolean isReadFromLocal = false; // 是否需要刷新从本地取
    /**
     * Starts as an empty string rather than null, so it can be shown or compared before the first
     * refresh.
     */
    private String lastUpdateTime = ""; // 列表刷新时间
    private boolean isFetchMore = false; // 列表是否需要分页处理
    private boolean isLoading = false; // 列表是否正在读取
    /**
     * Pages count from 1, not 0, so a new model starts on the first page.
     */
    private int currentPage = 1; // 当前页数
    private int totalNum;
    private String errorMsg;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public boolean isFetchMore() {
        return isFetchMore;
    }

    public void setFetchMore(boolean isFetchMore) {
        this.isFetchMore = isFetchMore;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isRefreshNeeded() {
        return isRefreshNeeded;
    }

    public void setRefreshNeeded(boolean isRefreshNeeded) {
        this.isRefreshNeeded = isRefreshNeeded;
    }

    public boolean isReadFromLocal() {
        return isReadFromLocal;
    }

    public void setReadFromLocal(boolean isReadFromLocal) {
        this.isReadFromLocal = isReadFromLocal;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

}

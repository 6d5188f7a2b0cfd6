/*
 * User status model for one record of a user action or message. It carries the sender and
 * receiver, ids linking the record to a status, root, target and board, counts, read and delete
 * flags, source and share details, image paths and a nested reply. It is a plain holder with a
 * getter and setter per field and inherits paging and error state from the base model. No method
 * here checks a field or derives one field from another.
 */
package com.brasanix.android.model;

/**
 * @category 用户状态返回model
 */
public class MCLibUserStatus extends MCLibBaseModel {

    /**
     * Fixes the serial version so instances written earlier stay readable as long as the fields
     * remain compatible.
     */
    private static final long serialVersionUID = 6821634683534199679L;
    private int actionId; // 行为id,标识用户行为对应的类型
    private int actionRecordId; // 行为记录id,标识用户行为在系统中的表示id
    private int uid; // 用户行为发出方用户id
    private String userName; // 用户行为发出方用户名称
    private String userImageUrl; // 用户行为发出方用户头像链接
    private int toUid; // 用户行为接收方的用户id
    private String toUserName; // 用户行为接收方用户姓名
    /**
     * Status ids use long, as do rootId and toStatusId, while user ids are int, so keep the types
     * apart when copying values between them.
     */
    private long statusId; // 用户行为本身对应的statusId
    private int forwardNum;
    private int replyNum;
    /**
     * This is a boolean, unlike the read marker below, which is an int, and on a new instance they
     * default to false and 0.
     */
    private boolean isDel;// 是否已删除
    /**
     * Stored as an int, not a boolean, so values other than 0 and 1 pass through unchanged, and
     * you must compare against the exact value the caller uses.
     */
    private int isRead;// 标示是否已读
    private int communicationType;
    private long rootId;
    private int toAppId;
    private long toStatusId;
    /**
     * Paired with targetJumpName, but the two are set independently, so one can be filled while
     * the other keeps its default of 0 or null.
     */
    private int targetJumpId;
    private String targetJumpName;
    /**
     * Kept as a string and never parsed, so its format is whatever the setter received.
     */
    private String time;
    private String content;
    private String shareUrl;
    /**
     * Kept separately from uid, and setting one does not change the other, so code that fills a
     * record must set each field it needs.
     */
    private int fromUserId;
    private String fromUserName;
    private int sourceProId; // 源产品id
    private int sourceCategoryId; // 源数据分类id
    /**
     * The share product and category ids sit beside the source ones, each pair is set on its own,
     * and neither falls back to the other.
     */
    private int shareProId;
    private int shareCategoryId;
    private int categoryId;
    private int photoId;
    /**
     * photoPath and imgUrl are separate strings with no link between them, and each stays null
     * unless set.
     */
    private String photoPath;
    private String imgUrl;
    /**
     * Board id kept as an int, matching the int read from the cursor for hall boards.
     */
    private int boardId;
    private int topicStatus;
    /**
     * Defaults to false and changes only through setSending, since nothing here clears it after a
     * send.
     */
    private boolean isSending;
    private String sourceName;
    private String sourceUrl;
    private int userCommunicationQueueId;
    private int belongUid;//所属用户id
    /**
     * Nested status of the same type, so records can chain. It stays null unless set, and because
     * the type is serializable, the nested record is written along with this one.
     */
    private MCLibUserStatus replyStatus;
    /**
     * These string fields default to null rather than empty, unlike lastUpdateTime in the base
     * model, so check for null before using them.
     */
    private String typeName;
    private String domainUrl;
    private String contentPathUrl;

    public int getUserCommunicationQueueId() {
        return userCommunicationQueueId;
    }

    public void setUserCommunicationQueueId(int userCommunicationQueueId) {
        this.userCommunicationQueueId = userCommunicationQueueId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public long getToStatusId() {
        return toStatusId;
    }

    public void setToStatusId(long toStatusId) {
        this.toStatusId = toStatusId;
    }

    public int getToAppId() {
        return toAppId;
    }

    public void setToAppId(int toAppId) {
        this.toAppId = toAppId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCommunicationType() {
        return communicationType;
    }

    public void setCommunicationType(int communicationType) {
        this.communicationType = communicationType;
    }

    public int getActionRecordId() {
        return actionRecordId;
    }

    public void setActionRecordId(int actionRecordId) {
        this.actionRecordId = actionRecordId;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public long getStatusId() {
        return statusId;
    }

    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public int getTargetJumpId() {
        return targetJumpId;
    }

    public void setTargetJumpId(int targetJumpId) {
        this.targetJumpId = targetJumpId;
    }

    public String getTargetJumpName() {
        return targetJumpName;
    }

    public void setTargetJumpName(String targetJumpName) {
        this.targetJumpName = targetJumpName;
    }

    public long getRootId() {
        return rootId;
    }

    public void setRootId(long rootId) {
        this.rootId = rootId;
    }

    /**
     * Returns the raw stored number, with no conversion to a flag.
     */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * Returns the same nested object that was set, not a copy, so changes made to it show through
     * this record.
     */
    public MCLibUserStatus getReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(MCLibUserStatus replyStatus) {
        this.replyStatus = replyStatus;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    public void setDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }

    public int getBelongUid() {
        return belongUid;
    }

    public void setBelongUid(int belongUid) {
        this.belongUid = belongUid;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public int getSourceProId() {
        return sourceProId;
    }

    public void setSourceProId(int sourceProId) {
        this.sourceProId = sourceProId;
    }

    public int getSourceCategoryId() {
        return sourceCategoryId;
    }

    public void setSourceCategoryId(int sourceCategoryId) {
        this.sourceCategoryId = sourceCategoryId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getShareCategoryId() {
        return shareCategoryId;
    }

    public void setShareCategoryId(int shareCategoryId) {
        this.shareCategoryId = shareCategoryId;
    }

    public int getShareProId() {
        return shareProId;
    }

    public void setShareProId(int shareProId) {
        this.shareProId = shareProId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getTopicStatus() {
        return topicStatus;
    }

    public void setTopicStatus(int topicStatus) {
        this.topicStatus = topicStatus;
    }

    public boolean isSending() {
        return isSending;
    }

    public void setSending(boolean isSending) {
        this.isSending = isSending;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setDel(boolean isDel) {
        this.isDel = isDel;
    }

    public String getContentPathUrl() {
        return contentPathUrl;
    }

    public void setContentPathUrl(String contentPathUrl) {
        this.contentPathUrl = contentPathUrl;
    }

    public int getBoardId() {
        return boardId;
    }

    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

}

/*
 * Value holder for one community user as the app keeps and shows it: identity, profile text, login
 * preferences, private-message counters and whether the logged-in user follows this user. Every
 * field is read and written only through its plain getter and setter, and no setter checks or
 * converts what it is given, so an unset String stays null, an unset number stays 0 and an unset
 * flag stays false.
 */
package com.brasanix.android.model;

/**
 * @category 社区用户信息model
 */
public class MCLibUserInfo extends MCLibBaseModel {

    /**
     * If stored copies of this model are read back through Java serialization, changing this value
     * makes those copies unreadable.
     */
    private static final long serialVersionUID = -2252259729077327779L;
    private int uid; // 用户id
    private String name; // 用户名
    private String nickName; // 昵称
    /**
     * Only stored and returned here; nothing in this class hashes or checks it.
     */
    private String password; // md5后的密码
    private String email;
    private String image; // 头像
    private String emotionWords; // 心情
    private String gender;
    private String birthday;
    private String city;
    /**
     * The int flags take any value through their setters; only 1 and 0 carry the meaning noted
     * beside them.
     */
    private int isModify; // 是否已完善资料 1 是 0 否
    private int isSavePwd; // 1 保存密码
    private int isAutoLogin; // 1 自动登录
    /**
     * No meaning for its values is given here; it stays 0 until set.
     */
    private int isForceShowMagicImage;
    /**
     * Stays 0 until a setter runs, so 0 cannot tell "no unread messages" from "never filled".
     */
    private long unreadMsgCount; // 未读私信数
    /**
     * Stays 0 until set; its unit is not fixed by this class.
     */
    private long lastMsgTime; // 最后一条私信时间
    /**
     * The three source fields are set independently, and nothing keeps the id, name and url
     * consistent with one another.
     */
    private int sourceProId;
    private String sourceName;
    private String sourceUrl;
    /**
     * Depends on who is logged in, so the same user object can be true for one viewer and false
     * for another; it defaults to false.
     */
    private boolean focused; // 登录用户是否已关注此用户

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEmotionWords() {
        return emotionWords;
    }

    public void setEmotionWords(String emotionWords) {
        this.emotionWords = emotionWords;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getIsModify() {
        return isModify;
    }

    public void setIsModify(int isModify) {
        this.isModify = isModify;
    }

    public int getIsSavePwd() {
        return isSavePwd;
    }

    public void setIsSavePwd(int isSavePwd) {
        this.isSavePwd = isSavePwd;
    }

    public int getIsAutoLogin() {
        return isAutoLogin;
    }

    public void setIsAutoLogin(int isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    public int getIsForceShowMagicImage() {
        return isForceShowMagicImage;
    }

    public void setIsForceShowMagicImage(int isForceShowMagicImage) {
        this.isForceShowMagicImage = isForceShowMagicImage;
    }

    public long getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(long unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public int getSourceProId() {
        return sourceProId;
    }

    public void setSourceProId(int sourceProId) {
        this.sourceProId = sourceProId;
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

    /**
     * A boolean getter with the is prefix, so bean-style mapping sees the property as focused.
     */
    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}

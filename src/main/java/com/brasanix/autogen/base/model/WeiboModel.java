package com.brasanix.autogen.base.model;

public class WeiboModel extends BaseModel {

    /**
     * Fixed serialVersionUID; the model also holds a nested source, which is serialized along with
     * it.
     */
    private static final long serialVersionUID = -3677326990285455151L;
    /**
     * The id is a string here, while the other models use long ids; WeiboDBUtilHelper reads it
     * with getString.
     */
    private String id;
    private String name;
    private String content;
    /**
     * Points to a nested WeiboModel, which can go many levels deep. Serializing a cyclic chain is
     * handled by Java serialization, but code that walks the chain must stop itself.
     */
    private WeiboModel source;
    private String weiboServerTime;
    private String photoUrl;
    private String weiboName;
    /**
     * Holds raw JSON text, filled from column 11 by WeiboDBUtilHelper and not parsed here.
     */
    private String jsonContent;

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    /**
     * @param content
     *            the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns null unless setSource was called; WeiboDBUtilHelper never sets it.
     */
    public WeiboModel getSource() {
        return source;
    }

    /**
     * @param source
     *            the source to set
     */
    public void setSource(WeiboModel source) {
        this.source = source;
    }

    /**
     * @return the weiboServerTime
     */
    public String getWeiboServerTime() {
        return weiboServerTime;
    }

    /**
     * @param weiboServerTime
     *            the weiboServerTime to set
     */
    public void setWeiboServerTime(String weiboServerTime) {
        this.weiboServerTime = weiboServerTime;
    }

    /**
     * @return the photoUrl
     */
    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * @param photoUrl
     *            the photoUrl to set
     */
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * @return the weiboName
     */
    public String getWeiboName() {
        return weiboName;
    }

    /**
     * @param weiboName
     *            the weiboName to set
     */
    public void setWeiboName(String weiboName) {
        this.weiboName = weiboName;
    }

    /**
     * @return the jsonContent
     */
    public String getJsonContent() {
        return jsonContent;
    }

    /**
     * @param jsonContent
     *            the jsonContent to set
     */
    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

}

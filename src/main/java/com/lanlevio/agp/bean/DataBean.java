/*
 * Holds one list entry read from JSON; FirstFragment gets its list of these from JsonLoader. The
 * accessors have no logic: each setter stores its argument and each getter returns the stored
 * field. List fields are kept by reference, so a caller's later changes to a list show through.
 * FirstFragment searches by title, assigns coverId on every display and passes _id to read
 * tracking.
 */
package com.lanlevio.agp.bean;

import java.util.List;

public class DataBean {
    private String title;
    private String content;
    private List<String> itemList;
    private String subject;
    private String correctStr;
    private int posIndex;
    private List<String> dataList;
    private long createTime;
    private String packageName;
    private String tips;
    /**
     * A drawable resource id set by FirstFragment each time the bean is shown, so it can change
     * between refreshes; it is 0 until then.
     */
    private int coverId;
    /**
     * Defaults to false.
     */
    private boolean selectState;
    /**
     * This value is the key passed to ReadRecordManager and to the detail screen.
     */
    private String _id;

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

    /**
     * Returns the stored list itself, so changing it changes this bean.
     */
    public List<String> getItemList() {
        return itemList;
    }

    public void setItemList(List<String> itemList) {
        this.itemList = itemList;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCorrectStr() {
        return correctStr;
    }

    public void setCorrectStr(String correctStr) {
        this.correctStr = correctStr;
    }

    public int getPosIndex() {
        return posIndex;
    }

    public void setPosIndex(int posIndex) {
        this.posIndex = posIndex;
    }

    /**
     * Like getItemList, returns the stored list rather than a copy.
     */
    public List<String> getDataList() {
        return dataList;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getCoverId() {
        return coverId;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    public boolean isSelectState() {
        return selectState;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}

/*
 * Plain data holder for one navigation entry: a kind code, an image id, a show flag, theme and
 * memo text, a Class reference, an activity id and a line flag. The single constructor sets every
 * field, and each field can then be read or replaced through a matching getter and setter pair,
 * with no validation or defaulting. The nested NavigationItemType supplies seven distinct integer
 * codes, 1 through 7, beside the int itemType field.
 */
package com.oa.model.data;

public class NavigationBean {
    private int itemType;
    private int imgId;
    private boolean shouldShow;
    private String strTheme;
    private String strMemo;
    /**
     * Stored as a raw Class<?>, so any class, or null, is accepted.
     */
    private Class<?> cls;
    private int activity_id;
    private boolean isShowLine;

    /**
     * Arguments map one-to-one onto the fields in declaration order, and strings and cls are kept
     * exactly as passed, including null.
     */
    public NavigationBean(int itemType, int imgId, boolean shouldShow, String strTheme, String strMemo, Class<?> cls, int activity_id, boolean isShowLine) {
        this.itemType = itemType;
        this.imgId = imgId;
        this.shouldShow = shouldShow;
        this.strTheme = strTheme;
        this.strMemo = strMemo;
        this.cls = cls;
        this.activity_id = activity_id;
        this.isShowLine = isShowLine;
    }

    /**
     * The getter shares its name with the field, which Java allows because methods and fields live
     * in separate namespaces.
     */
    public boolean isShowLine() {
        return isShowLine;
    }

    public void setShowLine(boolean isShowLine) {
        this.isShowLine = isShowLine;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public boolean isShouldShow() {
        return shouldShow;
    }

    public void setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }

    public String getStrTheme() {
        return strTheme;
    }

    public void setStrTheme(String strTheme) {
        this.strTheme = strTheme;
    }

    public String getStrMemo() {
        return strMemo;
    }

    public void setStrMemo(String strMemo) {
        this.strMemo = strMemo;
    }

    public Class<?> getCls() {
        return cls;
    }

    public void setCls(Class<?> cls) {
        this.cls = cls;
    }

    /**
     * No code here is 0, so an itemType of zero matches none of these kinds.
     */
    public interface NavigationItemType {

        int Divide_Tip = 1;
        int Img_Tip_Indicator = 2;
        int Tip_Indicator = 3;
        int Nav_Toggle = 4;
        int Tip_Tip = 5;
        int Tv_Img_Nav = 6;
        int Tip_Center = 7;
    }
}

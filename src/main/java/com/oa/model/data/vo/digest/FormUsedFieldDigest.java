/*
 * Serializable description of one form field: field name, control type code, title, a list of
 * EntityDigest menu entries and a spinner item name. The no-argument constructor sets empty
 * strings and an empty ArrayList. The five-argument constructor keeps whatever references it
 * receives, and its parameter order puts the list before title and spinnerItemName.
 */
package com.oa.model.data.vo.digest;

import java.util.ArrayList;
import java.util.List;

public class FormUsedFieldDigest implements java.io.Serializable{	
	private static final long serialVersionUID = 7884613755181679699L;
	private String fieldName;
	private String controlTypeCode;
	private List<EntityDigest> menuItemList;//选择菜单列表
	private String title;
	private String spinnerItemName;//赋值spinner的name
	
	public FormUsedFieldDigest(){
		this.fieldName = "";
		this.controlTypeCode = "";
		this.menuItemList = new ArrayList<EntityDigest>();
		this.title = "";
		this.spinnerItemName = "";
	}
	public FormUsedFieldDigest(String fieldName, String controlTypeCode,
			List<EntityDigest> menuItemList,String title,String spinnerItemName) {
		super();
		this.fieldName = fieldName;
		this.controlTypeCode = controlTypeCode;
		this.menuItemList = menuItemList;
		this.title = title;
		this.spinnerItemName = spinnerItemName;
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getControlTypeCode() {
		return controlTypeCode;
	}
	public void setControlTypeCode(String controlTypeCode) {
		this.controlTypeCode = controlTypeCode;
	}
	/**
	 * Returns the stored list itself, so callers adding menu entries through it modify this object
	 * directly.
	 */
	public List<EntityDigest> getMenuItemList() {
		return menuItemList;
	}
	public void setMenuItemList(List<EntityDigest> menuItemList) {
		this.menuItemList = menuItemList;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSpinnerItemName() {
		return spinnerItemName;
	}
	public void setSpinnerItemName(String spinnerItemName) {
		this.spinnerItemName = spinnerItemName;
	}
	
}

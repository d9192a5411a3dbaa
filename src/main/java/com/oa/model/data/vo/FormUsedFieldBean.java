/*
 * Describes one field placed on a form, as a serializable bean. It holds the underlying field id
 * and name, the display title, the form the field sits on and a related form, plus the enterprise,
 * position, creator and time. It also carries codes for the menu item sort, control type and
 * widget, a choice item name, and the list of menu items the field offers. Most members are plain
 * values, but the menu item list is a mutable collection shared by reference with whoever supplies
 * or reads it.
 */
package com.oa.model.data.vo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 表单字段表
 * 
 *
 */
public class FormUsedFieldBean implements Serializable{
	
	private static final long serialVersionUID = 7539284812946323229L;
	// 编号
	private Integer id;
	// 字段编号
	private Integer fieldId;
	// 字段别名
	private String title;
	// 关联界面OA编号
	private Integer relationFormId;
	// 企业编号
	private Integer enterpriseId;
	// 字段顺序
	private Integer order;
	// 表单编号
	private Integer formId;
	// 创建人
	private Integer createUserId;
	// 创建时间
	private Timestamp createTime;
	// 所用表单项分类代码
	private String menuItemSortCode;
	// 所用控件类型代码
	private String controlTypeCode;
	// 单选或多选控件项名字
	private String spinnerItemName;
	// 所用字段名
	private String fieldName;
	// 所用控件代码
	private String widgetCode;
	// 表单项列表
	private List<MenuItemBean> menuItemList;
	
	/**
	 * Starts every member non-null. The menu item list is a fresh empty ArrayList, so callers can
	 * add items straight away without a null check, and createTime is the clock reading at
	 * construction.
	 */
	public FormUsedFieldBean() {
		this.id = 0;
		this.fieldId = 0;
		this.title = "";
		this.relationFormId = 0;
		this.enterpriseId = 0;
		this.order = 0;
		this.formId = 0;
		this.createUserId = 0;
		this.createTime = new Timestamp(System.currentTimeMillis());
		this.menuItemSortCode = "";
		this.controlTypeCode = "";
		this.spinnerItemName = "";
		this.fieldName = "";
		this.widgetCode = "";
		this.menuItemList = new ArrayList<MenuItemBean>();
	}

	/**
	 * Stores the fifteen arguments as given, including the list reference itself, so later changes
	 * the caller makes to that list show up in this bean; a null list is accepted and stays null.
	 */
	public FormUsedFieldBean(Integer id, Integer fieldId, String title,
			Integer relationFormId, Integer enterpriseId, Integer order,
			Integer formId, Integer createUserId, Timestamp createTime,
			String menuItemSortCode, String controlTypeCode, String spinnerItemName,
			String fieldName, String widgetCode, List<MenuItemBean> menuItemList) {
		super();
		this.id = id;
		this.fieldId = fieldId;
		this.title = title;
		this.relationFormId = relationFormId;
		this.enterpriseId = enterpriseId;
		this.order = order;
		this.formId = formId;
		this.createUserId = createUserId;
		this.createTime = createTime;
		this.menuItemSortCode = menuItemSortCode;
		this.controlTypeCode = controlTypeCode;
		this.spinnerItemName = spinnerItemName;
		this.fieldName = fieldName;
		this.widgetCode = widgetCode;
		this.menuItemList = menuItemList;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getFieldId() {
		return fieldId;
	}

	public void setFieldId(Integer fieldId) {
		this.fieldId = fieldId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getRelationFormId() {
		return relationFormId;
	}

	public void setRelationFormId(Integer relationFormId) {
		this.relationFormId = relationFormId;
	}

	public Integer getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(Integer enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public Integer getFormId() {
		return formId;
	}

	public void setFormId(Integer formId) {
		this.formId = formId;
	}

	public Integer getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Integer createUserId) {
		this.createUserId = createUserId;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public String getMenuItemSortCode() {
		return menuItemSortCode;
	}

	public void setMenuItemSortCode(String menuItemSortCode) {
		this.menuItemSortCode = menuItemSortCode;
	}

	public String getControlTypeCode() {
		return controlTypeCode;
	}

	public void setControlTypeCode(String controlTypeCode) {
		this.controlTypeCode = controlTypeCode;
	}

	public String getSpinnerItemName() {
		return spinnerItemName;
	}

	public void setSpinnerItemName(String spinnerItemName) {
		this.spinnerItemName = spinnerItemName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getWidgetCode() {
		return widgetCode;
	}

	public void setWidgetCode(String widgetCode) {
		this.widgetCode = widgetCode;
	}

	/**
	 * Returns the held list itself, not a copy, so adding or removing items through the result
	 * changes this bean's contents.
	 */
	public List<MenuItemBean> getMenuItemList() {
		return menuItemList;
	}

	/**
	 * Replaces the reference outright, so the old list is no longer held. Because this field is
	 * serialized with the bean, every element must itself be serializable, or writing the bean
	 * fails with NotSerializableException.
	 */
	public void setMenuItemList(List<MenuItemBean> menuItemList) {
		this.menuItemList = menuItemList;
	}
	
}

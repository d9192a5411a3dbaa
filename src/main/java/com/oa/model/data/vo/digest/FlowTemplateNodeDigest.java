/*
 * Serializable holder for one template node: an int id, a relation field string, an int isAuto
 * value and an operation code string. Defaults are zero and empty strings, so no field starts
 * null. The full constructor and the setters accept any value, including null strings, without
 * validation.
 */
package com.oa.model.data.vo.digest;

public class FlowTemplateNodeDigest implements  java.io.Serializable{
	private static final long serialVersionUID = 5552041324260141929L;
	private int id;
	private String relationField;
	/**
	 * Held as an int rather than a boolean, and no range is enforced here.
	 */
	private int isAuto;
	private String mayOperationCode;
	public FlowTemplateNodeDigest(){
		this.id = 0;
		this.relationField = "";
		this.isAuto = 0;
		this.mayOperationCode = "";
	}
	public FlowTemplateNodeDigest(int id, String relationField, int isAuto,
			String mayOperationCode) {
		super();
		this.id = id;
		this.relationField = relationField;
		this.isAuto = isAuto;
		this.mayOperationCode = mayOperationCode;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getRelationField() {
		return relationField;
	}
	public void setRelationField(String relationField) {
		this.relationField = relationField;
	}
	public int getIsAuto() {
		return isAuto;
	}
	public void setIsAuto(int isAuto) {
		this.isAuto = isAuto;
	}
	public String getMayOperationCode() {
		return mayOperationCode;
	}
	public void setMayOperationCode(String mayOperationCode) {
		this.mayOperationCode = mayOperationCode;
	}
}

/*
 * Serializable value holder pairing a count and a first and an end email id with one EmailDetail.
 * The no-argument constructor gives every field a non-null default, including a freshly built
 * EmailDetail. The four-argument constructor stores the given values as passed, and each accessor
 * reads or replaces one field with no checks.
 */
package com.oa.model.data.vo.digest;

public class EmailFirstAndEndIdDigest  implements java.io.Serializable{
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -1023387952286959978L;
	private int count;
	private int firstEmailId;
	private int endEmailId;
	private EmailDetail emailDetail;
	public EmailFirstAndEndIdDigest(){
		this.count = 0;
		this.firstEmailId = 0;
		this.endEmailId = 0;
		this.emailDetail = new EmailDetail();
	}
	public EmailFirstAndEndIdDigest(int count, int firstEmailId,
			int endEmailId, EmailDetail emailDetail) {
		super();
		this.count = count;
		this.firstEmailId = firstEmailId;
		this.endEmailId = endEmailId;
		this.emailDetail = emailDetail;
	}
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getFirstEmailId() {
		return firstEmailId;
	}
	public void setFirstEmailId(int firstEmailId) {
		this.firstEmailId = firstEmailId;
	}
	public int getEndEmailId() {
		return endEmailId;
	}
	public void setEndEmailId(int endEmailId) {
		this.endEmailId = endEmailId;
	}
	public EmailDetail getEmailDetail() {
		return emailDetail;
	}
	public void setEmailDetail(EmailDetail emailDetail) {
		this.emailDetail = emailDetail;
	}
	
}

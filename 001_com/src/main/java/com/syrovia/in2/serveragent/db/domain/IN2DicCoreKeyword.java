/*
 * Bean for a core keyword dictionary entry: a dictionary type, the keyword, a sequence number, and
 * java.sql.Date registration and modification dates. Every setter assigns its field directly with
 * no checks, so null keywords or dates are stored as given.
 */
package com.syrovia.in2.serveragent.db.domain;

import java.sql.Date;

public class IN2DicCoreKeyword {

	private String dicType;
	private String keyword;
	private Date regDate;
	private Date modDate;

	private int seq;

	public String getDicType() {
		return dicType;
	}

	public String getKeyword() {
		return keyword;
	}

	public Date getModDate() {
		return modDate;
	}

	public Date getRegDate() {
		return regDate;
	}

	public int getSeq() {
		return seq;
	}

	public void setDicType(String dicType) {
		this.dicType = dicType;
	}

	public void setKeyword(String strKeyword) {
		this.keyword = strKeyword;
	}

	public void setModDate(Date modDate) {
		this.modDate = modDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

}

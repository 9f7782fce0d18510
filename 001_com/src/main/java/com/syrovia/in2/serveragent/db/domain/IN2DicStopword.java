/*
 * Bean for a stopword dictionary entry, holding a sequence number, the keyword and java.sql.Date
 * registration and modification dates. The fields are private and can only be reached through the
 * accessors, which assign values without checks.
 */
package com.syrovia.in2.serveragent.db.domain;

import java.sql.Date;

public class IN2DicStopword {

	private int seq;
	private String keyword;
	private Date regDate;
	private Date modDate;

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

	public void setKeyword(String strKeyword) {
		this.keyword = strKeyword;
	}
	
	public void setModDate(Date modDate) {
		this.modDate = modDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	public void setSeq(int nSeq) {
		this.seq = nSeq;
	}
}

/*
 * Bean for a user-defined dictionary keyword, holding a sequence number, a system group sequence,
 * and its registration date as a String. The public fields carry n and str prefixes that the
 * accessor names drop.
 */
package com.syrovia.in2.serveragent.db.domain;

public class IN2DicUserDef {

	public int nSeq;

	public String strKeyword;

	public int nSystemGroupSeq;
	
	public String strRegDate;

	public int getSeq() {
		return nSeq;
	}

	public void setSeq(int nSeq) {
		this.nSeq = nSeq;
	}

	public String getKeyword() {
		return strKeyword;
	}

	public void setKeyword(String strKeyword) {
		this.strKeyword = strKeyword;
	}

	public int getSystemGroupSeq() {
		return nSystemGroupSeq;
	}

	public void setSystemGroupSeq(int nSystemGroupSeq) {
		this.nSystemGroupSeq = nSystemGroupSeq;
	}

	public String getRegDate() {
		return strRegDate;
	}

	public void setRegDate(String strRegDate) {
		this.strRegDate = strRegDate;
	}

}

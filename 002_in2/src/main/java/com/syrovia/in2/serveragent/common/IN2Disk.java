package com.syrovia.in2.serveragent.common;

/**
 * Holds one disk's name with its total and used sizes. Both sizes are expected in the same unit.
 */
public class IN2Disk {

	/**
	 * 디스크명
	 */
	private String m_strDiskName;
	
	/**
	 * 기본 디스크 용량
	 */
	private long m_lCapacity;
	
	/**
	 * 사용 디스크 용량
	 */
	private long m_lUsed;
	
	/***
	 * 생성자
	 * @param strName - 디스크명
	 * @param lCapacity - 기본 디스크 용량
	 * @param lUsed - 사용 디스크 용량
	 */
	public IN2Disk(String strName, long lCapacity, long lUsed){
		m_strDiskName = strName;
		m_lCapacity = lCapacity;
		m_lUsed = lUsed;
	}
	
	/**
	 * 디스크명을 반환한다.
	 * @return String
	 */
	public String getDiskName(){
		return m_strDiskName;
	}
	
	/**
	 * 디스크명을 설정한다.
	 * @param strDiskName - 디스크명
	 */
	public void setDiskName(String strDiskName){
		m_strDiskName = strDiskName;
	}
	
	/**
	 * 기본 디스크 용량을 반환한다.
	 * @return long
	 */
	public long getCapacity(){
		return m_lCapacity;
	}
	
	/**
	 * 기본 디스크 용량을 설정한다.
	 * @param lCapacity - 기본 디스크 용량
	 */
	public void setCapacity(long lCapacity){
		m_lCapacity = lCapacity;
	}
	
	/**
	 * 기본 디스크 용량을 GB 단위로 반환한다.
	 * @return long
	 */
	public long getCapacityByGB() {
		long lCapacity = getCapacity();
		
		// Two divisions by 1024 with integer truncation: 5,242,880 gives 5, and 1,048,575 gives 0.
		return lCapacity / 1024 / 1024;
	}
	
	/**
	 * 사용 디스크 용량을 반환한다.
	 * @return long
	 */
	public long getUsed(){
		return m_lUsed;
	}
	
	/**
	 * 사용 디스크 용량을 설정한다.
	 * @param lUsed - 사용 디스크 용량
	 */
	public void setUsed(long lUsed){
		m_lUsed = lUsed;
	}
	
	/**
	 * 사용 디스크 용량을 GB 단위로 반환한다.
	 * @return long
	 */
	public long getUsedByGB() {
		long lUsed = getUsed();
		
		return lUsed / 1024 / 1024;
	}
	
	/**
	 * 디스크 사용율 반환한다.
	 * @return double
	 */
	public double getDiskUsage(){
		// The string round trip gives the same value as a plain cast to double, so the division
		// below is floating point, not integer.
		double dCapacity = Double.valueOf(
				new String(m_lCapacity + ""));
		double dUsed = Double.valueOf(
				new String(m_lUsed + ""));
		
		// Used 250 of capacity 1000 gives 25.0. A capacity of 0 gives NaN when used is 0 and
		// Infinity otherwise, never an exception.
		return ((dUsed / dCapacity)* 100);
	}
	
}

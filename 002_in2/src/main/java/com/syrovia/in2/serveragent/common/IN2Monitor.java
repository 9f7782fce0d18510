package com.syrovia.in2.serveragent.common;

import java.text.DecimalFormat;
import java.util.LinkedList;

/**
 * Holds one snapshot of CPU, memory and disk figures, with derived usage ratios and unit
 * conversions.
 */
public class IN2Monitor {

	/**
	 * One formatter is shared by every Desc and getUnit method. DecimalFormat is not synchronized,
	 * so one instance should not be formatted from several threads at once.
	 */
	DecimalFormat m_df;
	
	/**
	 * CPU Total Time
	 */
	private long m_lTotalCpuTime;
	
	/**
	 * CPU Used Time
	 */
	private long m_lUsedCpuTime;
	
	/**
	 * CPU Idle Time
	 */
	private long m_lIdleCpuTime;
	
	/**
	 * CPU 사용율
	 */
	private Double m_dCpuUsage;
	
	/**
	 * JVM CPU 사용율
	 */
	private double m_dJvmCpuUsage;
	
	/**
	 * Actual Memory Total Size
	 */
	private long m_lTotalActualMemory;
	
	/**
	 * Actual Memory Used Size
	 */
	private long m_lUsedActualMemory;
	
	/**
	 * SWAP Memory Total Size
	 */
	private long m_lTotalSwapMemory;
	
	/**
	 * SWAP Memory Used Size
	 */
	private long m_lUsedSwapMemory;
	
	/**
	 * JVM Total Memory Size
	 */
	private long m_lTotalJvmMemory;
	
	/**
	 * JVM used Memory Size
	 */
	private long m_lUsedJvmMemory;
	
	/**
	 * Disk Total Size
	 */
	private long m_lTotalDisk;
	
	/**
	 * Disk Used Size
	 */
	private long m_lUsedDisk;
	
	private LinkedList<IN2Disk> m_oDiskList;
	
	/**
	 * Disk Total Size 
	 *  단위:KB
	 */
	private long m_lTotalIndexDisk;
	
	/**
	 * Disk Used Size
	 *  단위:Byte
	 */
	private long m_lUsedIndexDisk;
	
	public IN2Monitor(){
		// "0.00" always prints two decimals: 25.0 becomes "25.00", and 12.345 rounds half-even to
		// "12.34".
		m_df = new DecimalFormat("0.00");
		m_oDiskList = new LinkedList<IN2Disk>();
	}
	
	/**
	 * CPU 총 Time을 반환한다.
	 * @return long
	 */
	public long getTotalCpuTime(){
		return m_lTotalCpuTime;
	}
	
	/**
	 * CPU 총 Time을 설정한다.
	 * @param lTotalCpuTime - CPU 총 Time
	 */
	public void setTotalCpuTime(long lTotalCpuTime){
		m_lTotalCpuTime = lTotalCpuTime;
	}
	
	/**
	 * CPU 사용 Time을 반환한다.
	 * @return long
	 */
	public long getUsedCpuTime(){
		return m_lUsedCpuTime;
	}
	
	/**
	 * CPU 사용 Time을 설정한다.
	 * @param lUsedCpuTime - CPU 사용 Time
	 */
	public void setUsedCpuTime(long lUsedCpuTime){
		m_lUsedCpuTime = lUsedCpuTime;
	}
	
	/**
	 * CPU Idle Time을 반환한다.
	 * @return long
	 */
	public long getIdleCpuTime(){
		return m_lIdleCpuTime;
	}
	
	/**
	 * CPU Idle Time을 설정한다.
	 * @param lIdleCpuTime - CPU Idle Time
	 */
	public void setIdleCpuTime(long lIdleCpuTime){
		m_lIdleCpuTime = lIdleCpuTime;
	}
	
	/**
	 * CPU 사용율을 반환한다.
	 * @return double
	 */
	public double getCpuUsage(){
		// m_dCpuUsage is a Double that starts as null. Unset, it reads as 0.
		return m_dCpuUsage == null ? 0 : m_dCpuUsage;
	}
	
	/**
	 * CPU 사용율 String을 반환한다.
	 */
	public String getCpuUsageDesc(){
		return m_df.format(getCpuUsage()) + "%";
	}
	
	/**
	 * CPU 사용율을 설정한다.
	 * @param dCpuUsage - CPU 사용율
	 */
	public void setCpuUsage(Double dCpuUsage){
		m_dCpuUsage = dCpuUsage;
	}
	
	/**
	 * JVM CPU 사용율을 반환한다.
	 * @return double
	 */
	public double getJvmCpuUsage(){
		return m_dJvmCpuUsage;
	}
	
	/**
	 * JVM CPU 사용율 String을 반환한다.
	 */
	public String getJvmCpuUsageDesc(){
		return m_df.format(getJvmCpuUsage()) + "%";
	}
	
	/**
	 * JVM CPU 사용율을 설정한다.
	 * @param dJvmCpuUsage - JVM CPU 사용율
	 */
	public void setJvmCpuUsage(double dJvmCpuUsage){
		m_dJvmCpuUsage = dJvmCpuUsage;
	}
	
	/**
	 * Actual Memory Total Size를 반환한다.
	 * @return long
	 */
	public long getTotalActualMemory(){
		return m_lTotalActualMemory;
	}
	
	/**
	 * Actual Memory Total Size를 설정한다.
	 * @param lTotalActualMemory - Actual Memory Total Size
	 */
	public void setTotalActualMemory(long lTotalActualMemory){
		m_lTotalActualMemory = lTotalActualMemory;
	}
	
	/**
	 * Actual Memory Total Size(KB)를 반환한다.
	 * @return long
	 */
	public long getTotalActualMemoryByKB(){
		long lTotalActualMemory = getTotalActualMemory();
		
		// Each step truncates: 1,610,612,736 bytes gives 1,572,864 KB, then 1536 MB, then 1 GB.
		return lTotalActualMemory / 1024;
	}
	
	/**
	 * Actual Memory Total Size(MB)를 반환한다.
	 * @return long
	 */
	public long getTotalActualMemoryByMB(){
		long lTotalActualMemory = getTotalActualMemoryByKB();
		
		return lTotalActualMemory / 1024;
	}
	
	/**
	 * Actual Memory Total Size(GB)를 반환한다.
	 * @return long
	 */
	public long getTotalActualMemoryByGB(){
		long lTotalActualMemory = getTotalActualMemoryByMB();
		
		return lTotalActualMemory / 1024;
	}
	
	/**
	 * Actual Memory Used Size를 반환한다.
	 * @return long
	 */
	public long getUsedActualMemory(){
		return m_lUsedActualMemory;
	}
	
	/**
	 * Actual Memory Used Size를 설정한다.
	 * @param lUsedActualMemory - Acutal Memory Used Size
	 */
	public void setUsedActualMemory(long lUsedActualMemory){
		m_lUsedActualMemory = lUsedActualMemory;
	}
	
	/**
	 * Acutal Memory Used Size(KB)를 반환한다.
	 * @return long
	 */
	public long getUsedActualMemoryByKB(){
		long lUsedActualMemory = getUsedActualMemory();
		
		return lUsedActualMemory / 1024;
	}
	
	/**
	 * Actual Memory Used Size(MB)를 반환한다.
	 * @return long
	 */
	public long getUsedActualMemoryByMB(){
		long lUsedActualMemory = getUsedActualMemoryByKB();
		
		return lUsedActualMemory / 1024;
	}
	
	/**
	 * Actual Memory Used Size(GB)를 반환한다.
	 * @return long
	 */
	public long getUsedActualMemoryByBG(){
		long lUsedActualMemory = getUsedActualMemoryByMB();
		
		return lUsedActualMemory / 1024;
	}

	/**
	 * Swap Memory Total Size
	 * @return long
	 */
	public long getTotalSwapMemory(){
		return m_lTotalSwapMemory;
	}
	
	/**
	 * Swap Memory Total Size
	 * @param lTotalSwapMemory - Swap Memory Total Size
	 */
	public void setTotalSwapMemory(long lTotalSwapMemory){
		m_lTotalSwapMemory = lTotalSwapMemory;
	}
	
	/**
	 * Swap Memory Total Size(KB)
	 * @return long
	 */
	public long getTotalSwapMemoryByKB(){
		long lTotalSwapMemory = getTotalSwapMemory();
		
		return lTotalSwapMemory / 1024;
	}
	
	/**
	 * Swap Memory Total Size(MB)
	 * @return long
	 */
	public long getTotalSwapMemoryByMB(){
		long lTotalSwapMemory = getTotalSwapMemoryByKB();
		
		return lTotalSwapMemory / 1024;
	}
	
	/**
	 * Swap Memory Total Size(GB)
	 * @return long
	 */
	public long getTotalSwapMemoryByGB(){
		long lTotalSwapMemory = getTotalSwapMemoryByMB();
		
		return lTotalSwapMemory / 1024;
	}
	
	/**
	 * Swap Memory Used Size
	 * @return long
	 */
	public long getUsedSwapMemory(){
		return m_lUsedSwapMemory;
	}
	
	/**
	 * Swap Memory Used Size
	 * @param lUsedSwapMemory
	 */
	public void setUsedSwapMemory(long lUsedSwapMemory){
		m_lUsedSwapMemory = lUsedSwapMemory;
	}
	
	/**
	 * Swap Memory Used Size(KB)
	 * @return long
	 */
	public long getUsedSwapMemoryByKB(){
		long lUsedSwapMemory = getUsedSwapMemory();
		
		return lUsedSwapMemory / 1024;
	}
	
	/**
	 * Swap Memory Used Size(MB)
	 * @return long
	 */
	public long getUsedSwapMemoryByMB(){
		long lUsedSwapMemory = getUsedSwapMemoryByKB();
		
		return lUsedSwapMemory / 1024;
	}
	
	
	/**
	 * Swap Memory Used Size(GB)
	 * @return long
	 */
	public long getUsedSwapMemoryByBG(){
		long lUsedSwapMemory = getUsedSwapMemoryByMB();
		
		return lUsedSwapMemory / 1024;
	}
	
	
	/**
	 * JVM Total Memory Size를 반환한다.
	 * @return long
	 */
	public long getTotalJvmMemory(){
		return m_lTotalJvmMemory;
	}
	
	/**
	 * JVM Total Memory Size를 설정한다.
	 * @param lTotalJvmMemory - JVM Total Memory Size
	 */
	public void setTotalJvmMemory(long lTotalJvmMemory){
		m_lTotalJvmMemory = lTotalJvmMemory;
	}
	
	/**
	 * JVM Total Memory Size(KB)를 반환한다.
	 * @return long
	 */
	public long getTotalJvmMemoryByKB(){
		long lJvmTotalMemory = getTotalJvmMemory();
		
		return lJvmTotalMemory / 1024;
	}
	
	/**
	 * JVM Total Memory Size(MB)를 반환한다.
	 * @return long
	 */
	public long getTotalJvmMemoryByMB(){
		long lJvmTotalMemory = getTotalJvmMemoryByKB();
		
		return lJvmTotalMemory / 1024;
	}
	
	/**
	 * JVM Total Memory Size(GB)를 반환한다.
	 * @return long
	 */
	public long getTotalJvmMemoryByGB(){
		long lJvmTotalMemory = getTotalJvmMemoryByMB();
		
		return lJvmTotalMemory / 1024;
	}

	/**
	 * JVM Used Memory Size를 반환한다.
	 * @return long
	 */
	public long getUsedJvmMemory(){
		return m_lUsedJvmMemory;
	}
	
	/**
	 * JVM Used Memory Size를 설정한다.
	 * @param lUsedJvmMemory - JVM Used Memory Size
	 */
	public void setUsedJvmMemory(long lUsedJvmMemory){
		m_lUsedJvmMemory = lUsedJvmMemory;
	}
	
	/**
	 * JVM Used Memory Size(KB)를 반환한다.
	 * @return long
	 */
	public long getUsedJvmMemoryByKB(){
		long lJvmUsedMemory = getUsedJvmMemory();
		
		return lJvmUsedMemory / 1024;
	}
	
	/**
	 * JVM Used Memory Size(MB)를 반환한다.
	 * @return long
	 */
	public long getUsedJvmMemoryByMB(){
		long lJvmUsedMemory = getUsedJvmMemoryByKB();
		
		return lJvmUsedMemory / 1024;
	}
	
	/**
	 * JVM Used Memory Size(GB)를 반환한다.
	 * @return long
	 */
	public long getUsedJvmMemoryByGB(){
		long lJvmUsedMemory = getUsedJvmMemoryByMB();
		
		return lJvmUsedMemory / 1024;
	}

	/**
	 * Disk Total Size(KB)를 반환한다.
	 * @return long
	 */
	public long getTotalDisk(){
		return m_lTotalDisk;
	}
	
	/**
	 * Disk Total Size(KB)를 설정한다.
	 * @param lTotalDisk - Disk Total Size(KB)
	 */
	public void setTotalDisk(long lTotalDisk){
		m_lTotalDisk = lTotalDisk;
	}
	
	/**
	 * Disk Total Size(Byte)를 반환한다.
	 * @return long
	 */
	public long getTotalDiskByByte(){
		long lTotalDisk = getTotalDisk();
		
		// The total is kept in KB, so bytes are KB * 1024: 500 KB gives 512,000.
		return lTotalDisk * 1024;
	}
	
	/**
	 * Disk Total Size(MB)를 반환한다.
	 * @return long
	 */
	public long getTotalDiskByMB(){
		long lTotalDisk = getTotalDisk();
		
		// From KB, one division by 1024 gives MB: 5,242,880 KB gives 5120 MB, and getTotalDiskByGB
		// then gives 5.
		return lTotalDisk / 1024;
	}
	
	/**
	 * Disk Total Size(GB)를 반환한다.
	 * @return long
	 */
	public long getTotalDiskByGB(){
		long lTotalDisk = getTotalDiskByMB();
		
		return lTotalDisk / 1024;
	}
	
	
	/**
	 * Disk Used Size(KB)를 반환한다.
	 * @return long
	 */
	public long getUsedDisk(){
		return m_lUsedDisk;
	}
	
	/**
	 * Disk Used Size(KB)를 설정한다.
	 * @param lUsedDisk - Disk Used Size(KB)
	 */
	public void setUsedDisk(long lUsedDisk){
		m_lUsedDisk = lUsedDisk;
	}
	
	/**
	 * Disk Used Size(Byte)를 반환한다.
	 * @return long
	 */
	public long getUsedDiskByByte(){
		long lUsedDisk = getUsedDisk();
		
		return lUsedDisk * 1024;
	}
	
	/**
	 * Disk Used Size(MB)를 반환한다.
	 * @return long
	 */
	public long getUsedDiskByMB(){
		long lUsedDisk = getUsedDisk();
		
		return lUsedDisk / 1024;
	}
	
	/**
	 * Disk Used Size(GB)를 반환한다.
	 * @return long
	 */
	public long getUsedDiskByGB(){
		long lUsedDisk = getUsedDiskByMB();
		
		return lUsedDisk / 1024;
	}
	
	/**
	 * Index Disk Total Size(KB)를 반환한다.
	 * @return long
	 */
	public long getTotalIndexDisk(){
		return m_lTotalIndexDisk;
	}
	
	/**
	 * Index Disk Total Size(KB)를 설정한다.
	 * @param lTotalIndexDisk - Index Disk Total Size(KB)
	 */
	public void setTotalIndexDisk(long lTotalIndexDisk){
		m_lTotalIndexDisk = lTotalIndexDisk;
	}
	
	/**
	 * Index Disk Total Size(Byte)를 반환한다.
	 * @return long
	 */
	public long getTotalIndexDiskByByte(){
		long lTotalIndexDisk = getTotalIndexDisk();
		
		return lTotalIndexDisk * 1024;
	}
	
	/**
	 * Index Disk Total Size(MB)를 반환한다.
	 * @return long
	 */
	public long getTotalIndexDiskByMB(){
		long lTotalIndexDisk = getTotalIndexDisk();
		
		return lTotalIndexDisk / 1024;
	}
	
	/**
	 * Index Disk Total Size(GB)를 반환한다.
	 * @return long
	 */
	public long getTotalIndexDiskByGB(){
		long lTotalIndexDisk = getTotalIndexDiskByMB();
		
		return lTotalIndexDisk / 1024;
	}
	
	/**
	 * Index Disk Used Size를 반환한다.
	 * @return long
	 */
	public long getUsedIndexDisk(){
		return m_lUsedIndexDisk;
	}
	
	/**
	 * Index Disk Used Size(Byte)를 설정한다.
	 * @param lUsedIndexDisk - Index Disk Used Size(Byte)
	 */
	public void setUsedIndexDisk(long lUsedIndexDisk){
		m_lUsedIndexDisk = lUsedIndexDisk;
	}
	
	/**
	 * Index Disk Used Size(BYTE)를 반환한다.
	 * @return long
	 */
	public long getUsedindexDiskByByte(){
		long lUsedIndexDisk = getUsedIndexDisk();
		
		return lUsedIndexDisk;
	}
	
	/**
	 * Index Disk Used Size(MB)
	 * @return long
	 */
	public long getUsedIndexDiskByMB(){
		long lUsedIndexDisk = getUsedIndexDisk();
		
		return lUsedIndexDisk / 1024 / 1024;
	}
	
	/**
	 * Index Disk Used Size(GB)를 반환한다.
	 * @return long
	 */
	public long getUsedIndexDiskByGB(){
		long lUsedIndexDisk = getUsedIndexDiskByMB();
		
		return lUsedIndexDisk / 1024;
	}
	
	/**
	 * Disk 정보 List 반환한다.
	 * @return LinkedList<IN2Disk>
	 */
	public LinkedList<IN2Disk> getDiskList(){
		return m_oDiskList;
	}
	
	/**
	 * Disk 정보 List에 Disk 정보를 추가한다.
	 * @param strName - 디스크명
	 * @param lCapacity - 기본 디스크 용량
	 * @param lUsed - 사용 디스크 용량
	 */
	public void addDiskInfo(String strName, long lCapacity, long lUsed){
		// Entries are appended in call order. Adding the same name twice keeps both entries.
		m_oDiskList.add(new IN2Disk(strName, lCapacity, lUsed));
	}
	
	/**
	 * 전체 CPU 사용율을 반환한다. ((Total - Idle)/Total * 100)
	 * @return double
	 */
	public double getTotalCpuUsage(){
		double dTotalCpuTime = Double.valueOf(
				new String(m_lTotalCpuTime + ""));
		double dIdleCpuTime = Double.valueOf(
				new String(m_lIdleCpuTime + ""));
		
		// Busy share is (total - idle) / total. Total 2000 with idle 1500 gives 25.0. A total of 0
		// gives NaN or Infinity rather than an exception.
		return ((dTotalCpuTime - dIdleCpuTime) / dTotalCpuTime)* 100;
	}
	
	/**
	 * 전체 CPU 사용율 String을 반환한다.
	 */
	public String getTotalCpuUsageDesc(){
		return m_df.format(getTotalCpuUsage()) + "%";
	}
	
	/**
	 * Actual Memory 사용율을 반환한다. (Used/Total * 100)
	 * @return double
	 */
	public double getActualMemoryUsage(){
		double dTotalActualMemory = Double.valueOf(
				new String(m_lTotalActualMemory + ""));
		double dUsedActualMemory = Double.valueOf(
				new String(m_lUsedActualMemory + ""));
		
		// All the usage ratios here divide in double. With a total of 0, the result is NaN for
		// used 0 and Infinity otherwise.
		return ((dUsedActualMemory / dTotalActualMemory)* 100);
	}
	
	/**
	 * SWAP Memory 사용율을 반환한다. (Used/Total * 100)
	 * @return double
	 */
	public double getSwapMemoryUsage(){
		double dTotalSwapMemory = Double.valueOf(
				new String(m_lTotalSwapMemory + ""));
		double dUsedSwapMemory = Double.valueOf(
				new String(m_lUsedSwapMemory + ""));
		
		return ((dUsedSwapMemory / dTotalSwapMemory)* 100);
	}
	
	/**
	 * Actual Memory 사용율 String을 반환한다.
	 * @return String
	 */
	public String getActualMemoryUsageDesc(){
		return m_df.format(getActualMemoryUsage()) + "%";
	}
	
	/**
	 * JVM 메모리 사용율을 반환한다.
	 * @return double
	 */
	public double getJvmMemoryUsage(){
		double dTotalJvmMemory = Double.valueOf(
				new String(m_lTotalJvmMemory + ""));
		double dUsedJvmMemory = Double.valueOf(
				new String(m_lUsedJvmMemory + ""));
		
		return ((dUsedJvmMemory / dTotalJvmMemory)* 100);
	}
	
	/**
	 * JVM 메모리 사용율 String을 반환한다.
	 * @return String
	 */
	public String getJvmMemoryUsageDesc(){
		return m_df.format(getJvmMemoryUsage()) + "%";
	}
	
	/**
	 * Disk 사용율을 반환한다.
	 * @return double
	 */
	public double getDiskUsage(){
		double dTotalDisk = Double.valueOf(
				new String(m_lTotalDisk + ""));
		double dUsedDisk = Double.valueOf(
				new String(m_lUsedDisk + ""));
		
		return ((dUsedDisk / dTotalDisk)* 100);
	}
	
	/**
	 * 인덱스 디스크 사용율을 반환한다.
	 * @return double
	 */
	public double getIndexDiskUsage(){
		double dTotalDisk = Double.valueOf(
				new String(m_lTotalIndexDisk + ""));
		double dUsedDisk = Double.valueOf(
				new String(m_lUsedIndexDisk + "")) / 1024;
		
		// Total 10,485,760 KB with used 5,368,709,120 bytes gives 5,242,880 / 10,485,760 * 100 = 50.0.
		return ((dUsedDisk / dTotalDisk)* 100);
	}
	
	/**
	 * Disk 사용율 String을 반환한다.
	 * @return String
	 */
	public String getDiskUsageDesc(){
		return m_df.format(getDiskUsage()) + "%";
	}
	
	/**
	 * Byte를 KiloByte로 Parse한다.
	 * @param lByte - byte Type 값
	 * @return double KiloByte 단위 값
	 */
	public double byteToKiloByte(long lByte){
		double dByte = Double.valueOf(
				new String(lByte + ""));
		
		// These conversions keep the fraction, unlike the integer By-KB/MB/GB getters: 1536 bytes
		// gives 1.5 here.
		return dByte / 1024;
	}
	
	/**
	 * Byte를 MegaByte로 Parse한다.
	 * @param lByte - byte Type 값
	 * @return double MegaByte 단위 값
	 */
	public double byteToMegaBye(long lByte){
		double dByte = Double.valueOf(
				new String(lByte + ""));
		
		return dByte / 1024 / 1024;
		
	}
	
	/**
	 * Byte를 GigaByte로 Parse한다.
	 * @param lByte - byte Type 값
	 * @return double GigaByte 단위 값
	 */
	public double byteToGigagaBye(long lByte){
		double dByte = Double.valueOf(
				new String(lByte + ""));
		
		return dByte / 1024 / 1024 / 1024;
		
	}
	
	/**
	 * KiloByte를 MegaByte로 Parse한다.
	 * @param lKiloByte - KiloByte Type 값
	 * @return double MegaByte 단위 값
	 */
	public double kiloByteToMegaByte(long lKiloByte){
		double dKiloByte = Double.valueOf(
				new String(lKiloByte + ""));
		
		return dKiloByte / 1024;
	}
	
	
	/**
	 * KiloByte를 GigaByte로 Parse한다.
	 * @param lKiloByte - KiloByte Type 값
	 * @return double GigaByte 단위 값
	 */
	public double kiloByteToGigaByte(long lKiloByte){
		double dKiloByte = Double.valueOf(
				new String(lKiloByte + ""));
		
		return dKiloByte / 1024 / 1024;
	}
	
	
	/**
	 * MegaByte를 GigaByte로 Parse한다.
	 * @param lMegaByte - MegaByte Type 값
	 * @return double GigaByte 단위 값
	 */
	public double megaByteToGigaByte(long lMegaByte){
		double dMegaByte = Double.valueOf(
				new String(lMegaByte + ""));
		
		return dMegaByte / 1024;
	}
	
	/**
	 * Byte를 문자열로 추출한다.
	 * @param lByte Byte 단위 값
	 * @return String 
	 */
	public String getUnitFromByte(long lByte){
		// Caps scaling at three steps, so GB is the largest unit printed.
		final int MAX_VALUE = 3;
		int nCount = 0;
		
		double dUnit = Double.valueOf(
				new String(lByte + ""));
		
		String strUnit = null;
		
		// Divides while the value is at least 1024 and the cap is not reached. For 1536 bytes this
		// runs once and gives "1.50 KB".
		while(	(dUnit >= 1024) &&
				(nCount < MAX_VALUE)){
			// At the cap, a larger value stays in GB: 2 TiB of bytes gives "2048.00 GB".
			dUnit = dUnit / 1024;
			nCount++;
		}
		
		// nCount can only be 0 to 3 after the loop, so one of the cases always sets strUnit.
		switch (nCount) {
		case 0:
			// Values under 1024 are printed unscaled, negatives included: -5 gives "-5.00 byte".
			strUnit = m_df.format(dUnit) + " byte";
			break;

		case 1:
			strUnit = m_df.format(dUnit) + " KB";
			break;
			
		case 2:
			strUnit = m_df.format(dUnit) + " MB";
			break;
			
		case 3:
			strUnit = m_df.format(dUnit) + " GB";
			break;
		default:
			break;
		}
		
		
		return strUnit;
	}
	
	/**
	 * KiloByte를 문자열로 추출한다.
	 * @param lKiloByte
	 * @return String
	 */
	public String getUnitFromKiloByte(long lKiloByte){
		// Input is already KB, so two steps reach GB: 1,048,576 KB gives "1.00 GB".
		final int MAX_VALUE = 2;
		int nCount = 0;
		
		double dUnit = Double.valueOf(
				new String(lKiloByte + ""));
		
		String strUnit = null;
		
		// Stops once the value is under 1024 or after two divisions. Anything larger stays in GB,
		// such as 1024 GB.
		while(	(dUnit >= 1024) &&
				(nCount < MAX_VALUE)){
			dUnit = dUnit / 1024;
			nCount++;
		}
		
		switch (nCount) {
		case 0:
			strUnit = m_df.format(dUnit) + " KB";
			break;
			
		case 1:
			strUnit = m_df.format(dUnit) + " MB";
			break;
			
		case 2:
			strUnit = m_df.format(dUnit) + " GB";
			break;
		default:
			break;
		}
		
		return strUnit;
	}
}

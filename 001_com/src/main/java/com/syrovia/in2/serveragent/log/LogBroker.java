package com.syrovia.in2.serveragent.log;

import com.syrovia.in2.serveragent.common.IN2Log;
import com.syrovia.in2.serveragent.common.IN2Log.LogPosition;
import com.syrovia.in2.serveragent.util.CalendarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 로그를 가져오는 중개자
 * 
 */
public class LogBroker {
	
	private static HashMap<String, String> logFiles; //  logType :: logFile
	
	// Wrapper Log Pattern
	private static final Pattern logPattern = Pattern.compile("^([^ ]*) *\\| ([^ ]* [^ ]*) \\| (.*)$");
	
	/**
	 * 서비스에서 로그를 조회한다.
	 * 
	 * @param oLogList
	 * @param bRequestMaxPos
	 * @param strStartDay
	 * @param strEndDay
	 * @param oLogLevels
	 * @param strKeyword
	 * @param nLimitLines
	 * @param lLimitPointer
	 * @return
	 * @throws Exception
	 */
	public IN2Log searchLog(ArrayList<LogPosition> oLogList,
			boolean bRequestMaxPos, String strStartDay, String strEndDay, Set<String> oLogLevels, String strKeyword,
			int nLimitLines, long lLimitPointer) throws Exception {
		
		// This check also keeps the per-log line split below from dividing by zero.
		if (oLogList == null || oLogList.size() == 0) {
			throw new Exception("One or more log types must be selected.");
		}
		
		IN2Log oResultLog = new IN2Log();
		ArrayList<String> oLineList = new ArrayList<String>();
		ArrayList<LogPosition> oNewLogList = new ArrayList<LogPosition>();
		
		// Max positions are only computed on request; otherwise the result carries a null map.
		Map<String, Long> mapMaxPos = bRequestMaxPos ? new HashMap<String, Long>() : null;
		
		boolean bAddTag = (oLogList.size() > 1);
		// With nLimitLines 100 and 3 logs, each log gets 33; the last gets 100 minus the lines
		// already collected, e.g. 47 after 33 and 20. A limit of 0 gives every log, the last one
		// too, 0, which process treats as 10000.
		int nTempLimitLines = nLimitLines / oLogList.size();
		int nCount = 0;
		
		for (LogPosition oLogPos : oLogList) {
			nCount++;
			if (nCount == oLogList.size() && nLimitLines > 0) nTempLimitLines = nLimitLines - oLineList.size();	//remained lines for last log
			
			String strServerTypeName = oLogPos.getServerTypeName();
			String strLogPath = oLogPos.getLogPath();
			long lLastPos = oLogPos.getLastPosition();

			try {
				long lNewLastPos = process(strServerTypeName, strLogPath, lLastPos, mapMaxPos, oLineList,
						oLogLevels, strStartDay, strEndDay, strKeyword, nTempLimitLines, lLimitPointer, bAddTag);

				oNewLogList.add(oResultLog.new LogPosition(strServerTypeName, oLogPos.getPort(), lNewLastPos));
			}
			catch (Exception e ) {
				e.printStackTrace();
			}
		}

		// 별도의 Object를 만들어 반환하도록 한다.
		oResultLog.setLogPosition(oNewLogList);
		oResultLog.setMaxPos(mapMaxPos);
		oResultLog.setLines(oLineList);

		return oResultLog;
	}
	
	public WrapperLogReader getDorLogReader(String strLogName, String strLogPath, int nLogNo,
			boolean bIsMonitor) throws IOException {

		if (strLogPath == null) return null;
		
		WrapperLogReader oReader = new WrapperLogReader(strLogPath, -1, bIsMonitor);
		oReader.setPattern(logPattern);
		// Group 2 of the pattern holds the date and time.
		oReader.setDateGroupNo(2);
		return oReader;
	}

	/**
	 * 서비스에서 로그를 조회하여 List(oList)에 담는다.
	 * 
	 * @param strServerTypeName
	 * @param strLogPath
	 * @param lLastPos
	 * @param mapMaxPos
	 * @param oList
	 * @param oLogLevels
	 * @param strStartDay
	 * @param strEndDay
	 * @param strKeyword
	 * @param nLimitLines
	 * @param lLimitPointer
	 * @param bAddHeader
	 * @return
	 * @throws IOException
	 */
	protected long process(String strServerTypeName, String strLogPath, long lLastPos, Map<String, Long> mapMaxPos,
			ArrayList<String> oList, Set<String> oLogLevels, String strStartDay, String strEndDay, 
			String strKeyword, int nLimitLines, long lLimitPointer, boolean bAddHeader) throws IOException {

		long lNewLogPos = -1;
		WrapperLogReader oWLReader = null;
		// The end day is compared only against a prefix of each line's date of the same length, so
		// a shorter end day covers a wider range.
		int nDateLen = (strEndDay == null) ? 0 : strEndDay.length();
		int nKeywordLen = (strKeyword == null) ? 0 : strKeyword.length();
		
		int nOrgPriority = Thread.currentThread().getPriority();
		// Reading runs at minimum priority; the finally block restores the original priority even
		// when reading fails.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		
		try {
			//getDorLogReader의 매개변수중 strLogName, nLogNo는 사용되지 않는다.
			oWLReader = getDorLogReader(strServerTypeName, strLogPath, -1, false);
			if (oWLReader == null) return -1;
	
			Matcher oMatcher = null;
			// A positive position resumes at that byte offset. A negative one counts back from the
			// end, e.g. -4096 starts 4096 bytes before the end. Zero starts at the start day or at
			// the top of the file.
			if (lLastPos > 0) {
				oWLReader.seek(lLastPos);
				oMatcher = oWLReader.getNext();
			}
			else if (lLastPos < 0) {
				oWLReader.seek(oWLReader.length() + lLastPos);
				oMatcher = oWLReader.getNext();
			}
			else {
				if (strStartDay != null && strStartDay.length() > 0) {
					oMatcher = oWLReader.getSearchDateRange(strStartDay);
					// No line at or after the start day means there is nothing to return.
					if (oMatcher == null) return -1;
				}
				else {
					oWLReader.seekFirst();
					oMatcher = oWLReader.getNext();
				}
			}
			
			// The byte limit becomes an absolute pointer, e.g. a start at 1000 with limit 500
			// gives 1500; a non-positive limit is passed on as 0.
			long lRealLimitPointer = (lLimitPointer <= 0) ? 0 : oWLReader.getFilePointer() + lLimitPointer;
			// Only matching header lines count toward the cap; their continuation lines are added
			// without counting.
			int nMaxLines = (nLimitLines == 0 ? 10000 : nLimitLines);
			// The start of the entry being read, returned when it lies past the end day and so is not returned.
			long lEntryPos = (lLastPos > 0) ? lLastPos : -1;
			
			while (oMatcher != null && nMaxLines > 0) {
				String strLevel = oMatcher.group(1);
	
				// The dates are compared as strings, and reading stops at the first line past the
				// end day, which assumes the log is in date order.
				if (nDateLen > 0 && strEndDay.compareTo(oWLReader.getCurrentDate().substring(0, nDateLen)) < 0) {
					//종료일을 넘어선 라인이므로 여기서 종료한다.
					break;
				}
				if (oLogLevels.contains(strLevel)) { //List only selected log levels
					// The keyword is matched case-sensitively, and only against the message group.
					if (nKeywordLen < 1 || (oMatcher.group(3).indexOf(strKeyword) >= 0)) {//keyword filter
						nMaxLines--;
						String strLine = (bAddHeader) ? (strServerTypeName + "> " + oWLReader.getCurrentLine()) : (oWLReader
								.getCurrentLine());
						oList.add(strLine);
						if (oWLReader.getExtraLine() != null && oWLReader.getExtraLine().size() > 0) {
							oList.addAll(oWLReader.getExtraLine());
						}
					}
				}
	
				// A full page stops before reading ahead, so the next call starts with the entry after it.
				if (nMaxLines == 0) break;
				lEntryPos = oWLReader.getFilePointer();
				oMatcher = oWLReader.getNextWithLimit(lRealLimitPointer);
			}
	
			// The start of the first entry not returned, so that the next call can resume exactly there.
			lNewLogPos = (oMatcher != null && nMaxLines > 0 && lEntryPos >= 0) ? lEntryPos : oWLReader.getFilePointer();
			if (mapMaxPos != null) {
				long lMaxPointer = -1;
				// The max position is where the day after the end day starts, or the file length
				// when there is no end day or that day is not found.
				if (strEndDay != null && strEndDay.length() >= 4) {
					Date oDate = CalendarUtil.calcDay(strEndDay, 1).getTime();
					String strTargetDay = CalendarUtil.sdf_yyyyMMdd_HHmmss.format(oDate);
	
					lMaxPointer = (strEndDay == null ? -1 : oWLReader.getFilePointerForDay(strTargetDay));
				}
	
				if (lMaxPointer < 0) {
					lMaxPointer = oWLReader.length();
				}
	
				mapMaxPos.put(strServerTypeName, new Long(lMaxPointer));
			}
		}
		finally {
			Thread.currentThread().setPriority(nOrgPriority);
			
			if (oWLReader != null) oWLReader.close();
		}

		return lNewLogPos;
	}
	
}

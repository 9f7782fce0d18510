/*
 * Mines a wrapper-format log for each monitored server and forwards its entries as events. On each
 * timer run, mine restores a read position and date for each server from a mark file. It then
 * calls searchLog repeatedly to read the log in chunks of at most m_nBufferLines entries, folds
 * continuation lines into the preceding entry's message, and queues each entry on an IN2CameoAPI
 * client. When the read position reaches the end position that searchLog reports, the queued
 * events are written and the new position and date are saved to the mark file.
 */
package com.syrovia.in2.serveragent.log;

import com.syrovia.in2.cameo.api.IN2CameoAPI;
import com.syrovia.in2.cameo.common.domain.IN2Event;
import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.common.IN2ServerLog;
import com.syrovia.in2.serveragent.common.ServerAgentConstant;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.serveragent.util.CalendarUtil;
import com.syrovia.in2.serveragent.util.MarkUtil;
import com.syrovia.in2.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogSpider extends TimerTask {
	
	/**
	 * Wrapper Log Pattern
	 */
	private static final Pattern logPattern = 
		Pattern.compile("^([^ ]*) *\\| ([^ ]* [^ ]*) \\| (.*)$");

	/**
	 * 이벤트 Manager 서버 IP
	 */
	private String m_strEventServerIP;
	private int m_nEventServerPort;
	
	private static HashMap<String, String> logFiles; //  logType :: logFile
	
	/**
	 * Each level whose LogUtil constant is at least this value is forwarded; a value equal to
	 * LogUtil.ERROR keeps ERROR and every other level whose constant is not below it.
	 */
	private int m_nMinLogLevel;
	/**
	 * The most entries searchLog returns per chunk; 0 makes searchLog use 10000.
	 */
	private int m_nBufferLines;
	
	
	/* Constructor */
	public LogSpider() {}
	
	public LogSpider(int nMinLogLevel, int nBufferLines) {
		m_nMinLogLevel = nMinLogLevel;
		m_nBufferLines = nBufferLines;
	}
	
	/**
	 * Must be called before mine runs, since mine points the IN2CameoAPI client at this address;
	 * the no-argument constructor leaves the IP null and the port 0.
	 */
	public void setEventServer(String strEventServerIP, int nEventServerPort) {
		m_strEventServerIP = strEventServerIP;
		m_nEventServerPort = nEventServerPort;
	}
	
	/**
	 * nLogNo is not read; the reader is always opened with -1. logPattern splits a line into level
	 * (group 1), date and time (group 2) and message (group 3), and group 2 is set as the date
	 * group.
	 */
	public WrapperLogReader getWrapperLogReader(String strLogPath, int nLogNo,
			boolean bIsMonitor) throws IOException {
		if (strLogPath == null) {
			return null;
		}
		
		WrapperLogReader oReader = new WrapperLogReader(strLogPath, -1, bIsMonitor);
		oReader.setPattern(logPattern);
		oReader.setDateGroupNo(2);
		return oReader;
	}

	/**
	 * 실질적인 Log 이벤트 마이닝, 추출.
	 * 
	 * @throws Exception
	 */
	public void mine() throws Exception {
		
		LogUtil.log(LogUtil.INFO, "trying to mining EventLog...");
		
		IN2CameoAPI api = new IN2CameoAPI();
		api.setServer(m_strEventServerIP, m_nEventServerPort);
		
		// Builds the set of level names to forward by comparing each LogUtil level constant with
		// the minimum.
		HashSet<String> oSetLevels = new HashSet<String>();
		{
		 
		 if ( LogUtil.DEBUG >= m_nMinLogLevel ) 
			 oSetLevels.add("DEBUG");
		 
		 if ( LogUtil.INFO  >= m_nMinLogLevel ) 
			 oSetLevels.add("INFO");
		 
		 if ( LogUtil.STATUS  >= m_nMinLogLevel ) 
			 oSetLevels.add("STATUS");
		 
		 if ( LogUtil.WARN >= m_nMinLogLevel ) 
			 oSetLevels.add("WARN");
		 
		 if ( LogUtil.ERROR >= m_nMinLogLevel ) 
			 oSetLevels.add("ERROR");
		 
		 if ( LogUtil.FATAL >= m_nMinLogLevel ) 
			 oSetLevels.add("FATAL");
		}
		
		// Unlike logPattern, this pattern splits date and time into groups 3 and 4, so the
		// message becomes group 5.
		Pattern LOGPATTERN =Pattern.compile("^([^ ]*) *\\| ((\\S+) (\\S+)) \\| (.*)$");
				
		/** 마크를  식별관리할 필드들 */
		String[] strMarkNames = {
				"LAST_POS",
				"LAST_DATE",
		};
		
		// Only servers with log monitoring on and an existing log file are mined, each with its
		// own mark file and read state.
		for(ServiceServer oServer: SocketServerAgent.oServerList) {
				
			/**
			 * LogMon이 지정되어있고, 해당 파일 존재하는 경우에만 로그 이벤트 마이닝.
			 */
			if(oServer.isLogMonitor() && new File(oServer.getLogPath()).exists()) {
				
				IN2ServerLog oServerLog = new IN2ServerLog(oServer.getServerType(), oServer.getServerPort(), 0);
				oServerLog.setServerName(oServer.getServerName());
				oServerLog.setLogPath(oServer.getLogPath());
				
				// The mark file is named after the server port under HOME_DIR/logs, so servers
				// with the same port share one mark.
				String eventMarkPath = ServerAgentConstant.HOME_DIR + File.separator +
							"logs" + File.separator +
							oServer.getServerPort() + ".mark"; 				
								
				MarkUtil oMark =  new MarkUtil(eventMarkPath, strMarkNames);
				// A missing mark gives position 0 and a null date, which makes searchLog start
				// from the first line of the log.
				oServerLog.setLastPosition(Long.parseLong(oMark.fetchMark("LAST_POS", "0")));
				oServerLog.setLastDate(oMark.fetchMark("LAST_DATE", null));
				
				LogUtil.log(LogUtil.INFO, "start pos : "+ oServerLog.getLastPosition());
				
				// These hold the entry whose message is still being built; they live outside the
				// chunk loop so continuation lines that fall in the next chunk are still joined,
				// and bFlushed true means nothing is pending.
				String strLevel = null, strDate = null, strTime = null;
				StringBuffer strMsg = new StringBuffer();	
				boolean bFlushed = true;
				
				for(;;) {
				
					// Each call reads at most m_nBufferLines entries from the stored position and
					// updates lastPosition, lastDate and maxPosition on oServerLog; with no end
					// day the max position is the file length.
					oServerLog = searchLog(oServerLog,
						null,
						null,
						null,
						oSetLevels,
						m_nBufferLines,
						oServerLog.getLastPosition(),
						false);
					
					for(String strLog: oServerLog.getLogLines()) {
						Matcher oLineMatcher = LOGPATTERN.matcher(strLog); /* 패턴이 되야함. */
						
						// A line matching LOGPATTERN starts a new entry, so the pending one is
						// sent first; any other line is an extra line of the current entry.
						if(oLineMatcher.matches()) {				
	
							if(bFlushed == false) { // if flaged
								// The slashes are removed from the date group and the time is
								// appended after a space to form the event's date string.
								api.addEvent(
									IN2Event.getEventLevel(strLevel),
									strDate.replaceAll("\\/", "") + " " + strTime,
									oServer.getServerType(),
									oServerLog.getServerName(),
									oServerLog.getPort(),
									null, 
									null, 
									strMsg.toString());
							
								bFlushed = true; // clear flaginh
							}
							
							strLevel = oLineMatcher.group(1);
							strDate  = oLineMatcher.group(3); // YYYY/MM/DD
							strTime  = oLineMatcher.group(4);
							strMsg.setLength(0);
							strMsg.append(oLineMatcher.group(5));
							
							bFlushed = false;	// flaging 
							
						} else {					
							// A continuation line that arrives with nothing pending is appended
							// too, but the next header clears it with setLength(0).
							strMsg.append('\n');
							strMsg.append(strLog);
						}
		
					}
					
					LogUtil.log(LogUtil.DEBUG, "max-pos : " + oServerLog.getMaxPosition() + ", last-pos : " + oServerLog.getLastPosition());
					
					// Ends this server's loop once the read position reaches the end position; an
					// error in searchLog makes the two equal, so it also ends here.
					if ( oServerLog.getMaxPosition() <= oServerLog.getLastPosition() ) {
					
						// The final entry has no following header to flush it, so it is sent here.
						if ( bFlushed == false ) {
							
							api.addEvent(
									IN2Event.getEventLevel(strLevel),
									strDate.replaceAll("\\/", "") + " " + strTime,
									oServer.getServerType(),
									oServerLog.getServerName(),
									oServerLog.getPort(),
									null, 
									null, 
									strMsg.toString());
							
						}
						
						strMsg.setLength(0);
						
						if ( api.getAddedEventCount() > 0 ) {
							LogUtil.log(LogUtil.INFO, api.getAddedEventCount() + " events was detected. it will be sent to the eventor...");
							api.writeEvent();
						}
						
						api.clearParameter();
						
						// The mark is saved only after writeEvent returns, so if writeEvent
						// throws, the old position stays and the next run reads the same lines
						// again.
						oMark.setMark("LAST_POS" , ""+oServerLog.getLastPosition()); /* 읽은 위치 마킹 저장 */
						oMark.setMark("LAST_DATE", ""+oServerLog.getLastDate());
						oMark.saveMark();
						break;
					}
				}
			}	
		}
	}

	/**
	 * 서비스에서 로그를 조회한다.
	 * 
	 * @param oServerLog
	 * @param strStartDay
	 * @param strEndDay
	 * @param strKeyword
	 * @param oSetLevels
	 * @param nLimitLines
	 * @param lLimitPointer
	 * @param bAddTag
	 * @return
	 * @throws IOException
	 */
	public IN2ServerLog searchLog(IN2ServerLog oServerLog,
			String strStartDay, String strEndDay, String strKeyword, Set oSetLevels,
			int nLimitLines, long lLimitPointer, boolean bAddTag) throws IOException {
	
		WrapperLogReader oReader = null;
		int nDateLen = (strEndDay == null) ? 0 : strEndDay.length();
		int nKeywordLen = (strKeyword == null) ? 0 : strKeyword.length();
		
		// Reading runs at minimum thread priority; the finally block restores the original
		// priority and closes the reader even on error.
		int nPriority = Thread.currentThread().getPriority();
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		// The line list is replaced on each call, so the caller sees only this chunk.
		oServerLog.setLogLines(new ArrayList<String>());

		try {
			// read from wrapper's log file.
			
			LogUtil.log(LogUtil.DEBUG, "log-file-path for read : "+oServerLog.getLogPath());
			
			oReader = getWrapperLogReader(oServerLog.getLogPath(), -1, false);
			
			if (oReader == null)
				return null;
			
			Matcher oMatcher = null;
			
			// A stored position is used only with a stored date longer than 6 characters;
			// checkLastFilePos tests whether the position still fits that date, and if not the
			// position is looked up again by date.
			if ( oServerLog.getLastPosition() > 0
					&& oServerLog.getLastDate() != null
					&& oServerLog.getLastDate().length() > 6 ) {
				
				if (oReader.checkLastFilePos(oServerLog.getLastPosition(), oServerLog.getLastDate()) == false) {
					
					long newPos = oReader.getPostionBySearchDate(oServerLog.getLastDate());
					LogUtil.log(LogUtil.INFO, "Log file was switched or changed. so the file position re-positioned :"+newPos );
				
					oServerLog.setLastPosition(newPos);
					oServerLog.setLastDate(oReader.getCurrentDate());
					
					if ( newPos == -1 )
						throw new IOException("can't find new position on log file") ;
				}
				
				oReader.seek(oServerLog.getLastPosition());
				oMatcher = oReader.getNext();
				
			} else if (strStartDay != null && strStartDay.length() > 0) {
				
				// With no usable mark, a start day selects the first entry from that day, and
				// without one reading starts at the head of the file.
				oMatcher = oReader.getSearchDateRange(strStartDay);
				if (oMatcher == null) return null;
				
			} else {
				LogUtil.log(LogUtil.INFO, "No mark infomation. It will be traced the head line on first log file" );
				oReader.seekFirst();
				oMatcher = oReader.getNext();
			}
	
			// A limit of 0 or less passes 0; otherwise the limit is that many bytes past the
			// current pointer, e.g. pointer 500 and limit 200 give 700.
			long lRealLimitPointer = ( lLimitPointer <= 0 ) ? 0 : oReader.getFilePointer() + lLimitPointer;
			// Only entries that pass the level and keyword filters count toward the limit; their
			// extra lines do not.
			int nMaxLines = (nLimitLines == 0 ? 10000 : nLimitLines );
			
			// The date of the last line read: the first line read here, or the mark's date when no
			// line follows the mark.
			String readLastDate = (oMatcher != null) ? oMatcher.group(2) : oServerLog.getLastDate();
			
			while (oMatcher != null && nMaxLines > 0 ) {
				String strLevel = oMatcher.group(1);
				if (nDateLen > 0
						&& strEndDay.compareTo(oReader.getCurrentDate().substring(0,nDateLen)) < 0) {
					//종료일을 넘어선 라인이므로 여기서 종료한다.
					break;
				}
				if (oSetLevels.contains(strLevel)) { //List only selected log levels
					if (nKeywordLen < 1 || (oMatcher.group(3).indexOf(strKeyword)>=0)) {//keyword filter
						nMaxLines--;
						String strLine = (bAddTag) ?
								(oServerLog.getServerName() + "> " + oReader.getCurrentLine() ) :
								(oReader.getCurrentLine()) ;
						oServerLog.getLogLines().add(strLine);
						if (oReader.getExtraLine() != null
								&& oReader.getExtraLine().size()>0) {
							oServerLog.getLogLines().addAll(oReader.getExtraLine());
						}
					}
				}
				// A full chunk stops here, so the next chunk starts with the line after the last one taken.
				if (nMaxLines == 0) break;
				oMatcher = oReader.getNextWithLimit(lRealLimitPointer);
				
				// This is the date and time of the line the reader stopped on, stored with the
				// position so the next check can verify it.
				if (oMatcher != null) readLastDate = oMatcher.group(2);
				
			}
	
			// The saved position is the reader's pointer after the last line read, paired with the
			// date of the last entry read.
			oServerLog.setLastPosition(oReader.getFilePointer());
			oServerLog.setLastDate(readLastDate);
			
			long lMaxPointer = -1;
			// An end day of at least 4 characters sets the end to the pointer of the following
			// day; otherwise, or when that lookup is negative, the end is the file length.
			if (strEndDay != null && strEndDay.length() >= 4) {
				Date oDate = CalendarUtil.calcDay(strEndDay, 1).getTime();
				String strTargetDay = CalendarUtil.sdf_yyyyMMdd_HHmmss.format(oDate);

				lMaxPointer = (strEndDay == null ? -1 : oReader.getFilePointerForDay(strTargetDay));
			}
			
			if (lMaxPointer < 0) {
				lMaxPointer = oReader.length();
			}
				oServerLog.setMaxPosition(lMaxPointer);

			
		}
		catch(Exception e) {
			// The error ends the pass at the position last set, so mine stops there and saves it
			// (a position of -1 makes the next run start from the head of the log).
			e.printStackTrace();
			oServerLog.setMaxPosition(oServerLog.getLastPosition());
		}
		finally {
			Thread.currentThread().setPriority(nPriority);
			if (oReader != null) oReader.close();
		}
		
		return oServerLog;
		
	}

	/**
	 * Synchronized so overlapping calls on one instance run one at a time; exceptions from mine
	 * are logged instead of thrown, since an exception leaving a TimerTask ends its Timer's
	 * thread.
	 */
	@Override
	public synchronized void run() {
		
		try {
			LogUtil.log(LogUtil.INFO, "[Spider Log] trying to mine event-log....");
			this.mine();
		} catch (Exception e) {
			LogUtil.log(LogUtil.ERROR, "[Spider Log] Exception in LogSpider.run(), Message = " + e.toString());
		}
		finally {
			LogUtil.log(LogUtil.INFO, "[Spider Log] mining event-log was finished.");
		}
	}

}

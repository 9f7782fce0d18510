/*
 * Carries the state of one log-tailing pass for a single server: the server's type and port, the
 * position and date already read up to, a maximum position, and the lines collected. Callers build
 * it with the position they last reached, optionally with a date, then fill the remaining fields
 * through setters. It is a plain data holder with no logic between fields.
 */
package com.syrovia.in2.serveragent.common;

import java.util.List;

public class IN2ServerLog {
    private int m_nServerType;
    private String m_strServerName;
    private int m_nPort;
    private String m_strLogPath;
    /**
     * Read offset reached so far, supplied at construction so a later pass can continue from it.
     */
    private long m_lLastPosition;
    private String m_strLastDate;
    /**
     * Not set by either constructor, so it reads 0 until setMaxPosition is called.
     */
    private long m_lMaxPosition;
    private List<String> m_oLogLines;
    
    /**
     * Server name, log path, date and lines stay null with this constructor.
     */
    public IN2ServerLog(int nServerType, int nPort, long lLastPos) {
        m_nServerType = nServerType;
        m_nPort = nPort;
        m_lLastPosition = lLastPos;
    }
    
    
    /**
     * Same as the three-argument form but also records the date that belongs with lLastPos.
     */
    public IN2ServerLog(int nServerType, int nPort, long lLastPos, String strLastDate) {
        m_nServerType = nServerType;
        m_nPort = nPort;
        m_lLastPosition = lLastPos;
        m_strLastDate = strLastDate;
    }

    public int getServerType() {
        return m_nServerType;
    }

    public void setServerType(int nServerType) {
        m_nServerType = nServerType;
    }

    public String getServerName() {
        return m_strServerName;
    }

    public void setServerName(String strServerName) {
        m_strServerName = strServerName;
    }

    public String getLogPath() {
        return m_strLogPath;
    }

    public void setLogPath(String strLogPath) {
        m_strLogPath = strLogPath;
    }

    public int getPort() {
        return m_nPort;
    }

    public void setPort(int nPort) {
        m_nPort = nPort;
    }

    public long getLastPosition() {
        return m_lLastPosition;
    }

    public void setLastPosition(long lLastPosition) {
        m_lLastPosition = lLastPosition;
    }

    public String getLastDate() {
        return m_strLastDate;
    }

    public void setLastDate(String strLastDate) {
        m_strLastDate = strLastDate;
    }
    
    public long getMaxPosition() {
        return m_lMaxPosition;
    }

    public void setMaxPosition(long lMaxPosition) {
        m_lMaxPosition = lMaxPosition;
    }

    public List<String> getLogLines() {
        return m_oLogLines;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getLogLines.
     */
    public void setLogLines(List<String> oLogLines) {
        m_oLogLines = oLogLines;
    }

}

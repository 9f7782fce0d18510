/*
 * Holds the type codes, display names, status codes and service-action strings for the server
 * processes, plus a mutable bean describing one server instance. The two static getServerType
 * overloads convert between a numeric type code and its display name. An instance is either
 * created empty and filled through setters, or created with a type and port and given the rest
 * later. Nothing ties a stored type or status to the constants, so any int is accepted.
 */
package com.syrovia.in2.serveragent.common;

public class IN2Server {
    
    /**
     * Numeric server type codes; most are spaced 100 apart, and -1 marks a value that no name
     * matched.
     */
    public static final int SERVER_TYPE_UNKOWN = -1;
    public static final int SERVER_TYPE_SERVERAGENT = 0;
    public static final int SERVER_TYPE_CAMEO = 50;
    public static final int SERVER_TYPE_INDEXAGENT = 100;
    public static final int SERVER_TYPE_ANALYZER = 200;
    public static final int SERVER_TYPE_DOCFILTER = 300;
    public static final int SERVER_TYPE_DICSEARCHER = 400;
    public static final int SERVER_TYPE_INDEXER = 500;
    public static final int SERVER_TYPE_SEARCHER = 600;
    public static final int SERVER_TYPE_TMSERVER = 700;
    public static final int SERVER_TYPE_TASKSCHEDULER = 800;
    public static final int SERVER_TYPE_TREND = 900;
    
    /**
     * Display names paired with the type codes by the two getServerType conversions below.
     */
    public static final String SERVER_NAME_INDEXAGENT = "IndexAgent";
    public static final String SERVER_NAME_ANALYZER = "Analyzer";
    public static final String SERVER_NAME_DOCFILTER = "DocFilter";
    public static final String SERVER_NAME_DICSEARCHER = "DicSearcher";
    public static final String SERVER_NAME_INDEXER = "Indexer";
    public static final String SERVER_NAME_SEARCHER = "Searcher";
    public static final String SERVER_NAME_TMSERVER = "TmServer";
    public static final String SERVER_NAME_TASKSCHEDULER = "TaskScheduler";
    public static final String SERVER_NAME_SERVERAGENT = "ServerAgent";
    public static final String SERVER_NAME_TREND = "Trend";
    /**
     * ALL has no numeric counterpart, so getServerType("ALL") returns SERVER_TYPE_UNKOWN (-1).
     */
    public static final String SERVER_NAME_ALL = "ALL";

    /**
     * Status codes for m_nStatus; a server whose status was never set reads 0, which is
     * STATUS_UNDEFINED_SERVICE.
     */
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_UNDEFINED_SERVICE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_STOPPED = 2;
    
    /**
     * Service action words for starting, stopping or restarting a server.
     */
    public static final String SERVICE_START = "start";
    public static final String SERVICE_STOP = "stop";
    public static final String SERVICE_RESTART = "restart";

    

    /**
     * Maps a type code to its display name through the switch, e.g. 500 gives "Indexer"; any code
     * without a case, such as -1, gives "Unknown".
     */
    public static String getServerType(int nType) {
        // The empty string is always overwritten, because the default branch also assigns.
        String strType = "";
        switch (nType) {
            case SERVER_TYPE_SERVERAGENT : 
                strType = SERVER_NAME_SERVERAGENT;
                break; 
             case SERVER_TYPE_INDEXAGENT :
                 strType = SERVER_NAME_INDEXAGENT;
                 break;
             case SERVER_TYPE_ANALYZER :
                 strType = SERVER_NAME_ANALYZER;
                 break;
             case SERVER_TYPE_DOCFILTER :
                 strType = SERVER_NAME_DOCFILTER;
                 break;
             case SERVER_TYPE_DICSEARCHER :
                 strType = SERVER_NAME_DICSEARCHER;
                 break;
             case SERVER_TYPE_INDEXER :
                 strType = SERVER_NAME_INDEXER;
                 break;
             case SERVER_TYPE_SEARCHER :
                 strType = SERVER_NAME_SEARCHER;
                 break;
             case SERVER_TYPE_TMSERVER :
                 strType = SERVER_NAME_TMSERVER;
                 break;
             case SERVER_TYPE_TASKSCHEDULER :
                 strType = SERVER_NAME_TASKSCHEDULER;
                 break;
             case SERVER_TYPE_TREND :
                 strType = SERVER_NAME_TREND;
                 break;
            default : 
                strType = "Unknown";
        }
        
        return strType;
    }
    
    /**
     * Reverse of the int overload, using exact, case-sensitive equals; "indexer" or null both fall
     * to -1, since the constant is the receiver and equals(null) is false. Round trip:
     * getServerType(getServerType(300)) returns 300, while "Unknown" maps to -1.
     */
    public static int getServerType(String strType) {
        int nType = 0;
        if (IN2Server.SERVER_NAME_INDEXAGENT.equals(strType)) {
            nType = IN2Server.SERVER_TYPE_INDEXAGENT;
        } else if (IN2Server.SERVER_NAME_ANALYZER.equals(strType)) {
            nType = IN2Server.SERVER_TYPE_ANALYZER;
        } else if (IN2Server.SERVER_NAME_DOCFILTER.equals(strType)) {
            nType = IN2Server.SERVER_TYPE_DOCFILTER;
        } else if (IN2Server.SERVER_NAME_DICSEARCHER.equals(strType)) {
            nType = IN2Server.SERVER_TYPE_DICSEARCHER;
        } else if (IN2Server.SERVER_NAME_INDEXER.equals(strType)) {
            nType = IN2Server.SERVER_TYPE_INDEXER;
        } else if (IN2Server.SERVER_NAME_SEARCHER.equals(strType)) {
            nType = IN2Server.SERVER_TYPE_SEARCHER;
        } else if (IN2Server.SERVER_NAME_TMSERVER.equals(strType)) {
            nType = IN2Server.SERVER_TYPE_TMSERVER;
        } else if (IN2Server.SERVER_NAME_TASKSCHEDULER.equals(strType)) {
            nType = IN2Server.SERVER_TYPE_TASKSCHEDULER;
        } else if (IN2Server.SERVER_NAME_SERVERAGENT.equals(strType)) {
            nType = IN2Server.SERVER_TYPE_SERVERAGENT;
        } else if (IN2Server.SERVER_NAME_TREND.equals(strType)) {
            nType = IN2Server.SERVER_TYPE_TREND;
        } else {
            nType = IN2Server.SERVER_TYPE_UNKOWN;
        }
        
        return nType;
    }
    
    /**
     * Per-instance description; the ints default to 0 and the strings to null until set.
     */
    private int m_nServerType;
    private int m_nServerPort;
    private String m_strServerName;
    private String m_strServerDesc;
    private String m_strInstallHome;
    private String m_strLogPath;
    private int m_nStatus;
    
    /**
     * Leaves the type at 0, which equals SERVER_TYPE_SERVERAGENT, so callers must set the type if
     * that is not meant.
     */
    public IN2Server(){

    }
    

    /**
     * Name, description, install home, log path and status stay unset (null or 0).
     */
    public IN2Server(int nServerType, int nServerPort) {
        m_nServerType = nServerType;
        m_nServerPort = nServerPort;
    }
    
    /**
     * The no-argument instance getter; the two static overloads with the same name convert codes
     * and are unrelated to this field.
     */
    public int getServerType() {
        return m_nServerType;
    }

    public void setServerType(int nServerType) {
        m_nServerType = nServerType;
    }

    public int getServerPort() {
        return m_nServerPort;
    }

    public void setServerPort(int nServerPort) {
        m_nServerPort = nServerPort;
    }

    public String getServerName() {
        return m_strServerName;
    }

    public void setServerName(String strServerName) {
        m_strServerName = strServerName;
    }

    public String getServerDesc() {
        return m_strServerDesc;
    }

    public void setServerDesc(String strServerDesc) {
        m_strServerDesc = strServerDesc;
    }

    public String getInstallHome() {
        return m_strInstallHome;
    }

    public void setInstallHome(String strInstallHome) {
        m_strInstallHome = strInstallHome;
    }

    public String getLogPath() {
        return m_strLogPath;
    }

    public void setLogPath(String strLogPath) {
        m_strLogPath = strLogPath;
    }

    public int getStatus() {
        return m_nStatus;
    }

    public void setStatus(int nStatus) {
        m_nStatus = nStatus;
    }
    
}

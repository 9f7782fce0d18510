/*
 * Loads dicsearcher.ini from the conf folder under the IN2_HOME system property into this
 * singleton Properties object, then sets the static socket settings. Values come first from the
 * DICSEARCHER entry of in2servermap.ini and otherwise from the SOCKETSERVER keys of the ini file.
 * Until load() runs on the instance from getInstance(), the static fields keep their defaults and
 * getVersion() finds nothing. getLogsDir() reads only IN2_HOME and needs no loaded instance.
 */
package com.syrovia.in2.dicsearcher.util;

import com.syrovia.in2.util.ServerInfoMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * 
 * <p/>
 * IN2_HOME 시스템 속성을 이용하여 설정데이터 파일을 읽어들이는 설정 메니저.
 * singleton 으로 생성되며, load() 호출시 설정을 읽어들인다.
 * <p/>
 * 
 *
 */
public class IN2Properties extends Properties {

    private static final long serialVersionUID = 961416780528301994L;

    private static IN2Properties instance = null;

    /**
     * Static so other classes can read the socket settings without the instance; load() overwrites
     * these defaults.
     */
    public static int m_socketPort = 10400;
    public static int m_socketSoTimeout = 30000;
    public static int m_threadCount = 7;
    public static int m_socketQueue = 10;
    
    public static boolean m_bIsDebugRunning = false;

    private IN2Properties() {
    }

    /**
     * 단일 객체 생성 메소드
     * @return IN2Properties 객체
     */
    public static synchronized IN2Properties getInstance() {
        // The check and the creation sit inside a synchronized method, so concurrent first callers
        // still share one instance.
        if (instance == null) {
            instance = new IN2Properties();
        }
        return instance;
    }

    /**
     * 설정데이터 파일과 시스템내 설정 변수를 읽어들인다.
     * @throws IOException, FileNotFoundException, Exception
     */
    public void load() throws IOException, FileNotFoundException, Exception {

        //conf file load
        String in2home = System.getProperty("IN2_HOME");
        // IN2_HOME is read as a JVM system property (set with -D), not as an environment variable.
        if (in2home == null) {
            throw new Exception("set variable IN2_HOME");
        }

        String confFile = in2home + File.separator + "conf" + File.separator + "dicsearcher.ini";
        File oConfFile = new File(confFile);

        if (!oConfFile.exists()) {
            throw new FileNotFoundException(oConfFile.getAbsolutePath() + "file not exists");
        }

        FileInputStream is = new FileInputStream(oConfFile);
        super.load(is);
        is.close();
        is = null;
        oConfFile = null;
        confFile = null;
        
        boolean bSocketFinded = false;
        String serverMapFile = in2home + File.separator + "conf" + File.separator + "in2servermap.ini";
        ServerInfoMap oServerMap = new ServerInfoMap();
        File oServerMapFile = new File(serverMapFile);
        // A missing server map file is not an error; control falls through to the SOCKETSERVER
        // keys already loaded from the ini file.
        if (oServerMapFile.exists()) {
            oServerMap.load(oServerMapFile);
            ServerInfoMap.Server oServer = oServerMap.getServerByName("DICSEARCHER");
            // If the map has no DICSEARCHER entry, bSocketFinded stays false and the ini keys are
            // used instead.
            if (oServer != null) {
                m_socketPort = oServer.m_port;
                m_socketSoTimeout = oServer.m_socketSoTimeout;
                m_threadCount = oServer.m_socketThread;
                m_socketQueue = oServer.m_socketQueue;
                bSocketFinded = true;
            }
        }
        
        // PORT, SOTIMEOUT and THREAD are required, and an absent or empty value throws. QUEUE is
        // optional and keeps its default of 10 when absent, but an empty QUEUE value reaches
        // parseInt and throws NumberFormatException.
        if (!bSocketFinded) {
            String socketPortStr = super.getProperty("SOCKETSERVER.PORT");
            String threadCountStr = super.getProperty("SOCKETSERVER.THREAD");
            String socketSoTimeoutStr = super.getProperty("SOCKETSERVER.SOTIMEOUT");
            String socketQueueStr = super.getProperty("SOCKETSERVER.QUEUE");

            if (socketPortStr == null || socketPortStr.equals("")) {
                throw new Exception("SOCKETSERVER.PORT error. check in2dor.ini file.");
            }

            if (socketSoTimeoutStr == null || socketSoTimeoutStr.equals("")) {
                throw new Exception("SOCKETSERVER.SOTIMEOUT error. check in2dor.ini file.");
            }

            if (threadCountStr == null || threadCountStr.equals("")) {
                throw new Exception("SOCKETSERVER.THREAD error. check in2dor.ini file.");
            }

            m_socketPort = Integer.parseInt(socketPortStr);
            m_socketSoTimeout = Integer.parseInt(socketSoTimeoutStr);
            m_threadCount = Integer.parseInt(threadCountStr);
            if (socketQueueStr != null) {
                m_socketQueue = Integer.parseInt(socketQueueStr);
            }
        }
    }
    
    public static String getLogsDir() throws Exception {
        String in2home = System.getProperty("IN2_HOME");

        if (in2home == null) {
            throw new Exception("set variable IN2_HOME");
        }

        File logsDir = new File(in2home, "logs");

        // getCanonicalPath resolves the path against the file system and can throw IOException.
        return logsDir.getCanonicalPath();
    }

    public String getVersion() {
    	// Returns null when the key is absent or load() has not run yet.
    	return getProperty("SERVER_VERSION");
    }

}

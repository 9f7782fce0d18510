/*
 * Reads server definitions from a properties file and keeps them by name. Each key ending in
 * ".TYPE" introduces a server, whose other settings are read from keys that share its prefix. Only
 * servers with a non-empty TYPE and PORT are stored; the remaining settings fall back to defaults.
 * Lookups return null until load has created the map.
 */
package com.syrovia.in2.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class ServerInfoMap {
    private HashMap<String, Server> m_hmServerMapByName = null;

    private final HashMap<String, Server[]> m_hmServerMapByType = null;

    /**
     * An inner (non-static) class, so each instance is tied to a ServerInfoMap. Its field
     * initializers are the defaults that load keeps when a key is missing.
     */
    public class Server {
        public String m_type;

        public String m_ip = null;
        public int m_port = 0;
        public int m_socketSoTimeout = 300000;
        public int m_socketQueue = 2;
        public int m_socketThread = 5;

        public String m_rmiName = null;
    }

    /**
     * Calling load again adds to the existing map, and a server whose name is already present is
     * replaced. Values are not trimmed, so a port such as "8080 " throws NumberFormatException and
     * ends the load, keeping the servers stored before it. Keys are visited in the table's own
     * unordered sequence.
     */
    public void load(File oFile) throws Exception {

        Properties oProperties = new Properties();

        FileInputStream is = new FileInputStream(oFile);
        oProperties.load(is);
        is.close();

        if (m_hmServerMapByName == null)
            m_hmServerMapByName = new HashMap<String, Server>();

        Enumeration e = oProperties.keys();

        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            if (!key.endsWith(".TYPE"))
                continue;

            // strip the ".TYPE" suffix to get the server name
            String serverName = key.substring(0, key.length() - 5);

            Server oServer = new Server();
            String szValue;

            szValue = oProperties.getProperty(serverName + ".TYPE");
            if (szValue == null || szValue.length() <= 0)
                continue;
            oServer.m_type = szValue;

            szValue = oProperties.getProperty(serverName + ".PORT");
            if (szValue == null || szValue.length() <= 0)
                continue;
            oServer.m_port = Integer.parseInt(szValue);

            // Unlike the numeric settings, an IP key that is present but empty is kept as an empty
            // string, because only a missing key gets the default.
            oServer.m_ip = oProperties.getProperty(serverName + ".IP", "127.0.0.1");

            szValue = oProperties.getProperty(serverName + ".SOCKET.SOTIMEOUT");
            if (szValue != null && szValue.length() > 0) {
                oServer.m_socketSoTimeout = Integer.parseInt(szValue);
            }

            szValue = oProperties.getProperty(serverName + ".SOCKET.QUEUE");
            if (szValue != null && szValue.length() > 0) {
                oServer.m_socketQueue = Integer.parseInt(szValue);
            }

            szValue = oProperties.getProperty(serverName + ".SOCKET.THREAD");
            if (szValue != null && szValue.length() > 0) {
                oServer.m_socketThread = Integer.parseInt(szValue);
            }

            szValue = oProperties.getProperty(serverName + ".RMI.NAME");
            if (szValue != null && szValue.length() > 0) {
                oServer.m_rmiName = szValue;
            }

            m_hmServerMapByName.put(serverName, oServer);
        }
    }

    /**
     * Gives null both before any load and for an unknown name.
     */
    public Server getServerByName(String serverName) {
        if (m_hmServerMapByName == null)
            return null;
        return m_hmServerMapByName.get(serverName);
    }

    public Server[] getServerByType(String serverType) {
        return null;
    }
}

/*
 * Loads server settings from a properties file in the conf directory under the IN2_HOME system
 * property, and publishes them as public static fields that other code reads directly or through
 * the static getters. A caller gets the single instance from getInstance, then calls one of the
 * load methods. Both load methods check the directory and the file, then hand a stream to
 * loadProperty, which fills the inherited table and derives every static field from it. Until a
 * load succeeds, the fields keep their initial values, so the directory fields are null. Directory
 * paths are resolved against the home directory; other settings fall back to defaults when missing
 * or blank.
 */
package com.syrovia.in2.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;


public class IN2Properties extends Properties {

    static final long serialVersionUID = 0L;

    /**
     * Created lazily by getInstance. The settings themselves live in static fields, so this object
     * mainly holds the raw key/value table that loadProperty reads.
     */
    private static IN2Properties instance = null;

    public static boolean m_bIsDebugRunning = false;


    public static String m_szHomeDir = null;

    public static String m_szIndexBaseDir = null;

    public static String m_szIndexLockDir = null;

    public static String m_szIndexTempDir = null;

    public static String m_szIndexQueueDir = null;

    public static String m_szIndexBackupDir = null;

    /**
     * Parsed from INDEX_RELOAD_TIME, which defaults to "0". A non-numeric value makes loadProperty
     * throw NumberFormatException.
     */
    public static long m_lIndexReloadTime = 0L;

    public static String m_szConfDir = null;

    public static String m_szLogsDir = null;

    public static String m_szTempDir = null;

    public static String m_szTokenType = "PHRASE";

    public static boolean m_bBigramIgnoreWhitespace = false;

    public static boolean m_bCharacterNormalize = false;

    /**
     * Filled in key order ANALYZER.CHARACTER.NORMALIZE.FILE.1, .2 and so on, stopping at the first
     * missing number.
     */
    public static ArrayList<String> arrListNormalizeMapFile = new ArrayList<String>();

    public static String m_szPreDorField = null;
    /**
     * Stays true unless INDEX.DOR_STANDARD has any non-blank value, whatever that value is.
     */
    public static boolean m_bDORStandardIs35 = true;

    public static String m_szPreStoredField = null;

    public static float m_fMorphBoost = 2.0f;

    public static boolean m_bAutoConvert = true;

    public static boolean m_bUseOldQueryOperator = true;

    public static boolean m_bUseDefaultOperatorAND = true;

    public static boolean m_bAnalyzerServerOn = false;
    public static boolean m_bKMAQueryCache = true;
    public static boolean m_bJMAQueryCache = true;

    public static boolean m_bKMAEnabled = false;
    public static boolean m_bJMAEnabled = false;

    public static boolean m_bKMA_CJKEnable = true;
    public static boolean m_bKMA_StemEnable = true;
    public static boolean m_bKMA_LexiconEnable = true;
    public static boolean m_bKMA_UserDicEnable = true;
    public static boolean m_bKMA_UseSpacingCorrector = true;

    public static boolean m_bJMA_TransWord = false;

    public static boolean m_bKMAPreprocess = false;
    public static boolean m_bENGEnabled = false;
    public static String m_szEngDicPath = null;
    public static String m_szEngStopWordPath = null;

    public static boolean m_bFREEnabled = false;
    public static boolean m_bGEREnabled = false;
    public static boolean m_bSPAEnabled = false;
    public static String m_szFreDicPath = null;
    public static String m_szGerDicPath = null;
    public static String m_szSpaDicPath = null;
    public static String m_szFreStopWordPath = null;
    public static String m_szGerStopWordPath = null;
    public static String m_szSpaStopWordPath = null;
    public static String m_szTms3ConfPath = null;

    public static String m_ipTMSServer15 = "127.0.0.1";
    public static int m_portTMSServer15 = 20001;

    public static String m_ipTMSServer20 = "127.0.0.1";
    public static int m_portTMSServer20 = 10100;
    public static boolean m_bTMSServer20Default = true;

    /**
     * Overwritten only when PARALLELCONTAINER.THREAD or SOCKETSERVER.THREAD is present, so 7 is
     * the default.
     */
    public static int m_apiParallelContainerThread = 7;

    public static String m_logstatistics = null;


    private IN2Properties() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance. It does not load
     * anything, so the caller must call load before relying on the static fields.
     */
    public static synchronized IN2Properties getInstance() {
        if (instance == null)
            instance = new IN2Properties();

        return instance;
    }

    /**
     * Same checks as load(), but it reads the named file from the conf directory instead of
     * in2dor.ini. For example, with IN2_HOME=/opt/in2 and "a.ini" it reads /opt/in2/conf/a.ini.
     */
    public void load(String confFilename) throws Exception {
        String in2home = System.getProperty("IN2_HOME");

        if (in2home == null)
            throw new Exception("set variable IN2_HOME");

        String in2conf = in2home + File.separator + "conf";

        File oFile = new File(in2conf);

        if (!oFile.exists())
            throw new Exception("conf Directory not exists");

        String in2dor_ini = in2conf + File.separator + confFilename;

        oFile = new File(in2dor_ini);

        if (!oFile.exists()) {
            throw new Exception(new StringBuilder().append("[IN2]DOR ini file not exists [").append(confFilename)
                    .append("]").toString());
        }

        loadProperty(new FileInputStream(oFile));
    }

    /**
     * Each missing piece fails with its own message, in order: the IN2_HOME property, then the
     * conf directory, then the file.
     */
    public void load() throws Exception {
        String in2home = System.getProperty("IN2_HOME");

        if (in2home == null)
            throw new Exception("set variable IN2_HOME");

        String in2conf = in2home + File.separator + "conf";

        File oFile = new File(in2conf);

        if (!oFile.exists())
            throw new Exception("conf Directory not exists");

        String in2dor_ini = in2conf + File.separator + "in2dor.ini";

        oFile = new File(in2dor_ini);

        if (!oFile.exists()) {
            throw new Exception("[IN2]DOR ini file not exists");
        }

        loadProperty(new FileInputStream(oFile));
    }

    /**
     * Treats a missing key and a value that is empty after trimming the same way, returning null
     * for both, so callers only need a null check.
     */
    private final String getPropertyTrim(String szKeyProp) {
        String szValue = super.getProperty(szKeyProp);

        if (szValue == null)
            return null;

        szValue = szValue.trim();

        if (szValue.length() <= 0)
            return null;

        return szValue;
    }

    /**
     * A blank value such as "   " gives the default just as a missing key does. So a key written
     * with no value can never switch a setting to an empty string.
     */
    private final String getPropertyTrim(String szKeyProp, String szDefaultValue) {
        String szValue = super.getProperty(szKeyProp);

        if (szValue == null)
            return szDefaultValue;

        szValue = szValue.trim();

        if (szValue.length() <= 0)
            return szDefaultValue;

        return szValue;
    }

    /**
     * The caller passes ownership of the stream; it is closed here after the table is filled. The
     * static fields are then derived in sequence, and an unparsable number throws partway, leaving
     * the earlier fields already updated.
     */
    private void loadProperty(InputStream is) throws IOException, Exception {
        // The table must be filled first, because every getProperty and getPropertyTrim call below
        // reads from it.
        super.load(is);
        is.close();

        // Read again here, so an IN2_HOME that has been cleared since the caller's check is still
        // rejected before any path is built from it.
        m_szHomeDir = System.getProperty("IN2_HOME");
        if (m_szHomeDir == null)
            throw new IOException("set variable IN2_HOME");

        // Read without trimming, unlike the other directory keys. An absent or empty value selects
        // <home>/index; a relative value such as "idx" with home /opt/in2 becomes /opt/in2/idx.
        m_szIndexBaseDir = getProperty("INDEX_BASE_DIR");
        File indexDir;
        if (m_szIndexBaseDir == null || m_szIndexBaseDir.equals(""))
            indexDir = new File(m_szHomeDir, "index");
        else {
            indexDir = new File(m_szIndexBaseDir);
            if (!indexDir.isAbsolute())
                indexDir = new File(m_szHomeDir, m_szIndexBaseDir);
        }
        // Canonical form removes "." and ".." parts and can follow links. This call can throw
        // IOException.
        m_szIndexBaseDir = indexDir.getCanonicalPath();

        // These three are always under the home directory and cannot be set from the file.
        m_szConfDir = new File(m_szHomeDir, "conf").getCanonicalPath();
        m_szLogsDir = new File(m_szHomeDir, "logs").getCanonicalPath();
        m_szTempDir = new File(m_szHomeDir, "temp").getCanonicalPath();

        m_szIndexLockDir = getPropertyTrim("INDEX_LOCK_DIR");
        if (m_szIndexLockDir != null) {
            m_szIndexLockDir.trim();
            if (m_szIndexLockDir.length() <= 0)
                m_szIndexLockDir = null;
        }

        // The temp, queue and backup directories all follow the same pattern: a blank key gives
        // <home>/index_work/<name>, a relative value is placed under home, and an absolute value
        // is kept. Each result is then made canonical.
        m_szIndexTempDir = getPropertyTrim("INDEX_TEMP_DIR");
        File indexTempDir;
        if (m_szIndexTempDir == null) {
            indexTempDir = new File(m_szHomeDir, "index_work" + File.separatorChar
                    + "index_temp");
        } else {
            indexTempDir = new File(m_szIndexTempDir);
            if (!indexTempDir.isAbsolute())
                indexTempDir = new File(m_szHomeDir, m_szIndexTempDir);
        }
        m_szIndexTempDir = indexTempDir.getCanonicalPath();

        m_szIndexQueueDir = getPropertyTrim("INDEX_QUEUE_DIR");
        File indexQueueDir;
        if (m_szIndexQueueDir == null) {
            indexQueueDir = new File(m_szHomeDir, "index_work"
                    + File.separatorChar + "index_queue");
        } else {
            indexQueueDir = new File(m_szIndexQueueDir);
            if (!indexQueueDir.isAbsolute())
                indexQueueDir = new File(m_szHomeDir, m_szIndexQueueDir);
        }
        m_szIndexQueueDir = indexQueueDir.getCanonicalPath();

        m_szIndexBackupDir = getPropertyTrim("INDEX_BACKUP_DIR");
        File indexBackupDir;
        if (m_szIndexBackupDir == null) {
            indexBackupDir = new File(m_szHomeDir, "index_work"
                    + File.separatorChar + "index_backup");
        } else {
            indexBackupDir = new File(m_szIndexBackupDir);
            if (!indexBackupDir.isAbsolute())
                indexBackupDir = new File(m_szHomeDir, m_szIndexBackupDir);
        }
        m_szIndexBackupDir = indexBackupDir.getCanonicalPath();

        m_lIndexReloadTime = Long.parseLong(getPropertyTrim("INDEX_RELOAD_TIME", "0"));
        m_szPreDorField = getPropertyTrim("INDEX.PRE_DOR_FIELD", "DOR_");

        // Only the presence of a value counts, so even setting it to "3.5" turns
        // m_bDORStandardIs35 off.
        String szPropTemp = getPropertyTrim("INDEX.DOR_STANDARD");
        if (szPropTemp != null)
            m_bDORStandardIs35 = false;

        // An empty default means no prefix; because getPropertyTrim turns blank values into the
        // default, the result is never null.
        m_szPreStoredField = getPropertyTrim("INDEX.PRE_STORED_FIELD", "");

        m_fMorphBoost = Float.parseFloat((getPropertyTrim("SEARCHER.MORPH_BOOST", "2.0")));
        // Boolean.valueOf gives true only for "true" in any letter case, so a typo such as "yes"
        // reads as false rather than failing.
        m_bAutoConvert = Boolean.valueOf(getPropertyTrim("SEARCHER.AUTOCONVERT", "true")).booleanValue();

        m_bUseOldQueryOperator =
                Boolean.valueOf(getPropertyTrim("SEARCHER.USE_OLD_QUERY_OPERATOR", "true")).booleanValue();
        m_bUseDefaultOperatorAND =
                Boolean.valueOf(getPropertyTrim("SEARCHER.USE_DEFAULT_OPERATOR_AND", "true")).booleanValue();

        m_szTokenType = getPropertyTrim("ANALYZER.TOKEN.TYPE", "PHRASE");
        m_bBigramIgnoreWhitespace =
                Boolean.valueOf(getPropertyTrim("ANALYZER.BIGRAM_IGNORE_WHITESPACE", "false"))
                        .booleanValue();
        m_bCharacterNormalize =
                Boolean.valueOf(getPropertyTrim("ANALYZER.CHARACTER.NORMALIZE", "false"))
                        .booleanValue();
        int i = 0;
        // Numbering starts at 1 and must be contiguous. For FILE.1, FILE.2 and FILE.4, only the
        // first two are added. Entries are appended to the static list.
        while (getPropertyTrim("ANALYZER.CHARACTER.NORMALIZE.FILE." + (i + 1)) != null) {
            arrListNormalizeMapFile.add(getPropertyTrim("ANALYZER.CHARACTER.NORMALIZE.FILE."
                    + (i + 1)));
            i++;
        }

        // When MORPHSERVER.enable is anything other than "true", the whole block is skipped, and
        // the analyzer fields keep whatever values they held before. For example, m_bKMAEnabled
        // stays false even though its key defaults to "true".
        m_bAnalyzerServerOn =
                Boolean.valueOf(getPropertyTrim("MORPHSERVER.enable", "true")).booleanValue();
        if (m_bAnalyzerServerOn == true) {
            m_bKMAEnabled =
                    Boolean.valueOf(getPropertyTrim("MORPHSERVER.kma.enable", "true"))
                            .booleanValue();
            m_bKMA_CJKEnable =
                    Boolean.valueOf(getPropertyTrim("MORPHSERVER.kma.cjk2kr", "true"))
                            .booleanValue();
            m_bKMA_StemEnable =
                    Boolean.valueOf(getPropertyTrim("MORPHSERVER.kma.engstem", "true"))
                            .booleanValue();
            m_bKMA_LexiconEnable =
                    Boolean.valueOf(getPropertyTrim("MORPHSERVER.kma.sublexicon", "false"))
                            .booleanValue();
            m_bKMA_UserDicEnable =
                    Boolean.valueOf(getPropertyTrim("MORPHSERVER.kma.userdic", "false"))
                            .booleanValue();
            m_bKMA_UseSpacingCorrector =
                    Boolean.valueOf(getPropertyTrim("MORPHSERVER.kma.spacingcorrector",
                            "true")).booleanValue();

            m_bJMAEnabled =
                    Boolean.valueOf(getPropertyTrim("MORPHSERVER.jma.enable", "false"))
                            .booleanValue();
            m_bJMA_TransWord =
                    Boolean.valueOf(getPropertyTrim("MORPHSERVER.jma.transword", "false"))
                            .booleanValue();

            m_bKMAQueryCache =
                    Boolean.valueOf(getPropertyTrim("MORPHSERVER.kma.cache", "true"))
                            .booleanValue();
            m_bJMAQueryCache =
                    Boolean.valueOf(getPropertyTrim("MORPHSERVER.jma.cache", "true"))
                            .booleanValue();
            m_bKMAPreprocess =
                    Boolean.valueOf(getPropertyTrim("MORPHSERVER.kma.preprocess", "false"))
                            .booleanValue();

            m_bENGEnabled =
                    Boolean.valueOf(getPropertyTrim("MORPHSERVER.ema.enable", "false"))
                            .booleanValue();
            // These default paths are relative and are not resolved against the home directory
            // here, unlike the index directories.
            m_szEngDicPath = getPropertyTrim("MORPHSERVER.ema.dic", "../data/dic/edic");
            m_szEngStopWordPath =
                    getPropertyTrim("MORPHSERVER.ema.stopdic", "../data/StopWord.txt");

            m_bFREEnabled =
                    Boolean.valueOf(getPropertyTrim("MORPHSERVER.fma.enable", "false"))
                            .booleanValue();
            m_szFreDicPath = getPropertyTrim("MORPHSERVER.fma.dic", "../data/dic/edic");
            m_szFreStopWordPath =
                    getPropertyTrim("MORPHSERVER.fma.stopdic", "../data/StopWord.txt");

            m_bGEREnabled =
                    Boolean.valueOf(getPropertyTrim("MORPHSERVER.gma.enable", "false"))
                            .booleanValue();
            m_szGerDicPath = getPropertyTrim("MORPHSERVER.gma.dic", "../data/dic/edic");
            m_szGerStopWordPath =
                    getPropertyTrim("MORPHSERVER.gma.stopdic", "../data/StopWord.txt");

            m_bSPAEnabled =
                    Boolean.valueOf(getPropertyTrim("MORPHSERVER.sma.enable", "false"))
                            .booleanValue();
            m_szSpaDicPath = getPropertyTrim("MORPHSERVER.sma.dic", "../data/dic/edic");
            m_szSpaStopWordPath =
                    getPropertyTrim("MORPHSERVER.sma.stopdic", "../data/StopWord.txt");

            // Passing null as the default makes an absent or blank key give null.
            m_szTms3ConfPath = getPropertyTrim("MORPHSERVER.tms3.conf", null);
        }

        m_ipTMSServer15 = getPropertyTrim("TMSServer15.ip", m_ipTMSServer15);
        m_portTMSServer15 =
                Integer.parseInt(getPropertyTrim("TMSServer15.port",
                        Integer.toString(m_portTMSServer15)));

        m_ipTMSServer20 = getPropertyTrim("TMSServer20.ip", m_ipTMSServer20);
        m_portTMSServer20 =
                Integer.parseInt(getPropertyTrim("TMSServer20.port",
                        Integer.toString(m_portTMSServer20)));
        m_bTMSServer20Default =
                Boolean.valueOf(getPropertyTrim("TMSServer20.default", "true")).booleanValue();


        // PARALLELCONTAINER.THREAD wins over SOCKETSERVER.THREAD. The value is read raw and then
        // trimmed, so one that is present but blank reaches parseInt as "" and throws.
        String szValue = super.getProperty("PARALLELCONTAINER.THREAD");
        if (szValue == null)
            szValue = super.getProperty("SOCKETSERVER.THREAD");

        if (szValue != null) {
            m_apiParallelContainerThread = Integer.parseInt(szValue.trim());
        }

        m_logstatistics = getPropertyTrim("SERVER.LOGSTATIC_PATH");
    }

    public final static boolean getAutoConvert() {
        return m_bAutoConvert;
    }

    public final static float getMorphBoost() {
        return m_fMorphBoost;
    }

    public static final String getPreDorField() {
        return m_szPreDorField;
    }

    public static final String getPreStoredField() {
        return m_szPreStoredField;
    }

    /**
     * Unlike the other getters this is an instance method, even though it returns a static field.
     */
    public final boolean getBigramIgnoreWhitespace() {
        return m_bBigramIgnoreWhitespace;
    }

    /**
     * Like the other getters, this returns null until a load has succeeded.
     */
    public final static String getHomeDir() throws Exception {
        return m_szHomeDir;
    }

    public final static String getTempDir() {
        return m_szTempDir;
    }

    public final static String getLogsDir() {
        return m_szLogsDir;
    }

    public final static String getConfDir() throws Exception {
        return m_szConfDir;
    }

    public final static String getIndexBaseDir() {
        return m_szIndexBaseDir;
    }
}

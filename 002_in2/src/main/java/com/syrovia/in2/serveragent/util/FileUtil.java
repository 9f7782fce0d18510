/*
 * Writes a string to a file, optionally through a temporary file and a backup of the previous
 * file, and reads a text file back as an array of lines. The dumpToFile overloads fill in defaults
 * (backup on, ".org" suffix, UTF-8) and funnel into the five-argument version. That version writes
 * first and swaps only if the write and close succeeded. Errors are reported through the boolean
 * or null results rather than thrown.
 */
package com.syrovia.in2.serveragent.util;

import com.syrovia.in2.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class FileUtil {

    /**
     * Public and non-final, so reassigning these changes the defaults for every overload and null
     * argument below.
     */
    public static String DEFAULT_CHARSET = "UTF-8";

    public static String SUFFIX_EXT_TEMP_FILE = ".tmp";

    public static String SUFFIX_EXT_ORG_FILE = ".org";

    /**
     * Uses the defaults: backup on, ".org" suffix, UTF-8.
     */
    public static boolean dumpToFile(String strFileName, String strBuffer) {

        return dumpToFile(strFileName, strBuffer, true);

    }

    public static boolean dumpToFile(String strFileName, String strBuffer, boolean bBackup) {
        return dumpToFile(strFileName, strBuffer, bBackup, SUFFIX_EXT_ORG_FILE, DEFAULT_CHARSET);
    }

    public static boolean dumpToFile(String strFileName, String strBuffer, boolean bBackup, String strSuffixExtOfBackupFile) {
        return dumpToFile(strFileName, strBuffer, bBackup, strSuffixExtOfBackupFile, DEFAULT_CHARSET);
    }
    
    /**
     * With bBackup, "a.txt" is written as "a.txt.tmp". An existing "a.txt" replaces any old
     * "a.txt.org", and "a.txt.tmp" is then renamed to "a.txt". Without bBackup the target is
     * written directly. Returns false when writing or swapping throws; a failed write swaps
     * nothing.
     */
    public static boolean dumpToFile(String strFileName, String strBuffer, boolean bBackup, String strSuffixExtOfBackupFile, String strCharset) {

        boolean bResult = true;
        String strDumpFile = null;
        File fTemp = null;
        BufferedWriter bwOut = null;

        try {

            // Step #1. Tempoary File creation
            strDumpFile = strFileName;
            // With backup the data goes to name + ".tmp", so the current file stays untouched
            // until the write has finished.
            if (bBackup) {
                strDumpFile += SUFFIX_EXT_TEMP_FILE;
            }
            fTemp = new File(strDumpFile);

            // Step #2. if old file exist, remove
            if (fTemp.exists()) {
                // Removes a stale temp or target file left by an earlier run before writing.
                fTemp.delete();
            }

            // Step #3. Write Data
            bwOut = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fTemp), strCharset == null ? DEFAULT_CHARSET : strCharset));

            // A null strBuffer throws here and is caught, so the result is false and no swap
            // happens.
            bwOut.write(strBuffer.toString());

        } catch (Exception e) {

            e.printStackTrace();
            bResult = false;

        } finally {

            try {

                // Buffered data is flushed on close, so a close failure also marks the result
                // false and blocks the swap.
                if (bwOut != null) {
                    bwOut.close();
                }

            } catch (Exception e) {

                e.printStackTrace();
                bResult = false;

            }

        }

        if (bBackup && bResult) {

            try {

                // Step #4. 최신 파일과 바꾸기 
                File fOut = new File(strFileName);
                if (fOut.exists()) {
                    // A null suffix falls back to ".org".
                    File fOrg = new File(strFileName + (strSuffixExtOfBackupFile == null ? SUFFIX_EXT_ORG_FILE : strSuffixExtOfBackupFile));
                    fOrg.delete();
                    fOut.renameTo(fOrg);
                    fOut = new File(strFileName);
                    fOut.delete();
                }
                File fNew = new File(strDumpFile);
                // The finished temp file takes the target name; when no target existed, this is
                // the only rename.
                fNew.renameTo(fOut);
            } catch (Exception e) {
                e.printStackTrace();
                bResult = false;
            }
        }
        return bResult;
    }

    public static String[] readFromFile(String strFileName) {
        return readFromFile(strFileName, "UTF-8");
    }
    
    /**
     * Returns every line without line terminators, an empty array for an empty file, or null if
     * opening or reading fails, such as a missing file.
     */
    public static String[] readFromFile(String strFileName, String strCharset) {

        ArrayList<String> arrListEntries = new ArrayList<String>();
        BufferedReader bwRead = null;
        String strLine = null;

        try {

            // A null charset falls back to DEFAULT_CHARSET.
            bwRead = new BufferedReader(new InputStreamReader(new FileInputStream(strFileName), strCharset == null ? DEFAULT_CHARSET : strCharset));
            strLine = null;
            while ((strLine = bwRead.readLine()) != null) {
                arrListEntries.add(strLine);
            }

        } catch (Exception e) {

            LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
            return null;

        } finally {

            try {

                if (bwRead != null) {
                    bwRead.close();
                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        return arrListEntries.toArray(new String[] {});

    }

    /**
     * Prints true or false for a backed-up write of a sample string to a fixed path.
     */
    public static void main(String[] args) {
        System.out.println(FileUtil.dumpToFile("E:\\a.txt", "new text!!"));
    }
}

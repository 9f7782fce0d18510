/*
 * On server init, this handler creates a DictionaryManager and a TimerTaskManager. It stores them
 * in the server context under their KEY constants, where the query, reload and tagger handlers
 * fetch them. It then loads one dictionary for every property whose key starts with the loader
 * prefix and a dot. The rest of the key becomes the instance id, and the property value is the
 * config file path. A missing file or a directory is skipped with a warning, and a runtime failure
 * while building one dictionary is logged without stopping the others.
 */
package com.syrovia.in2.dicsearcher.handler;

import com.syrovia.in2.dicsearcher.dic.Dictionary;
import com.syrovia.in2.dicsearcher.dic.DictionaryLoader;
import com.syrovia.in2.dicsearcher.dic.DictionaryLoaderBuilder;
import com.syrovia.in2.dicsearcher.dic.DictionaryManager;
import com.syrovia.in2.dicsearcher.net.server.IServerContext;
import com.syrovia.in2.dicsearcher.net.server.handler.SocketCallHandlerAdaptor;
import com.syrovia.in2.dicsearcher.task.TimerTaskManager;
import com.syrovia.in2.dicsearcher.util.IN2Properties;
import com.syrovia.in2.dicsearcher.util.LogUtil;

import java.io.File;
import java.util.Iterator;

public class DictionaryInitAndDestroyHandler extends SocketCallHandlerAdaptor {

    private DictionaryManager dictMgr;
    private TimerTaskManager timerTaskMgr;

    @Override
    public void init() {
        initDictionary();
    }

    private void initDictionary() {
        IServerContext context = getServerContext();

        dictMgr = new DictionaryManager();
        // The manager is registered before any loading starts, and the same manager and timer
        // manager objects are also passed to every builder call.
        context.setAttribute(DictionaryManager.KEY, dictMgr);

        timerTaskMgr = new TimerTaskManager();
        context.setAttribute(TimerTaskManager.KEY, timerTaskMgr);

        IN2Properties in2Props = IN2Properties.getInstance();
        // IN2_HOME is only logged here; a relative loader path is resolved by File against the JVM
        // working directory, not against IN2_HOME.
        String serverRootPath = System.getProperty("IN2_HOME");
        LogUtil.log(LogUtil.DEBUG, "IN2_HOME=" + serverRootPath);
        String keyPrefix = DictionaryManager.LOADER_KEY_PREFIX + ".";
        for (Iterator keyIter = in2Props.keySet().iterator(); keyIter.hasNext(); ) {
            String key = (String) keyIter.next();
            if (!key.startsWith(keyPrefix)) {
                continue;
            }

            // A key made of the prefix, a dot and "ko" yields instance id "ko"; the dot is part of
            // keyPrefix, so it is not left at the front of the id.
            String instanceId = key.substring(keyPrefix.length());
            String loadFilePath = in2Props.getProperty(key);
            File loadFile = new File(loadFilePath);
            String szFilePath = loadFile.getAbsolutePath();

            if (!loadFile.exists()) {
                LogUtil.log(LogUtil.WARN, "Can't find script file : " + szFilePath);
                continue;
            }

            if (loadFile.isDirectory()) {
                LogUtil.log(LogUtil.WARN, "Can't open script file : " + szFilePath);
                continue;
            }

            LogUtil.log(LogUtil.STATUS, "사전 파일 읽는 중: ID - " + instanceId + ", Config - " + szFilePath);
            try {

                // The built loader is asked for its dictionary only to log its term count.
                DictionaryLoader dictLoader = DictionaryLoaderBuilder.build(instanceId, loadFile, dictMgr, timerTaskMgr);
                Dictionary dict = dictLoader.getDictionary();

                LogUtil.log(LogUtil.STATUS, "사전 Instance 등록: ID - " + instanceId + ", Config - " + loadFilePath + ", 건수 - " + dict.getTermCount());
            } catch (RuntimeException e) {
                e.printStackTrace();

                LogUtil.log(LogUtil.WARN, "사전 파일 읽는 도중 오류: ID - " + instanceId + ", Config - " + loadFilePath);
                LogUtil.log(LogUtil.FATAL, "Invalid dictionary script! : Instance=" + instanceId + ", Config - " + loadFilePath);
            }
        }
    }
}

/*
 * Creates and wires a dictionary loader from one XML config file: the /DICTIONARY/FUNCTION text
 * names a loader class in this package, which is instantiated reflectively, given its id, managers
 * and file, then made to load the config and register. Failing to name, find, create or type-check
 * the class is reported as an IllegalArgumentException.
 */
package com.syrovia.in2.dicsearcher.dic;

import com.syrovia.in2.dicsearcher.task.TimerTaskManager;
import com.syrovia.in2.dicsearcher.xml.XPathReader;

import java.io.File;

public class DictionaryLoaderBuilder {
    
    /**
     * Loader class names from the config are resolved relative to this package.
     */
    private static final String packageName =
        DictionaryLoaderBuilder.class.getPackage().getName();

//--- Public Methods

    public static DictionaryLoader build(
        String instanceId,
        File xmlConfigFile, 
        DictionaryManager dictMgr, 
        TimerTaskManager timerTaskMgr) {

        // Parsed once here and passed to loadConfig below, so building does not open the file a
        // second time.
        XPathReader xpathReader = new XPathReader(xmlConfigFile);

    // 반드시 구현되어 있어야 하는 요소

        // 사전 Loader 타입명
        String loaderCN = xpathReader.getText("/DICTIONARY/FUNCTION");

        // An empty FUNCTION is rejected before any class lookup.
        if("".equals(loaderCN)) {
            throw new IllegalArgumentException(
                new StringBuilder("Loader 클래스명 값이 없습니다: XPath=")
                    .append("/DICTIONARY/FUNCTION")
                    .toString()
            );
        }

    // 사전 Loader 클래스 객체 생성
        String loaderFQCN = new StringBuilder(packageName).append(".").append(loaderCN).toString();
        Object obj = null;

        try {
            // Needs an accessible no-argument constructor; FUNCTION "MyLoader" loads
            // com.syrovia.in2.dicsearcher.dic.MyLoader.
            obj = Class.forName(loaderFQCN).newInstance();
        }
        catch(InstantiationException e) {
            throw new IllegalArgumentException(
                new StringBuilder("사전 Loader 객체에 기본생성자가 정의되어 있지 않습니다: ")
                    .append(loaderFQCN)
                    .toString()
            );
        }
        catch(IllegalAccessException e) {
            throw new IllegalArgumentException(
                new StringBuilder("사전 Loader 객체를 생성할 권한이 없습니다: ")
                    .append(loaderFQCN)
                    .toString()
            );
        }
        catch(ClassNotFoundException e) {
            throw new IllegalArgumentException(
                new StringBuilder("사전 Loader 객체를 찾을 수 없습니다: ")
                    .append("XPath=")
                    .append("/DICTIONARY/FUNCTION, ")
                    .append(loaderFQCN)
                    .toString()
            );
        }

        // Checked after creation, so a class that is not a loader still has its constructor run.
        if(!(obj instanceof DictionaryLoader)) {
            throw new IllegalArgumentException(
                new StringBuilder("DictionaryLoader 혹은 이의 자손 클래스가 아닙니다: ")
                    .append(loaderFQCN)
                    .toString()
            );
        }

        DictionaryLoader dictLoader = (DictionaryLoader)obj;
        // These setters must come before loading and registering, which read the id, managers and
        // file.
        dictLoader.setDictionaryId(instanceId);
        dictLoader.setDictionaryManager(dictMgr);
        dictLoader.setTimerTaskMgr(timerTaskMgr);
        dictLoader.setConfigFile(xmlConfigFile);

        dictLoader.loadConfig(xpathReader);
        dictLoader.register();

        return dictLoader;
    }

}

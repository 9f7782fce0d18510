package com.syrovia.in2.dicsearcher.dic;

import com.syrovia.in2.dicsearcher.util.LogUtil;

import java.util.TimerTask;

/**
 * 연결된 사전에 대하여 설정을 다시 읽어들여 사전과 일정을 다시 등록하는 타이머 작업.
 *
 */
public class DictionaryReloadTimerTask extends TimerTask {

    /** 연결된 사전 로더 */
    private DictionaryLoader loader;

    /**
     * 명시된 사전 로더를 연결한다.
     *
     * @param dictLoader 사전 로더
     */
    public DictionaryReloadTimerTask(DictionaryLoader dictLoader) {
        loader = dictLoader;
    }

    /**
     * 설정을 다시 읽어들여 사전을 다시 등록하고, 일정이 바뀌었으면 일정도 다시 등록한다.
     */
    @Override
    public void run() {
        // Rereads the config file, so changes to it, including schedule changes, take effect on
        // this run. A failed load keeps the dictionary in use, and the timer goes on to the next
        // run.
        try {
            loader.reload();
        } catch (RuntimeException e) {
            LogUtil.log(LogUtil.ERROR, "Fail to reload dictionary! : " + e);
        }
    }

}

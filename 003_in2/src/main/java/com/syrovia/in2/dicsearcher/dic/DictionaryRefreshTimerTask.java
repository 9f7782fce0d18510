package com.syrovia.in2.dicsearcher.dic;

import java.util.TimerTask;

/**
 * 연결된 사전에 대하여 사전 새로 고침을 실시하는 타이머 작업.
 *
 */
public class DictionaryRefreshTimerTask extends TimerTask {

    /** 연결된 사전 로더 */
    private DictionaryLoader dictLoader;

    /**
     * 명시된 사전 로더를 연결한다.
     *
     * @param dictLoader 사전 로더
     */
    public DictionaryRefreshTimerTask(DictionaryLoader dictLoader) {
        this.dictLoader = dictLoader;
    }

    /**
     * 연결된 사전 로더를 통해 사전을 다시 만들어 등록한다.
     */
    @Override
    public void run() {
        // Rebuilds the dictionary from the loaded config only. The file is not reread and the
        // schedule is unchanged.
        dictLoader.refresh();
    }

}

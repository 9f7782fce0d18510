/*
 * Keeps the current dictionary for each id in a map; adding one under an existing id replaces it
 * and returns the replaced one, or null if there was none.
 */
package com.syrovia.in2.dicsearcher.dic;

import java.util.HashMap;
import java.util.Map;

public class DictionaryManager {

    public static final String KEY = 
        new StringBuilder(DictionaryManager.class.getName())
            .append(".KEY").toString();

    public static final String LOADER_KEY_PREFIX = "dictionary.instance";

    private Map dictMap = new HashMap();

    public DictionaryManager() {}

    public Dictionary addDictionary(Dictionary dict) {
        String dictId = dict.getDictionaryId();

        // Removing first, then putting, keeps one entry per id.
        Dictionary prevDict = (Dictionary)dictMap.remove(dictId);

        dictMap.put(dictId, dict);

        return prevDict;
    }

    public Dictionary removeDictionary(String dictId) {
        return (Dictionary)dictMap.remove(dictId);
    }

    public Dictionary getDictionary(String dictId) {
        return (Dictionary)dictMap.get(dictId);
    }
}

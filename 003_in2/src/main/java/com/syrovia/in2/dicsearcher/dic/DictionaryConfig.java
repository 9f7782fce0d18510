/*
 * Holds the settings one dictionary is built from: an index type, the key column and the pattern
 * that splits it, a list of distinct key-variant flag values, and a two-way mapping between column
 * names and field names. DictionaryLoader fills a fresh instance while reading the XML config, and
 * readers then query it through the getters. addFieldNameMapping keeps both maps in step, while
 * the two remove methods and setFieldNameMap each touch only one map.
 */
package com.syrovia.in2.dicsearcher.dic;

import com.syrovia.in2.dicsearcher.util.KeyVariantTrie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DictionaryConfig {

    /**
     * DictionaryLoader only ever sets "IndexTrie" or "IndexFTR"; null until set.
     */
    private String indexType = null;
    private String keyFieldName = null;
    private String keyFieldRegEx = null;
    /**
     * Integer values in insertion order with no duplicates, as addKeyVariantValue enforces.
     */
    private List keyVariantValueList = new ArrayList();
    /**
     * Column name to field name; columnNameMap holds the reverse direction.
     */
    private Map fieldNameMap = new HashMap();
    private Map columnNameMap = new HashMap();

    public DictionaryConfig() {}

    public String getKeyFieldName() {
        return this.keyFieldName;
    }

    public String getKeyFieldRegEx() {
        return this.keyFieldRegEx;
    }

    public String getIndexType() {
        return this.indexType;
    }

    public void setKeyFieldName(String keyFieldName) {
        this.keyFieldName = keyFieldName;
    }

    public void setKeyFieldRegEx(String regex) {
        // An empty pattern is stored as null, so callers test only for null; null itself passes
        // through unchanged.
        if (regex != null && regex.length() <= 0) {
            this.keyFieldRegEx = null;
        }
        else {
            this.keyFieldRegEx = regex;
        }
    }

    public void setIndexType(String type) {
        this.indexType = type;
    }

    public void addKeyVariantValue(int keyVariantValue) {
        this.addKeyVariantValue(new Integer(keyVariantValue));
    }

    public void addKeyVariantValue(Integer keyVariantValue) {
        // Duplicates are dropped, so adding 5 twice leaves one 5 at its first position; contains
        // uses Integer.equals, so the int overload collapses the same way.
        if(!this.keyVariantValueList.contains(keyVariantValue)) {
            this.keyVariantValueList.add(keyVariantValue);
        }
    }

    /**
     * Builds a new array on each call, in insertion order, so changing the returned array does not
     * affect the list.
     */
    public int[] getKeyVariantValueArr() {
        int[] valueArr = new int[this.keyVariantValueList.size()];
        for(int i = 0; i < valueArr.length; i++) {
            valueArr[i] = ((Integer)this.keyVariantValueList.get(i)).intValue();
        }
        return valueArr;
    }

    public Map getFieldNameMap() {
        return this.fieldNameMap;
    }

    public void setFieldNameMap(Map fieldNameMap) {
        this.fieldNameMap = fieldNameMap;
    }

    /**
     * Writes both directions: ("TITLE", "title") makes getFieldName("TITLE") return "title" and
     * getColumnName("title") return "TITLE"; a second mapping for the same column overwrites the
     * forward entry but leaves the old reverse entry in place.
     */
    public void addFieldNameMapping(String columnName, String fieldName) {
        this.fieldNameMap.put(columnName, fieldName);
        this.columnNameMap.put(fieldName, columnName);
    }

    /**
     * Removes only the forward entry and returns the field name it held, or null; the matching
     * entry in columnNameMap is kept.
     */
    public String removeFieldNameMapping(String columnName) {
        return (String)this.fieldNameMap.remove(columnName);
    }

    /**
     * Removes only the reverse entry; fieldNameMap is not touched.
     */
    public String removeColumnNameMapping(String fieldName) {
        return (String)this.columnNameMap.remove(fieldName);
    }

    /**
     * Keys are matched as stored; the loader upper-cases column names, so lookups for loaded
     * configs need the upper-case form.
     */
    public String getFieldName(String columnName) {
        return (String)this.fieldNameMap.get(columnName);
    }

    public String getColumnName(String fieldName) {
        return (String)this.columnNameMap.get(fieldName);
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(this.getClass().getName())
            .append("{")
            .append("keyFieldName=").append(this.keyFieldName).append(",")
            .append("fieldNameMap=").append(this.fieldNameMap).append(",")
            .append("keyVariantValueList=[");
        // Each variant value is printed with the phoneme, ignore-space and reverse flags
        // KeyVariantTrie reports for it; indexType and keyFieldRegEx are left out of the text.
        int[] keyVariantValueArr = this.getKeyVariantValueArr();
        for(int i = 0; i < keyVariantValueArr.length; i++) {
            if(i > 0) buff.append(",");
            buff.append("{").append(keyVariantValueArr[i]).append(":")
                .append("phoneme=").append(KeyVariantTrie.isPhonemeOn(keyVariantValueArr[i])).append(",")
                .append("ignoreSpace=").append(KeyVariantTrie.isIgnoreSpaceOn(keyVariantValueArr[i])).append(",")
                .append("reverse=").append(KeyVariantTrie.isReverseOn(keyVariantValueArr[i])).append("}");
        }
        buff.append("]}");
        return buff.toString();
    }
}

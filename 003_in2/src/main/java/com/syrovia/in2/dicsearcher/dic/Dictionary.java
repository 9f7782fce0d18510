/*
 * Keeps one dictionary's terms in up to sixteen index slots, one slot per key attribute, each
 * holding an IndexFTR or IndexTrie. A slot number is the value IndexBase.getKeyVariantValue gives
 * for a set of case, phoneme, space and reverse flags. Adding and removing a term touch every
 * configured slot, so all variants stay in step. Queries turn their flags into a slot, run an
 * exact or prefix lookup, and project each hit, an array of values in fieldNames order, onto the
 * requested fields by case-insensitive name. search returns a sorted, paged row set, and the
 * smart-linker searches return Vectors of String arrays ordered by the length of the first field.
 */
package com.syrovia.in2.dicsearcher.dic;

import com.syrovia.in2.dicsearcher.SearchMethod;
import com.syrovia.in2.dicsearcher.data.DefaultPagedRowSet;
import com.syrovia.in2.dicsearcher.data.IPagedRowSet;
import com.syrovia.in2.dicsearcher.index.IndexBase;
import com.syrovia.in2.dicsearcher.index.IndexFTR;
import com.syrovia.in2.dicsearcher.index.IndexTrie;
import com.syrovia.in2.dicsearcher.util.LogUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Dictionary {
    private String dictId;
    
    /**
     * Only slots named in keyAttributes are filled; the rest stay null, which the lookups treat as
     * a missing index.
     */
    private IndexBase[] m_indexArray;

    private int m_defaultIndex = -1;
    
    /**
     * Rises by one per addTerm call, however many indexes exist, so a key added twice counts
     * twice.
     */
    private  int termCount;
    
    // 필드명 배열
    private String[] fieldNames;

    // 필드명과 그위치 정보
    private Map fieldNameIndexMap;
    
    private int[] keyAttributes;
    
    private DictionaryLoader dictLoader;

    /**
     * keyAttributes must not be empty, and each value must be 0 to 15 to fit the slot array. An
     * indexType equal to "IndexFTR", ignoring case, gives IndexFTR; any other value gives
     * IndexTrie. Field names are upper-cased in the caller's array. If two names differ only in
     * case, the later position wins in the map.
     */
    public Dictionary(String dictId, String indexType, String[] fieldNames, int[] keyAttributes) {
        this.dictId = dictId;
        this.fieldNames = fieldNames;
        this.keyAttributes = keyAttributes;
        m_indexArray = new IndexBase[16];

        for (int i = 0; i < keyAttributes.length; i++) {
            int keyAttribute = keyAttributes[i];
            if( indexType.equalsIgnoreCase("IndexFTR") ){
                m_indexArray[keyAttribute] = new IndexFTR();
            }else{
                m_indexArray[keyAttribute] = new IndexTrie();
            }
            m_indexArray[keyAttribute].setKeyAttribute(keyAttribute);
        }
        m_defaultIndex = keyAttributes[0];
        
        fieldNameIndexMap = new HashMap();
        for (int i = 0; i < fieldNames.length; i++) {
            this.fieldNames[i] = fieldNames[i].toUpperCase();
            fieldNameIndexMap.put(this.fieldNames[i], new Integer(i));
        }
    }

    public DictionaryLoader getDictionaryLoader() {
        return this.dictLoader;
    }

    public void setDictionaryLoader(DictionaryLoader dictLoader) {
        this.dictLoader = dictLoader;
    }

    /**
     * Forwards to every configured index in keyAttributes order, the same set that addTerm and
     * removeTerm touch.
     */
    public void lockForIndex() {
        for (int i = 0; i < keyAttributes.length; i++) {
            int keyVariantValue = keyAttributes[i];
            this.m_indexArray[keyVariantValue].lockForIndex();
        }
    }

    public void unlockForIndex() {
        for (int i = 0; i < this.keyAttributes.length; i++) {
            int keyVariantValue = keyAttributes[i];
            this.m_indexArray[keyVariantValue].unlockForIndex();
        }
    }

    /**
     * Adds the same key and value to every configured index, so the term can be found under each
     * flag combination that has an index.
     */
    public void addTerm(String key, Object value) {
        for (int i = 0; i < this.keyAttributes.length; i++) {
            int keyVariantValue = keyAttributes[i];
            this.m_indexArray[keyVariantValue].add(key, value);
        }
        this.termCount++;
    }

    public void addTerm(String[] keys, Object value) {
        for (int i = 0; i < this.keyAttributes.length; i++) {
            int keyVariantValue = keyAttributes[i];
            this.m_indexArray[keyVariantValue].add(keys, value);
        }
        this.termCount++;
    }

    /**
     * Picks the slot from the four flags and runs the lookup. It records the full hit count as the
     * total, sorts if asked, then copies hits from offset onward until the page holds count rows.
     * For example, with 35 hits, offset 20 and count 10, the total is 35 and the page holds hits
     * 20 to 29; with offset 30 it holds hits 30 to 34.
     */
    public IPagedRowSet search(String queryWord, SearchMethod method,
            boolean ignoreCase, boolean phoneme, boolean ignoreSpace, boolean reverse, String[] sortFields,
             String[] resultFields, int offset, int count) {
        
        if (resultFields != null) LogUtil.log(LogUtil.DEBUG, Arrays.asList(resultFields));
        if( resultFields == null || resultFields.length == 0 ) resultFields = this.fieldNames;
        DefaultPagedRowSet pagedRowSet = new DefaultPagedRowSet(resultFields, offset, count);
        
        IndexBase oIndex = getTargetIndex(ignoreCase, phoneme, ignoreSpace, reverse);
        // A flag combination with no configured index is logged at FATAL and gives the empty page
        // rather than an exception.
        if (oIndex == null) {
            LogUtil.log(LogUtil.FATAL, "Can't find index : "+this.dictId+"(IgnoreCase="+Boolean.toString(ignoreCase)+",phoneme="+ Boolean.toString(phoneme)+",ignoreSpace="+Boolean.toString(ignoreSpace)+",reverse="+Boolean.toString(reverse)+")");
            return pagedRowSet;
        }
        
        List resList=null;
        // A method other than EXACT or PREFIX leaves resList null, so the page comes back empty
        // and the total is never set.
        if (SearchMethod.EXACT == method) {
            resList = oIndex.searchExact(queryWord);
        } else if(SearchMethod.PREFIX == method){
            resList = oIndex.searchPrefix(queryWord);
        }
        if (resList == null) {
            return pagedRowSet;
        }
        // Set before paging, so it counts every hit, not just the rows copied below.
        pagedRowSet.setTotalRowCount(resList.size());
        if (sortFields != null && sortFields.length > 0) {
            // Sorts resList itself, in place.
            Collections.sort(resList, new FieldComparator(sortFields));
        }

        int[] resFieldsIndexArr = findFieldsIndex(resultFields);
        for (int i = offset, size = resList.size(); i < size; i++) {
            Object[] srcArr = (Object[]) resList.get(i);
            Object[] destArr = new Object[resFieldsIndexArr.length];
            for (int j = 0; j < resFieldsIndexArr.length; j++) {
                // An unknown result field still keeps its column, filled with a placeholder string
                // instead of data.
                destArr[j] = (resFieldsIndexArr[j] > -1) ? srcArr[resFieldsIndexArr[j]] : "Invalied Field";
            }
            pagedRowSet.addRow(destArr);
            if (pagedRowSet.getRowCount() >= count) {
                break;
            }
        }
        resList = null;
        return pagedRowSet;
    }
    
    /**
     * Output positions match the input order; names are matched after upper-casing, and unknown
     * names give -1. For example, with fields {WORD, MEAN}, the input {"mean", "x"} gives {1, -1}.
     */
    public int[] findFieldsIndex(String[] fieldArr) {
        int[] indexArr = new int[fieldArr.length];
        for (int i = 0; i < indexArr.length; i++) {
            indexArr[i] = findFieldIndex(fieldArr[i]);
        }
        return indexArr;
    }

    private int findFieldIndex(String fieldName) {
        Integer indexObj = (Integer) fieldNameIndexMap.get(fieldName.toUpperCase());
        return (indexObj == null) ? -1 : indexObj.intValue();
    }

    private IndexBase getTargetIndex(
            boolean ignoreCase, boolean phoneme, boolean ignoreSpace, boolean reverse) {
        int index = IndexBase.getKeyVariantValue(ignoreCase, phoneme, ignoreSpace, reverse);
        return this.m_indexArray[index];
    }

    public int getTermCount() {
        return this.termCount;
    }

    public void refresh() {
        
    }

    /**
     * Orders hit rows by a list of entries, each a field name optionally followed by a direction,
     * such as "WORD" or "PRICE desc". A missing second word or "ASC" in any case means ascending;
     * any other word means descending. Fields are tried in order, and the first one that differs
     * decides.
     */
    private class FieldComparator implements Comparator {
        private String[] sortFieldsArr;
        private int[] sortFieldsIndex;
        private boolean[] isAscArr;
        private int maxIndex;
        
        private FieldComparator(String[] sortFields) {
            this.sortFieldsArr = new String[sortFields.length];
            this.isAscArr = new boolean[sortFields.length];
            for (int i = 0; i < sortFields.length; i++) {
                String[] tempArr = sortFields[i].trim().split("\\s+");
                sortFieldsArr[i] = tempArr[0];
                isAscArr[i] = ((tempArr.length < 2) || "".equals(tempArr[1]) || "ASC".equalsIgnoreCase(tempArr[1]));
            }
            sortFieldsIndex = findFieldsIndex(sortFieldsArr);
            maxIndex = max(sortFieldsIndex);
        }
        
        private int max(int[] intArr) {
            int maxIndex = -1;
            for (int i = 0; i < intArr.length; i++) {
                if (maxIndex < intArr[i]) {
                    maxIndex = intArr[i];
                }
            }
            return maxIndex;
        }
        
        public int compare(Object o1, Object o2) {
            // Two null rows are equal; a single null row is not an Object array, so it throws
            // IllegalArgumentException.
            if (o1 == null && o2 == null) {
                return 0;
            }
            if (!(o1 instanceof Object[]) || !(o2 instanceof Object[])) {
                throw new IllegalArgumentException("비교 대상이 Object의 배열이 아닙니다.");
            }
            int compValue = 0;
            Object[] o1Arr = (Object[]) o1;
            Object[] o2Arr = (Object[]) o2;
            for (int i = 0; i < sortFieldsIndex.length; i++) {
                int compIndex = sortFieldsIndex[i];
                if (compIndex == -1) {
                    continue;
                }
                Object compObj1 = o1Arr[compIndex];
                Object compObj2 = o2Arr[compIndex];
                if (compObj1 == null && compObj2 == null) {
                    continue;
                } else if (compObj1 == null) {
                    compValue = 1;
                } else if (compObj2 == null) {
                    compValue = -1;
                } else if (compObj1 instanceof Comparable) {
                    compValue = ((Comparable)compObj1).compareTo(compObj2);
                } else if ((compObj1 instanceof Number) && (compObj2 instanceof Number)) {
                    double double1 = ((Number)compObj1).doubleValue();
                    double double2 = ((Number)compObj2).doubleValue();
                    compValue = (double1 == double2) ? 0 : ((double2 - double1) > 0 ? 1 : -1);
                } else {
                    throw new IllegalArgumentException("비교할 수 없는 값입니다: Index-"+compIndex+", Field-"+sortFieldsArr[i]);
                }
                if (compValue != 0) {
                    compValue = isAscArr[i]?compValue:-compValue;
                    break;
                }
            }
            return compValue;
        }
        
        public String toString() {
            StringBuffer buff = new StringBuffer();
            buff.append(this.getClass().getName()).append("{")
            .append("sortFieldsArr=").append(Arrays.asList(this.sortFieldsArr)).append(",")
            .append("sortFieldsIndex=").append(merge(this.sortFieldsIndex)).append(",")
            .append("isAscArr=").append(merge(this.isAscArr)).append(",")
            .append("maxIndex=").append(this.maxIndex).append(",")
            .append("}");
            return buff.toString();
        }
    }
    
    private String merge(int[] intArr) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < intArr.length; i++) {
            if (i > 0) {
                buff.append(",");
            }
            buff.append(intArr[i]);
        }
        return buff.toString();
    }
    
    private String merge(boolean[] boolArr) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < boolArr.length; i++) {
            if (i > 0) {
                buff.append(",");
            }
            buff.append(boolArr[i]);
        }
        return buff.toString();
    }
    
    /**
     * Removes key from every configured index. It returns what searchExact found in the last slot
     * of keyAttributes, read just before that slot's removal.
     */
    public Object removeTerm(String key) {
        Object value = null;
        for (int i = 0; i < this.keyAttributes.length; i++) {
            int keyVariantValue = keyAttributes[i];
            value = this.m_indexArray[keyVariantValue].searchExact(key);
            this.m_indexArray[keyVariantValue].remove(key);
        }
        return value;
    }
    
    public String getDictionaryId() {
        return dictId;
    }
    
    /**
     * Always uses the slot for ignoreSpace on with the other three flags off. It returns null, not
     * an empty Vector, when resultFields is empty, the slot is missing or the lookup gives null.
     * Hits here must be String arrays.
     */
    public Vector searchPrefixForSmartLinker(String queryWord, String[] resultFields) {
        
        if (resultFields != null) LogUtil.log(LogUtil.DEBUG, Arrays.asList(resultFields));
        if(resultFields == null || resultFields.length == 0 ) return null ;
        
        IndexBase oIndex = getTargetIndex(false, false, true, false);
        if (oIndex == null) {
            LogUtil.log(LogUtil.FATAL,
                    "Can't find index : "+this.dictId+"(IgnoreCase="+Boolean.toString(false)+",phoneme="
                    + Boolean.toString(false)+",ignoreSpace="+Boolean.toString(true)+",reverse="+Boolean.toString(false)+")");
            return null;
        }
        
        Vector result = new Vector();
        List resList = oIndex.searchPrefix(queryWord);
        
        if (resList == null) {
            return null;
        }

        int[] resFieldsIndexArr = findFieldsIndex(resultFields);
        for ( int i = 0; i < resList.size(); i++ ) {
            String[] srcArr  = (String[]) resList.get(i);
            String[] destArr = new String[resFieldsIndexArr.length];
            for (int j = 0; j < resFieldsIndexArr.length; j++) {
                // If the first field is unknown, the placeholder's length drives the ordering
                // below.
                destArr[j] = (resFieldsIndexArr[j] > -1) ? srcArr[resFieldsIndexArr[j]] : "{필드를찾을수없음}";
            }
            
            // keep results ordered by key length, longest first
            if ( !result.isEmpty() )
            {
                // A row goes in front of the first row whose first field is strictly shorter, so
                // equal lengths keep arrival order. For example, lengths arriving as 3, 5, 3, 7
                // end as 7, 5, 3, 3, with the two 3s in arrival order.
                boolean added = false;
                for ( int index = 0; index < result.size(); index++ )
                {
                    if ( destArr[0].length() > ( (String[])result.get(index) )[0].length() )
                    {
                        result.add( index, destArr );
                        added = true;
                        break;
                    }
                }
                if ( !added )
                {
                    result.add( destArr );
                }
            } else {
                result.add( destArr );
            }
        }
        
        return result;
    }
    
    /**
     * Exact-match counterpart of searchPrefixForSmartLinker, with the same fixed slot, null
     * returns, String array cast and ordering by first-field length.
     */
    public Vector searchForSmartLinker(String queryWord, String[] resultFields) {
        
        if (resultFields != null) LogUtil.log(LogUtil.DEBUG, Arrays.asList(resultFields));
        if(resultFields == null || resultFields.length == 0 ) return null ;
        
        IndexBase oIndex = getTargetIndex(false, false, true, false);
        if (oIndex == null) {
            LogUtil.log(LogUtil.FATAL,
                    "Can't find index : "+this.dictId+"(IgnoreCase="+Boolean.toString(false)+",phoneme="
                    + Boolean.toString(false)+",ignoreSpace="+Boolean.toString(true)+",reverse="+Boolean.toString(false)+")");
            return null;
        }
        
        Vector result = new Vector();
        List resList = oIndex.searchExact(queryWord);
        
        if (resList == null) {
            return null;
        }

        int[] resFieldsIndexArr = findFieldsIndex(resultFields);
        for ( int i = 0; i < resList.size(); i++ ) {
            String[] srcArr  = (String[]) resList.get(i);
            String[] destArr = new String[resFieldsIndexArr.length];
            for (int j = 0; j < resFieldsIndexArr.length; j++) {
                destArr[j] = (resFieldsIndexArr[j] > -1) ? srcArr[resFieldsIndexArr[j]] : "{필드를찾을수없음}";
            }
            
            // keep results ordered by key length, longest first
            if ( !result.isEmpty() )
            {
                boolean added = false;
                for ( int index = 0; index < result.size(); index++ )
                {
                    if ( destArr[0].length() > ( (String[])result.get(index) )[0].length() )
                    {
                        result.add( index, destArr );
                        added = true;
                        break;
                    }
                }
                if ( !added )
                {
                    result.add( destArr );
                }
            } else {
                result.add( destArr );
            }
        }
        
        return result;
    }
    
    /**
     * Looks up the slot for the given case and space flags with phoneme and reverse off. It
     * returns that index only if it exists and its type is TRIE; an empty slot or any other type
     * gives null.
     */
    public IndexBase getTrieIndex( boolean ignoreCase, boolean ignoreSpace )
    {
        IndexBase oIndex = this.m_indexArray[IndexBase.getKeyVariantValue(ignoreCase, false, ignoreSpace, false)];
        if ( oIndex == null )
            return null;
        
        if ( oIndex.getIndexType() != IndexBase.IndexType.TRIE )
            return null;
        
        return oIndex;
    }
}

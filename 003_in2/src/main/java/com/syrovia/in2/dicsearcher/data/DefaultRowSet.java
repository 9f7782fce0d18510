/*
 * Holds a fixed list of column names and an ordered list of rows, each an Object array with one
 * cell per column, and returns cells by row position plus column position or column name. The
 * constructor trims each name and maps it to its position once. Name lookups go through that map
 * and then reuse the position-based readers. Every row is resized on the way in, so stored rows
 * always match the column count.
 */
package com.syrovia.in2.dicsearcher.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultRowSet implements IRowSet {
    private String[] columnNames;
    private Map columnNameIndexMap;
    private List rowList;

    /**
     * Rejects a null or empty array and any blank name. The trimmed names are written back into
     * the caller's array, and that same array is kept as the column list. With a repeated name
     * such as {"A","B","A"}, the map keeps the later position, so "A" resolves to 2.
     */
    public DefaultRowSet(String[] columnNames) {
        if (columnNames == null || columnNames.length == 0)  throw new IllegalArgumentException("칼럼명 배열값이 없습니다.");
        columnNameIndexMap = new HashMap();
        for(int i=0; i<columnNames.length; i++) {
            if (columnNames[i] == null || "".equals(columnNames[i].trim())) throw new IllegalArgumentException("컬럼명 값이 없습니다: Index "+i);
            columnNames[i] = columnNames[i].trim();
            columnNameIndexMap.put(columnNames[i], new Integer(i));
        }
        this.columnNames = columnNames;
        rowList = new ArrayList();
    }
    
    /**
     * Returns -1 for an unknown name, and the getters use that as a column position, so an unknown
     * name ends in ArrayIndexOutOfBoundsException.
     */
    private int getColumnIndex(String columnName) {
        Integer intObj = (Integer) columnNameIndexMap.get(columnName);
        return (intObj == null) ? -1 : intObj.intValue();
    }
    
    public int addRow(Object[] row) {
        Object[] newRow = makeNewRow(row);
        rowList.add(newRow);
        // Returns the new row count, not the new row's position.
        return rowList.size();
    }

    /**
     * Pads a short row and cuts a long one. With three columns, {x, y} gains one filler cell and
     * {x, y, z, w} loses w. A null row throws NullPointerException at the copy.
     */
    private Object[] makeNewRow(Object[] row) {
        Object[] newRow = new Object[columnNames.length];
        Arrays.fill(newRow, ""); // initialize
        System.arraycopy(row, 0, newRow, 0, Math.min(row.length, columnNames.length));
        return newRow;
    }
    
    /**
     * Inserts at position 0, so the row becomes the first one.
     */
    public int insertRow(Object[] row) {
        return insertRow(row, 0);
    }

    /**
     * index must be from 0 to the current row count; otherwise ArrayList throws
     * IndexOutOfBoundsException.
     */
    public int insertRow(Object[] row, int index) {
        Object[] newRow = makeNewRow(row);
        rowList.add(index, newRow);
        return rowList.size();
    }

    public String[] getAllColumnNames() {
        return columnNames;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    /**
     * Number cells are narrowed with intValue, so 3.9 reads as 3. Any other cell is parsed from
     * its text, and text that is not an integer throws NumberFormatException.
     */
    public int getInt(int rowIndex, int columnIndex) {
        Object obj = ((Object[])rowList.get(rowIndex))[columnIndex];
        int value = 0;
        if (obj instanceof Number) {
            value = ((Number)obj).intValue();
        } else {
            value = Integer.parseInt(String.valueOf(obj));
        }
        return value;
    }

    public int getInt(int rowIndex, String columnName) {
        return getInt(rowIndex, getColumnIndex(columnName));
    }

    public int getRowCount() {
        return rowList.size();
    }

    public String getString(int rowIndex, int columnIndex) {
        Object obj = ((Object[])rowList.get(rowIndex))[columnIndex];
        return (obj == null)? null : String.valueOf(obj);
    }

    public String getString(int rowIndex, String columnName) {
        return getString(rowIndex, getColumnIndex(columnName));
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(this.getClass().getName()).append("{")
            .append("columnNames=").append(this.columnNames).append(",")
            .append("rowList=").append(this.rowList).append("}");
        return buff.toString();
    }
}

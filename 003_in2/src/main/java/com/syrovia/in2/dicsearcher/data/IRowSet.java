/*
 * Read-only table whose cells are fetched as String or int by row position plus column position or
 * column name.
 */
package com.syrovia.in2.dicsearcher.data;

public interface IRowSet {
    public int getRowCount();

    public int getColumnCount();
    
    public String getString(int rowIndex, int columnIndex);

    public String getString(int rowIndex, String columnName);
    
    public int getInt(int rowIndex, int columnIndex);

    public int getInt(int rowIndex, String columnName);
    
    public String getColumnName(int columnIndex);
    
    public String[] getAllColumnNames();
}

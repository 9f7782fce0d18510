/*
 * Row set holding one page of a larger result, with its paging counts.
 */
package com.syrovia.in2.dicsearcher.data;

public interface IPagedRowSet extends IRowSet {
    public int getPageNo();
    
    public int getPageSize();
    
    public int getLastPageNo();
    
    public int getTotalRowCount();
}

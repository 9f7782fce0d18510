package com.syrovia.in2.dicsearcher.data;

/**
 * One page of a result: offset is the position of the first row in the whole result and count
 * the page size. A row set made without them is a single page.
 */
public class DefaultPagedRowSet extends DefaultRowSet implements IPagedRowSet {
    private int offset = 0;
    private int count = 0;
    private int totalRowCount = 0;

    public DefaultPagedRowSet(String[] columnNames) {
        super(columnNames);
    }

    public DefaultPagedRowSet(String[] columnNames, int offset, int count) {
        super(columnNames);
        this.offset = offset;
        this.count = count;
    }

    public void setTotalRowCount(int totalRowCount) {
        this.totalRowCount = totalRowCount;
    }

    public int getTotalRowCount() {
        return totalRowCount;
    }

    public int getPageSize() {
        return count;
    }

    /**
     * Page numbers start at 1.
     */
    public int getPageNo() {
        return (count > 0) ? offset / count + 1 : 1;
    }

    public int getLastPageNo() {
        return (count > 0) ? (totalRowCount + count - 1) / count : 1;
    }
}

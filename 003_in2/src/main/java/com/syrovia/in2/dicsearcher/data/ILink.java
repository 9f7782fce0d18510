/*
 * Read-only view of a matched string, its start, length, link and query string.
 */
package com.syrovia.in2.dicsearcher.data;

public interface ILink
{
    public String getString();
    
    public int getStartPosition();
    
    public int getLength();
    
    public String getLink();
    
    // query 스트링
    public String getQueryString();
}

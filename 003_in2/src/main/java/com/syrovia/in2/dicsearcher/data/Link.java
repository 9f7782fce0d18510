/*
 * Mutable ILink: setters store the matched string, its start position and length, the link and the
 * query string, and the getters return them as stored.
 */
package com.syrovia.in2.dicsearcher.data;

public class Link implements ILink
{
    private String str = null;
    /**
     * -1 means no start position has been set yet.
     */
    private int stpos = -1; // start position
    private int length = 0; // length
    private String link = null; // link
    private String queryStr = null; // query string

    public Link()
    {
        
    }

    public String getString()
    {
        return str;
    }
    
    public int getStartPosition()
    {
        return stpos;
    }
    
    public int getLength()
    {
        return length;
    }
    
    public String getLink()
    {
        return link;
    }
    
    // query 스트링
    public String getQueryString()
    {
        return queryStr;
    }
    
    public void setString( String str )
    {
        this.str = str;
    }
    
    public void setStartPosition( int stpos )
    {
        this.stpos = stpos;
    }
    
    /**
     * Stored exactly as given; nothing here checks it against the length of the stored string.
     */
    public void setLength( int length )
    {
        this.length = length;
    }

    public void setLink( String link )
    {
        this.link = link;
    }
    
    public void setQuery( String queryStr )
    {
        this.queryStr = queryStr;
    }
}

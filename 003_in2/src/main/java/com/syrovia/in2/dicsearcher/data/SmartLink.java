package com.syrovia.in2.dicsearcher.data;

import java.util.Vector;

/**
 * Groups ILink objects under one start position, collecting them in a Vector through add; getLinks
 * returns that same Vector.
 */
public class SmartLink implements ISmartLink
{
    /**
     * Stays -1 until setStartPosition is called.
     */
    private int    start = -1;
    private Vector links = null;  // ILink 객체의 모임

    public SmartLink( )
    {
        links = new Vector();
    }
    
    public Vector getLinks()
    {
        return links;
    }
    
    //element size
    public int size()
    {
        if ( links == null )
            return -1;
        
        return links.size();
    }
    
    public int getStartPosition()
    {
        return start;
    }
    
    public void setStartPosition( int startPosition )
    {
        this.start = startPosition;
    }

    public void add( ILink elem )
    {
        if ( links == null )
            links = new Vector();

        links.add( elem );
    }
}

package com.syrovia.in2.dicsearcher.data;

import java.util.Vector;

/**
 * A start position plus a Vector of ILink objects.
 */
public interface ISmartLink
{
    public int getStartPosition();
    
    //element size
    public int size();
    
    // ILink 객체의 모임
    public Vector getLinks();
}

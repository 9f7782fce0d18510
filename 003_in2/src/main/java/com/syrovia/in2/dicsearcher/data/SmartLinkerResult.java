/*
 * Immutable pair of an index and a position, both fixed by the constructor.
 */
package com.syrovia.in2.dicsearcher.data;

public class SmartLinkerResult
{
    private int index = 0;
    private int position = 0;

    public SmartLinkerResult(int index, int pos)
    {
        this.index = index;
        this.position = pos;
    }

    public int getIndex()
    {
        return index;
    }

    public int getPosition()
    {
        return position;
    }
}

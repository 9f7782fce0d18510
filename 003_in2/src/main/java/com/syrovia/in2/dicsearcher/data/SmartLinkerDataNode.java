/*
 * Immutable token taken from text: its kind, as one of the four int constants, its start offset
 * and its string. The length comes from the string at construction.
 */
package com.syrovia.in2.dicsearcher.data;

public class SmartLinkerDataNode
{
public static int LETTER  = 1;
public static int SYMBOL  = 2;
public static int SPACE   = 3;
public static int NEWLINE = 4;

private int    type   = -1;
private int    start  = -1;
private int    length = -1;
private String str    = null;
  
  public SmartLinkerDataNode( int type, int start, String str )
  {
    this.type   = type;
    this.start  = start;
    // A null str throws NullPointerException here.
    this.length = str.length();
    this.str    = str;
  }
  
  public int getType()
  {
    return this.type;
  }
  
  public int getStart()
  {
    return this.start;
  }
  
  public int getLength()
  {
    return this.length;
  }
  
  public String getString()
  {
    return this.str;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("TYPE   : " + this.type + "\n")
       .append("START  : " + this.start + "\n")
       .append("LENGTH :" + this.length + "\n")
       .append("STRING : " + this.str + "\n");
    return buf.toString();
  }
}

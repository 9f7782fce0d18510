/*
 * Runs findTagValues over a hand-built string in the SPARQL query results format and prints how
 * many literal values came back, then each one. The string has eleven result elements, each
 * holding one binding with one literal. It exercises the repeated search and the start-index jump
 * in findTagValues. The elements carry no attributes and their text has no surrounding whitespace,
 * so turning trimming off leaves the values unchanged. Nothing is asserted.
 */
package com.syrovia.in2.dicsearcher.util;

public class SimpleXMLUtilTest2
{
  public static void main(String[] args)
  {
    // The pieces are joined with no line breaks, so the indentation spaces sit between elements,
    // never inside a literal's text.
    String xmlStr = 
        "<sparql xmlns=\"http://www.w3.org/2005/sparql-results#\">" + 
        "  <head>" +
        "    <variable name=\"e\"/>" + 
        "  </head>" + 
        "  <results>" +
        "    <result>" + 
        "      <binding name=\"e\">" +
        "        <literal>1310377_200200027707_000000000006</literal>" + 
        "      </binding>" +
        "    </result>" + 
        "    <result>" +
        "      <binding name=\"e\">" + 
        "        <literal>1310377_200200051945_000000000005</literal>" + 
        "      </binding>" +
        "    </result>" +
        "    <result>" + 
        "      <binding name=\"e\">" +
        "        <literal>1310377_200200019513_000000000002</literal>" +
        "      </binding>" +
        "    </result>" +
        "    <result>" +
        "      <binding name=\"e\">" +
        "        <literal>1310377_200200022768_000000000005</literal>" +
        "      </binding>" +
        "    </result>" +
        "    <result>" +
        "      <binding name=\"e\">" +
        "        <literal>1310377_200200022969_000000000004</literal>" +
        "      </binding>" +
        "    </result>" +
        "    <result>" +
        "      <binding name=\"e\">" +
        "        <literal>1310377_200400007140_000000000152</literal>" +
        "      </binding>" +
        "    </result>" +
        "    <result>" +
        "      <binding name=\"e\">" +
        "        <literal>1310377_200200026482_000000000005</literal>" +
        "      </binding>" +
        "    </result>" +
        "    <result>" +
        "      <binding name=\"e\">" +
        "        <literal>1310377_200200026697_000000000003</literal>" +
        "      </binding>" +
        "    </result>" +
        "    <result>" +
        "      <binding name=\"e\">" +
        "        <literal>1310377_200200020036_000000000001</literal>" +
        "      </binding>" +
        "    </result>" +
        "    <result>" +
        "      <binding name=\"e\">" +
        "        <literal>1310377_200200067351_000000000010</literal>" +
        "      </binding>" +
        "    </result>" +
        "    <result>" +
        "      <binding name=\"e\">" +
        "        <literal>1310377_200200019852_000000000008</literal>" +
        "      </binding>" +
        "    </result>" +
        "  </results>"
        ;
    
    // Trace: the prefix "<literal" has 8 characters, so the jump is 8*2+3 = 19. That is exactly
    // "<literal>" (9) plus "</literal>" (10). Added to the start index and the value length, it
    // lands at the end of each literal element, and the next prefix search finds the following
    // one.
    String[] values = SimpleXMLUtil.findTagValues(xmlStr, "literal", false);
    // For this string the count printed is 11.
    System.out.println("값 수: " + values.length);
    for (int i = 0; i < values.length; i++)
    {
      System.out.println(values[i]);  
    }
    
    
  }

}

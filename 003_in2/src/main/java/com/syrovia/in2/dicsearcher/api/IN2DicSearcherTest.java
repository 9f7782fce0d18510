/*
 * Runs a dictionary search client against a server. Each test builds a query with newQuery,
 * setInstance, setQuery, return fields and a result window, then calls searchDocument and reads
 * counts or values from the result. The first test prints what it finds. The second test asserts
 * hit counts and fails with the last error message when a search does not succeed.
 */
package com.syrovia.in2.dicsearcher.api;

import junit.framework.TestCase;

/**
 * IN2DicSearcher 테스트 클래스
 */
public class IN2DicSearcherTest extends TestCase {
  
  public void testSearchDocument() {
    IN2DicSearcher oSearcher = new IN2DicSearcher();

    oSearcher.setServer("127.0.0.1", 10400);
    oSearcher.setSoLinger(0);

    int i = 0;

    oSearcher.newQuery();
    oSearcher.setInstance("AUTO_COMPLETE");

    oSearcher.setQuery("가양<공원", "EXACT", true, true, true, false);
    

    oSearcher.addReturnField("KEYWORD");
    oSearcher.setReturnPositionCount(0, 2);

    if (oSearcher.searchDocument() == true) {

      System.out.println("Count: " + oSearcher.getDocumentCount());
      System.out.println("Total: " + oSearcher.getTotalDocumentCount());

      int docCount = oSearcher.getDocumentCount();
      // The loop is bounded by getDocumentCount, the number of documents returned, not by
      // getTotalDocumentCount printed above.
      for (i = 0; i < docCount; i++) {

        System.out.println(oSearcher.getValueInDocument(i, "KEYWORD"));

      }

    }

  }
  
  public void testSearchDocument2() {
    IN2DicSearcher oSearcher = new IN2DicSearcher();
    
    oSearcher.setServer("127.0.0.1", 10400);
    // newQuery and setInstance are called only once here. The later searches call only setQuery
    // before searchDocument.
    oSearcher.newQuery();
      
    oSearcher.setInstance("AUTO_WORD");
    oSearcher.setQuery("박", "PREFIX", true, true, false);
      
      
    oSearcher.addReturnField("AUTO_WORD");
    oSearcher.addSortField("AUTO_WORD", true);
    oSearcher.setReturnPositionCount(0, 5);
    
    System.err.println(oSearcher.getRequestXML());
    if (!oSearcher.searchDocument()) {
      fail(oSearcher.getLastErrorMesage());
    } else {
      // With the flags true, true, false, this prefix query is expected to return no documents.
      // The all-false variant below and the true, false, true variant after it are expected to
      // return some.
      assertTrue(oSearcher.getDocumentCount() == 0);
    }
    
    oSearcher.setQuery("박", "PREFIX", false, false, false);
    if (!oSearcher.searchDocument()) {
      fail(oSearcher.getLastErrorMesage());
    } else {
      assertTrue(oSearcher.getDocumentCount() > 0);
    }
    
    
    oSearcher.setQuery("희", "PREFIX", true, false, true);
    if (!oSearcher.searchDocument()) {
      fail(oSearcher.getLastErrorMesage());
    } else {
      assertTrue(oSearcher.getDocumentCount() > 0);
    }
    
  }

}

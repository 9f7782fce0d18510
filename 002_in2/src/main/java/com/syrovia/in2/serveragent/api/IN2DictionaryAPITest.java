/*
 * Runs JUnit 3 cases that each register target services on a new IN2DictionaryAPI and send an
 * applyDic or exportDatabase request for system group 1 with a numeric dictionary code. Requests
 * go to the agent set in setUp. The apply tests keep the returned task ID in strTaskID.
 */
package com.syrovia.in2.serveragent.api;

import junit.framework.TestCase;

public class IN2DictionaryAPITest extends TestCase {

    private IN2DictionaryAPI api;

    String strTaskID;

    public void setUp() {
        api = new IN2DictionaryAPI();
        // TestCase calls setUp before every test method on a new API object, so each test starts
        // with an empty service list.
        api.setServer("203.0.113.45", 10510);
    }

    public void testApplyDicStopword() {
        // Two addService calls produce two SERVER elements in a single applyDic request.
        api.addService(700, 10100);
        api.addService(600, 10000);
        strTaskID = api.applyDic(1, 400);
        // The service list belongs to this test's own API object, so clearing it has no effect on
        // other tests.
        api.clearService();
    }

    public void testApplyDicUserDef() {
        api.addService(700, 10100);
        strTaskID = api.applyDic(1, 500);
        api.clearService();
    }

    public void testApplyDicRecommend() {
        api.addService(400, 10400);
        strTaskID = api.applyDic(1, 100);
        api.clearService();
    }

    public void testApplyDicSimilar() {
        api.addService(400, 10400);
        strTaskID = api.applyDic(1, 600);
        api.clearService();
    }

    public void testApplyDicRelation() {
        api.addService(700, 10100);
        strTaskID = api.applyDic(1, 900);
        api.clearService();
    }

    public void testApplyDicUnrelation() {
        api.addService(700, 10100);
        strTaskID = api.applyDic(1, 1000);
        api.clearService();
    }

    public void testApplyDicCoreKeyword() {
        api.addService(700, 10100);
        api.addService(600, 10000);
        strTaskID = api.applyDic(1, 1100);
        api.clearService();
    }

    public void testApplyDicReplace() {
        api.addService(700, 10100);
        strTaskID = api.applyDic(1, 800);
        api.clearService();
    }

    public void testApplyDicSynonyms() {
        // No service is added, so the list converts to an empty array and the request falls back
        // to one TMSERVER entry on port 10100.
        strTaskID = api.applyDic(1, 1200);
        api.clearService();
    }

    public void testApplyDicRepresent() {
        api.addService(700, 10100);
        strTaskID = api.applyDic(1, 700);
        api.clearService();
    }

    /**
     * The export tests skip clearService; the fresh object from setUp still keeps them independent
     * of each other.
     */
    public void testExport2DBCoreKeyword() {
        api.addService(700, 10100);
        api.exportDatabase(1, 1100);
    }

    public void testExport2DBRelation() {
        api.addService(700, 10100);
        api.exportDatabase(1, 900);
    }

    public void testExport2DBReplace() {
        api.addService(700, 10100);
        api.exportDatabase(1, 800);
    }

    public void testExport2DBRepresent() {
        api.addService(700, 10100);
        api.exportDatabase(1, 700);
    }

    public void testExport2DBStopword() {
        api.addService(700, 10100);
        api.exportDatabase(1, 400);
    }

    public void testExport2DBSimilar() {
        api.addService(700, 10100);
        api.exportDatabase(1, 600);
    }

    public void testExport2DBUserDef() {
        api.addService(700, 10100);
        api.exportDatabase(1, 500);
    }
}

/*
 * Each of its steps returns false, so an apply fails at the first SERVER_TYPE_TMSERVER server it
 * reaches and an export fails at the first server in the list, marking the task failed.
 */
package com.syrovia.in2.serveragent.control.dictionary;

import com.syrovia.in2.serveragent.server.ServiceServer;

public class RecommendDictionary extends CommonDictionary {

        @Override
        protected boolean readDataFromDB(ServiceServer oServer)
        {
                return false;
        }

        @Override
        protected boolean dumpDataToFile(ServiceServer oServer)
        {
                return false;
        }

        @Override
        protected boolean exportDB(ServiceServer oServer)
        {
                return false;
        }
}

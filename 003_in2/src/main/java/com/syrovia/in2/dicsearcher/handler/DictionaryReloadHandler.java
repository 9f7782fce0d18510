/*
 * Reloads one dictionary on request. findAndSetParameters copies the INSTANCE tag into the
 * instance parameter. call then looks that id up in the DictionaryManager shared through the
 * server context and asks the dictionary's own loader to reload. An unknown id sets a failed
 * result with a message and does nothing else.
 */
package com.syrovia.in2.dicsearcher.handler;

import com.syrovia.in2.dicsearcher.dic.Dictionary;
import com.syrovia.in2.dicsearcher.dic.DictionaryLoader;
import com.syrovia.in2.dicsearcher.dic.DictionaryManager;
import com.syrovia.in2.dicsearcher.net.IRequest;
import com.syrovia.in2.dicsearcher.net.IResponse;
import com.syrovia.in2.dicsearcher.net.server.IServerContext;
import com.syrovia.in2.dicsearcher.net.server.handler.SocketCallHandlerAdaptor;
import com.syrovia.in2.dicsearcher.xml.XPathReader;

public class DictionaryReloadHandler extends SocketCallHandlerAdaptor {

    public void call(IRequest req, IResponse res) {
        IServerContext context = getServerContext();

        DictionaryManager dictMgr = (DictionaryManager) context.getAttribute(DictionaryManager.KEY);

        String dictId = req.getParameter("instance");
        Dictionary dict = dictMgr.getDictionary(dictId);
        if (dict == null) {
            res.setResult(false);
            res.addMessage("작업 대상 사전 객체를 찾을 수 없습니다: 사전ID - " + dictId);
            return;
        }
        
        // The reload goes through the loader the dictionary holds, not through the manager.
        DictionaryLoader loader = dict.getDictionaryLoader();
        loader.reload();
    }

    protected void findAndSetParameters(IRequest req, String xmlStr) {
        XPathReader xpath = new XPathReader(xmlStr);

        if (xpath.hasTag("/API/INSTANCE"))
            req.addParameter("instance", xpath.getText("/API/INSTANCE"));
    }

}

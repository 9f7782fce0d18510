/*
 * Finds dictionary terms inside a text. makeRequestFromXml parses the API XML into a
 * DictionaryTaggerRequest holding the text and a list of instances. call runs one TrieTagger over
 * that text once per instance, using that instance's trie index, and collects every match into one
 * list in instance order. appendXmlFromReturnObject writes that list as TAG elements. call casts
 * the request to DictionaryTaggerRequest, so it needs the request built by makeRequestFromXml
 * here.
 */
package com.syrovia.in2.dicsearcher.handler;

import com.syrovia.in2.dicsearcher.dic.Dictionary;
import com.syrovia.in2.dicsearcher.dic.DictionaryManager;
import com.syrovia.in2.dicsearcher.index.IndexTrie;
import com.syrovia.in2.dicsearcher.net.DictionaryTaggerRequest;
import com.syrovia.in2.dicsearcher.net.IRequest;
import com.syrovia.in2.dicsearcher.net.IResponse;
import com.syrovia.in2.dicsearcher.net.server.IServerContext;
import com.syrovia.in2.dicsearcher.net.server.handler.SocketCallHandlerAdaptor;
import com.syrovia.in2.dicsearcher.util.LogUtil;
import com.syrovia.in2.dicsearcher.util.Trie;
import com.syrovia.in2.dicsearcher.util.TrieTagger;

import java.util.ArrayList;
import java.util.List;


@SuppressWarnings({"unchecked", "rawtypes"}) 
public class DictionaryTaggerHandler extends SocketCallHandlerAdaptor {

    public IRequest makeRequestFromXml(String requestXML) {
        DictionaryTaggerRequest req = new DictionaryTaggerRequest();
        req.parseRequestXML(requestXML);
        return req;
    }

    // One match: the instance name, the offsets reported by the tagger, and field names and values
    // held in parallel arrays of equal length.
    class TaggedResult {
        String instance;
        int startOffset;
        int stopOffset;
        String[] fieldName;
        String[] fieldValue;
    }

    public void call(IRequest req, IResponse res) {

        IServerContext context = getServerContext();
        DictionaryManager dictMgr = (DictionaryManager) context.getAttribute(DictionaryManager.KEY);

        String textContent = ((DictionaryTaggerRequest) req).getText();

        List<DictionaryTaggerRequest.Instance> instances = ((DictionaryTaggerRequest) req).getInstances();

        // One tagger is shared by all instances, and each setter used below is called again before
        // every doTagging.
        TrieTagger oTagger = new TrieTagger();

        List<TaggedResult> matchesAll = new ArrayList<TaggedResult>();

        for (DictionaryTaggerRequest.Instance instance : instances) {
            Dictionary dict = dictMgr.getDictionary(instance.name);
            // break skips the remaining instances, but matches collected from earlier instances
            // are still set as the return object, alongside the failed result.
            if (dict == null) {
                String message = "Can't find dictionary: " + instance.name;

                res.setResult(false);
                res.addMessage(message);

                LogUtil.log(LogUtil.FATAL, message);

                break;
            }

            IndexTrie oIndex = (IndexTrie) dict.getTrieIndex(instance.bIgnoreCase, instance.bIgnoreSpace);

            // When no index matches the requested flags, the fallback tries flipped case, then
            // flipped space, then both flipped. The tagger is configured with the case and space
            // flags of the index it found, so the text is normalised as the index keys are.
            if (oIndex == null) {
                oIndex = (IndexTrie) dict.getTrieIndex(!instance.bIgnoreCase, instance.bIgnoreSpace);
                if (oIndex == null) {
                    oIndex = (IndexTrie) dict.getTrieIndex(instance.bIgnoreCase, !instance.bIgnoreSpace);
                }

                if (oIndex == null) {
                    oIndex = (IndexTrie) dict.getTrieIndex(!instance.bIgnoreCase, !instance.bIgnoreSpace);
                }

                // The message is built before the outcome is known and reports the requested
                // flags, not those of any fallback index. It is used for the fatal case, or with
                // "Use Other Dictionary" appended for the warning.
                String message = "Can't find Trie dictionary: " + instance.name + ", " + "Phoneme=false, Reverse=false" + "," + ", Ignore Case=" + instance.bIgnoreCase + ", Ignore Space=" + instance.bIgnoreSpace;

                // Reached only when all four flag combinations return no index.
                if (oIndex == null) {
                    res.setResult(false);
                    res.addMessage(message);
                    LogUtil.log(LogUtil.FATAL, message);
                    break;
                }
                LogUtil.log(LogUtil.WARN, message + "Use Other Dictionary");
            }

            oTagger.setDictionary(oIndex.getTrie());
            // Longest match, sub match and minimum length come straight from the request instance;
            // only case and space follow the index.
            oTagger.setLongestMatch(instance.bLongestMatch);
            oTagger.setSubMatch(instance.bSubMatch);
            oTagger.setIgnoreCase(oIndex.bIsIgnoreCase());
            oTagger.setIgnoreSpace(oIndex.bIsIgnoreSpace());
            oTagger.setMinLength(instance.minLength);

            List<Trie.MatchTerm> matches = oTagger.doTagging(textContent);

            if (matches != null && matches.size() > 0) {
                // Each requested return field is mapped to a column index. A negative index yields
                // a null value, so requesting KEY and an unknown field gives the row's KEY value
                // and null.
                int[] resFieldsIndexArr = dict.findFieldsIndex(instance.returnFields);

                for (Trie.MatchTerm m : matches) {
                    TaggedResult result = new TaggedResult();
                    result.instance = instance.name;
                    result.startOffset = m.startOffset;
                    result.stopOffset = m.stopOffset;
                    result.fieldName = instance.returnFields;
                    result.fieldValue = new String[instance.returnFields.length];

                    for (int i = 0; i < instance.returnFields.length; i++) {
                        int index = resFieldsIndexArr[i];
                        // The matched term's value is cast to String[], the row whose columns
                        // these indexes point into.
                        result.fieldValue[i] = (index >= 0 ? ((String[]) m.value)[index] : null);
                    }
                    matchesAll.add(result);
                }
            }
        }
        res.setReturnObj(matchesAll);
    }

    protected void appendXmlFromReturnObject(StringBuffer buff, Object retObj) {
        // Nothing is appended when there is no return object.
        if (retObj == null) {
            return;
        }

        List<TaggedResult> matches = (List<TaggedResult>) retObj;
        buff.append("\t<RETURN>\n");
        // The count attribute is the size of the whole list, across all instances.
        buff.append("\t\t<TAGS count=\"" + matches.size() + "\">\n");
        for (TaggedResult m : matches) {
            buff.append("\t\t\t<TAG>\n");
            buff.append("\t\t\t\t<INSTANCE>" + m.instance + "</INSTANCE>\n");
            buff.append("\t\t\t\t<START_OFFSET>" + m.startOffset + "</START_OFFSET>\n");
            buff.append("\t\t\t\t<STOP_OFFSET>" + m.stopOffset + "</STOP_OFFSET>\n");
            buff.append("\t\t\t\t<FIELDS>\n");
            for (int i = 0; i < m.fieldName.length; i++) {
                // Values are wrapped in CDATA rather than escaped, and a null value gives an empty
                // section. Element names are taken unescaped from the request's return fields.
                buff.append("\t\t\t\t<" + m.fieldName[i] + "><![CDATA[");

                if (m.fieldValue[i] != null)
                    buff.append(m.fieldValue[i]);

                buff.append("]]></" + m.fieldName[i] + ">\n");
            }
            buff.append("\t\t\t\t</FIELDS>\n");
            buff.append("\t\t\t</TAG>\n");
        }

        buff.append("\t\t</TAGS>\n");
        buff.append("\t</RETURN>\n");
    }

}

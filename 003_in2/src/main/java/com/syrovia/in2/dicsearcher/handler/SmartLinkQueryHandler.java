/*
 * Answers smart-link queries sent as XML. makeRequestFromXml builds a SmartLinkRequest holding
 * header values, parameters and the instance list, and call then runs one SmartLinker per listed
 * dictionary instance over the request's text. Each linker's links are merged into one list, which
 * becomes the response's return object, and appendXmlFromReturnObject writes that list as XML. The
 * executor field is shared by every call on this handler and is read and replaced only under the
 * handler's own lock. call casts the request to SmartLinkRequest, so it expects requests built by
 * makeRequestFromXml.
 */
package com.syrovia.in2.dicsearcher.handler;

import com.syrovia.in2.dicsearcher.data.ILink;
import com.syrovia.in2.dicsearcher.data.InstanceInfo;
import com.syrovia.in2.dicsearcher.dic.Dictionary;
import com.syrovia.in2.dicsearcher.dic.DictionaryManager;
import com.syrovia.in2.dicsearcher.net.IRequest;
import com.syrovia.in2.dicsearcher.net.IResponse;
import com.syrovia.in2.dicsearcher.net.SmartLinkRequest;
import com.syrovia.in2.dicsearcher.net.server.IServerContext;
import com.syrovia.in2.dicsearcher.net.server.handler.SocketCallHandlerAdaptor;
import com.syrovia.in2.dicsearcher.util.LogUtil;
import com.syrovia.in2.dicsearcher.util.SimpleXMLUtil;
import com.syrovia.in2.dicsearcher.util.StrUtil;
import com.syrovia.in2.dicsearcher.xml.XPathReader;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 스마트링크 쿼리 클래스이다.
 *
 */
public class SmartLinkQueryHandler extends SocketCallHandlerAdaptor {
	
	/**
	 * One worker thread means linkers from concurrent requests run one after another. After a
	 * failed or late linker the reference is swapped for a fresh executor, so each read and write
	 * of it happens under synchronized(this).
	 */
	private ExecutorService service = Executors.newSingleThreadExecutor();

	public SmartLinkQueryHandler() {
		super();
	}

	/**
	 * If no dictionary yields a link, the result is false and carries any collected linker
	 * messages. If at least one does, the result is set true at the end even when other instances
	 * were missing or rejected, and their messages stay in the response. With no instances at all
	 * the result is false with no message.
	 */
	@Override
	public void call(IRequest req, IResponse res) {
		Vector<Vector<ILink>> results = null;
		Vector<String> errMsgs = null;
		IServerContext context = getServerContext();
		DictionaryManager dictMgr = (DictionaryManager) context.getAttribute(DictionaryManager.KEY);
		String text = req.getParameter("text");

		// Instance list get
		Vector<InstanceInfo> instances = ((SmartLinkRequest) req).getInstances();
		if(instances != null && !instances.isEmpty()) {
			Iterator<InstanceInfo> it = instances.iterator();
			InstanceInfo info;
			while(it.hasNext()) {
				info = it.next();
				String dictId = info.getInstanceID();
				String linkField = info.getLinkField();
				String queryField = info.getQueryStringField();
				Dictionary dict = dictMgr.getDictionary(dictId);
				if (dict != null) {
					// A dictionary whose loader refuses smart linking gets a message and a FATAL
					// log, and the loop goes on with the next instance.
					if (dict.getDictionaryLoader().availbleSmartLink() == false) {
						res.setResult(false);
						res.addMessage("Can't use dictionary: " + dictId + ", cause SmartLinker's dictionary use only KEY_IGNORE_SPACE option.");
						LogUtil.log(LogUtil.FATAL, "Can't use dictionary: " + dictId + ", cause SmartLinker's dictionary use only KEY_IGNORE_SPACE option.");
					} else {
						if(results == null) {
							results = new Vector<Vector<ILink>>();
						}
						Vector<ILink> links;
						// Order matters: SmartLinker reads index 0 of each dictionary hit as the
						// link and index 1 as the query string.
						String[] resultFields = {linkField, queryField};
						
						SmartLinker linker = new SmartLinker();
						linker.init(dict, resultFields, text);
						
						// Each dictionary gets at most 3 seconds. On interrupt, failure or timeout
						// this linker is cancelled and the executor replaced, so the next submit
						// does not wait behind a stuck linker; the old executor still runs what other
						// requests queued on it. In that case links stays null.
						Future<Vector<ILink>> lresult;
						// Reading and submitting under the lock means the submit reaches either
						// the old executor before its shutdown or its replacement.
						synchronized (this) {
							lresult = service.submit(linker);
						}
						links = null;
						try {
							links = lresult.get(3L, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
							e.printStackTrace();
							lresult.cancel(true);
							synchronized (this) {
								service.shutdown();
								service = Executors.newSingleThreadExecutor();
							}
						} catch (ExecutionException e) {
							e.printStackTrace();
							lresult.cancel(true);
							synchronized (this) {
								service.shutdown();
								service = Executors.newSingleThreadExecutor();
							}
						} catch (TimeoutException e) {
							e.printStackTrace();
							lresult.cancel(true);
							synchronized (this) {
								service.shutdown();
								service = Executors.newSingleThreadExecutor();
							}
						}
						
						// A dictionary with no link, or whose linker failed or ran out of time,
						// adds the linker's error message instead of a link list.
						if (links != null && !links.isEmpty()) {
							results.add(links);
						} else {
							if(errMsgs == null) {
								errMsgs = new Vector<String>();
							}
							if(linker != null) {
								errMsgs.add(linker.getErrorMessage());
							}
						}
					}
				} else {
					res.setResult(false);
					res.addMessage("Can't find dictionary: " + dictId);
					LogUtil.log(LogUtil.FATAL, "Can't find dictionary: " + dictId);
				}
			}
		}

		if(results == null || results.isEmpty()) {
			res.setResult(false);
			if(errMsgs != null && !errMsgs.isEmpty()) {
				Iterator<String> it = errMsgs.iterator();
				while(it.hasNext()) {
					res.addMessage(it.next());
				}
			}
			return;
		} else {
			res.setResult(true);
			if(errMsgs != null && !errMsgs.isEmpty()) {
				Iterator<String> it = errMsgs.iterator();
				while(it.hasNext()) {
					res.addMessage(it.next());
				}
			}
			res.setReturnObj(mixResults(results));
		}
	}

	/**
	 * Writes the merged list as a RETURN element with one TEXT element per link, each value
	 * wrapped in CDATA. A null return object writes nothing, while an empty list writes an empty
	 * RETURN element.
	 */
	@Override
	protected void appendXmlFromReturnObject(StringBuffer buff, Object retObj) {
		if(retObj == null)
			return;

		@SuppressWarnings("unchecked")
		Vector<ILink> links = (Vector<ILink>) retObj;
		ILink link;
		buff.append("\t<RETURN>\n");

		if(links != null && !links.isEmpty()) {
			Iterator<ILink> it = links.iterator();
			while(it.hasNext()) {
				link = it.next();
				buff.append("\t\t<TEXT>\n");
				buff.append("\t\t\t<STRING><![CDATA[").append(link.getString()).append("]]></STRING>\n");
				buff.append("\t\t\t<START><![CDATA[").append(link.getStartPosition()).append("]]></START>\n");
				buff.append("\t\t\t<LENGTH><![CDATA[").append(link.getLength()).append("]]></LENGTH>\n");
				buff.append("\t\t\t<LINK><![CDATA[").append(link.getLink()).append("]]></LINK>\n");
				buff.append("\t\t\t<QUERY_STR><![CDATA[").append(link.getQueryString()).append("]]></QUERY_STR>\n");
				buff.append("\t\t</TEXT>\n");
			}
		}

		buff.append("\t</RETURN>\n");
	}

	/**
	 * Each path that is present is copied into one request parameter, and an absent tag leaves its
	 * parameter unset. All FIELD values under RETURN are merged into the single "return" parameter
	 * with a comma separator.
	 */
	@Override
	protected void findAndSetParameters(IRequest req, String xmlStr) {
		XPathReader xpath = new XPathReader(xmlStr);
		if(xpath.hasTag("/API/INSTANCE")) {
			req.addParameter("instance", xpath.getText("/API/INSTANCE"));
		}

		if(xpath.hasTag("/API/QUERY/TEXT")) {
			req.addParameter("text", xpath.getText("/API/QUERY/TEXT"));
		}

		if(xpath.hasTag("/API/QUERY/METHOD")) {
			req.addParameter("method", xpath.getText("/API/QUERY/METHOD"));
		}

		if(xpath.hasTag("/API/RETURN/FIELD")) {
			String[] fieldArr = xpath.getTextValues("/API/RETURN/FIELD");
			req.addParameter("return", StrUtil.mergeStr(fieldArr, ","));
		}
	}

	/**
	 * Throws NullPointerException for a null or blank string. Otherwise it fills a new
	 * SmartLinkRequest with the trimmed VERSION, DESCRIPTION and FUNCTION values, then the
	 * parameters, and last the instance list that call reads through getInstances.
	 */
	@Override
	public IRequest makeRequestFromXml(String xmlStr) {
		if (xmlStr == null || "".equals(xmlStr.trim())) {
			throw new NullPointerException("XML 문자열 값이 없습니다: [" + xmlStr + "]");

		} else {
			IRequest req = new SmartLinkRequest();

			String version = SimpleXMLUtil.findTagValue(xmlStr,"VERSION").trim();
			req.setVersion(version);

			String description = SimpleXMLUtil.findTagValue(xmlStr,"DESCRIPTION").trim();
			req.setDescription(description);

			String function = SimpleXMLUtil.findTagValue(xmlStr,"FUNCTION").trim();
			req.setFunction(function);

			findAndSetParameters(req, xmlStr);
			((SmartLinkRequest)req).makeInstance(xmlStr);
			return req;
		}
	}

	/**
	 * Returns null for no input, or the only inner list itself when there is one. Otherwise it
	 * returns a new list holding every link in dictionary order, duplicates kept: for [a, b] and
	 * [c] it gives [a, b, c].
	 */
	private Vector<ILink> mixResults(Vector<Vector<ILink>> results) {
		if(results == null || results.isEmpty())
			return null;

		Vector<ILink> result = new Vector<ILink>();

		if(results.size() == 1) {
			return results.firstElement();
		} else {
			for(Vector<ILink> links : results) {
				for(ILink link : links) {
					result.add(link);
				}
			}
		}

		return result;
	}
}

package com.syrovia.in2.dicsearcher.net.server.handler;

import com.syrovia.in2.dicsearcher.net.DefaultRequest;
import com.syrovia.in2.dicsearcher.net.DefaultResponse;
import com.syrovia.in2.dicsearcher.net.IRequest;
import com.syrovia.in2.dicsearcher.net.IResponse;
import com.syrovia.in2.dicsearcher.net.server.IServerContext;
import com.syrovia.in2.dicsearcher.util.Default;
import com.syrovia.in2.dicsearcher.util.SimpleXMLUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 요청 핸들러가 상속해서 쓰는 기본 구현 클래스
 */
public abstract class SocketCallHandlerAdaptor implements ISocketCallHandler {

	// 서버의 Context 정보
	private IServerContext serverContext;

	/**
	 * 실제 핸들러에서 구현할 메소드. 기본적으로 아무 일도 하지 않는다.
	 * 
	 * @param req
	 * @param res
	 */
	public void call(IRequest req, IResponse res) {

	}

	/**
	 * 핸들러를 파괴한다. 기본적으로 아무 일도 하지 않는다.
	 */
	public void destory() {

	}

	/**
	 * Final so subclasses cannot skip storing the context; the mapper calls this before init().
	 */
	public final void init(IServerContext context) {
		this.serverContext = context;
	}

	public IServerContext getServerContext() {
		return serverContext;
	}

	/**
	 * 핸들러를 초기화 한다. 기본적으로 아무 일도 하지 않는다.
	 */
	public void init() {
	}

	/**
	 * XML 문자열을 기반으로 IRequest 객체를 생성한다.
	 */
	public IRequest makeRequestFromXml(String xmlStr) {
		// XML 문자열을 기반으로 객체 구성
		if (xmlStr == null || "".equals(xmlStr.trim())) {
			// Null or whitespace-only XML is rejected before any tag lookup.
			throw new NullPointerException(new StringBuilder(100).append("XML 문자열 값이 없습니다: [")
					.append(xmlStr).append("]").toString());
		}

		IRequest req = new DefaultRequest();
		
		// VERSION 설정
		String version = SimpleXMLUtil.findTagValue(xmlStr, "VERSION").trim();
		req.setVersion(version);
		
		// DESCRIPTION 설정
		String description = SimpleXMLUtil.findTagValue(xmlStr, "DESCRIPTION").trim();
		req.setDescription(description);
		
		// FUNCTION 설정
		String function = SimpleXMLUtil.findTagValue(xmlStr, "FUNCTION").trim();
		req.setFunction(function);
		
		// PARAMETERS 찾아서 설정
		findAndSetParameters(req, xmlStr);
		
		return req;
	}
	
	// 파라미터 값을 찾아서 설정한다.
	protected void findAndSetParameters(IRequest req, String xmlStr) {
		// A plain text check: with no 'PARAMETERS' text the request keeps no parameters. It
		// matches the word anywhere, not only as a tag.
		int fromIndex = xmlStr.indexOf("PARAMETERS");
		if (fromIndex == -1) {
			return;
		}
		String paramsStr = SimpleXMLUtil.findTagValue(xmlStr, "PARAMETERS");
		
		// From here on, fromIndex indexes into paramsStr, not the full XML.
		fromIndex = 0;
		// The loop ends only when no further PARAMETER value is found; an entry with a blank KEY
		// is skipped but still advances the search. Each pass moves fromIndex by the length of the
		// value just read, e.g. from 0 to 30 after a 30-character first value.
		while (true) {
			// PARAMETER를 하나씩 처리한다.
			// PARAMETER 문자열을 찾아 가면서 추출한다.
			String paramStr = SimpleXMLUtil.findTagValue(paramsStr, "PARAMETER", fromIndex);
			// PARAMETER 문자열이 없을 경우 처리를 종료한다.
			if ("".equals(paramStr.trim())) {
				break;
			}
			// PARAMETER 값이 있으면, 내부의 KEY와 VALUE 값을 추출한다.
			String key = SimpleXMLUtil.findTagValue(paramStr, "KEY").trim();
			// key 값이 있으면 요청의 파라미터 값으로 등록하고, 없으면 무시한다.
			if (!"".equals(key.trim())) {
				String value = SimpleXMLUtil.findTagValue(paramStr, "VALUE").trim();
				req.addParameter(key, value);
			}
			
			// 다음 검색을 위해 PARAMETER 문자열의 길이 만큼 증가 시킨다.
			fromIndex += paramStr.length();
		}
	}
	
	/**
	 * 응답 객체를 생성한다.
	 */
	public IResponse makeResponse(IRequest req) {
		// Only VERSION is copied from the request; other fields keep their DefaultResponse values.
		IResponse defaultResponse = new DefaultResponse();
		// VERSION 정보를 설정한다.
		defaultResponse.setVersion(req.getVersion());
		return defaultResponse;
	}

	/**
	 * IResponse 객체를 기반으로 XML 문자열을 만든다.
	 */
	public String makeXmlFromResponse(IResponse res) {
		if (res == null) {
			throw new NullPointerException("IResponse 객체가 null 입니다.");
		}
		
		// 문서의 시작
		StringBuffer buff = new StringBuffer(200);
		// Only the declaration names UTF-8; this method returns a String, so the byte encoding is
		// applied wherever it is written.
		buff.append("<?xml version=\"1.0\" encoding=\"")
			.append("UTF-8").append("\" ?>\n")
			.append("<API_RESULT>\n");
		
		// VERSION 설정
		buff.append("\t<VERSION>").append(Default.def(res.getVersion(), "")).append("</VERSION>\n");
		
		// RESULT 설정
		buff.append("\t<RESULT>").append(res.getResult()).append("</RESULT>\n");

		// MESSAGE 설정
		List msgList = res.getMessageList();
		// One MESSAGE element per entry, in list order; getMessageList must not return null.
		for (Iterator iterator = msgList.iterator(); iterator.hasNext();) {
			buff.append("\t<MESSAGE>").append(iterator.next()).append("</MESSAGE>\n");
		}

		// ERROR 설정
		if (res.getException() != null) {
			Throwable t = res.getException();
			// Only the exception message is sent, not its stack; a null message is written as
			// 'null'.
			buff.append("\t<ERROR>").append(t.getMessage()).append("</ERROR>\t");
		}

		// RETURN 설정
		Object retObj = res.getReturnObj();
		appendXmlFromReturnObject(buff, retObj);
		
		// 문서의 끝
		buff.append("\n</API_RESULT>");

		return buff.toString();
	}
	
	/**
	 * RETURN 객체를 XML 문자열로 StringBuffer에 이어 붙인다.
	 * 
	 * @param buff XML 문자열을 이어 붙일 StringBuffer 객체
	 * @param retObj RETURN 객체
	 */
	protected void appendXmlFromReturnObject(StringBuffer buff, Object retObj) {
		// A null return object produces no RETURN element; subclasses can override this for other
		// return shapes.
		if (retObj != null) {
			buff.append("<RETURN>").append(String.valueOf(retObj)).append("</RETURN>");
		}
	}
}

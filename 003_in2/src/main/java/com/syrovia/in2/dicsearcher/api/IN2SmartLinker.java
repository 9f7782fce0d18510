package com.syrovia.in2.dicsearcher.api;

import com.syrovia.in2.dicsearcher.data.InstanceInfo;

import java.util.Vector;

/**
 *
 * SmartLinker는 이미 만들어진 텍스트에 링크를 부여할 때 사용한다.
 * 쿼리를 날리는 방법은 3단계이며, 아래의 예제를 보면 쉽게 이해할 수 있다.
 * ex)
 * <pre>
 * String text = "";
 * IN2SmartLinker linker = new IN2SmartLinker();
 * linker.addInstance("AUTO_COMLIPTE","TYPE","KEYWORD");
 * linker.setText(text);
 * linker.setServer(serverURL, serverPort);
 * boolean bResult = linker.analyzeText();
 * </pre>
 *
 */
public class IN2SmartLinker extends IN2SmartLinkClientBase 
{
	private static final String FUNCTION_NAME = "SmartLinker";
	
	public static final String SHORT_TERM = "SHORT_TERM";
	public static final String LONG_TERM = "LONG_TERM";
	
	private String text;																			// SmartLinking query text
	private Vector instances = null;																// set instance name, the way to service that instance, html view info.
	private Vector links = null;																	// Result of analyze text



	IN2SmartLinkerResXMLParser parser = null;


	/**
	 * 생성자 입니다.
	 * 객체 생성시 기본 파라메터 들이 초기화 됩니다.
	 */
	public IN2SmartLinker() 
	{
		super();
		init();
	}
	
	/**
	 * SmartLinker가 사용하는 파라메터들을 초기화 합니다.
	 */
	private void init()
	{
		newQuery();
	}
	
	/**
	 * Resets the query state: a new empty instance list, no text and no links. Only this method
	 * assigns instances, so addInstance and appendParameterXml need it to have run first.
	 */
	protected void clearParameter()
	{
		instances = new Vector();
		text = null;
		links = null;
	}

	/**
	 * SmartLinker에서 사용할 Instance를 추가 합니다.
	 * 
	 * @param instanceName 
	 * @param linkField
	 * @param queryStringField
	 * @return boolean
	 */
	public boolean addInstance(String instanceName, String linkField, String queryStringField)
	{
		InstanceInfo instanceInfo = new InstanceInfo();

		// An instance that fails initialize is not added, and its reason only goes to stderr.
		if(instanceInfo.initialize(instanceName, linkField, queryStringField))
		{
			instances.add(instanceInfo);
			return true;
		}
		else
		{
			System.err.println("insert failed..." + instanceInfo.getErrorMessage());
			return false;
		}
	}

	/**
	 * 		
	 * SmartLinker 검색을 거는 text문서를 설정합니다.
	 * 
	 * @param text
	 */
	public void setText(String text)
	{
		// A null text is not rejected; String.valueOf sends it as the word null.
		this.text = text;
	}

	/**
	 * 분석된 Link의 장수를 구합니다.
	 * 
	 * @return int 링크의 장수
	 */
	public int getLinkCount()
	{
		// Counts SmartLink groups, one per distinct start position, not individual links. Returns
		// 0 before any analysis or when the response held none.
		if(links == null)
		{
			return 0;
		}
		return links.size();
	}
	
	/**
	 * 링크 자체를 Vector로 리턴합니다.
	 * 
	 * @return Vector 
	 */
	public Vector getLinks()
	{
		return links;
	}


	/**
	 * Text를 분석하는 함수입니다.
	 * 
	 * @return boolean 
	 */
	public boolean analyzeText()
	{
		return call(FUNCTION_NAME);
	}

	/**
	 * Request String을 구합니다.(디버깅용)
	 * 
	 * @return String RequestXML
	 */
	public String getRequestXML(){
		return makeXmlRequest(FUNCTION_NAME, "UTF-8");
	}
	
	public String getResponseXML() {
		return "Not Implemented!";
	}	

	/**
	 * 요청 XML에 INSTANCES와 QUERY 파라메터를 추가한다.
	 */
	protected void appendParameterXml(StringBuffer buff)
	{
		/**
		 * INSTANCES
		 */

		buff.append("\t<INSTANCES>\n");
		for(int i = 0; i < instances.size(); i++)
		{
			InstanceInfo instInfo = (InstanceInfo) instances.get(i);

			buff.append("\t\t<INSTANCE>\n");
			buff.append("\t\t\t<INSTANCE_NAME>" + instInfo.getInstanceID() + "</INSTANCE_NAME>\n");
			buff.append("\t\t\t<LINK_FIELD>" + instInfo.getLinkField() + "</LINK_FIELD>\n");
			buff.append("\t\t\t<QUERY_FIELD>" + instInfo.getQueryStringField() + "</QUERY_FIELD>\n");
			buff.append("\t\t</INSTANCE>\n");
		}
		buff.append("\t</INSTANCES>\n");

		/**
		 * QUERY
		 */
		buff.append("\t<QUERY>\n");
		// "]]>" inside the text would close the CDATA section early, so it is split across two sections
		buff.append("\t\t<TEXT><![CDATA[" + String.valueOf(text).replace("]]>", "]]]]><![CDATA[>") + "]]></TEXT>\n");
		buff.append("\t</QUERY>\n");

	}

	protected void parseReturn(IN2SmartLinkerResXMLParser parser)
	{
		// Replaces any earlier result. This may be null when the response had neither a RETURN nor
		// a TEXT element.
		links = parser.getLinks();
	}
}

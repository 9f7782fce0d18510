package com.syrovia.in2.dicsearcher.api;

import com.syrovia.in2.dicsearcher.SearchMethod;
import com.syrovia.in2.dicsearcher.data.DefaultPagedRowSet;
import com.syrovia.in2.dicsearcher.data.IPagedRowSet;
import com.syrovia.in2.dicsearcher.util.LogUtil;
import com.syrovia.in2.dicsearcher.xml.XPathReader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 * 사전 검색을 위한 Class
 * 
 * 1. 쿼리 설정
 * instance : instanceid, searchmethod (EXACT or PREFIX), attrib (default 1:ignore case | 2:phoneme | 4:ignore space | 8:reverse)
 * setQuery("박", "PREFIX", 3);

 * // 리턴 필드 설정
 * searcher.addReturnField("KEYWORD");
 * 
 * // 리턴된 문서수와 전체 문서 수 중에 몇 개만 읽을 것인가 설정
 * searcher.setReturnPositionCount(0, 10); // start value
 * 
 * // 정렬 필드 및 정렬 순서 설정
 * searcher.addSortField("MODDATE", false); // false: desc 
 * 
 * 2. 검색 요청
 * //searchDocument()
 * 
 * 3. 결과 받음
 * int count = searcher.getDocumentCount();
 * for(int i=0; i < searcher.getDocumentCount(); ++i) {
 *  String keyword = searcher.getValueInDocument(i, "KEYWORD");
 *  System.out.println("keyword: " + keyword);
 * }
 * 
 * 
 * 
 * </pre>
 */
public class IN2DicSearcher extends IN2DicClientBase
{		
	/** 검색 방식 : 완전 일치 */
	public static final String EXACT = "EXACT";

	/** 검색 방식 : 접두어(시작하는 문자열 일치) */
	public static final String PREFIX = "PREFIX";

	/**
	 * These are bit flags for the int form of setQuery. Combine them with |, for example
	 * IGNORE_CASE | PHONEME = 3.
	 */
	public static final int IGNORE_CASE = 1;

	public static final int PHONEME = 2;

	public static final int IGNORE_SPACE = 4;

	public static final int REVERSE = 8;
	
	private static final String FUNCTION_NAME = "DicSearcher";

	/** 
	 * PagedRowSet : 검색 결과에 관한 클래스의 하나로 받아온 결과값을 이 오브젝트에 저장한다.
	*/
	private IPagedRowSet pagedRowSet;
		
	private String queryWord; // 쿼리	
	private SearchMethod method; // 검색 방식	
	private boolean ignoreCase; // ignoreCase option	
	private boolean isPhoneme; // 사운드 유사 option	
	private boolean ignoreSpace; // ignoreSpace option	
	private boolean reverse; // 역방향 검색 option		
	private List retFieldList; // 결과 리턴 필드	
	private List sortFieldList; // 정렬을 위한 필드	
	private long position; // 결과의 시작 위치
	private long count; // 총 요청 개수 	
	private String instanceId; // 조회하려는 사전 유형	
	IN2DicSearcherResXMLParser parser;	
	public IN2DicSearcher() {
		super();
		init();
	}
	
	/**
	 * The lists must exist before newQuery, because clearParameter clears them.
	 */
	private void init()
	{		
		if ( sortFieldList == null ) {
			sortFieldList = new ArrayList();
		}

		if ( retFieldList == null ) {
			retFieldList = new ArrayList();
		}

		newQuery();
	}

	protected void clearParameter()
	{
		this.instanceId		= null;
		this.queryWord		= null;
		// Defaults are ignore case, phoneme and ignore space on, and reverse off.
		this.ignoreCase		= true;
		this.isPhoneme		= true;
		this.ignoreSpace	= true;
		this.reverse		= false;
		sortFieldList.clear();
		retFieldList.clear();

		this.position		= 0;
		this.count 			= 0;
		// Dropping the results makes getDocumentCount return 0 until the next successful search.
		pagedRowSet			= null;
	}
	
	/**
	 * 검색할 사전 유형(instance id)를 설정하는 함수(필수)
	 */
	public void setInstance(String instanceName) {
		this.instanceId = instanceName;
	}

	/**
	 * 질의 조건을 설정하는 함수(필수)
	 * @param queryWord - 질의 단어
	 * @param methodStr - 사전 검색 방법 : "EXACT" 또는 "PREFIX"
	 * @param attrib - 검색 옵션 값 : 대소문자 무시=1, 음소 유사 검색=2, 공백 무시=4, 역정방향 검색 =8
	 */
	public void setQuery(String queryWord, String methodStr, int attrib) {
		this.queryWord = queryWord;
		// An unknown method name throws IllegalArgumentException after queryWord is set but before
		// any option changes.
		method = SearchMethod.findSearchMethod(methodStr);

		// Each bit is tested on its own. For example, attrib 3 turns on ignoreCase and phoneme and
		// turns off ignoreSpace and reverse. Bits above 8 have no effect.
		ignoreCase = ((attrib & IGNORE_CASE) == IGNORE_CASE);
		isPhoneme = ((attrib & PHONEME) == PHONEME);
		ignoreSpace = ((attrib & IGNORE_SPACE) == IGNORE_SPACE);
		reverse = ((attrib & REVERSE) == REVERSE);
	}
	
	
	public void setQuery(String queryWord, String methodStr, boolean isPhoneme, boolean ignoreSpace, boolean reverse) {
		this.queryWord = queryWord;
		method = SearchMethod.findSearchMethod(methodStr);
		// This form always ignores case.
		ignoreCase = true;
		this.isPhoneme = isPhoneme;
		this.ignoreSpace = ignoreSpace;
		this.reverse = reverse;
	}
	
	public void setQuery(String queryWord, String methodStr, boolean ignoreCase, boolean isPhoneme, boolean ignoreSpace, boolean reverse) {
		this.queryWord = queryWord;
		method = SearchMethod.findSearchMethod(methodStr);
		this.ignoreCase = ignoreCase;
		this.isPhoneme = isPhoneme;
		this.ignoreSpace = ignoreSpace;
		this.reverse = reverse;
	}
	
	/**
	 * 결과 필드를 추가하는 함수 (필수)
	 * @param fieldName - 설정 필드명
	 */
	public void addReturnField(String fieldName) {
		// Order and duplicates are kept. Blank names are skipped when the request is built.
		retFieldList.add(fieldName);
	}
	
	
	/**
	 * 결과의 정렬 필드를 추가하는 함수.
	 * @param fieldName - 정렬에 사용할 필드명
	 * @param asc - <code>true</code>로 설정할 경우 오름차순, <code>false</code>로 설정할 경우 내림차순으로 정렬된다.
	 */	
	public void addSortField(String fieldName, boolean asc) {
		// Sort fields are sent in the order they were added.
		sortFieldList.add(new Object[]{fieldName, new Boolean(asc)});
	}
	
	/**
	 * 결과의 시작 위치와 개수설정하는 함수(선택)
	 * @param position	질의 결과에서의 시작 위치(Zero부터 시작)
	 * @param count	질의 단어의 개수
	 */
	public void setReturnPositionCount(int position, int count) {
		// Sent as CURRENTCOUNT and SEARCHCOUNT.
		this.position = position;
		this.count = count;
	}
	
	/**
	 * 질의 결과 중 해당 문서 수를 리턴한다.
	 */
	public int getDocumentCount() {
		if(pagedRowSet == null) return 0;
		return pagedRowSet.getRowCount();
	}
	
	/**
	* 총 결과 문서 수를 리턴한다.
	*/
	public int getTotalDocumentCount() {
		if(pagedRowSet == null) return 0;
		return pagedRowSet.getTotalRowCount();
	}
	
	/**
	 * 해당 문서의 지정한 필드의 값을 스트링 형태로 리턴한다.<br>
	 * 만일 값을 읽는 중 오류가 나면 NULL을 반환한다.
	 *
	 * @param rowIndex	결과 문서의 Row 번호
	 * @param fieldName		리턴 필드명
	 */
	public String getValueInDocument(int rowIndex, String fieldName) {
		if(pagedRowSet == null) {
			// Before a successful search this returns the RUN_SEND_DOCUMENT text, not null. Null
			// means the lookup itself threw.
			return RUN_SEND_DOCUMENT;
		}
		
		try {
			return pagedRowSet.getString(rowIndex, fieldName);
		}
		catch(Exception e){}	
		
		return null;		
	}
	
	/**
	 * 해당 문서의 지정한 필드의 값을 Int 형태로 리턴한다.<br>
	 * 검색 결과가 없을 경우에는 0을 반환한다.
	 *
	 * @param rowIndex	결과 문서의 Row 번호
	 * @param fieldName		리턴 필드명
	 */
	public int getIntInDocument(int rowIndex, String fieldName) {
		if(pagedRowSet == null) {
			return 0;
		}
		
		// There is no catch here, so errors from the row set propagate to the caller.
		return pagedRowSet.getInt(rowIndex, fieldName);
	}
	
	/**
	* 질의를 요청하는 함수. 위의 정보를 설정하고 나서 호출하면 된다. return<br>
	* 
	* @return	정상적으로 처리되면 <code>true</code>, 에러 발생시 <code>false</code>를 리턴한다.
	*/
	public boolean searchDocument() {
		// Only a successful result replaces pagedRowSet. After a failure the previous results
		// remain unless newQuery was called.
		return call(FUNCTION_NAME);
	}

	
	
	/**
	 * 이 클래스를 이용해서 이루어진 요청문서(XML 형태의)의 내용을 리턴함.
	 * 디버깅을 위한 함수.
	 */		
	public String getRequestXML() {
		// Builds the same XML that searchDocument sends. setQuery must be called first, because
		// the request reads method.
		return makeXmlRequest(FUNCTION_NAME, "UTF-8");
	}
	
	
	/**
	 * 응답 XML 조회는 구현되어 있지 않다.
	 */
	public String getResponseXML() {
		return "Not Implemented!";
	}
	
	
	protected void appendParameterXml(StringBuffer buff)
	{	
		appendIfNotEmpty(buff, "INSTANCE", instanceId);
		
		// The outer QUERY groups the options. The inner QUERY puts the word in CDATA so that
		// markup characters in it are not parsed.
		buff.append("<QUERY>\n");
		appendCDATA(buff, "QUERY", queryWord);
		append(buff, "METHOD", method.getName());
		append(buff, "IGNORE_CASE", ignoreCase);
		append(buff, "PHONEME", isPhoneme);
		append(buff, "REVERSE", reverse);
		append(buff, "IGNORE_SPACE", ignoreSpace);
		buff.append("</QUERY>\n");
		
		int sortFieldCount = sortFieldList.size();
		if(sortFieldCount > 0) {
			buff.append("<SORT>\n");
			for(int i = 0; i < sortFieldCount; i++) {
				Object[] fieldInfo = (Object[])sortFieldList.get(i);
				String fieldName = (String)fieldInfo[0];
				Boolean asc = (Boolean)fieldInfo[1];
				
				// ASC is written as lowercase true or false, unlike the uppercase flags above.
				buff.append("	<FIELD ASC=\"").append(String.valueOf(asc)).append("\">").append(fieldName).append("</FIELD>");
			}
			buff.append("</SORT>\n");
		}
		
		append(buff, "CURRENTCOUNT", position);
		append(buff, "SEARCHCOUNT", count);
		
		int retFieldCount = retFieldList.size();
		if ( retFieldCount > 0 ) {
			buff.append("<RETURN>\n");

			for (int i = 0; i < retFieldCount; i++) {
				appendIfNotEmpty(buff, "FIELD", String.valueOf(retFieldList.get(i)));
			}
			buff.append("</RETURN>\n");
		}
	}
	
	
	
	protected void parseReturn(XPathReader xpath)
	{
		// Without a RETURN tag the previous row set is kept.
		if ( xpath.hasTag("/API_RESULT/RETURN") == false ) {
			return;
		}

		String[] columnNameArr	= xpath.getTextValues("/API_RESULT/RETURN/COLUMNS/COLUMN");
		DefaultPagedRowSet rowSet = new DefaultPagedRowSet(columnNameArr);
		
		//컬럼 없이 XML로 받은 테이블 그대로 String array로 변환
		String[][] dataArr = xpath.getGridData("/API_RESULT/RETURN/LIST");
		for ( int i=0; i<dataArr.length; ++i ) {
			rowSet.addRow( dataArr[i] );
		}
		int totalRowCount = xpath.getTextAsInt("/API_RESULT/RETURN/TOTALCOUNT");
		rowSet.setTotalRowCount(totalRowCount);
		
		pagedRowSet = rowSet;
	}
   
    
    //Socket 통신방식 parser
	protected void parseReturn(IN2DicSearcherResXMLParser parser) {
		
		Hashtable valueMap = parser.getValueMap();
		
		ArrayList colsList = parser.getColsList();
		ArrayList listsList = parser.getListsList();
		
		String[] columnNameArr = new String[colsList.size()];
		columnNameArr = (String[])colsList.toArray(columnNameArr);
		
		DefaultPagedRowSet rowSet = new DefaultPagedRowSet(columnNameArr);
		// Row values are placed in the order of colsList, matched by column name.
		String[][] dataArr = getGridData(listsList, colsList);

		for(int i = 0; i < dataArr.length; i++) {
			rowSet.addRow(dataArr[i]);
		}
		
		// A missing TOTALCOUNT makes parseInt throw, and call then returns false.
		int totalRowCount = Integer.parseInt((String)valueMap.get("TOTALCOUNT"));
		rowSet.setTotalRowCount(totalRowCount);
		
		pagedRowSet = rowSet;		
	} 
    	   
    /**
     * A column missing from a row becomes "". For example, columns KEYWORD,TYPE and row
     * {KEYWORD=a} give ["a",""].
     */
    protected String[][] getGridData(ArrayList listsList, ArrayList<String> colsList) {
    	
    	String[][] grid = new String[0][];
    	Hashtable listHash = null;
    	String columnName = null;
    	String value = null;
    	
    	try {
			grid = new String[listsList.size()][];
	        for (int i = 0; i < grid.length; i++) 
	        {
	        	listHash = (Hashtable)listsList.get(i);
	        	grid[i] = new String[colsList.size()];    	
	
	        	int j = 0;
	        	for (Iterator itr = colsList.iterator(); itr.hasNext();) 
	        	{
	        		columnName = (String)itr.next();
	        		value = (String)listHash.get(columnName);
	        		
	        		if (value != null)
	        		{
	        			grid[i][j++] = value;
	        		}
	        		else
	        		{
	        			grid[i][j++] = "";
	        		}
	        	}
	        }
        
    	return grid;
    	
    	}catch(Exception e) {
	    	// Only the message is logged. Rows filled before the error are kept, and later rows
	    	// stay null.
	    	LogUtil.log(LogUtil.WARN, e.getMessage());
    	}
    	
        return grid;
    }    	
		
}

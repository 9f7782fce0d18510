package com.syrovia.in2.dicsearcher.util;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/** 
 *  스트링 변환 클래스 
 */
public class StrUtil 
{
    
    /**
     * String[] -> ","로 연걸하여 String형으로 리턴한다.
     * @param strarray
     * @return
     */
    public static String mergeStr(String[] strarray) {
    	return mergeStr(strarray, ",");
    }
    
    /**
     * String[]을 조인하여 String형태로 리턴한다.
     * @param strarray
     * @param delim
     * @return
     */
    public static String mergeStr(String[] strarray, String delim) {

		// case of strarray is null
		if (strarray == null) {
			// A null array gives null, while an empty array gives "".
			return null;
		}

		if(strarray.length == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strarray.length; i++) {
			if (i != 0) {
				sb.append(delim);
			}
			// A null element is appended as the text "null".
			sb.append(strarray[i]);
		}
		return sb.toString();

	}    
    
    /**
     * UTF-8 BOM이 있으면 제거하여 반환한다.
     * @param str
     * @return
     */
    public  static String utf8trim (String str)
    {
      byte strByte[] = null; 
      try 
      {
        strByte = str.getBytes("UTF-8");
        // A UTF-8 BOM (U+FEFF) encodes as EF BB BF, so only those three leading bytes are dropped
        // and the rest is decoded again. A null input fails inside the try, is logged, and null is
        // returned.
        if ( strByte.length >= 3 && (strByte[0] == (byte)0xEF) && (strByte[1] == (byte)0xBB) && (strByte[2] == (byte)0xBF) ) 
        {
    	    
    	    return new String(strByte, 3, strByte.length-3, "UTF-8");
      	}	
      	else return str;
      }	
      catch (Exception e) { LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(e)); }
      return null;
    }
    

    /**
     * Delimiter로 구분자로 하여 Token단위로 처리한다.
     * @param str
     * @param delim
     * @return
     */
    public static String[] tokenize(String str, String delim)
    {
		// Null or empty input returns the shared zero-length array, not null.
		if(str == null || "".equals(str) || delim == null || "".equals(delim))
				return EMPTY_STR_ARR;
		 
		// StringTokenizer splits on any single character of delim and never returns empty tokens,
		// so "a,,b" gives {"a","b"}.
		StringTokenizer st = new StringTokenizer(str, delim);
		Vector v = new Vector();

		while(st.hasMoreTokens()) {
				String token = st.nextToken().trim();
				v.add(token);
		}
		  String[] ret = new String[v.size()];

		  for(int i=0; i < v.size(); i++) {
			   ret[i] = (String)v.get(i);
		  }
		 return ret;
	}
    
    /**
     * Delimiter로 구분자로 하여 Token단위로 처리한다.
     * @param str
     * @param delim
     * @return
     */
	private final static String[] EMPTY_STR_ARR = new String[]{};

	public static String[] tokenize(String str, String delim, int fixedCount,
			String def) {
		
		// Empty input returns a zero-length array, not fixedCount blanks. Otherwise the result
		// always has fixedCount slots: missing tokens stay "" and extra tokens are dropped.
		if(str == null || str.length() == 0 ||
                                delim == null || delim.length() == 0)
    	    	return EMPTY_STR_ARR;
    	    
    	String[] strList = new String[fixedCount];
    	Arrays.fill(strList, "");
    	String[] tempList = tokenize(str, delim);
    	for(int i = 0; i < fixedCount && i < tempList.length; i++) {
    		strList[i] = tempList[i];
    	}
    	return strList;		
	}
    
    /**
     * XML 치환코드
     * @param str
     * @return
     */
    public static String scConvert(String str)
    {
        // "&" must be replaced first; otherwise the "&" in every entity added below would be
        // escaped again, giving "&amp;lt;".
        str = replaceStr(str, "&", "&amp;");
        str = replaceStr(str, "<", "&lt;");
        str = replaceStr(str, ">", "&gt;");
        str = replaceStr(str, "\"", "&quot;");
        str = replaceStr(str, "'", "&apos;");
        
        return str;     
    }
    
    /**
     * 개행문자 치환
     * @param str
     * @return
     */
    public static String cfConvert(String str)
    {
        // "\r\n" is handled before the single characters so that a CRLF pair becomes one space,
        // not two.
        str = replaceStr(str, "\r\n", " ");
        str = replaceStr(str, "\r", " ");
        str = replaceStr(str, "\n", " ");
        
        return str;     
    }
    
    /**
     * String to char[]
     * @param source
     * @return
     */
    public static char[] to_char_array(String source) 
    {
        int len = source.length();
        // One extra slot holds a '\0' terminator, so "ab" gives {'a','b','\0'}.
        char[] ca = new char[len+1];

        int i;
        for ( i = 0; i < len; i++ ) 
            ca[i] = source.charAt(i);
        ca[i] = '\0';

        return ca;
    } 
    
    
    /**
     * String의 문자별로 공백을 두어 반환한다.
     * @param string
     * @return
     */
    public static String stringSeparator(String string){
        if(string==null)
            return null;
        StringBuffer sb = new StringBuffer();
        for(int i=0; i<string.length(); i++){
            sb.append(string.charAt(i));
            sb.append(" ");
        }
        return sb.toString();
    }
 
    /**
     * 문자열 내 token의 개수를 반환한다.
     * @param str
     * @param token
     * @return
     * @throws Exception
     */
    public static int getCharCnt(String str , String token ) throws Exception
    {
      int retValue = 0;
      String temp = str;
      while( token.length() > 0 && temp.indexOf( token ) > -1 )
      {
        retValue ++ ;
        temp = deleteRangeStr( temp , temp.indexOf( token ) , temp.indexOf( token ) + token.length() );
      }
      return retValue;
    }
    
    /**
     * 입력된 문자열에 대해, Keyword 검색식별 문자열로 변환되는 경우 문자열 반환
     * 
     * @return to_str 변환된 문자열 값 
     */
    public static String replaceOpr(String str, boolean view)
    {
      String retValue = "";
      //1) 변환문자열
      String[] opr = {"&", "|", "!", "+", "-", "^", "~" , "?" , "*" };
      //2) 검색식별 문자열
      String[] oprRpc = {"$AND$", "$OR$", "$NOT$", "$REQUIRE$" , "$PROHIBIT$" , "$BOOST$" , "$NEAR$" , "$SWILDCARD$" , "$MWILDCARD$" };
      retValue = getString( str );
      for( int i = 0 ; i < opr.length ; i ++ )
      {
        if( view )
        {
          //1) 일반텍스트 변환
          if( str.toUpperCase().indexOf( oprRpc[i] ) > -1  )
              retValue = replaceStr( retValue , oprRpc[i] , opr[i] );
        }
        else
        {
          //2) 검색식별 문자변환
          if( str.indexOf( opr[i] ) > -1 )
            retValue = replaceStr( retValue , opr[i] , oprRpc[i] );
        }
      }
      return retValue;
    }
    
    /**
     * boolean을 "O"/"X" 문자열로 리턴한다.
     * @param value
     * @return
     * @throws Exception
     */
    public static String getBooleanStr( boolean value ) throws Exception
    {
      String retValue = "X";
      if( value ) retValue = "O";
      return retValue;
    }
    
    /**
     * String Reader객체를 String객체로 반환한다.
     * @param szReader
     * @return
     * @throws Exception
     */
    public static Object getReaderStr(Reader szReader) throws Exception
	{
		if (szReader == null) {
			return null;
		}
		Reader reader = szReader;
		StringBuffer sb = new StringBuffer();
		
		try {
			char charbuf[] = new char[4096];
			// Reading stops when read returns -1 at end of stream, or 0.
			for (int i = reader.read(charbuf); i > 0; i = reader
					.read(charbuf)) {
				sb.append(charbuf, 0, i);
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
		return sb.toString();
	}
    
    /**
     * 파일의 확장자명을 반환한다.
     * @param fileName
     * @return
     */
    public static String getFileExt( String fileName )
    {
      // With no dot, lastIndexOf gives -1 and the whole name is returned. "a.tar.gz" gives "gz".
      int loc = fileName.lastIndexOf(".");
      return fileName.substring(loc+1);
    }
    
    /**
     * 특수문자 Decode
     * @param str
     * @return
     */
    public static String spCharDecode( String str )
    {
       str = replaceStr(str, "&lt;", "<");
       str = replaceStr(str, "&gt;", ">");
       str = replaceStr(str, "&quot;", "\"");
       // "&amp;" is decoded last so that "&amp;lt;" becomes the text "&lt;" and not "<".
       str = replaceStr(str, "&amp;", "&");
       return str;
    }

    /**
     * 제어문자 변환
     * @param str
     * @return
     */
    public static String controlCharEncode( String str )
    {
		char c[] = str.toCharArray();
		for (int i = 0; i < c.length; i++)
		{
			// Control characters become spaces, one for one, so the length is unchanged.
			if (Character.getType(c[i]) == Character.CONTROL)
				c[i] = ' ';
		}
		
		return new String(c);
    }
    
    /**
     * 특수문자 Encode
     * @param str
     * @return
     */
    public static String spCharEncode( String str )
    {
       // "&" goes first for the same reason as in scConvert, so the entities added after it are
       // not escaped twice.
       str = replaceStr(str, "&", "&amp;");
       str = replaceStr(str, "<", "&lt;");
       str = replaceStr(str, ">", "&gt;");
       str = replaceStr(str, "\"", "&quot;");
       str = controlCharEncode(str);
       return str;
    }
    
    /**
     * Javascript 이동 location
     * @param path
     * @return
     */
    public static String goURL( String path )
    {
        StringBuffer jscript = new StringBuffer();
        jscript.append( "\n <script> ");
        jscript.append( "\n location.href='" + path + "'");
        jscript.append( "\n </script> ");  
        return jscript.toString();
    }

    /**
     * Javascript 메시지 출를하고 이동
     * @param Message
     * @param path
     * @return
     */
    public static String goMsgURL( String Message , String path )
    {
      StringBuffer jscript = new StringBuffer();
      jscript.append( "\n <script> ");
      jscript.append( "\n alert('"+Message+"'); ");
      jscript.append( "\n location.href='" + path + "'");
      jscript.append( "\n </script> ");  
      return jscript.toString();
      
    }
    
    /**
     * Array리스트내의 HashMap으로부터값을 추출한다.
     * @param hm
     * @param keyName
     * @param index
     * @return
     */
    public static String getValue( HashMap hm , String keyName , int index )
    {
      return getValue( hm , keyName , index , false );
    }

    /**
     * Array리스트내의 HashMap으로부터값을 추출한다.
     * @param hm
     * @param keyName
     * @param index
     * @return
     */
    public static String getValue( HashMap hm , String keyName , int index , boolean delHTML_BR )
    {
      //0) 값이 없을때 처리
      String value = getString(  ( (ArrayList)hm.get( keyName ) ).get( index ) );
      
      //1) <br> 줄바꿈 문자열 삭제
      if( delHTML_BR )
      {
        value = replaceStr( value , "<br>" , "" );
        value = replaceStr( value , "<BR>" , "" );
        value = replaceStr( value , "<p>" , "" );
        value = replaceStr( value , "<P>" , "" );
      }
      

      return value;
    }
    
    /**
     * 문자열의 인덱스에 따라 ...처리한다.
     * @param str
     * @param getCharSize
     * @return
     */
    public static String subStr( String str , int getCharSize )
    {
      if( str.length() > getCharSize )
      {
        // The result is getCharSize characters plus "...", so it can be up to three characters
        // longer than getCharSize.
        return str.substring( 0 , getCharSize ) + "...";
      }
      return str;
    }
    
    /**
     * 문자열의 인덱스에 따라 subString처리한다.
     * @param str
     * @param startIndex
     * @param endIndex
     * @return
     */
    public static String subStr( String str , int startIndex , int endIndex )
    {
      if( str.length() > startIndex && str.length() >= endIndex )
      {
        return str.substring( startIndex , endIndex );
      }

      return str;
    }
    
    /**
     * String을 치환한다.
     * @param str
     * @param fromIndex
     * @param toIndex
     * @return
     */
    public static String deleteRangeStr(String str, int fromIndex, int toIndex )
    {
      return deleteRangeStr( str , fromIndex , toIndex , "" );
    }
    
    
    /**
     * String을 치환한다.
     * @param str
     * @param fromIndex
     * @param toIndex
     * @return
     */
    public static String deleteRangeStr(String str, int fromIndex, int toIndex, String sep)
    {
      StringBuffer sb = new StringBuffer( str );
      
      // When toIndex is past the end, everything from fromIndex on is dropped and sep is ignored.
      // ("abcd",1,2,"") gives "acd", ("abc",1,2,"-") gives "a-c", and ("abc",1,5,"-") gives "a".
      if( str.length() >= toIndex )
      {
    	  sb.replace( fromIndex, toIndex, sep);
      }
      else
      {
    	  sb = new StringBuffer(str.substring(0, fromIndex));
      }
      
      return sb.toString();
    }
    
    /**
     * String을 Length만큼 맟춘다.
     * @param str
     * @param length
     * @return
     */
    public static String setLength( String str , int length )
    {
      StringBuffer sb = new StringBuffer();
      if( str.length() <= length )
      {
        sb.append( str );
        // Pads with spaces or truncates to exactly length characters, e.g. ("ab",4) gives "ab  ".
        for(int i = 0 ; i < length - str.length() ; i++ )
          sb.append( " " );
      }
      else
      {
        sb.append( str.substring( 0 , length ) );
      }
      
      return sb.toString();
    }
        
    /**
     * 키워드의 값을 추출한다.
     * @param depthStr 뎁스에 따른 Count
     * @param s 추출할 키워드구문
     * @param sec 키워드 구분자
     * @param willsec 추출할 구분자
     * @return
     */
	public static String keywordOfValue( int[] depthStr , String s , String sec ,String willsec )
	{
	    int numOfValueIndex = 0;
	    boolean arrayIndexError = false;
	    int cnt = 0;
	    
	    
		StringBuffer sb = new StringBuffer();
		//1) 전체 String토큰
		StringTokenizer st = new StringTokenizer(s,sec);
		//2) 지정한 값의 위치만 추출
		while ( st.hasMoreTokens() ) 
		{
			String word = st.nextToken().trim();
			//2.1) 구분에 따른 추출 구문판단
			if( cnt == 0 && ! arrayIndexError ) cnt = depthStr[ numOfValueIndex ];
			for( int j = 0 ; j < cnt ; j ++ )
			{
				sb.append( word );
				sb.append( willsec );
			}
			if( arrayIndexError )
			{
				sb.append( word );
				if( st.hasMoreTokens() ) sb.append( willsec );
			}
			try{
			numOfValueIndex ++;
			// Reading past the end of depthStr is the signal that switches to copy-once mode for
			// the remaining tokens.
			cnt = depthStr[numOfValueIndex];
			}catch( IndexOutOfBoundsException e ) 
			{ 
				cnt = 0;
				arrayIndexError = true; 
			}
		}
		return sb.toString();
	}
	
	public static String searchWordWeight( int startMAXNum , String s , String currsec , String willsec , int weight )
	{
	  //1) 상위 가중치부여 ( ex > 30 , 29 , 28 , 27 ... 1 )
	  int[] boostNum = new int[startMAXNum];
	  //1.1) 가중치량 설정
	  for( int i = 0 ; i < boostNum.length ; i ++ )
		  boostNum[i] = startMAXNum--;
	  
	  return searchWordWeight( boostNum , s , currsec , willsec , weight );
	}
	
	public static String searchWordWeight( int[] boostNum , String s , String currsec , String willsec , int weight )
	{
	  int numOfValueIndex = 0;
	  //2) 키워드 뒤에 가중치 부여
	  StringBuffer sb = new StringBuffer();
	  //2.1) 전체 String토큰
	  StringTokenizer st = new StringTokenizer(s,currsec);
	  int idx = 0;
	  //2.2) 원본 구문에 지정한 값으로 변경
	  while ( st.hasMoreTokens() ) 
		{
		   String word = st.nextToken().trim();
		   sb.append( word );
		   // Each token gets "^" plus its boost plus weight. With {3,2}, "a b", weight 1 and
		   // willsec " OR ", the result is "a^4 OR b^3". More tokens than boostNum entries throws
		   // ArrayIndexOutOfBoundsException.
		   sb.append( "^" + ( boostNum[idx] + weight ) );
		   idx++;
		   if( st.hasMoreTokens() ) sb.append( willsec );
		} 
	  return sb.toString();
	}
    
    /**
     * 앞에서부터 getNum개의 토큰만 추출
     * @param str
     * @param getNum
     * @param sec
     * @return
     */
    public static String getTokens( String str , int getNum , String sec )
    {
      StringBuffer sb = new StringBuffer();
      //2) 전체 String토큰
      StringTokenizer st = new StringTokenizer( str , sec );
      int retNumCnt = 0;
      while( st.hasMoreTokens() )
      {
        String word = st.nextToken().trim();
        boolean isChecked = false;
        if( ++retNumCnt > getNum ) isChecked = true;
        if( ! isChecked )
        {
          sb.append( word );
          if( st.hasMoreTokens() ) sb.append( sec );
        }
      }
      
      // A token followed by a dropped token still got a trailing sec, so it is cut here. "a,b,c"
      // with getNum 2 gives "a,b".
      if( sb.toString().endsWith( sec ) )
    	sb.delete(sb.length()-sec.length(), sb.length());
      
      return sb.toString();
    }
    
    /**
     * 한국어 EOS(end of sentence) 패턴규칙을 따른다. 마침표가 연속으로 있을경우 처리가 되지 않을 수 있음.
     * @param str
     * @return
     */
    public static String returnLine( String str ) throws Exception
    {
      String text = str;
      if( ( str == null || "".equals( str ) ) ) return "";
      String[] endSenteces = new String[] { "이다." , "니다." , "한다." , "는다." };
      for( int i = 0 ; i < endSenteces.length ; i ++ )
      {
        // Adds a newline after every occurrence of each sentence ending, not only at the end of
        // the text.
        text = replaceStr( text , endSenteces[i] , endSenteces[i] + "\n" );
      }
      return text;
    } 
    
    /**
     * 멀베링된 문자열 padding처리 ( ,로 구분하여 넘어옴 . )
     * @param al
     * @return ArrayList
     */
    public static ArrayList mergeArrayList( ArrayList al )
    {
      ArrayList arrangeValue = new ArrayList();
      //1) String 토큰으로 것만 추출
      ArrayList[] tempArray = new ArrayList[ al.size() ];
      for( int i = 0 ; i < al.size() ; i ++ )
      {
        tempArray[i] = (ArrayList)al.get( i );
        
      }
      //2) 치환할 결과량 지정 ( Param갯수 )
      int colSize = tempArray[0].size();
      //3) 결과 리스트에 삼입
      
      //2.1) Param수
      for( int i = 0 ; i < colSize ; i ++ )
      {
        //2.2) 리스트 갯수만큼
        StringBuffer sb = new StringBuffer();
        for( int j = 0 ; j < tempArray.length ; j ++ )
        {
          // Transposes the lists: [[a,b],[c,d]] becomes ["a ; c", "b ; d"].
          sb.append( tempArray[j].get(i) );
          if( j+1 < tempArray.length ) sb.append( " ; " );
        }
        //2.3) 결과 저장
        arrangeValue.add( sb.toString() );
      }
      return arrangeValue;
    }
    
    
    /**
     * 특수문자(&, <, >) 치환
     * @param text
     * @return
     */
    public static String mlString( String text ) throws Exception
    {
      text = replaceStr( text , "&" , "&amp;" );
      text = replaceStr( text , "<" , "&lt;" );
      text = replaceStr( text , ">" , "&gt;" );
      return text;
    }

    /**
     * 8859_1로 읽힌 문자열을 utf-8로 다시 해석한다.
     * 
     * @param str
     * @return
     */
    public static String utf8DecodeString(String str) 
	{
		try {
			// Re-encoding as ISO-8859-1 gives back the original bytes, one per char, which are
			// then decoded as UTF-8. On failure the input is returned unchanged.
			str = new String(str.getBytes("8859_1"), "UTF-8");
		} catch (Exception e) {
			LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(e));
		}
		return str;
	}
    
    /**
     * utf-8 바이트를 %XX 형식 문자열로 치환
     * 
     * @param str
     * @return
     */
    public static String utf8EncodeString(String str) 
	{
		String result = "";

		try {

			byte[] b_str = str.getBytes("UTF-8");
			for (int i = 0; i < b_str.length; i++) {
				// Integer.toHexString sign-extends negative bytes, so 0xEA (-22) comes back as
				// "FFFFFFEA" and only the last two digits are kept; 0x0A comes back as "A" and is
				// padded to "0A". "A" encodes to "%41".
				String b_unit = Integer.toHexString(b_str[i]).toUpperCase();
				if (b_unit.length() == 8)
					b_unit = b_unit.substring(6);
				else if (b_unit.length() == 1)
					b_unit = "0" + b_unit;
				result = result + "%";
				result = result + b_unit;
			}
			return result;

		} catch (Exception e) {
			LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(e));
		}

		return result;
	}
    
    /**
     * 한글문자를 영문으로 변환
     * @param ko
     * @return
     */
    public static String toEng( String ko )
    {
      if (ko == null)
      {
        return null;
      }
      
      String new_str = null;
      try
      {
        // Returns null if either encoding is not supported.
        new_str = new String( ko.getBytes("KSC5601") , "8859_1" );
      }
      catch (UnsupportedEncodingException ex)
      {
        ex.getMessage();        
      }
      
      return new_str;
    }
    
    
    /**
     * 영문문자를 한글로 변환
     * @param en
     * @return String
     */
    public static String toKor( String en )
    {
      if (en == null)
      {
        return null;
      }
      
      String new_str = null;      
      try
      {
        new_str = new String( en.getBytes("8859_1") , "KSC5601" );        
      }
      catch (UnsupportedEncodingException ex)
      {
        ex.getMessage();        
      }
      
      return new_str;
    }

    /**
     * 입력된 포멧으로 문자 변경
     * @param target
     * @param from
     * @param to
     * @return
     */
    public static String toFormatEncode( String target , String from , String to )
    {
      if (target == null)
      {
        return null;
      }
      
      String new_str = null;      
      try
      {
        new_str = new String( target.getBytes(from) , to );        
      }
      catch (UnsupportedEncodingException ex)
      {
        ex.getMessage();        
      }
      
      return new_str;
    }
    
    /**
     * 문자열치환처리
     * @param str
     * @param rep
     * @param tok
     * @return
     */
    public static String replaceStr(String str, String rep, String tok)
    {
        String retStr = "";
        // Null and "" both return "", never null.
        if (str == null || "".equals(str))
            return "";
        int j = 0;
        // Copies the text before each non-overlapping match followed by tok. The tail after the
        // last match is appended below, so replaceStr("a-b-c","-","+") gives "a+b+c".
        for (int i = 0; (j = str.indexOf(rep, i)) > -1; i = j + rep.length())
            retStr += str.substring(i, j) + tok;

        if (str.indexOf(rep) == -1)
            return str;
        else
            return retStr + str.substring(str.lastIndexOf(rep) + rep.length(), str.length());
    }
    
    /**
     * 문자열 카운트 반환한다 .
     * @param str 파싱할 문자열 
     * @param rep 체크할 문자열
     * @return int
     */
    public static int countStr( String str , String rep )
    {
      int retValue = 0;
      int j = 0;
      // Counts non-overlapping matches: countStr("aaaa","aa") is 2.
      for (int i = 0; (j = str.indexOf(rep, i)) > -1; i = j + rep.length())
      {
        retValue ++;
      }
      return retValue;
    }

    
    /**
     * Object를 trim된 문자열로 반환한다. null이면 빈 문자열을 반환한다.<br>
     * @param text 치환할 문자메시지
     * @return String 포멧된 문자열
     */
    public static String getString( Object text )
    {
      String retValue = "";
      if( text == null ) return retValue;
      retValue = text.toString().trim();
      return retValue;
    }

	/**
	 * 패턴을 String에서 치환.
	 * 
	 * @param sSource
	 *            final String
	 * @param sToReplace
	 *            final String
	 * @param sReplaceWith
	 *            final String
	 * @return String
	 */
	public static String doReplace(final String sSource, final String sToReplace, final String sReplaceWith) 
	{
		int iStart = 0;
		int iPos = 0;
		int iReplLength = sToReplace.length();
		int iSourceLength = sSource.length();
		StringBuffer sb = new StringBuffer();
		// Rebuilds the string match by match. doReplace("aXbX","X","-") gives "a-b-".
		while (iStart < iSourceLength && (iPos = sSource.indexOf(sToReplace, iStart)) > -1) 
		{
			if (iPos > iStart) {
				sb.append(sSource.substring(iStart, iPos));
			}
			sb.append(sReplaceWith);
			iStart = iPos + iReplLength;
		}

		if (iStart < iSourceLength) {
			sb.append(sSource.substring(iStart));
		}
		return sb.toString();
	}

	/**
	 * List into String array.
	 * 
	 * @param list
	 *            List
	 * @return String[]
	 */
	public static String[] list2array(List list) {
		String[] retValue = new String[list.size()];
		for (int i = 0; i < retValue.length; i++) {
			retValue[i] = getString(list.get(i));
		}
		return retValue;
	}
	
	/**
	 * String to Boolean.
	 * 
	 * @param str
	 *            String Object
	 * @return booean
	 */
	public static boolean getBoolean(String str) {
		return Boolean.valueOf(str).booleanValue();
	}
	
	public static String[] addArrayObject(String[] arrayObj, String str)
    {
      String[] temp = new String[ arrayObj.length + 1 ];
      for( int i = 0 ; i < temp.length ; i ++ )
      {
        // The new element always goes in the last slot, after a copy of arrayObj.
        if( i + 1 >= temp.length ) temp[i] = str;
        else
          temp[i] = arrayObj[i];
      }
      
      return temp;
    }
	
}

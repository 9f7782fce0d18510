/*
 * A command-line tool that asks the dictionary service to export one dictionary type for one
 * system group to the database. It checks for two arguments, parses the group number, points an
 * IN2DictionaryAPI at a fixed host and port, and maps the type name to an IN2Dictionary constant
 * by exact string match before calling exportDatabase. A missing argument, a non-numeric group or
 * an unknown type name prints usage and exits with -1. Exceptions from exportDatabase propagate
 * out of main.
 */
package com.syrovia.in2.serveragent.util;

import com.syrovia.in2.serveragent.api.IN2DictionaryAPI;
import com.syrovia.in2.serveragent.common.IN2Dictionary;

public class DicDataExport2DB {
	
	public static void main(String[] args) throws Exception {
		// Fewer than two arguments prints the accepted type names and exits before any connection
		// is set up.
		if(args.length < 2){
			System.out.println("usage : DicDataExport2DB systemGroupNumber DicType");
			System.out.println("ex) systemGroupNumber is 1");
			System.out.println("DicType can be like below");
			System.out.println("\t DIC_TYPE_STOPWORD");
			System.out.println("\t DIC_TYPE_USER_DEF");
			System.out.println("\t DIC_TYPE_SIMILAR");
			System.out.println("\t DIC_TYPE_REPRESENT");
			System.out.println("\t DIC_TYPE_REPLACE");
			System.out.println("\t DIC_TYPE_RELATION");
			System.out.println("\t DIC_TYPE_CORE_KEYWORD");
			
			System.exit(-1);
		}
		// The initial 0 is needed for definite assignment: the compiler does not know System.exit
		// never returns, so nSystemGroup must have a value after the catch.
		int nSystemGroup  = 0;
		try{
			nSystemGroup = Integer.parseInt(args[0]);
		}catch(Exception e){
			System.out.println("systemGroupNumber must be number");
			System.exit(-1);
		}
		IN2DictionaryAPI in2DictionaryAPI = new IN2DictionaryAPI();
		// The host and port are fixed in code, so the tool only reaches a dictionary service at
		// this address.
		in2DictionaryAPI.setServer("127.0.0.1", 10510);
		
		// Matching is exact and case-sensitive; arguments after the second are ignored.
		if("DIC_TYPE_STOPWORD".equals(args[1]))
			in2DictionaryAPI.exportDatabase(nSystemGroup, IN2Dictionary.DIC_TYPE_STOPWORD);
		else if("DIC_TYPE_USER_DEF".equals(args[1]))
			in2DictionaryAPI.exportDatabase(nSystemGroup, IN2Dictionary.DIC_TYPE_USER_DEF);	
		else if("DIC_TYPE_SIMILAR".equals(args[1]))
			in2DictionaryAPI.exportDatabase(nSystemGroup, IN2Dictionary.DIC_TYPE_SIMILAR);
		else if("DIC_TYPE_USER_DEF".equals(args[1]))
			in2DictionaryAPI.exportDatabase(nSystemGroup, IN2Dictionary.DIC_TYPE_USER_DEF);
		else if("DIC_TYPE_REPRESENT".equals(args[1]))
			in2DictionaryAPI.exportDatabase(nSystemGroup, IN2Dictionary.DIC_TYPE_REPRESENT);
		else if("DIC_TYPE_RELATION".equals(args[1]))
			in2DictionaryAPI.exportDatabase(nSystemGroup, IN2Dictionary.DIC_TYPE_RELATION);
		else if("DIC_TYPE_REPLACE".equals(args[1]))
			in2DictionaryAPI.exportDatabase(nSystemGroup, IN2Dictionary.DIC_TYPE_REPLACE);
		else if("DIC_TYPE_RELATION".equals(args[1]))
			in2DictionaryAPI.exportDatabase(nSystemGroup, IN2Dictionary.DIC_TYPE_RELATION);
		else if("DIC_TYPE_CORE_KEYWORD".equals(args[1]))
			in2DictionaryAPI.exportDatabase(nSystemGroup, IN2Dictionary.DIC_TYPE_CORE_KEYWORD);
		else{
			// Any type name not matched above lands here and exits with -1 without exporting.
			System.out.println("DicType can be like below");
			System.out.println("\t DIC_TYPE_STOPWORD");
			System.out.println("\t DIC_TYPE_USER_DEF");
			System.out.println("\t DIC_TYPE_SIMILAR");
			System.out.println("\t DIC_TYPE_REPRESENT");
			System.out.println("\t DIC_TYPE_REPLACE");
			System.out.println("\t DIC_TYPE_RELATION");
			System.out.println("\t DIC_TYPE_CORE_KEYWORD");
			System.exit(-1);
		}
		
	}

}

package com.syrovia.in2.dicsearcher;

import com.syrovia.in2.dicsearcher.api.IN2DicCommander;
import com.syrovia.in2.dicsearcher.api.IN2DicSearcher;

public class TestClass
{
	static void TestIN2DicSearcher(String host, int port, String szInstanceName)
	{
		IN2DicSearcher searcher = new IN2DicSearcher();
		searcher.setServer(host, port);

		searcher.newQuery();
		searcher.setInstance(szInstanceName);
		// The four flags turn ignore case, phoneme and ignore space on and reverse off.
		searcher.setQuery("박", "PREFIX", true, true, true, false);
		searcher.addReturnField("KEYWORD");
		searcher.addReturnField("TYPE");
		searcher.setReturnPositionCount(0, 10);	// 연속된 결과 중 몇 개만 읽을 것인가.

		if ( searcher.searchDocument() ) {
			System.out.println("Count: " + searcher.getDocumentCount());
			System.out.println("Total: " + searcher.getTotalDocumentCount());


			// This is the number of rows in this reply, while getTotalDocumentCount gives the
			// TOTALCOUNT the server reported.
			int docCount = searcher.getDocumentCount();
			for ( int i=0; i<docCount; ++i ) {
				System.out.print(Integer.toString(i));
				System.out.print('|');
				System.out.print(searcher.getValueInDocument(i, "KEYWORD"));
				System.out.print('|');
				System.out.print(searcher.getValueInDocument(i, "TYPE"));
				System.out.print('|');
				System.out.print(searcher.getValueInDocument(i, "REG_DT"));
				System.out.println();
			}
		}
		else {
			System.out.println("ERROR: " + searcher.getLastErrorMesage());
		}
	}
			

	static void TestIN2DicSearcherReload(String host, int port, String szInstance)
	{
		IN2DicCommander oCommander = new IN2DicCommander();
		oCommander.setServer(host, port);
		
		oCommander.reload(szInstance);
		
		if ( !oCommander.reload(szInstance) ) {
			System.out.println("ERROR: " + oCommander.getLastErrorMesage());
		}
		else {
			System.out.println("OK! ");
		}
		
	}
	
	public static void main(String[] args)
	{
		int port = 10400;
		String host = "127.0.0.1";
		System.out.println("Uses:java TestClass [HostIP] [port]");
		if(args.length >= 1)
			host = args[0];
		if(args.length >= 2)
			port = Integer.parseInt(args[1]);
		
		TestIN2DicSearcher(host, port, "AUTO_WORD");
	}

}

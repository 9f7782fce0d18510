/*
 * Reads a UTF-8 text file and sends it through IN2SmartLinker to the searcher at SEARCHER_IP and
 * SEARCHER_PORT with one instance, then prints the elapsed time, the group count and every link.
 * The calls run in order: setServer, newQuery, addInstance, setText and then analyzeText.
 */
package com.syrovia.in2.dicsearcher.api;

import com.syrovia.in2.dicsearcher.data.ILink;
import com.syrovia.in2.dicsearcher.data.ISmartLink;

import java.io.File;

public class IN2SmartLinkerTest 
{
	static String SEARCHER_IP = "127.0.0.1";
	static int SEARCHER_PORT = 10400;	
	
	public static void main(String[] args)  throws Exception{
		File sourceFile = new File("C:/SoSAAppSrc/Document/MIMS/전략정보/인물_시설/당_정/199703-북한조직별인물첩보자료집(정보사령부).hwp.txt");
		String content = IN2DicTaggerTest.readTextFile(sourceFile, "UTF-8");
		
		IN2SmartLinker oTagger = new IN2SmartLinker();
		
		oTagger.setServer(SEARCHER_IP, SEARCHER_PORT);
		oTagger.newQuery();
		oTagger.addInstance("AUTO_COMPLETE","TYPE", "KEYWORD");
		oTagger.setText(content);
		
		long startTime = System.currentTimeMillis();
		if (!oTagger.analyzeText()) {
			System.err.println("ERROR: " + oTagger.getLastErrorMessage());
		} else {
			System.out.println("Time:" + (System.currentTimeMillis() - startTime));
			// Counts start-position groups, not single links, because the linker's result holds
			// SmartLink groups.
			System.out.println("Count : " + oTagger.getLinkCount());
			if(oTagger.getLinks() != null)
			{
				for (Object o : oTagger.getLinks()) {
					ISmartLink slink = (ISmartLink)o;
					System.out.println("SmartLink Size         : " + slink.size());
					System.out.println("SmartLink Start Position : " + slink.getStartPosition());
					// Prints one line per link in the group as start|length|string|link|query.
					for (Object O2 : slink.getLinks()) {
						ILink link = (ILink)O2;
						System.out.print(link.getStartPosition());
						System.out.print("|");
						System.out.print(link.getLength());
						System.out.print("|");
						System.out.print(link.getString());
						System.out.print("|");
						System.out.print(link.getLink());
						System.out.print("|");
						System.out.println(link.getQueryString());
					}
				}
			}
		}

		
		
	}	
}

/*
 * Scans the index snapshot directory for SNAPSHOT_INFO_<key>.xml files and returns each key as a
 * RESULT element.
 */
package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.index.InfoSnapshot;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.jdom.JDOMException;

/**
 * 스냅샷 파일 변호룰 읽어서 조회 가능한 리스트를 가지고 온다.
 *
 */
public class SnapshotDaysController extends CommonController{
	@Override
	public String call(String message) throws JDOMException, IOException{
		StringBuffer result = new StringBuffer();
		
		File snapDir = InfoSnapshot.getIndexSnapshotDir();
		File[] files = snapDir.listFiles( new FilenameFilter() {		
			@Override
			public boolean accept(File dir, String name) {
				if(name.startsWith("SNAPSHOT_INFO_") && name.endsWith(".xml")){
					return true;
				}
				return false;
			}
		});
		
		// listFiles returns null if the directory is missing or unreadable, which leaves the
		// result empty.
		if(files != null){
			for(File f : files){
				int startPos = "SNAPSHOT_INFO_".length();
				// The prefix has no dot, so endPos is never below startPos; SNAPSHOT_INFO_.xml
				// yields an empty key.
				int endPos = f.getName().lastIndexOf(".xml");
				
				String date = f.getName().substring(startPos, endPos);
				
				result.append( "<RESULT>" + date + "</RESULT>" );
			}
		}
		
		return makeXML(result.toString());
	}
}

package com.syrovia.in2.serveragent.index;

import com.syrovia.dor.api.IN2StdCommander;
import com.syrovia.dor.api.common.IN2IndexInfo;
import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.api.IN2SnapshotAPI;
import com.syrovia.in2.serveragent.controller.SystemMonitorController;
import com.syrovia.in2.serveragent.util.XMLToolUtil;
import com.syrovia.in2.util.DateUtil;
import com.syrovia.in2.util.FileUtil;
import com.syrovia.in2.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.TimerTask;

import org.jdom.Element;

/**
 * Index Info, Disk 정보를 저장.
 * 지정된 시간에 저장됨.
 */
public class InfoSnapshot extends TimerTask{

	/**
	 * Snapshot files are named PREFIX_FILENAME + yyyyMMdd + ".xml", so every run on the same day
	 * targets the same file.
	 */
	public static final String PREFIX_FILENAME = "SNAPSHOT_INFO_";
	
	private final String ip;
	private final int port;
	
	/**
	 * 스냅샷 파일(Index Info, Disk Info, Date)을 저장할 디렉토리 반환.
	 * @return
	 */
	public static File getIndexSnapshotDir(){
		Properties propAgent = SocketServerAgent.getProperties();
		String homePath = propAgent.getProperty("IN2_HOME");
		String savePath = propAgent.getProperty("AGENT.SNAPSHOT.SAVE_PATH");
		// The save path is resolved under IN2_HOME; a null IN2_HOME leaves savePath alone, while a
		// null savePath makes File throw NullPointerException.
		return new File(homePath, savePath);
	}
	
	public InfoSnapshot(String ip, int port){
		this.ip = ip;
		this.port = port;
	}
	
	/**
	 * 디렉토리 생성.
	 */
	private void makeDir(){	
		File indexSnapshotDir = getIndexSnapshotDir();
		// The mkdirs result is ignored; if it fails, the error shows up as an IOException when the
		// file is written.
		if (!indexSnapshotDir.exists()) {
			indexSnapshotDir.mkdirs();
		}
	}
	
	/**
	 * Main Method, Schedule에 의해서 run 실행.
	 */
	@Override
	public void run() {		
		LogUtil.log(LogUtil.INFO, "InfoSnapshot Start...");
		Element mainNode = new Element("SNAPSHOT");
		Element indexNode = saveIndexInfo();
		Element diskNode = saveDiskInfo();
		
		// 날짜 설정
		Calendar current = Calendar.getInstance();
		
		
		// 정보 추가.
		mainNode.setAttribute("DATE", DateUtil.getFormatStringDateTime(current));
		mainNode.addContent(indexNode);
		mainNode.addContent(diskNode);
		
		String xmlString = XMLToolUtil.makeXmlString(mainNode);
		
		// 파일 저장.
		makeDir();
		String fileName = new StringBuilder(PREFIX_FILENAME)
			.append(DateUtil.getFormatString(current, "yyyyMMdd"))
			.append(".xml")
			.toString();
		// 오늘날짜 파일에 저장한다.
		File saveFile = new File(getIndexSnapshotDir(), fileName);
		try {
			FileUtil.String2File(xmlString, saveFile, "utf-8");
		} catch (IOException e) {
			// Only logged: an exception escaping a TimerTask would end the Timer's thread and no
			// later snapshots would run.
			LogUtil.log(LogUtil.ERROR, new StringBuilder("Snapshot Info. not saved : ").append(saveFile.getAbsolutePath()).append(" ").append(e).toString());
			return;
		}
		LogUtil.log(LogUtil.INFO, new StringBuilder("Snapshot Info. Saved : ").append(saveFile.getAbsolutePath()).toString());
	}
	
	private Element saveDiskInfo(){
		SystemMonitorController monitor = new SystemMonitorController(
				SocketServerAgent.oSigarImpl, SocketServerAgent.oSigarProxy);
		
		
		// 디스크정보 리스트
		List<IN2SnapshotAPI.DiskCapacityInfo> disks = monitor.getDiskInfo();
		
		Element root = new Element("DISK_INFO");
		
		// 날짜 추가
		Calendar current = Calendar.getInstance();
		// The disk block gets its own timestamp, taken separately from the snapshot DATE, so the
		// two can differ slightly.
		root.setAttribute("DATE", DateUtil.getFormatStringDateTime(current));
		
		for (IN2SnapshotAPI.DiskCapacityInfo disk : disks) {
			
			// disk name
			String name = disk.getName();
			long capacity = disk.getCapacity();
			long used = disk.getUsed();
			
			Element item = new Element("DISK");
			item.setAttribute("NAME", name);
			item.setAttribute("CAPACITY", String.valueOf(capacity));
			item.setAttribute("USED", String.valueOf(used));
			root.addContent(item);
			
		}
		
		return root;
	}
	
	private Element saveIndexInfo(){
		
		/**
		 * DOR API 접근방식으로 접근.
		 */
		IN2StdCommander commander = new IN2StdCommander();
		commander.setServer(this.ip, this.port);
		commander.newQuery();
		
		// 모든 인덱스를 불러옴(Index Like)
		Element root = new Element("INDEX_INFO");
		
		ArrayList<IN2IndexInfo> indexList = commander.getlistIndex("", -17L);
		// A null list means the query failed; an empty INDEX_INFO is returned so the disk part of
		// the snapshot is still saved.
		if(indexList == null){
			LogUtil.log(LogUtil.ERROR, commander.getLastErrorMessage());
			return root;
		}
		for (IN2IndexInfo index : indexList) {
			
			// 인덱스 이름, 문서개수, 최대문서개수, 마지막 수정일, 사이즈
		
			
			// Index name
			String name = index.getIndexName();
			
			// number of docs
			long numberOfDoc = index.getNumberOfDocuments();
			
			// number of max docs
			long numberOfMaxdoc = index.getNumberOfMaxDocument();
			
			// Last modified date
			String lastModify = index.getLastModified();
			
			// size of index
			long size = index.getSizeOfFiles();

			/**
			 * 개별 index element 추가
			 */
			Element item = new Element("INDEX");
			item.setAttribute("NAME", name);
			item.setAttribute("NUMBER_OF_DOCUMENTS", String.valueOf(numberOfDoc));
			item.setAttribute("NUMBER_OF_MAX_DOCUMENT", String.valueOf(numberOfMaxdoc));
			item.setAttribute("LAST_MODIFIED", lastModify);
			item.setAttribute("SIZE", String.valueOf(size));
			
			root.addContent(item);
		}
		
		return root;
	}

	
	
}

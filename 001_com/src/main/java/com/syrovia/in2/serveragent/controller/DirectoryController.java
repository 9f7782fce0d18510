/*
 * Lists one directory for a remote request and returns its entries as DIR_INFO rows inside the
 * response XML built by makeXML. call reads SERVICE_PORT and DIR_INFO/DIRECTORY and turns
 * placeholders such as $HOME or $INDEX_BASE into the matching server's paths. It makes relative
 * paths absolute under that server's home and checks a literal path against
 * ServerAgentConstant.HOME_DIR_FILE. getDirectory then lists the folder through
 * FilenameFilterWithExtension, orders it with FileComparator and wraps each entry with
 * newFileInfo. Failures set the inherited m_bTaskResult and m_strResultMessage, which makeXML
 * reports.
 */
package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.common.ServerAgentConstant;
import com.syrovia.in2.serveragent.server.Indexer;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.serveragent.server.TaskScheduler;
import com.syrovia.in2.serveragent.util.CalendarUtil;
import com.syrovia.in2.serveragent.util.XMLToolUtil;
import com.syrovia.in2.util.LogUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;

/**
 * 디렉토리 정보(DIR_INFO)를 조회한다.
 */
public class DirectoryController extends CommonController {

	/**
	 * 파일 디렉토리에서 디렉토리를 먼저 정렬하고 그 다음 파일을 정렬한다.
	 */
	private static class FileComparator implements Comparator<File> {

		/**
		 * Collator for the default locale, so two names of the same kind are ordered by locale
		 * rules rather than by raw char codes.
		 */
		private Collator c = Collator.getInstance();

		/**
		 * Puts a directory before a file whatever their names, so a folder "b" sorts ahead of a
		 * file "a.txt". Two directories, two files, or an entry that is neither fall through to
		 * the name comparison.
		 */
		@Override
		public int compare(File f1, File f2) {
			// 같은 파일일 경우 0 리턴
			if (f1 == f2) {
				return 0;
			}

			// 디렉토리는 파일 앞으로 정렬되도록
			if (f1.isDirectory() && f2.isFile()) {
				return -1;
			}
			
			// 파일은 디렉토리 뒤로 정렬되도록
			if (f1.isFile() && f2.isDirectory()) {
				return 1;
			}

			return c.compare(f1.getName(), f2.getName());
		}
	}

	/**
	 * File 객체의 정보를 담기 위한 Class
	 */
	@SuppressWarnings("unused")
	private class FileInfo implements Serializable {
		private static final long serialVersionUID = -3767304982295796010L;

		/**
		 * Name shown to the client: ".." for the parent entry, otherwise the file's own name.
		 */
		public String displayName = null;
		public String fullPath = null;
		public long size = 0;
		public String lastModified = null;
		public String type = null;
		public String attrib = null;

		public FileInfo(String displayName) {
			this.displayName = displayName;
		}

		@Override
		public String toString() {
			StringBuilder result = new StringBuilder();
			result.append(type);
			result.append(" - ");
			result.append(fullPath);
			result.append(" ");
			result.append(displayName);
			result.append(" - ");
			result.append(size);
			result.append(" - ");
			result.append(lastModified);
			result.append(" - ");
			result.append(attrib);
			return result.toString();
		}		
	}
	

	/**
	 * Uses the file's own name as the display name.
	 */
	private FileInfo newFileInfo(File file) {
		return newFileInfo(file, file.getName());
	}
	
	/**
	 * Fills every field from the File. type is "Directory", "File" or "Unknown" (for example a
	 * path that no longer exists), and attrib is "R" when the file can't be written and a blank
	 * otherwise. A null displayName falls back to file.getName().
	 */
	private FileInfo newFileInfo(File file, String displayName) {
		FileInfo fi = new FileInfo(displayName);
		fi.displayName = (displayName != null ? displayName : file.getName());
		
		fi.fullPath = file.getAbsolutePath();
		fi.size = file.length();
		fi.type = (file.isDirectory() ? "Directory" : (file.isFile() ? "File" : "Unknown"));
		fi.attrib = (file.canWrite() ? " " : "R");

		Calendar cal = Calendar.getInstance();
		// File.lastModified() is 0 for a missing entry, so such a row shows the epoch in local
		// time, formatted with CalendarUtil.sdf_yyyyMMdd_HHmmss.
		cal.setTimeInMillis(file.lastModified());
		fi.lastModified = CalendarUtil.sdf_yyyyMMdd_HHmmss.format(cal.getTime());
		return fi;
	}

	
	/**
	 * 설정 파일의 확장자가 일치하는 파일만 Filtering하기 위한 Class
	 */
	private class FilenameFilterWithExtension implements FilenameFilter {

		/**
		 * Whole-name pattern ".*\.<ext>\b". The extension is inserted as regex text, not quoted.
		 */
		private String regxFileExt;
		private boolean isIncludeDir;
		
		/**
		 * @param fileExt 확장자
		 * @param isIncludeDir
		 */
		public FilenameFilterWithExtension(String fileExt, boolean isIncludeDir) {
			// For fileExt "xml" the pattern is .*\.xml\b, so "a.xml" and "A.XML" match. "a.xmlx"
			// and "a.xml.bak" don't, because matches() must cover the whole name.
			regxFileExt = new StringBuilder(".*\\.").append(fileExt).append("\\b").toString();
			this.isIncludeDir = isIncludeDir;
		}

		/* (non-Javadoc)
		 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
		 */
		@Override
		public boolean accept(File dir, String name) {
			// With isIncludeDir set, any subdirectory passes whatever its name, so the listing can
			// still show folders to navigate into. Other entries need the extension.
			if (isIncludeDir) {
				if (new File(dir, name).isDirectory()) {
					return true;
				}
				return isCorrectExtension(name);
			} else {
				return isCorrectExtension(name);
			}
		}

		/**
		 * 파일 이름의 확장자가 일치하는지 리턴한다. (대소문자 무시)
		 * 
		 * @param name 파일 이름
		 * @return 확장자 일치 여부
		 */
		private boolean isCorrectExtension(String name) {
			// The pattern is compiled again on every accept call, once per directory entry.
			Pattern pPath = Pattern.compile(regxFileExt, Pattern.CASE_INSENSITIVE);
			Matcher mPath = pPath.matcher(name);
			return mPath.matches();
		}

	};
	
	
	/**
	 * 이 디렉토리에서 fileExt 의 확장자 같은 파일만 찾아서 fileinfo값을 포함한 {@link ArrayList}를 리턴한다.
	 * 
	 * @param directory 이 디렉토리
	 * @param fileExt 파일 확장자
	 * (파싱할 파일중에서 원하는 확장자를 추가한다.) <br />
	 *        예) xml(또는 XML), txt(또는 TXT)
	 * @return fileinfo값을 포함한 {@link ArrayList}
	 * @throws IOException
	 */
	public ArrayList<FileInfo> getDirectory(String directory, String fileExt) throws IOException {
		LogUtil.log(LogUtil.INFO, new StringBuilder("Path(").append(directory).append(")").toString());
		
		// get a list of the files in the directory
		File dir = new File(directory);
		ArrayList<FileInfo> result = new ArrayList<FileInfo>();

		// A missing path or a plain file fails here. The message is stored before throwing so that
		// call keeps it instead of e.toString().
		if (!dir.isDirectory()) {
			m_bTaskResult = false;
			m_strResultMessage = new StringBuilder("Can not found file or directory. : ").append(dir).toString();
			throw new IOException(m_strResultMessage);
		}
		
		File[] files = null;
		// scan this directory
		if (fileExt == null || fileExt.length() < 1) {
			files = dir.listFiles();
		} else {
			files = dir.listFiles(new FilenameFilterWithExtension(fileExt, true));
		}

		// Only the listed entries are sorted. The ".." row is added to result before them, so it
		// always comes first.
		Arrays.sort(files, new FileComparator());

		// getParentFile is null for a filesystem root or a single-name relative path such as
		// "logs", and then no ".." row is added.
		File parentFile = dir.getParentFile();
		if (parentFile != null) {
			result.add(newFileInfo(parentFile, ".."));
		}
		
		for (int i = 0; i < files.length; ++i) {
			// ignore hidden files
			if (!files[i].isHidden()) {
				result.add(newFileInfo(files[i]));
			}
		}
		return result;
	}


	@Override
	public String call(String message) {
		StringBuffer sbResult = new StringBuffer(); // 실제 리스트를 담을 변수

		try {
			m_oXmlDocument = m_oSaxBuilder.build(new StringReader(message));

			m_oRootElement = m_oXmlDocument.getRootElement();
			Element oServicePort = m_oRootElement.getChild("PARAMETER").getChild("SERVICE_PORT");
			String strPort = oServicePort.getTextTrim();

			Element oElementDirInfo = m_oRootElement.getChild("PARAMETER").getChild("DIR_INFO");
			String strDir = oElementDirInfo.getChildTextTrim("DIRECTORY");
			// 요청에 적힌 경로는 IN2_HOME 안이어야 한다. ($HOME, $INDEX_* 등은 설정된 경로이다.)
			boolean bRequestedDir = strDir != null && strDir.length() > 0 && !strDir.startsWith("$");

			File oFile = null;
			ServiceServer oServer = getServiceServer(Integer.parseInt(strPort));
			if (oServer != null) {
				// An empty DIRECTORY or $HOME lists the server's home.
				if (strDir == null || "".equals(strDir) || "$HOME".equals(strDir)) {
					strDir = oServer.getServerHome();
				}
				
				// 500: Indexer
				if (oServer.getServerType() == IN2Server.SERVER_TYPE_INDEXER) {
					Indexer oIndexer = (Indexer) oServer;
					if ("$INDEX_BASE".equals(strDir)) {
						strDir = oIndexer.getBaseDir();
					}
					else if ("$INDEX_LOCK".equals(strDir)) {
						strDir = oIndexer.getLockDir();
					}
					else if ("$INDEX_TEMP".equals(strDir)) {
						strDir = oIndexer.getTempDir();
					}
					else if ("$INDEX_QUEUE".equals(strDir)) {
						strDir = oIndexer.getQueueDir();
					}
					else if ("$INDEX_BACKUP".equals(strDir)) {
						strDir = oIndexer.getBackupDir();
					}

					// Example: with home "/opt/in2", a request for "logs" becomes "/opt/in2/logs".
					// An absolute path stays as given.
					oFile = new File(strDir);
					if (!oFile.isAbsolute()) {
						strDir = new StringBuilder(String.valueOf(oIndexer.getServerHome())).append(File.separator).append(strDir).toString();
					}
				} 
				// 800: Task Scheduler
				else if (oServer.getServerType() == IN2Server.SERVER_TYPE_TASKSCHEDULER) {

					TaskScheduler oTaskScheduler = (TaskScheduler)oServer;
					// $CONF_XML_BASE is the only placeholder a task scheduler resolves. For any
					// other server type the directory is used as sent, or the home when empty.
					if ("$CONF_XML_BASE".equals(strDir)) {
						strDir = oTaskScheduler.getConfXmlDir();
					}

					oFile = new File(strDir);
					if (!oFile.isAbsolute()) {
						strDir = new StringBuilder(String.valueOf(oTaskScheduler.getServerHome())).append(File.separator).append(strDir).toString();
					}
				}
			}
			else {
				// Without a matching server, an empty DIRECTORY or any $ placeholder becomes "..",
				// relative to this process's working directory.
				if (strDir != null && strDir.length() > 0) {
					if (strDir.startsWith("$")) {
						strDir = "..";
					}
				} 
				else {
					strDir = "..";
				}
			}
			
			// Both sides are made canonical, so ".." segments and symbolic links are resolved
			// before comparing. Path.startsWith compares whole name elements, so "/home/in2x" does
			// not count as inside "/home/in2".
			if (bRequestedDir && !new File(strDir).getCanonicalFile().toPath().startsWith(ServerAgentConstant.HOME_DIR_FILE.getCanonicalFile().toPath())) {
				m_strResultMessage = new StringBuilder("Path is outside of home directory (").append(strDir).append(")").toString();
				throw new IOException(m_strResultMessage);
			}

			String strFileExt = oElementDirInfo.getChildTextTrim("FILE_EXT");
			LogUtil.log(LogUtil.DEBUG, new StringBuilder("get directory from ").append(strDir).append(", File ext : ").append(strFileExt).toString());
			
			// getDirectory throws IOException for a non-directory. That and every other failure in
			// this block land in the catch below.
			ArrayList<FileInfo> oDirList = getDirectory(strDir, strFileExt);
			
			if (oDirList == null) {
				throw new Exception("no data.");
			}

			sbResult.append("\t\t<DIR_INFO>\n");

			for (int i = 0; i < oDirList.size(); i++) {
				FileInfo oFileInfo = oDirList.get(i);

				// Rows are numbered from 1. displayName and fullPath are escaped because they come
				// from file names, while the other columns hold digits or fixed words.
				sbResult.append(new StringBuilder("\t\t\t<ROW num=\"").append(i+1).append("\">\n").toString());
				sbResult.append(new StringBuilder("\t\t\t\t<COLUMN name=\"displayName\">").append(XMLToolUtil.escape(oFileInfo.displayName)).append("</COLUMN>\n").toString());
				sbResult.append(new StringBuilder("\t\t\t\t<COLUMN name=\"fullPath\">").append(XMLToolUtil.escape(oFileInfo.fullPath)).append("</COLUMN>\n").toString());
				sbResult.append(new StringBuilder("\t\t\t\t<COLUMN name=\"size\">").append(String.valueOf(oFileInfo.size)).append("</COLUMN>\n").toString());
				sbResult.append(new StringBuilder("\t\t\t\t<COLUMN name=\"lastModified\">").append(oFileInfo.lastModified).append("</COLUMN>\n").toString());
				sbResult.append(new StringBuilder("\t\t\t\t<COLUMN name=\"type\">").append(oFileInfo.type).append("</COLUMN>\n").toString());
				sbResult.append(new StringBuilder("\t\t\t\t<COLUMN name=\"attrib\">").append(oFileInfo.attrib).append("</COLUMN>\n").toString());
				sbResult.append("\t\t\t</ROW>\n");
			}

			sbResult.append("\t\t</DIR_INFO>\n");
		} catch (Exception e) {
			// Keeps a message set earlier in this call, such as the home check's, and only
			// otherwise uses the exception text. Whatever rows were built so far, usually none,
			// are still passed to makeXML.
			m_bTaskResult = false;
			if (m_strResultMessage == null) {
				m_strResultMessage = e.toString();
			}
			e.printStackTrace();
		}

		return makeXML(sbResult.toString());
	}
}

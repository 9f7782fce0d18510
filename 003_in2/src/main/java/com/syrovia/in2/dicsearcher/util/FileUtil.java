package com.syrovia.in2.dicsearcher.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class FileUtil {

	/**
	 * The first mkdirs creates the whole ancestor chain. Later iterations find each level
	 * existing. A bare file name has no parent, so nothing is created.
	 */
	public static void makeParentFolder(String filePath) {
		File toTmpFile = new File(filePath);

		while (toTmpFile.getParent() != null) {
			File tmp = new File(toTmpFile.getParent());
			if (!tmp.exists()) {
				tmp.mkdirs();
			}
			toTmpFile = toTmpFile.getParentFile();
		}
	}

	public final static void rename(File oldfile, File newfile)
			throws IOException {
		if (!oldfile.exists())
			throw new IOException("File " + oldfile + " does not exist ");
		if (newfile.exists()) {
			// On Windows if you attempt to use File.renameTo() to move a file
			// to another location then
			// the destination file must not exist. UNIX does not have this
			// restriction.
			boolean ok = newfile.delete();
			// Continues if the delete reported failure but the target is gone anyway.
			if (!ok && newfile.exists())
				throw new IOException("Cannot delete file " + newfile);
		}
		boolean ok = oldfile.renameTo(newfile);
		// Success is judged by whether the target exists, not only by the return value.
		if (!ok && !newfile.exists()) {
			// some file systems have problems moving files between directories.
			// Therefore, let's try to simply read the file and copy it into the
			// desired location
			// however, first we want to enforce gc() to free up file handles
			System.gc();
			// to be on save side, wait for some time and try to rename the file
			// again.
			try {
				// The gc call plus a short pause gives finalizers a chance to release file handles
				// before the retry.
				Thread.sleep(10);
			} catch (InterruptedException ie) {
			}
			ok = oldfile.renameTo(newfile);
			if (!ok && !newfile.exists()) {
				// uh uh, there is something seriously wrong
				byte data[] = FileUtil.readFileIntoByte(oldfile);
				// Last resort: copy the bytes, then delete the source. A failed read or write
				// throws, so the source is kept when no copy was made.
				if (data == null)
					throw new IOException("Cannot read file " + oldfile);
				FileUtil.writeByteIntoFile(data, newfile);
				FileUtil.delete(oldfile);
			}
		}
	}

	public static void writeByteIntoFile(byte[] data, File file) throws IOException {
		// Exceptions are logged at FATAL and thrown again, and the stream is closed either way.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(data);
		} catch (Exception exc) {
			LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(exc));
			throw new IOException("Cannot write file " + file, exc);
		}
	}

	public static byte[] readFileIntoByte(File file) {
		byte[] buffer = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			// The buffer is sized from available() and filled by one read. Null is returned if the
			// file cannot be opened.
			buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
		} catch (Exception exc) {
			LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(exc));
		}
		return buffer;
	}

	public final static void delete(File file) {
		// A missing file counts as already deleted.
		if (!file.exists())
			return;
		boolean ok = file.delete();
		if (ok)
			return;
		System.gc();
		try {
			Thread.sleep(10);
		} catch (InterruptedException ie) {
		}
		ok = file.delete();
		if (ok)
			return;
		// if it still not works, than delete it at Exit
		file.deleteOnExit();
	}
	
	/**
	 * 해당하는 영역을 문자열 데이터로 불러 들임
	 */
	public static String File2String(String fileName, String encoding)
			throws Exception {
		return File2String(new File(fileName), encoding);
	}

	public static String File2String(File fileName, String encoding)
			throws Exception {
		FileInputStream fis = new FileInputStream(fileName);
		// The array is sized from the file length cast to int and filled by a single read.
		byte[] bytes = new byte[(int) fileName.length()];
		fis.read(bytes);
		fis.close();
		return (new String(bytes, encoding));
	}

	public static String File2String(File fileName) throws Exception {
		FileInputStream fis = new FileInputStream(fileName);
		byte[] bytes = new byte[(int) fileName.length()];
		fis.read(bytes);
		fis.close();
		// Decodes with the platform default charset.
		return (new String(bytes));
	}

	public static String File2String(String fileName) throws Exception {
		return File2String(new File(fileName));
	}

	/**
	 * 문자열 str스트링을 해당하는 파일과 영역으로 저장 함
	 */
	public static void String2File(String text, File file, String enc)
			throws Exception {
		File filePath = file.getAbsoluteFile().getParentFile();
		// mkdir creates only one level, so the grandparent must already exist. ByteArray2File uses
		// mkdirs instead.
		if (!filePath.isDirectory()) {
			filePath.mkdir();
		}
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(file), enc));
		bw.write(text);
		bw.close();
	}

	public static void String2File(String text, File file) throws Exception {
		// In ISO-8859-1 each char becomes one byte. Chars above 0xFF are written as '?'.
		String2File(text, file, "ISO-8859-1");
	}
	
	public static void String2FileNormal(String text, File file) throws Exception {
		File filePath = file.getAbsoluteFile().getParentFile();
		if (!filePath.isDirectory()) {
			filePath.mkdir();
		}
		FileWriter fw = new FileWriter(file);
		BufferedWriter bw = new BufferedWriter(fw);
		PrintWriter out = new PrintWriter(bw);
		// println adds the platform line separator after the text, unlike String2File.
		out.println(text);
		out.flush();
		out.close();
	}
	
	public static void String2FileNormal(String text, String fileName) throws Exception {
		String2FileNormal(text, new File(fileName));
	}

	public static void String2File(String text, String fileName)
			throws Exception {
		String2File(text, new File(fileName), "ISO-8859-1");
	}

	public static void String2File(String text, String fileName, String enc)
			throws Exception {
		String2File(text, new File(fileName), enc);
	}

	public static ArrayList File2ArrayList(File fileName) throws Exception {
		FileInputStream fis = new FileInputStream(fileName);
		InputStreamReader isr = new InputStreamReader(fis);
		BufferedReader br = new BufferedReader(isr);
		String strLine = new String();
		ArrayList arr = new ArrayList();

		// Line terminators are dropped and the platform default charset is used.
		while ((strLine = br.readLine()) != null) {
			arr.add(strLine);
		}
		fis.close();
		return arr;
	}

	public static byte[] File2ByteArray(String fileName) throws Exception {
		File file = new File(fileName);
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
				file));
		byte[] array = new byte[bis.available()];
		bis.read(array);
		bis.close();
		return array;
	}

	public static void ByteArray2File(byte[] array, String fileName)
			throws Exception {
		File file = new File(fileName);
		ByteArray2File(array, file);
	}

	public static void ByteArray2File(byte[] array, File file) throws Exception {
		File filePath = file.getAbsoluteFile().getParentFile();
		if (!filePath.isDirectory()) {
			filePath.mkdirs();
		}
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file));
		bos.write(array);
		bos.close();
	}

	public static ArrayList File2ArrayList(String fileName) throws Exception {
		return File2ArrayList(new File(fileName));
	}

	public static void ArrayList2File(ArrayList arr, File fileName)
			throws Exception {
		StringBuffer sb = new StringBuffer();
		int count = arr.size();
		// Lines are joined with CRLF and no trailing terminator. An empty list throws
		// IndexOutOfBoundsException at get(-1).
		for (int i = 0; i < count - 1; i++) {
			sb.append((String) arr.get(i) + "\r\n");
		}
		sb.append((String) arr.get(count - 1));
		String2File(sb.toString(), fileName, "ISO-8859-1");
	}

	public static void ArrayList2File(ArrayList arr, String fileName)
			throws Exception {
		ArrayList2File(arr, new File(fileName));
	}

	public static boolean deleteTree(String szDirName) {
		boolean fSuccess = true;
		File theFile = new File(szDirName);

		// check for existence of a file and then decide accordingly
		if (theFile.isDirectory()) {
			String[] szFiles = theFile.list();
			// A trailing separator is stripped so child paths are not built with a double
			// separator.
			if (szDirName.endsWith(File.separator)) {
				szDirName = szDirName.substring(0, szDirName.length() - 1);
			}

			for (int ii = 0; ii < szFiles.length; ii++) {
				// The recursive call comes before && so it still runs after an earlier failure.
				// Children go first because a directory must be empty to be deleted.
				fSuccess = deleteTree(szDirName + File.separator + szFiles[ii])
						&& fSuccess;
			}
		}

		fSuccess = theFile.delete() && fSuccess;
		return fSuccess;
	}
	
	public static String fileLoad(String FileFullPath, String charType) throws IOException, FileNotFoundException, UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		BufferedReader f_input = null;
		
		try {
			f_input = new BufferedReader(new InputStreamReader(new FileInputStream(FileFullPath), charType));
			
			while(true) {
				String line = f_input.readLine();
				if (line == null) break;
				sb.append(line);
				// Every line, including the last, ends with CRLF whatever the file used.
				sb.append("\r\n");
			}
		} finally {
			if (f_input != null) {
				f_input.close();
			}
		}

		return sb.toString();
	}
	
	public static void fileSave(String FileConts, String FileFullPath, String charType) throws IOException {
		BufferedWriter f_output = null;
		
		try {
			f_output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(FileFullPath), charType));
			f_output.write(FileConts);
			f_output.flush();
		} finally {
			if (f_output != null) {
				f_output.close();
			}
		}
	}

	/**
	 * java.io.File에서 java.net.URL을 얻어낸다.
	 * 
	 * @param file
	 *            대상 java.io.File
	 * @return java.io.File에 매칭하는 java.net.URL
	 * @throws MalformedURLException
	 *             java.net.URL을 생성할 수 없는 경우
	 */
	public static URL fileToURL(File file) throws MalformedURLException, IOException {
        // For example, "C:\data\a.txt" becomes the path "/C:/data/a.txt", giving
        // file:/C:/data/a.txt.
        return new URL("file", "", filenameToURI(file.getCanonicalPath()));
    }
	
	/**
     * 주어진 파일명을 URI 스트링으로 변환한다.
     * <p>
     *
     * @return 주어진 파일명에 매칭하는 URI 문자열.
     */
    public static String filenameToURI(String str) {
        // URI unencoded strings are a superset of file names,
        // except on Windows where the \ is used as the separator in file
        // URIs instead of /.
        str = str.replace(File.separatorChar, '/');

        // We currently don't handle the bare filename case, where this returns
        // "file:" when "file:/" is more appropriate. This only supports
        // absolute filenames, not relative ones.

        // Windows: "C:" --> "/C:"
        if (str.length() >= 2 && str.charAt(1) == ':') {
            // A leading drive letter gets a "/" in front so the URL path is absolute.
            char ch0 = Character.toUpperCase(str.charAt(0));
            if (ch0 >= 'A' && ch0 <= 'Z') {
                str = "/" + str;
            }
        }

        return str;
    }
    
    public static String readLines(File file) throws IOException, FileNotFoundException {
        StringBuffer sb = new StringBuffer();

        FileInputStream    fle    = new FileInputStream(file);
        InputStreamReader  reader = new InputStreamReader(fle);

        BufferedReader     input  = new BufferedReader(reader);
        String             nextline;
        
        try {
            while ((nextline = input.readLine()) != null) {
                sb.append(nextline);
                // Line endings are normalized to "\n", including after the last line.
                sb.append("\n");
            }
        } finally {
            input.close();
        }

        return sb.toString();
    }

    public static String readBytes(File file)
                  throws IOException, FileNotFoundException {
        StringBuffer sb = new StringBuffer();
		try {
			FileInputStream fle = new FileInputStream(file);

			boolean eof = false;
			int count = 0;
			while (!eof) {
				int byteRead = fle.read();
				// Each byte maps straight to the char of the same value. Read errors are logged
				// and the text read so far is returned.
				char input = (char) byteRead;
				
				if (byteRead == -1)
					eof = true;
				else {
					sb.append(input);
					count++;
				}
			}
			fle.close();
		} catch (IOException ioe) {
			LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(ioe));
		}
        return sb.toString();
    }

    public static void getDirInfo(String rootPath) throws IOException  {
        getDirInfo(new File(rootPath));
      }
      public static void getDirInfo(File rootFile) throws IOException {
           Directory(rootFile);
      }

      /**
       * These counters are static and never reset, so they accumulate across calls. DIR_CNT starts
       * at 1 to count the root.
       */
      public static int  DIR_CNT = 1;
      public static int  FLE_CNT = 0;
      public static long TOTAL_FLE_SIZE = 0;

     private static void Directory(File dir) throws IOException,  FileNotFoundException {
        // listFiles returns null when dir is not a directory, which throws NullPointerException in
        // the loop.
        File[] files = dir.listFiles();

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                DIR_CNT++;
                Directory(files[i]);
            } else {
                FLE_CNT++;
                TOTAL_FLE_SIZE += files[i].length();
                
				LogUtil.log(
						LogUtil.STATUS,
						"FILE:" + files[i].getName() + ":"
								+ files[i].length());
            }
        }
    }

    /**
     * 디렉토리 사이즈를 구한다.
     *
     * @param file 크기를 구할 파일 또는 디렉토리
     * @return 전체 크기(바이트)
     */
    public static long size(File file) {
        if (file.isFile()) {
            return file.length();
        } else {
            // A path that is neither a file nor a listable directory, such as a missing one,
            // counts as 0.
            File[] files = file.listFiles();
            long size = 0L;

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    size += size(files[i]);
                }

                return size;
            } else {
                return size;
            }
        }
    }
    
    /**
	 * 지정한 디렉토리이하에 모든 파일의 갯수를 표시한다. (모든 Sub 디렉토리 포함)
	 * 
	 * @param srcDirPath
	 *            검색할 폴더.
	 * @return 모든 파일의 개수
	 */
	public static int countFileRecursive(File srcDirPath) {
		return countFileRecursive(srcDirPath, 0);
	}

	/**
	 * count is threaded through the recursion. Directories themselves are not counted, and a
	 * non-directory argument throws NullPointerException.
	 */
	private static int countFileRecursive(File srcDirPath, int count) {
		File[] srcFiles = srcDirPath.listFiles();
		int fileLen = srcFiles.length;
		for (int i = 0; i < fileLen; i++) {
			if (srcFiles[i].isDirectory()) {
				count = countFileRecursive(srcFiles[i], count);
			} else {
				count++;
			}
		}

		return count;
	}

    /**
	 * 주어진 파일의 full 패스를 계산한다.
	 * 
	 * @param filePath
	 *            풀패스를 계산할 파일명
	 * @return 파일의 풀패스
	 * @throws IOException
	 *             파일이 존재하지 않는 경우
	 */
	public static String getPathChk(String filePath) throws IOException {
		String retValue = filePath;
		File temp = new File(filePath);
		if (temp.exists()) {
			// Returns the canonical path with a separator appended, so callers can concatenate a
			// file name directly.
			retValue = temp.getCanonicalPath() + File.separator;
		} else {
			throw new IOException("it's not exist");
		}
		return retValue;
	}
}

/*
 * Reads a rotating set of text logs (the base file plus siblings fileName.1, fileName.2 and so on,
 * where higher numbers are older) as one continuous byte stream. Offsets in that stream run from
 * the start of the oldest file to the end of the base file. fileMaxPointers maps a global offset
 * to a file, and seek, getFilePointer and the binary date search all work in that global space,
 * while currentFile holds only the one open file. An entry is a line matching logPattern, and the
 * non-matching lines after it are gathered as its continuation lines. Every file open checks the
 * file's first stamp against the recorded start stamp to notice renaming, and in monitor mode a
 * read at the end waits for the logs to grow. setPattern must be called before reading, and
 * setDateGroupNo before the date methods.
 */
package com.syrovia.in2.serveragent.log;

import com.syrovia.in2.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WrapperLogReader {
    
    //로그 날짜 추출용 패턴
    private static final Pattern DATEPATTERN =
        Pattern.compile("^(\\S+)\\s*\\| ([\\d/]{10} [\\d:]{8}) \\| (.*)$");
    
    
    private final String fileName;

    /**
     * Index 0 is the base file fileName and index n is fileName.n; higher indexes are older files.
     */
    private ArrayList files;

    /**
     * fileMaxPointers[i] is the global end offset of file i: the summed sizes of file i and every
     * older file. Example: a 100-byte base and a 200-byte .1 give [300, 200], so .1 covers 0–200
     * and the base covers 200–300.
     */
    private long[] fileMaxPointers;

    /**
     * First stamp of each file, or null when no line matches; compared on every open to detect
     * renaming.
     */
    private String[] fileStartDays;//파일 번호 순이다.


    /**
     * When true, a missing base file is created and readLine waits at the end for growth instead
     * of returning null.
     */
    private final boolean isMonitor;
    
    /**
     * Group of logPattern holding the date; 0 means unset, and the date getters then throw.
     */
    private int dateGroupNo;
    
    private Pattern logPattern;
    
    
    private RandomAccessFile currentFile;
    
    /**
     * Index into files of the open file; -1 until the first open.
     */
    private int currentLogNo;
    
    private String currentLine;
    
    /**
     * Continuation lines of the last entry read; replaced on every read.
     */
    private List<String> oExtraList;
    
    /**
     * Matcher of the last entry, null after a read found nothing or hit its limit.
     */
    private Matcher currentMatcher;
    
    /**
     * Total size recorded when monitor mode reached the end; used as the resume offset once the
     * logs change.
     */
    private long lastFileLength; 
    
    /**
     * Lines returned by readLine; also drives the throttle.
     */
    private int readCount = 0;
    

    /**
     * logCount caps the number of files, base included; 0 or less means 1000.
     */
    public WrapperLogReader(String fileName, int logCount, boolean isMonitor) throws IOException {
    	this.fileName = fileName;
        this.isMonitor = isMonitor;
        init(logCount);
    }
    
    public static void main(String[] args) throws IOException {
        String searchLog = "/dep/dordata/Logs/SearchServer.log";
    	WrapperLogReader reader = new WrapperLogReader(searchLog, 0, false);
    	// Group 1 captures date and time together, so it has the same form as the DATEPATTERN
    	// stamps the search compares against.
    	String patternString = "^STATUS \\| ((\\S+) (\\S+)) \\| STATISTICS \\| (\\d+)ms HIT\\[(\\d+)\\] (.+)$";
    	reader.setDateGroupNo(1);
    	reader.setPattern(patternString);
    	if(reader.getSearchDate("2007/03/29 20:15:01") != null) {
    		System.out.println("찾았습니다");
    	}
    	System.out.println(reader.getCurrentLine());
		reader.close();    	
    }
    
    public String getFileName() {
        return fileName;
    }
    
    /**
     * Only the open file handle is released; the file list and offsets remain.
     */
    public void close() throws IOException {
        currentClose();
        LogUtil.log(LogUtil.INFO, new StringBuilder()
                .append("[WLOG] Close = ").append('"').append(fileName).append('"').toString());
    }
    
    /**
     * Returns the date group of the last matched entry, or null if the last read matched nothing.
     */
    public String getCurrentDate() {
        if (dateGroupNo < 1)
            throw new IllegalArgumentException("dateGroupNo가 없습니다. setDateGroupNo()로 설정해 주세요.");
        return (currentMatcher == null) ? null : currentMatcher.group(dateGroupNo);
    }

    public String getCurrentLine() {
        return currentLine;
    }
    
    public List<String> getExtraLine() {
        return oExtraList;
    }

    /**
     * Global offset: the open file's start in the global stream plus its local pointer; needs a
     * file already opened by a read or seek.
     */
    public long getFilePointer() throws IOException {
        return currentStartOffset() + currentFile.getFilePointer();
    }
    
    /**
     * Returns the global offset just past the first entry dated at or after day (the start of the
     * following entry), or -1 on a short day, no match or any error; the finally restores the
     * previous position in every case.
     */
    public long getFilePointerForDay(String day) throws IOException {
        if (day == null || day.length() < 4)
            return -1L;
        long savePointer = getFilePointer();
        try {
            return (getSearchDateRange(day) == null) ? -1L : getFilePointer();
        } catch (Exception err) {
            return -1L;
        } finally {
            seek(savePointer);
        }
    }

    public long getLocalFilePointer() throws IOException {
        return currentFile.getFilePointer();
    }

    public int getLogCount() {
        return fileMaxPointers.length;
    }

    public Matcher getNext() throws IOException {
        return getNextWithLimit(logPattern, 0L);
    }

    public Matcher getNextWithLimit(long limitPointer) throws IOException {
        return getNextWithLimit(logPattern, limitPointer);
    }

    /**
     * With a positive limit, gives up once the global pointer is past it, checked before reading
     * and after each non-matching line, so a matching line that ends past the limit is still
     * returned. Every null outcome clears currentMatcher.
     */
    private Matcher getNextWithLimit(Pattern pattern, long limitPointer) throws IOException {
        if (limitPointer > 0L && getFilePointer() > limitPointer) {
            currentMatcher = null;
            return null;
        }
        while (true) {
            currentLine = readLine();
            if (currentLine == null) {
                currentMatcher = null;
                return null;
            }
            Matcher m = pattern.matcher(currentLine);
            if (m.matches()) {
                currentMatcher = m;
                return m;
            }
            if (limitPointer > 0L && getFilePointer() > limitPointer) {
                currentMatcher = null;
                return null;
            }
        }
    }

    public String getNextDate() throws IOException {
        if (dateGroupNo < 1)
            throw new IllegalArgumentException("dateGroupNo가 없습니다. setDateGroupNo()로 설정해 주세요.");
        return (getNext() == null) ? null : currentMatcher.group(dateGroupNo);
    }

    public int getReadCount() {
        return readCount;
    }

    /**
     * Binary search for a stamp equal to date, then walks back to the earliest entry carrying it
     * and returns that entry's matcher; null when no stamp equals date exactly, and an exception
     * when the walk back fails.
     */
    public Matcher getSearchDate(String date) throws IOException {
        if (getSearchDate(0L, length(), date)) {
            if (sequenceSearchBack(date))
                return currentMatcher;
            throw new IOException(
                    new StringBuilder().append("getSearchDate(").append(date).
                        append(") Internal Error!! (WRAPPER LOG SWITCHING ??) : ").
                        append(fileName).append(" - ").append(currentLogNo).toString());
        }
        return null;
    }

    /**
     * After a failed exact search, scans forward from where the search left the reader and returns
     * the first entry dated at or after date, or null at the end of data.
     */
    public Matcher getSearchDateRange(String date) throws IOException {
        if (getSearchDate(date) != null)
            return currentMatcher;
        do {
            if (date.compareTo(getCurrentDate()) <= 0)
                return currentMatcher;
        } while (getNext() != null);
        return null;
    }
    
    /**
     * Same search as getSearchDate, but returns the global offset just after the earliest matching
     * entry, or -1.
     */
    public long getPostionBySearchDate(String date) throws IOException{
        if (getSearchDate(0L, length(), date)) {
            if (sequenceSearchBack(date))
                return getFilePointer();
            throw new IOException(
                    new StringBuilder().append("getSearchDate(").append(date).
                        append(") Internal Error!! (WRAPPER LOG SWITCHING ??) : ").
                        append(fileName).append(" - ").append(currentLogNo).toString());
        }
        return -1;
    }

    /**
     * Re-reads the file from its start up to pos. The last line read there that matches logPattern
     * must carry strLastDate in the date group. If no such line was read, matcher() throws and the
     * catch returns false.
     */
    public boolean checkLastFilePos(long pos, String strLastDate)
        throws IOException {
        LogUtil.log(LogUtil.INFO, new StringBuilder()
                .append("check mark information(pos:").append(pos).append(", date=")
                .append(strLastDate).append(" to physical file").toString());
        int no = getLogFileNoByPos(pos);
        if (no < 0) {
            LogUtil.log(LogUtil.WARN, new StringBuilder()
                    .append("Can't seek() : Max = ").append(length()).append(", seek : ").append(pos).toString());
            return false;
        }
        if (no != currentLogNo)
            seekByLogNo(no);
        // Computed after the switch, because opening may detect renaming and change currentLogNo
        // and the offsets.
        long localPos = pos - currentStartOffset();
        currentFile.seek(0L);
        String strLine = null;
        String strLastLine = null;
        // The test uses the pointer before each read, so a line that starts before localPos is
        // read whole even if it ends past it; these lines are read raw, without the re-decoding
        // that readLine applies.
        while (currentFile.getFilePointer() < localPos) {
            strLine = currentFile.readLine();
            if (strLine == null) {
                break;
            }
            // continuation lines belong to the entry above, whose date the mark holds
            if (logPattern.matcher(strLine).matches())
                strLastLine = strLine;
        }
        try {
            Matcher m = logPattern.matcher(strLastLine);
            if (m.matches() && strLastDate.equals(m.group(dateGroupNo))) {
                LogUtil.log(LogUtil.INFO, "validate log file & postion information");
                return true;
            }
            LogUtil.log(LogUtil.INFO, new StringBuilder()
                    .append("the last read line by position : ").append(strLastDate).toString());
            return false;
        } catch (Exception ex) {
            LogUtil.log(LogUtil.ERROR, new StringBuilder()
                    .append("last line information : ").append(strLastLine).toString());
            return false;
        }
    }
    
    /**
     * Only the base file grows, so only fileMaxPointers[0] is refreshed: its current size plus the
     * end offset of .1, or just its size when it is the only file. Example: a base grown to 150
     * bytes with .1 ending at 200 gives 350.
     */
    public long length() {
        fileMaxPointers[0] = ((File)files.get(0)).length();
        if (fileMaxPointers.length > 1) {
            fileMaxPointers[0] += fileMaxPointers[1];
        }
        return fileMaxPointers[0];
    }

    
    
    /*
     * 한 줄을 읽은 뒤, 이어지는 줄이 로그 정규식과 맞지 않으면 oExtraList 에 추가한다.
     * 로그 정규식과 맞는 줄을 만나면 읽기 포인터를 그 줄 앞으로 되돌리고 처음 읽은 줄을 return 한다.
     */
    public String readLineWithCRLF() {
        String strLine = null;
        long lPos = 0L;
        String strNextLine = null;				
        
        try
        {
	        strLine = currentFile.readLine();
	        oExtraList = new ArrayList();
				
	        while(strLine != null)
	        {							
	            // Position before the peek, so a following entry can be given back.
	            lPos = currentFile.getFilePointer();
		strNextLine = currentFile.readLine();
		if(strNextLine == null)
			return strLine;

	        Matcher m = logPattern.matcher(strNextLine);
		if(m.matches())
	   	{
	    	   // Rewinds so that the next call starts at that entry.
	    	   currentFile.seek(lPos);
	    	   return  strLine;		    		
		}
		// 내용을 추가
		oExtraList.add(strNextLine);
	    } 
        } 
        catch(Exception ex)
        { 
            // On an I/O error, the line read so far is returned with whatever continuation lines
            // were gathered.
            ex.printStackTrace();
        } 
        return strLine;
    }
        
    /**
     * The first call starts with the oldest file, and each file end moves on to the next newer
     * file.
     */
    public String readLine() throws IOException {
        if (currentFile == null)
            seekFirst();
        currentLine = readLineWithCRLF();
        if (currentLine == null && nextFile())     
            currentLine = readLineWithCRLF();       
        if(currentLine != null)
        {
        	//읽은 바이트를 기본 문자셋으로 다시 해석한다
         currentLine = new String(currentLine.getBytes("8859_1"));
         readCount++;	         
         // Every 100th line sleeps 20 ms to throttle long scans.
         if(readCount % 100 == 0) {
	        try {
		 Thread.sleep(20L);
	        }
	        catch (Exception e) {
	        }	        	
	       }
	      return currentLine;	              
        } else if (! isMonitor) {
            return null;
        }else
        {
            File file = (File)files.get(currentLogNo);			    						
	    // Records the total size at the end of data before closing.
	    lastFileLength = length();
	    currentClose();

	       //파일 크기가 바뀔 때까지 대기
	       long fileLength = 0L;	                
	    // Polls every 400 ms; returns only when the total size of the logs differs from the
	    // recorded length.
	    do
	    {
	        try {
		    Thread.sleep(400L);
		} catch (InterruptedException e) {				
		    e.printStackTrace();
	        }
		fileLength = length();	      
	    } while(fileLength == lastFileLength);


	    do
	    {	             
	        try
	        {
		    // A file missing after the change is retried every 400 ms.
		    currentFileOpen();
		} catch (FileNotFoundException e) 
		{                      
		    try {
			Thread.sleep(400L);
		    } catch (InterruptedException e1) {				
			e1.printStackTrace();
		    }
		    continue;
		}
		// If the logs shrank, the reader returns to global offset 0 and this call returns null.
		if(lastFileLength > fileLength)
		{
		    lastFileLength = 0;
		    seek(0);  
		    return null;
		}
		// Otherwise the reader resumes at the old end and reads the new data through a recursive
		// call.
		seek(lastFileLength);
		return  readLine(); 
	    } while(true);
        }		
    }

    public void resetReadCount() {
        readCount = 0;
    }
    
    /**
     * Translates a global offset into a file and a local offset. A negative offset lands at the
     * start of the oldest file, and an offset beyond the recorded end throws. Example with [300,
     * 200]: seek(250) opens the base file at local offset 50.
     */
    public void seek(long pos) throws IOException {
        int no = getLogFileNoByPos(pos);
        if (no < 0) {
            throw new IOException(new StringBuilder()
                .append("Can't seek() : Max = ").append(length())
                .append(", seek : ").append(pos).toString());
        }
        if (no != currentLogNo)
            seekByLogNo(no);
        long localPos = pos - currentStartOffset();
        currentFile.seek((localPos < 0L) ? 0L : localPos);
    }

    /**
     * The same open file is just rewound; another index closes the current file and opens the new
     * one, which may redirect to a different index if renaming is detected.
     */
    public void seekByLogNo(int logNo) throws IOException {
        if (logNo < 0 || logNo >= fileMaxPointers.length) {
            throw new IOException(new StringBuilder()
                .append("Can't Find Log : ").append(fileName)
                .append(" - ").append(logNo).toString());
        }
        if (logNo == currentLogNo && currentFile != null) {
            currentFile.seek(0L);
        } else {
            currentClose();
            currentLogNo = logNo;
            currentFileOpen();
        }
    }

    /**
     * Highest index, the oldest file, at global offset 0.
     */
    public void seekFirst() throws IOException {
        seekByLogNo(fileMaxPointers.length - 1);
    }

    /**
     * Base file at its end, which is the end of the global stream.
     */
    public void seekLast() throws IOException {
        seekByLogNo(0);
        currentFile.seek(currentFile.length());
    }
    
    public void setDateGroupNo(int groupNo) {
        dateGroupNo = groupNo;
    }
    
    public void setPattern(Pattern pattern) {
        logPattern = pattern;
    }

    public void setPattern(String patternString) {
        setPattern(Pattern.compile(patternString));
    }

    private void currentClose() {
        try {
            if (currentFile != null) {
                currentFile.close();
                LogUtil.log(LogUtil.DEBUG, new StringBuilder()
                        .append("[WLOG] Real Close = ").append(fileName).append(" - ").append(currentLogNo).toString());
            }
        } catch (IOException e) {
            LogUtil.log(LogUtil.ERROR, e);
        }
    }

    /**
     * Reads up to the first stamped line and compares it with the start stamp recorded for this
     * index. A mismatch means the files were renamed: setFilesInfo rebuilds offsets and stamps,
     * and the index now holding the wanted stamp is opened instead, or a RuntimeException is
     * thrown if none holds it. Either way the file is left at position 0.
     */
    private void currentFileOpen() throws IOException {
        currentFile = new RandomAccessFile((File)files.get(currentLogNo), "r");
        String needDate = fileStartDays[currentLogNo];
        if (needDate != null) {
            Matcher m = null;
            String line = null;
            String date = null;
            while ((line = currentFile.readLine()) != null) {
                m = DATEPATTERN.matcher(line);
                if (m.matches()) {
                    date = m.group(2);
                    break;
                }
            }
            if (!needDate.equals(date)) {
                currentClose();
                LogUtil.log(LogUtil.WARN, "[WLOG] Found !! Files Switching");
                int needLogNo = setFilesInfo(needDate);
                if (needLogNo < 0)
                    throw new RuntimeException("Files Switching");
                currentLogNo = needLogNo;
                currentFile = new RandomAccessFile((File)files.get(currentLogNo), "r");
            } else {
                currentFile.seek(0L);
            }
        }
        LogUtil.log(LogUtil.DEBUG, new StringBuilder()
                .append("[WLOG] Real Open = ").append(fileName).append(" - ").append(currentLogNo).toString());
    }

    /**
     * Global start offset of the open file: the end offset of the next older file, or 0 for the
     * oldest.
     */
    private long currentStartOffset() {
        return (currentLogNo + 1 >= fileMaxPointers.length) ?
                                    0L : fileMaxPointers[currentLogNo + 1];
    }

    /**
     * Scans from the oldest file, so a boundary offset belongs to the older file, at its end.
     * Example with [300, 200]: 200 gives index 1, 201 gives index 0, and 301 gives -1.
     */
    private int getLogFileNoByPos(long pos) {
        for (int i = fileMaxPointers.length - 1; i >= 0; i--) {
            if (pos <= fileMaxPointers[i])
                return i;
        }
        return -1;
    }

    /**
     * Binary search over global offsets for a DATEPATTERN stamp equal to date. Each probe seeks
     * 500 bytes before the midpoint and takes the first stamped line before end plus 1000; finding
     * no stamp counts as the target lying earlier, and ranges under 80 bytes stop with false.
     * Example: range 0–10000 probes from 4500, and a stamp later than date recurses on 0–5000.
     */
    private boolean getSearchDate(long start, long end, String date) throws IOException {
        if (end - start < 80L)
            return false;
        long newPos = (start + end) / 2L;
        seek(newPos - 500L);
        int r = (getNextWithLimit(DATEPATTERN, end + 1000L) == null) ?
                                            -1 : date.compareTo(currentMatcher.group(2));
        if (r < 0)
            return getSearchDate(start, newPos, date);
        if (r > 0)
            return getSearchDate(newPos, end, date);
        return true;
    }

    /**
     * The base file must exist unless in monitor mode, where an empty one is created. Siblings are
     * collected in numeric order and the first missing number ends the list, so logCount 3 allows
     * the base, .1 and .2.
     */
    private void init(int logCount) throws IOException {
        currentLogNo = -1;
        currentFile = null;
        currentLine = null;
        currentMatcher = null;
        dateGroupNo = 0;
        File file = new File(fileName);
        if (! file.isFile()) {
            if (! isMonitor) {
                throw new FileNotFoundException(fileName);
            } else {
                file.createNewFile();
            }
        }
        files = new ArrayList();
        files.add(file);
        if (logCount <= 0)
        	logCount = 1000;
        int no = 1;
        while (no < logCount) {
            file = new File(new StringBuilder()
                .append(fileName).append(".").append(no).toString());
            if (! file.isFile())
                break;
            files.add(file);
            no++;
        }
        setFilesInfo(null);
        LogUtil.log(LogUtil.INFO, new StringBuilder()
                .append("[WLOG] Open = ").append('"').append(this.fileName)
                .append('"').append(", Count = ").append(files.size()).toString());
    }

    /**
     * Walks from oldest to newest accumulating sizes, opening every file to read its start stamp.
     * Returns the highest index whose stamp equals date, or -1 when date is null or nothing
     * matches.
     */
    private int setFilesInfo(String date) throws IOException {
        int result = -1;
        fileMaxPointers = new long[files.size()];
        fileStartDays = new String[files.size()];
        long maxPos = 0L;
        for (int i = fileMaxPointers.length - 1; i >= 0; i--) {
            File f = (File)files.get(i);   //로그 순서가 반대다.
            maxPos += f.length();
            fileMaxPointers[i] = maxPos;
            fileStartDays[i] = getStartDay(f);
            if (date != null && result < 0 && date.equals(fileStartDays[i]))
                result = i;
        }
        return result;
    }

    /**
     * Moves one file newer; returns false when already on the base file.
     */
    private boolean nextFile() throws IOException {
        if (currentLogNo <= 0)
            return false;
        seekByLogNo(currentLogNo - 1);   //더 최근 로그
        return true;
    }

    /**
     * Steps back 1000 bytes at a time, probing for an entry within 1500 bytes of each step, until
     * one is dated before date or offset 0 is reached. It then reads forward to the first entry
     * dated at or after date, and returns false if data ends first. Example: from offset 5000, the
     * first probe reads from 4000 up to 5500.
     */
    private boolean sequenceSearchBack(String date) throws IOException {
        long newPos;
        long sPos = getFilePointer();
        int r;
        while (true) {
            sPos -= 1000L;
            newPos = (sPos > 0L) ? sPos : 0L;
            seek(newPos);
            if (getNextWithLimit(logPattern, sPos + 1500L) == null)
                continue;
            r = date.compareTo(getCurrentDate());
            if (r > 0 || newPos == 0L)
                break;
        }
        for (; r > 0;
                             r = date.compareTo(getCurrentDate())) {
            if (getNext() == null)
                return false;
        }

        return true;
    }

    /**
     * Opens the file only for this read and closes it in the finally.
     */
    public static String getStartDay(File file) throws IOException
    {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            do {
                String line;
                if ((line = raf.readLine()) == null)
                    return null;
                Matcher m = DATEPATTERN.matcher(line);
                if (m.matches())
                    return m.group(2);
            } while (true);
        }finally {
        	if(raf != null)        	
        		raf.close();
        }        
    }
    
    /**
     * Sets the local offset inside the open file, with no global translation.
     */
    public void localSeek(long pos) throws IOException{
    	currentFile.seek(pos);
    }
    
    /**
     * A work pointer is a 19-character start stamp, " -- ", then a local offset, as getWorkPointer
     * builds it. The file is located by its stamp rather than its index, taking the first match,
     * or false if no file has that stamp; the offset is parsed as an int.
     */
    public boolean seekByWorkPointter(String workPointer) throws IOException{
    	LogUtil.log(LogUtil.FATAL, new StringBuilder("workPointer => ")
    	.append(workPointer).toString());
    	
    	String date = workPointer.substring(0, 19);
    	long localPointer = Integer.parseInt(workPointer.substring(23));//그 파일의 오프셋
    	for(int i=0; i<fileStartDays.length; i++){
    		if(date.equals(fileStartDays[i])){
    			seekByLogNo(i);
    			localSeek(localPointer);
    			LogUtil.log(LogUtil.INFO, new StringBuilder()
    					.append("[WLOG] Use WorkPointer [").append(date).append("] - [") 
    					.append(localPointer).append("]").toString());
    			return true;
    		}
    	}
    	return false;
    }
    
    
    /**
     * Ties the local offset to the open file's start stamp, for example "2007/03/29 20:15:01 --
     * 4096".
     */
    public String getWorkPointer() throws IOException{
    	
    	return new StringBuilder().append(fileStartDays[currentLogNo])
    	.append(" -- ").append(getLocalFilePointer()).toString();
    }
}

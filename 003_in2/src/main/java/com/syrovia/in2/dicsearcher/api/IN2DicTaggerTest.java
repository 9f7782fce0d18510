/*
 * Reads a text file, sends it with one instance configuration to a tagging server, and prints each
 * match's fields, offsets, instance name and matched substring. The file helpers check for a byte
 * order mark to choose the reader's charset.
 */
package com.syrovia.in2.dicsearcher.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

class IN2DicTaggerTest {

  /**
   * Reads up to two bytes. A UTF-16LE or UTF-16BE mark stays consumed, so the reader starts after
   * it, and the matching charset is used. For EF BB it reads one more byte, and the three-byte
   * UTF-8 mark stays consumed only if that byte is BF. In every other case, including fewer than
   * two bytes read, the stream is reopened so no bytes are lost, and the caller's encoding is
   * used.
   */
  public static InputStreamReader getFileInputStreamReader(File oFile,
       String encoding)
       throws IOException {
     FileInputStream in = new FileInputStream(oFile);
     int len = 0;
     byte[] leadByte = new byte[3];
     //UTF-16LE (0xFF 0xFE)
     //UTF-16BE (0xFE 0xFF)
     //UTF-8    (0xEF 0xBB 0xBF)
     //Default  (ansi)
     len = in.read(leadByte, 0, 2);
     if (len == 2) {
       if (leadByte[0] == (byte) 0xFF && leadByte[1] == (byte) 0xFE) {
         encoding = "UTF-16LE";
       } else if (leadByte[0] == (byte) 0xFE && leadByte[1] == (byte) 0xFF) {
         encoding = "UTF-16BE";
       } else if (leadByte[0] == (byte) 0xEF && leadByte[1] == (byte) 0xBB) {
         len = in.read(leadByte, 0, 1);
         if (len >= 1 && leadByte[0] == (byte) 0xBF) {
           encoding = "UTF-8";
         } else {
           in.close();
           in = new FileInputStream(oFile);
         }
       } else {
         in.close();
         in = new FileInputStream(oFile);
       }
     } else {
       in.close();
       in = new FileInputStream(oFile);
     }
     return (new InputStreamReader(in, encoding));
   }

   public static BufferedReader getFileBufferedReader(File oFile, String encoding)
       throws IOException {
     return new BufferedReader(getFileInputStreamReader(oFile, "UTF-8"));
   }
   
   public static String readTextFile(File oFile, String encoding) {
     StringBuffer sbText = new StringBuffer();
     BufferedReader bwRead = null;
     try {
       String strLine = null;
       bwRead = getFileBufferedReader(oFile, encoding);

       // readLine drops line terminators, so each line is rejoined with \n. A final line without a
       // terminator still gets one, and CRLF files come back with \n only.
       while ((strLine = bwRead.readLine()) != null) {
         sbText.append(strLine);
         sbText.append("\n");
       }
     } catch (Exception e) {
       // Read errors are printed, and whatever text was read so far is returned, possibly empty.
       e.printStackTrace();
     } finally {
       try {
         if (bwRead != null)
           bwRead.close();
       } catch (Exception e) {
         e.printStackTrace();
       }
     }
     return sbText.toString();
   }
   
   public static void main(String[] args) throws Exception { 
     String content = 
         readTextFile(new File("C:/SoSAAppSrc/Document/MIMS/전략정보/인물_시설/당_정/199703-북한조직별인물첩보자료집(정보사령부).hwp.txt"),
             "UTF-8");
     
     IN2DicTagger oTagger = new IN2DicTagger();
     oTagger.setServer("127.0.0.1", 10400);
     oTagger.newQuery();
     // Uses instance AUTO_COMPLETE with case distinguished, spaces ignored, longest match, no
     // sub-match and minimum length 3, returning the fields KEYWORD and TYPE.
     oTagger.addInstance("AUTO_COMPLETE", false, true, true, false, 3, "KEYWORD/TYPE");
     oTagger.setText(content);
     long startTime = System.currentTimeMillis();
     if (!oTagger.analyze()) {
       System.err.println("ERROR: " + oTagger.getLastErrorMessage());
     }
     
     System.out.println("Time:" + (System.currentTimeMillis() -startTime));
     System.out.println("Count : " + oTagger.getReturnCount());
     for (int i = 0 ; i < oTagger.getReturnCount() ; i++) {
       System.out.print(oTagger.getFieldValue(i, "KEYWORD"));
       System.out.print("|");
       System.out.print(oTagger.getFieldValue(i, "TYPE"));
       System.out.print("|");
       System.out.print(oTagger.getStartOffset(i));
       System.out.print("|");
       System.out.print(oTagger.getStopOffset(i));
       System.out.print("|");
       System.out.print(oTagger.getInstanceName(i));
       System.out.print("|");
       // substring treats the start offset as an inclusive index and the stop offset as an
       // exclusive index into content, the same string that was sent.
       System.out.println(content.substring(oTagger.getStartOffset(i), 
           oTagger.getStopOffset(i)));
     }

     
   }

}

/*
 * Collects system statistics and log contents from the machine running the server. Setter calls
 * first append child elements to the inherited m_oParameter element. getSystemMonitor or
 * getLogMonitor then sends a clone of it with sendRequest and turns the reply's RETURN element
 * into an IN2Monitor or IN2Log. Either returns null when the request fails or the server reports
 * failure, with the reason in m_oError. Because the parameters are cloned rather than cleared,
 * they accumulate on the instance and go out again with every later request.
 */
package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.serveragent.common.IN2Disk;
import com.syrovia.in2.serveragent.common.IN2Error;
import com.syrovia.in2.serveragent.common.IN2Log;
import com.syrovia.in2.serveragent.common.IN2Monitor;
import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.util.XMLToolUtil;
import com.syrovia.in2.util.XMLUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * IN2서버구동 PC의 시스템 정보와 모듈 로그를 모니터링한다.
 * 
 *
 */

public class IN2MonitorAPI extends IN2ServerAgentAPI {
   
   /**
    * Each setter appends a new child rather than replacing one, so calling setLimitLines(100)
    * twice sends two LIMIT_LINES elements.
    */
   public void setLimitLines(int nLimitLines)
   {
       m_oParameter.addContent(XMLToolUtil.createElement("LIMIT_LINES", nLimitLines));  
   }
   /**
    * Each call adds one LOG entry carrying PORT and LAST_POS attributes, so several logs can be
    * asked for in one request.
    */
   public void addLog(String strServerType, int nPort, long lLastPos)
   {
       Element oLog = XMLToolUtil.createElement("LOG", strServerType, "PORT", nPort);
       oLog = XMLToolUtil.addAttributeToElement(oLog, 
                                                "LAST_POS", 
                                                String.valueOf(lLastPos));
       m_oParameter.addContent(oLog);
   }
   /**
    * Same as the string overload, except the server type text comes from
    * IN2Server.getServerType(nServerType).
    */
   public void addLog(int nServerType, int nPort, long lLastPos)
   {
       Element oLog = XMLToolUtil.createElement("LOG",
                                                IN2Server.getServerType(nServerType),
                                                "PORT", nPort);
       oLog=XMLToolUtil.addAttributeToElement(oLog,
                                              "LAST_POS", 
                                              String.valueOf(lLastPos));
       m_oParameter.addContent(oLog);
   }
   public void addLogLevels(String strLogLevel)
   {
       m_oParameter.addContent(XMLToolUtil.createElement("LOG_LEVEL", strLogLevel));          
   }
   public void setRequestMaxPos(String strReqMaxPos)
   {
       m_oParameter.addContent(XMLToolUtil.createElement("REQUEST_MAX_POS", strReqMaxPos));
   }

   public void setMaxReadBytes(long lBytes)
   {     
       // The long is turned into a string before createElement, unlike setLimitLines, which passes
       // its int directly.
       m_oParameter.addContent(XMLToolUtil.createElement("MAX_READ_BYTES", String.valueOf(lBytes)));
   } 
   public void setDateRange(String strStartDay, String strEndDay)
   {
       m_oParameter.addContent(XMLToolUtil.createElement("START_DAY", strStartDay));
       m_oParameter.addContent(XMLToolUtil.createElement("END_DAY", strEndDay));
   } 
   public void setKeyword(String strKeyword)
   {
       m_oParameter.addContent(XMLToolUtil.createElement("KEYWORD", strKeyword));
   } 
   /**
    * IN2서버구동 PC의 시스템 정보를 얻는다.
    * @return 성공시: IN2Monitor 객체를 return, 실패시: null
    */
   public IN2Monitor getSystemMonitor()
   {
       IN2Monitor oMonitor = null;
       String strServerMsg = null;
       
       // Sending a clone leaves m_oParameter unchanged, so the same settings go out on the next
       // call too.
       if ((m_oXmlDocument = sendRequest(XMLToolUtil.makeRequestXML("getSystemMonitor","",
               (Element)m_oParameter.clone()))) != null)
       {
           m_oRootElement = m_oXmlDocument.getRootElement();
           try
           {
               boolean bResult = getResult(m_oRootElement);
               
               Element oReturnElement = getReturnElement(m_oRootElement);
               
               if(bResult) {
                    // One table is produced per SERVER entry under RETURN, with keys such as
                    // TOTAL_CPU_TIME and USED_DISK.
                    LinkedList<Hashtable<String, String>> oList = XMLUtil.getListOfTable( 
                             m_oRootElement, 
                             "RETURN", 
                             "SERVER");
                                     
                    for(int i=0;i<oList.size();i++)
                    {                      
                       Hashtable<String,String> htbl = oList.get(i);
                       // A new monitor is created for each SERVER table and replaces the previous
                       // one, so with several tables only the last is returned. With no tables,
                       // the method returns null even when the server reports success.
                       oMonitor = new IN2Monitor();
                       // Every key must be present and numeric. A missing one makes
                       // Long.valueOf(null) throw NumberFormatException, the catch records it, and
                       // the monitor already created comes back partly filled.
                       oMonitor.setTotalCpuTime(Long.valueOf(htbl.get("TOTAL_CPU_TIME")));
                       oMonitor.setIdleCpuTime(Long.valueOf(htbl.get("IDLE_CPU_TIME")));
                       oMonitor.setCpuUsage(Double.valueOf(htbl.get("CPU_USAGE")));
                       oMonitor.setJvmCpuUsage(Double.valueOf(htbl.get("JVM_CPU_USAGE")));
                    
                       oMonitor.setTotalActualMemory(Long.valueOf(htbl.get("TOTAL_ACTUAL_MEMORY")));
                       oMonitor.setUsedActualMemory(Long.valueOf(htbl.get("USED_ACTUAL_MEMORY")));
                       oMonitor.setTotalSwapMemory(Long.valueOf(htbl.get("TOTAL_SWAP_MEMORY")));
                       oMonitor.setUsedSwapMemory(Long.valueOf(htbl.get("USED_SWAP_MEMORY")));
                       oMonitor.setTotalJvmMemory(Long.valueOf(htbl.get("TOTAL_JVM_MEMORY")));
                       oMonitor.setUsedJvmMemory(Long.valueOf(htbl.get("USED_JVM_MEMORY")));
  
                       oMonitor.setTotalDisk(Long.valueOf(htbl.get("TOTAL_DISK")));
                       oMonitor.setUsedDisk(Long.valueOf(htbl.get("USED_DISK")));
                       
                       oMonitor.setTotalIndexDisk(Long.valueOf(htbl.get("TOTAL_INDEX_DISK")));
                       oMonitor.setUsedIndexDisk(Long.valueOf(htbl.get("USED_INDEX_DISK"))); 
                       
                       // Disk rows are fetched from the return element with the same arguments on
                       // every pass of the SERVER loop.
                       LinkedList<Hashtable<String, String>> oDiskList = XMLUtil.getListOfTable( 
                              oReturnElement, 
                              "SERVER", 
                              "DISK");
                       
                       Iterator<Hashtable<String, String>> it = oDiskList.iterator();
                       
                       while(it.hasNext())
                       {
                          Hashtable<String, String>oHashDisk = it.next();
                          
                          // Each disk row needs NAME, CAPACITY and USED; a missing or non-numeric
                          // size throws and ends the loop through the catch.
                          oMonitor.addDiskInfo(oHashDisk.get("NAME")
                                             , Long.parseLong(oHashDisk.get("CAPACITY"))
                                             , Long.parseLong(oHashDisk.get("USED")));
                       }
                    }
               } else {
                   strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();
                   
                   m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
               }
           }
           catch(Exception e)
           {
              // Any exception is recorded as ERROR_CODE_ERROR, and whatever oMonitor holds at that
              // point, null or partly filled, is still returned.
              m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());            
              e.printStackTrace();
           }                   
       }       
       return oMonitor;
   }   
   
   /**
    * 모듈의 로그 모니터링을 한다.
    * @return IN2Log
    */
   public IN2Log getLogMonitor()
   {
       IN2Log oLogData = null;
       String strServerMsg = null;

       if ((m_oXmlDocument = sendRequest(XMLToolUtil.makeRequestXML("getLogMonitor","",
               (Element)m_oParameter.clone()))) != null)
       {
           m_oRootElement = m_oXmlDocument.getRootElement();
           try
           {
               boolean bResult = getResult(m_oRootElement);
               
               Element oReturnElement = getReturnElement(m_oRootElement);
               
               if(bResult) {
                  // An IN2Log exists only after a success flag, so a failed request or a
                  // server-reported failure returns null.
                  oLogData = new IN2Log();
                  
                  List<Element> oResLogList = (List<Element>) oReturnElement.getChildren("LOG");
                  ArrayList<IN2Log.LogPosition> oLogList = new ArrayList<IN2Log.LogPosition>();
                  for(Element oLogElement : oResLogList) {
                     String strPort = oLogElement.getAttributeValue("PORT");
                     // A missing PORT or LAST_POS defaults to 0, but a non-numeric one throws. The
                     // catch then returns this IN2Log without positions or contents set.
                     int nPort = (strPort == null) ? 0 : Integer.parseInt(strPort);
                     String strLastPos = oLogElement.getAttributeValue("LAST_POS");
                     long lLastPos = (strLastPos == null) ? 0 : Long.parseLong(strLastPos); 
                     // Each position holds the LOG element's trimmed text, port and last position,
                     // the same LOG, PORT and LAST_POS shape that addLog sends.
                     IN2Log.LogPosition oLogPos = oLogData.new LogPosition(oLogElement.getTextTrim(), nPort, lLastPos);
                     oLogList.add(oLogPos);
                  }
                  oLogData.setLogPosition(oLogList);
                  // getChildText returns null when LOG_CONTENTS is absent, so the stored contents
                  // can be null.
                  String strContents = oReturnElement.getChildText("LOG_CONTENTS");
                  oLogData.setLogContents(strContents);
               } else {
                   strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();
                   
                   m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
               }
           }
           catch(Exception e)
           {
              m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());            
              e.printStackTrace();
           }          
       }       
       return oLogData;
   }
   
   public static void main(String[] args)
   {
      IN2MonitorAPI api = new IN2MonitorAPI();
      
      api.setServer("127.0.0.1", 10510);
      
      // The printing below assumes the request succeeded and returned a monitor.
      IN2Monitor oMonitor = api.getSystemMonitor();
      // "#.00" always prints two decimals but drops a leading zero: 7.5 prints as "7.50" and 0.5
      // as ".50".
      DecimalFormat df = new DecimalFormat("#.00");

      System.out.println("TotalCpuUsage" + " : " + df.format(oMonitor.getTotalCpuUsage()));
      System.out.println("JvmCpuUsage" + " : " + df.format(oMonitor.getJvmCpuUsage()));
      System.out.println("ActualMemoryUsage" + " : " + df.format(oMonitor.getActualMemoryUsage()));
      System.out.println("SwapMemoryUsage" + " : " + df.format(oMonitor.getSwapMemoryUsage()));
      System.out.println("JvmMemoryUsage" + " : " + df.format(oMonitor.getJvmMemoryUsage()));
      System.out.println("Total Disk" + " : " + df.format(oMonitor.getTotalDiskByGB()) + " GB");
      System.out.println("Used Disk" + " : " + df.format(oMonitor.getUsedDiskByGB()) + " GB");
      System.out.println("DiskUsage" + " : " + df.format(oMonitor.getDiskUsage()));
      System.out.println("Total Index Disk" + " : " + df.format(oMonitor.getTotalIndexDiskByGB()) + " GB");
      // Used index disk is printed in MB, while total index disk above is in GB.
      System.out.println("Used Index Disk" + " : " + df.format(oMonitor.getUsedIndexDiskByMB()) + " MB");
      System.out.println("Index DiskUsage" + " : " + df.format(oMonitor.getIndexDiskUsage()));
      
      List<IN2Disk> oList = oMonitor.getDiskList();
      
      // Prints each disk's raw and GB sizes plus its usage, in the two-decimal format.
      for(IN2Disk oDisk:oList) {
         System.out.println("Disk Name" + " : " + oDisk.getDiskName());
         System.out.println("Capacity" + " : " + oDisk.getCapacity());
         System.out.println("Capacity[GB]" + " : " + oDisk.getCapacityByGB() + "[GB]");
         System.out.println("Used" + " : " + oDisk.getUsed());
         System.out.println("Used[GB]" + " : " + oDisk.getUsedByGB() + "[GB]");
         System.out.println("Usage" + " : " + df.format(oDisk.getDiskUsage()));
      } 
   }
}

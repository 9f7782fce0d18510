/*
 * Starts the server agent on a background thread and exercises snapshot data. One test runs an
 * index snapshot in process against the server registered under code 500. The others query
 * IN2SnapshotAPI over the socket for the days that have snapshots, and for the index list and the
 * disk list of a fixed day. Results print one per line after any last error message.
 */
package test.api;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.api.IN2SnapshotAPI;
import com.syrovia.in2.serveragent.index.InfoSnapshot;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 스냅샷 API 테스트 케이스
 *
 */
public class IN2SnapshotAPITestCase {


    @BeforeClass
    public static void startServer() throws InterruptedException {
        System.setProperty("IN2_HOME", "D:\\TeamProject\\WebAdmin\\[IN2]Discovery 2.5");
        System.setProperty("java.library.path", "D:\\TeamProject\\WebAdmin\\[IN2]Discovery 2.5\\libnative\\sigar");
        
        Thread t = new Thread(new Runnable() {
            public void run() {
                SocketServerAgent.main(null);
            }
        });

        t.start();
        Thread.sleep(1500);
    }

    /**
     * 색인엔진을 대상으로 스냅샷 수행해 보는 테스트
     */
    public void testIndexSnapshot() {
        // Reads the server from SocketServerAgent's static state in this JVM rather than going
        // through the socket API.
        ServiceServer indexServer = SocketServerAgent.getServer(500);
        InfoSnapshot snapshot = new InfoSnapshot(indexServer.getServerIP(), indexServer.getServerPort());
        // run is called directly, so the snapshot executes on the test's own thread and returns
        // before "end..." prints.
        snapshot.run();
        System.out.println("end...");
    }

    /**
     * 스냅샷을 가지고 있는 일자 목록을 조회하는 테스트
     */
    public void testHasDays(){
        IN2SnapshotAPI api = new IN2SnapshotAPI();
        api.setServer("127.0.0.1", 10510);
        Set<Date> days = api.getHasDays();
        // Each day is printed through DateUtil's date-time formatter.
        for (Date d : days) {
            System.out.println(DateUtil.getFormatStringDateTime(d));
        }
        System.out.println("end...");
    }
    
    /**
     * 색인 상태 정보 목록을 조회하는 테스트
     */
    @Test
    public void testIndexList(){
        IN2SnapshotAPI api = new IN2SnapshotAPI();
        api.setServer("127.0.0.1", 10510);
        // The day string is parsed with the matching yyyyMMdd pattern; a different layout would
        // need a different pattern.
        Date d = DateUtil.getDate("20131004", "yyyyMMdd");
        List<IN2SnapshotAPI.IndexInfo> indexList = api.getIndexList(d);
        // Errors are detected through getLastErrorMessage rather than the return value, and the
        // list is still iterated afterward.
        if(api.getLastErrorMessage() != null) {
            System.out.println(api.getLastErrorMessage());
        }
        for (IN2SnapshotAPI.IndexInfo dd : indexList) {
            System.out.println(dd);
        }
        System.out.println("end...");
    }
    
    /**
     * 디스크 현황 정보 목록을 조회하는 테스트
     */
    @Test
    public void testDiskList(){
        IN2SnapshotAPI api = new IN2SnapshotAPI();
        api.setServer("127.0.0.1", 10510);
        Date d = DateUtil.getDate("20130722", "yyyyMMdd");
        List<IN2SnapshotAPI.DiskCapacityInfo> diskList = api.getDiskList(d);
        // Same check as the index query: the message is printed if present, and the disk entries
        // are printed regardless.
        if(api.getLastErrorMessage() != null) {
            System.out.println(api.getLastErrorMessage());
        }
        for (IN2SnapshotAPI.DiskCapacityInfo dd : diskList) {
            System.out.println(dd);
        }
        System.out.println("end...");
    }
}

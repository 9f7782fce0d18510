/*
 * Starts the server agent on a background thread once per class. The test then lists a directory
 * through IN2DirectoryAPI over a socket to local port 10510 and prints each entry.
 */
package test.api;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.api.IN2DirectoryAPI;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class IN2DirectoryAPITestCase {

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
        // This fixed 1.5 second pause is the only ordering between the agent's start and the first
        // test; nothing checks that the agent is listening.
        Thread.sleep(1500);
    }

    @Test
    public void testList() {
        IN2DirectoryAPI api = new IN2DirectoryAPI();
        api.setServer("127.0.0.1", 10510);

        String strBase = "";
        
        strBase = "$HOME";
        strBase = "$INDEX_BASE";
        strBase = "$INDEX_LOCK";
        strBase = "$INDEX_TEMP";
        strBase = "$INDEX_QUEUE";
        strBase = "$$INDEX_BACKUP";
        // Each assignment overwrites the one before it, so only "." reaches getFileList.
        strBase = ".";
        
        if (api.getFileList(strBase)) {
            // file info
            List<IN2DirectoryAPI.FileInfo> list = api.getFileList();
            for(IN2DirectoryAPI.FileInfo f : list) {
                System.out.println(f);
            }
        }
        System.out.println("End.....");
    }

}

/*
 * Creates a Sigar instance and wraps it in a proxy cache with a 3000 millisecond expiry, then
 * gathers CPU info directly from the raw instance and prints it.
 */
package test.sigar;

import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;
import org.hyperic.sigar.SigarProxyCache;

public class SigarTestCase {
	public static void main(String[] args) throws SigarException, InterruptedException {
		System.setProperty("java.library.path", "D:\\TeamProject\\WebAdmin\\[IN2]Discovery 2.5\\libnative\\sigar");
		Sigar oSigarImpl =  new Sigar();
		SigarProxyCache.newInstance(oSigarImpl, 3000);		
		
		org.hyperic.sigar.CpuInfo info = new org.hyperic.sigar.CpuInfo();
		info.gather(oSigarImpl);
		System.out.println(info);
	}
}

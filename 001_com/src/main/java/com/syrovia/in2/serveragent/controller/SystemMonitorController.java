package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.api.IN2SnapshotAPI.DiskCapacityInfo;
import com.syrovia.in2.util.IN2Properties;
import com.syrovia.in2.util.LogUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hyperic.sigar.Cpu;
import org.hyperic.sigar.DirUsage;
import org.hyperic.sigar.FileSystem;
import org.hyperic.sigar.FileSystemUsage;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.ProcCpu;
import org.hyperic.sigar.ProcMem;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;
import org.hyperic.sigar.SigarProxy;
import org.hyperic.sigar.SigarProxyCache;
import org.hyperic.sigar.Swap;
import org.hyperic.sigar.ptql.ProcessFinder;

/**
 * SystemMonitorController class
 *
 * Collects CPU, memory and disk usage of the system and reports it as XML.
 *
 */
public class SystemMonitorController extends CommonController {

	/**
	 * Sigar object
	 */
	private Sigar m_oSigar = null;

	/**
	 * SigarProxy object
	 */
	private SigarProxy m_oSigarProxy = null;

	/**
	 * Cpu object
	 */
	private Cpu m_oCpu = null;

	/**
	 * ProcessFinder object
	 */
	private ProcessFinder m_oProcFinder = null;

	/**
	 * Mem object
	 */
	private Mem m_oMem = null;

	/**
	 * Swap object
	 */
	private Swap m_oSwap = null;

	/**
	 * Total Disk
	 */
	private long m_lTotalDisk = 0;

	/**
	 * Used Disk
	 */
	private long m_lUsedDisk = 0;

	/**
	 * Disk usage information
	 */
	private StringBuffer sbDiskUsage = null;

	/**
	 * Total Index Disk
	 */
	private long m_lTotalIndexDisk = 0;

	/**
	 * Used Index Disk
	 */
	private long m_lUsedIndexDisk = 0;

	/**
	 * Index Disk usage information
	 */
	private StringBuffer sbIndexDiskUsage = null;

	/**
	 * JVM CPU usage
	 */
	private double m_dJvmCpuUsage = 0;

	/**
	 * CPU usage
	 */
	private double m_dCpuUsage = 0;

	/**
	 * Total JVM Memory size
	 */
	private long m_lJvmTotalMemory = 0;

	/**
	 * Used JVM Memory size
	 */
	private long m_lJvmUsedMemory = 0;

	/**
	 * SystemMonitorController constructor
	 *
	 * @param oSigar
	 *            Sigar object
	 * @param oSigarProxy
	 *            SigarProxy object
	 */
	public SystemMonitorController(Sigar oSigar, SigarProxy oSigarProxy) {
		m_oSigar = oSigar;
		m_oSigarProxy = oSigarProxy;
	}

	/**
	 * Gathers all system monitoring information
	 */
	private void monitor() {

		// Runs memory, CPU, disk and index disk in this order. monitorIndexDisk reads the file
		// system list again through getDiskInfo.
		monitorMemory();

		monitorCpu();

		monitorDisk();

		monitorIndexDisk();
	}

	/**
	 * Gathers system CPU monitoring information
	 */
	public void monitorCpu() {
		try {
			m_oCpu = new Cpu();
			m_oCpu.gather(m_oSigar);

			m_oProcFinder = new ProcessFinder(m_oSigar);

			// The PTQL "sw" operator means "starts with", so this matches every process whose name
			// starts with "java", not only this JVM.
			long[] pids = m_oProcFinder.find("State.Name.sw=java");

			/* sum the CPU usage of all java processes */
			for (int i = 0; i < pids.length; i++) {
				long pid = pids[i];

				// A failure for one pid is only printed, and the loop goes on with the other pids.
				try {
					ProcCpu cpu = m_oSigarProxy.getProcCpu(pid);

					// JVM CPU usage
					double dPercent = cpu.getPercent();

					LogUtil.log(LogUtil.DEBUG, new StringBuilder("pid[").append(pid).append("]'s cpu-percent : ").append(dPercent).toString());

					// negative values are added as their absolute value
					if (dPercent < 0) {
						m_dJvmCpuUsage += (dPercent * -1);
					} else {
						m_dJvmCpuUsage += dPercent;
					}
				} catch (SigarException se) {
					se.printStackTrace();
				}
			}

			/* total CPU usage */
			try {
				// A failure here only logs a warning and leaves m_dCpuUsage at its previous value.
				m_dCpuUsage = m_oSigar.getCpuPerc().getCombined();
			} catch (SigarException e) {
				LogUtil.log(LogUtil.WARN, e.getMessage());
			}

			// Empties the proxy cache so the next run gets fresh per-process values instead of
			// cached ones.
			SigarProxyCache.clear(m_oSigarProxy);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Gathers system Memory monitoring information
	 */
	public void monitorMemory() {
		try {
			m_oMem = new Mem();
			m_oMem.gather(m_oSigar);

			m_oSwap = new Swap();
			m_oSwap.gather(m_oSigar);

			m_oProcFinder = new ProcessFinder(m_oSigar);

			long[] pids = m_oProcFinder.find("State.Name.sw=java");

			/* sum the memory of all java processes */
			for (int i = 0; i < pids.length; i++) {
				long pid = pids[i];

				try {
					// Size is the virtual size and resident is the resident set. With two java
					// processes of size 2 GB and 1 GB, TOTAL_JVM_MEMORY gets 3 GB added.
					ProcMem mem = m_oSigarProxy.getProcMem(pid);

					LogUtil.log(LogUtil.DEBUG, new StringBuilder("JvmMemorySize[").append(pid).append("] : ").append(mem.getSize()).toString());
					m_lJvmTotalMemory += mem.getSize();

					LogUtil.log(LogUtil.DEBUG, new StringBuilder("JvmMemoryResident[").append(pid).append("] : ").append(mem.getResident()).toString());
					m_lJvmUsedMemory += mem.getResident();

				} catch (SigarException se) {
					se.printStackTrace();
				}
			}

			LogUtil.log(LogUtil.DEBUG, new StringBuilder("JvmTotalMemory : ").append(m_lJvmTotalMemory).toString());
			LogUtil.log(LogUtil.DEBUG, new StringBuilder("JvmUsedMemory : ").append(m_lJvmUsedMemory).toString());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Gathers the system monitoring information and returns it as XML
	 *
	 * @param xmlContent
	 *            request XML
	 * @return result XML
	 */
	@Override
	public String call(String xmlContent) {
		StringBuffer sbResult = new StringBuffer();

		try {
			monitor();

			m_bTaskResult = true;

			sbResult.append("\t\t<SERVER>\n");

			// Total CPU Time
			sbResult.append(new StringBuilder("\t\t\t<TOTAL_CPU_TIME>").append(getTotalCpuTime()).append("</TOTAL_CPU_TIME>\n").toString());
			// IDLE CPU Time
			sbResult.append(new StringBuilder("\t\t\t<IDLE_CPU_TIME>").append(getIdleCpuTime()).append("</IDLE_CPU_TIME>\n").toString());
			// CPU usage
			sbResult.append(new StringBuilder("\t\t\t<CPU_USAGE>").append(getCpuUsage()).append("</CPU_USAGE>\n").toString());
			// JVM CPU usage
			sbResult.append(new StringBuilder("\t\t\t<JVM_CPU_USAGE>").append(getJvmCpuUsage()).append("</JVM_CPU_USAGE>\n").toString());
			// Total Actual Memory
			sbResult.append(new StringBuilder("\t\t\t<TOTAL_ACTUAL_MEMORY>").append(getTotalActualMemory()).append("</TOTAL_ACTUAL_MEMORY>\n").toString());
			// Used Actual Memory
			sbResult.append(new StringBuilder("\t\t\t<USED_ACTUAL_MEMORY>").append(getUsedActualMemory()).append("</USED_ACTUAL_MEMORY>\n").toString());
			// Total Swap Memory
			sbResult.append(new StringBuilder("\t\t\t<TOTAL_SWAP_MEMORY>").append(getTotalSwapMemory()).append("</TOTAL_SWAP_MEMORY>\n").toString());
			// Used Swap Memory
			sbResult.append(new StringBuilder("\t\t\t<USED_SWAP_MEMORY>").append(getUsedSwapMemory()).append("</USED_SWAP_MEMORY>\n").toString());
			// Total JVM Memory
			sbResult.append(new StringBuilder("\t\t\t<TOTAL_JVM_MEMORY>").append(getTotalJvmMemory()).append("</TOTAL_JVM_MEMORY>\n").toString());
			// Used JVM Memory
			sbResult.append(new StringBuilder("\t\t\t<USED_JVM_MEMORY>").append(getUsedJvmMemory()).append("</USED_JVM_MEMORY>\n").toString());
			// Total Disk
			sbResult.append(new StringBuilder("\t\t\t<TOTAL_DISK>").append(getTotalDisk()).append("</TOTAL_DISK>\n").toString());
			// Used Disk
			sbResult.append(new StringBuilder("\t\t\t<USED_DISK>").append(getUsedDisk()).append("</USED_DISK>\n").toString());
			// Total Index Disk
			sbResult.append(new StringBuilder("\t\t\t<TOTAL_INDEX_DISK>").append(getTotalIndexDisk()).append("</TOTAL_INDEX_DISK>\n").toString());
			// Used Index Disk
			sbResult.append(new StringBuilder("\t\t\t<USED_INDEX_DISK>").append(getUsedIndexDisk()).append("</USED_INDEX_DISK>\n").toString());
			// Disk usage information
			if (sbDiskUsage != null) {
				sbResult.append(sbDiskUsage.toString());
			}

			sbResult.append("\t\t</SERVER>\n");

		} catch (Exception ex) {
			m_bTaskResult = false;

			// Only the first error message is kept. Later failures do not overwrite it.
			if (m_strResultMessage == null) {
				m_strResultMessage = ex.toString();
			}

			ex.printStackTrace();
		}

		// On failure, whatever was appended before the exception is still passed to makeXML.
		return makeXML(sbResult.toString());
	}

	/**
	 * Refreshes the disk usage
	 */
	private void monitorDisk() {

		List<DiskCapacityInfo> diskInfo = getDiskInfo();
		sbDiskUsage = new StringBuffer();

		for (DiskCapacityInfo dci : diskInfo) {

			// The totals are sums over every local disk. Disks of 100 GB and 50 GB add 150 GB to
			// TOTAL_DISK.
			m_lTotalDisk += dci.getCapacity();
			m_lUsedDisk += dci.getUsed();

			sbDiskUsage.append("\t\t\t<DISK>\n");
			sbDiskUsage.append(new StringBuilder("\t\t\t\t<NAME>").append(dci.getName()).append("</NAME>\n").toString());
			sbDiskUsage.append(new StringBuilder("\t\t\t\t<CAPACITY>").append(dci.getCapacity()).append("</CAPACITY>\n").toString());
			sbDiskUsage.append(new StringBuilder("\t\t\t\t<USED>").append(dci.getUsed()).append("</USED>\n").toString());
			sbDiskUsage.append("\t\t\t</DISK>\n");
		}
	}

	/**
	 * Refreshes the Index disk usage
	 */
	private void monitorIndexDisk() {

		// getIndexDiskInfo returns null, with the failure recorded, when getDirUsage fails; the
		// index part of the report is then empty.
		DiskCapacityInfo diskInfo = getIndexDiskInfo();
		sbIndexDiskUsage = new StringBuffer();
		if (diskInfo == null) {
			return;
		}

		m_lTotalIndexDisk += diskInfo.getCapacity();
		m_lUsedIndexDisk += diskInfo.getUsed();

		sbIndexDiskUsage.append("\t\t\t<INDEX>\n");
		sbIndexDiskUsage.append(new StringBuilder("\t\t\t\t<NAME>").append(diskInfo.getName()).append("</NAME>\n").toString());
		sbIndexDiskUsage.append(new StringBuilder("\t\t\t\t<CAPACITY>").append(diskInfo.getCapacity()).append("</CAPACITY>\n").toString());
		sbIndexDiskUsage.append(new StringBuilder("\t\t\t\t<USED>").append(diskInfo.getUsed()).append("</USED>\n").toString());
		sbIndexDiskUsage.append("\t\t\t</INDEX>\n");
	}

	/**
	 * Gets the local disk information
	 *
	 * @return disk information
	 */
	public List<DiskCapacityInfo> getDiskInfo() {
		List<DiskCapacityInfo> rtnValue = new ArrayList<>();

		try {
			FileSystem[] afs = m_oSigar.getFileSystemList();
			// A null or empty list gives an empty result, so the disk totals stay unchanged.
			if (afs != null && afs.length != 0) {
				for (FileSystem fs : afs) {
					// Only TYPE_LOCAL_DISK entries are counted. Every other file system type is
					// skipped.
					switch (fs.getType()) {

						case FileSystem.TYPE_LOCAL_DISK:
							FileSystemUsage fsu = new FileSystemUsage();
							fsu.gather(m_oSigar, fs.getDirName());

							rtnValue.add(new DiskCapacityInfo(fs.getDirName(), fsu.getTotal(), fsu.getUsed()));
							break;

						default:
							break;
					}
				}
			} else {
				return Collections.emptyList();
			}
		} catch (Exception ex) {
			m_bTaskResult = false;

			if (m_strResultMessage == null) {
				m_strResultMessage = ex.toString();
			}

			ex.printStackTrace();
		}

		return rtnValue;
	}

	/**
	 * Gets the usage of the index directory and the capacity of the disk it lies on
	 *
	 * @return index disk information
	 */
	public DiskCapacityInfo getIndexDiskInfo() {

		DiskCapacityInfo rtnValue = null;
		IN2Properties property = IN2Properties.getInstance();
		try {
			// A load failure is only printed, and the static m_szIndexBaseDir is used as it
			// stands.
			property.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Backslashes become slashes, e.g. "C:\in2\index" gives "C:/in2/index".
		String indexPath = IN2Properties.m_szIndexBaseDir.replaceAll("\\\\", "/");

		long totalCapacity = 0;
		int nMountLength = -1;
		Path oIndexDir = new File(IN2Properties.m_szIndexBaseDir).toPath();
		List<DiskCapacityInfo> oDisk = getDiskInfo();
		// The disk whose mount point is the longest leading part of the index path holds it. If
		// none matches, the capacity stays 0.
		for (DiskCapacityInfo disk : oDisk) {
			if (oIndexDir.startsWith(disk.getName()) && disk.getName().length() > nMountLength) {
				totalCapacity = disk.getCapacity();
				nMountLength = disk.getName().length();
			}
		}

		try {
			// Used is the disk usage of the index directory tree only, while the capacity is that
			// of the whole disk.
			DirUsage du = m_oSigar.getDirUsage(indexPath);

			rtnValue = new DiskCapacityInfo(indexPath, totalCapacity, du.getDiskUsage());
		} catch (Exception ex) {
			m_bTaskResult = false;

			if (m_strResultMessage == null) {
				m_strResultMessage = ex.toString();
			}

			ex.printStackTrace();
		}

		return rtnValue;
	}

	/**
	 * Gets the Total CPU Time
	 *
	 * @return Total CPU Time
	 */
	private long getTotalCpuTime() {
		// m_oCpu is set only in monitorCpu. If it is null, the resulting exception is caught in
		// call() and the task is marked failed.
		return m_oCpu.getTotal();
	}

	/**
	 * Gets the IDLE CPU Time
	 *
	 * @return IDLE CPU Time
	 */
	private long getIdleCpuTime() {
		return m_oCpu.getIdle();
	}

	/**
	 * Gets the CPU usage
	 *
	 * @return CPU usage
	 */
	private double getCpuUsage() {
		return m_dCpuUsage;
	}

	/**
	 * Gets the JVM CPU usage
	 *
	 * @return JVM CPU usage
	 */
	private double getJvmCpuUsage() {
		return m_dJvmCpuUsage;
	}

	/**
	 * Gets the Total Actual Memory
	 *
	 * @return Total Actual Memory
	 */
	private long getTotalActualMemory() {
		// Total is the sum of actual free and actual used. For example, 6 GB free plus 10 GB used
		// reports 16 GB.
		return m_oMem.getActualFree() + m_oMem.getActualUsed();
	}

	/**
	 * Gets the Used Actual Memory
	 *
	 * @return Used Actual Memory
	 */
	private long getUsedActualMemory() {
		return m_oMem.getActualUsed();
	}

	/**
	 * Gets the Total Swap Memory
	 *
	 * @return Total Swap Memory
	 */
	private long getTotalSwapMemory() {
		return m_oSwap.getTotal();
	}

	/**
	 * Gets the Used Swap Memory
	 *
	 * @return Used Swap Memory
	 */
	private long getUsedSwapMemory() {
		return m_oSwap.getUsed();
	}

	/**
	 * Gets the Total JVM Memory
	 *
	 * @return Total JVM Memory
	 */
	private long getTotalJvmMemory() {
		return m_lJvmTotalMemory;
	}

	/**
	 * Gets the Used JVM Memory
	 *
	 * @return Used JVM Memory
	 */
	private long getUsedJvmMemory() {
		return m_lJvmUsedMemory;
	}

	/**
	 * Gets the Total Disk
	 *
	 * @return Total Disk
	 */
	private long getTotalDisk() {
		return m_lTotalDisk;
	}

	/**
	 * Gets the Used Disk
	 *
	 * @return Used Disk
	 */
	private long getUsedDisk() {
		return m_lUsedDisk;
	}

	/**
	 * Gets the Total Index Disk
	 *
	 * @return Total Index Disk
	 */
	private long getTotalIndexDisk() {
		return m_lTotalIndexDisk;
	}

	/**
	 * Gets the Used Index Disk
	 *
	 * @return Used Index Disk
	 */
	private long getUsedIndexDisk() {
		return m_lUsedIndexDisk;
	}
}

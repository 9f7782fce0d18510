/*
 * Starts the socket server. It adds configured classpath entries, builds one shared context and
 * handler mapper, binds the configured port, then loops forever accepting clients. Each accepted
 * socket gets a worker borrowed from a static pool and runs on a new thread, and the worker
 * returns itself to the pool when it finishes. The pool is built in a static block after the
 * properties load, so its size comes from the thread count setting.
 */
package com.syrovia.in2.dicsearcher.net.server;

import com.syrovia.in2.dicsearcher.net.server.handler.DefaultHandlerMapper;
import com.syrovia.in2.dicsearcher.net.server.handler.IHandlerMapper;
import com.syrovia.in2.dicsearcher.util.ClassPathUpdater;
import com.syrovia.in2.dicsearcher.util.EtcUtil;
import com.syrovia.in2.dicsearcher.util.IN2Properties;
import com.syrovia.in2.dicsearcher.util.LogUtil;

import java.io.File;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * IN2<br>
 * Socket Proxy<br>
 */
public class SocketServerStart {
	private static final int BACKLOG = 100;
	private ServerSocket server = null;
	protected static GenericObjectPool workThreadPool;
	private IServerContext serverContext;
	private IHandlerMapper handlerMapper;
	static {
		try {
			IN2Properties in2Prop = IN2Properties.getInstance();
			in2Prop.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When the pool is exhausted, borrowObject blocks with no time limit (-1) until a worker
		// is returned. The thread count sets both the maximum active and the maximum idle workers.
		workThreadPool = new GenericObjectPool(new SocketThreadFactory(), IN2Properties.m_threadCount, GenericObjectPool.WHEN_EXHAUSTED_BLOCK, -1L, IN2Properties.m_threadCount);
	}
	protected static int m_connectionCount = 0;

	/** 소캣접속 */
	private void bindServer() throws Exception {
		try {
			server = new ServerSocket(IN2Properties.m_socketPort, BACKLOG);
			LogUtil.log(LogUtil.STATUS, "Starting IN2 Server on port "
					+ IN2Properties.m_socketPort + " awr.");
		} catch (BindException be) {
			LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(be));
			// A port already in use ends the process, because the server has no listening socket
			// without it.
			System.exit(-1);
		}
	}

	/** 소캣이 접속되면 쓰레드를 만들어 움직인다. */
	private void listenSocket() {
		while (true) {
			try {
				// The counter rises before accept, so each connection's number serves as its log
				// tag and as its worker's searchCount.
				m_connectionCount++;
				LogUtil.log(LogUtil.DEBUG, "[" + m_connectionCount
						+ "]Socket listening");

				Socket client = server.accept();
				LogUtil.log(LogUtil.DEBUG, "[" + m_connectionCount
						+ "]Socket accepted");
				client.setSoTimeout(IN2Properties.m_socketSoTimeout);

				// Blocks here while all pooled workers are busy, which holds off the next accept.
				SocketWorkerThread workThread = (SocketWorkerThread) workThreadPool.borrowObject();

				workThread.init(client, m_connectionCount, handlerMapper);
				new Thread(workThread).start();
			} catch (Exception e) {
				LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(e));
				EtcUtil.logCrashString("[" + m_connectionCount
						+ "]ListenSocket exception -- FATAL" + "\n"
						+ EtcUtil.getTrace(e));
			}
		}
	}

	private void init() {
		initServerContext();
		initHandlerMapper();
	}

	private void initServerContext() {
		this.serverContext = new DefaultServerContext();
	}

	private void initHandlerMapper() {
		this.handlerMapper = DefaultHandlerMapper.getInstance(this.serverContext);
	}
	/** Socket Server  시작 */
	public static void main(String[] args) {
		try {
			IN2Properties in2Props = IN2Properties.getInstance();
			//Class Path 추가
			for(int i=0; i<=1000; i++){
				String classPath = in2Props.getProperty("java.classpath."+i);
				if(classPath != null){
					File f = new File(classPath);
					if(f.exists()){
						ClassPathUpdater.add(f);
						LogUtil.log(LogUtil.INFO, "java.classpath." + i + "=" + f.getCanonicalPath());
					}
				}
			}

			SocketServerStart server = new SocketServerStart();

			server.init();
			server.bindServer();
			server.listenSocket();
		} catch (Exception e) {
			LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(e));
		}
	}
}

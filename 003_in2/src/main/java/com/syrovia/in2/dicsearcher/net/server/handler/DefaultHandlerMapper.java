/*
 * Builds one shared map from string keys to handler instances and looks handlers up by key. On the
 * first getInstance call, the constructor registers four built-in handlers. It then registers
 * every property whose key starts with "server.handler.", under the rest of the key. Each
 * registration loads the class by name, creates it with its no-arg constructor, calls
 * init(context) and then init(), and stores it in the map. A failed registration is logged and
 * skipped. After construction, findHandler only reads the map.
 */
package com.syrovia.in2.dicsearcher.net.server.handler;

import com.syrovia.in2.dicsearcher.net.server.IServerContext;
import com.syrovia.in2.dicsearcher.util.EtcUtil;
import com.syrovia.in2.dicsearcher.util.IN2Properties;
import com.syrovia.in2.dicsearcher.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Logics to find handler for request
 *
 */
public class DefaultHandlerMapper implements IHandlerMapper {
	
	private static IHandlerMapper instance;
	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static synchronized IHandlerMapper getInstance(IServerContext context) {
		if (instance == null) {
			instance = new DefaultHandlerMapper(context);
		}
		return instance;
	}
	
	/**
	 * Pairs of key and class name, registered before configured handlers; a configured key such as
	 * "server.handler.echo" replaces the built-in echo entry, because HashMap put overwrites.
	 */
	private static final String[][] defaultHandlerArr = {
		{"pingpong", "com.syrovia.in2.dicsearcher.net.server.handler.APIPingPongHanlder"},
		{"echo", "com.syrovia.in2.dicsearcher.net.server.handler.EchoSocketCallHandler"},
		{"unknown", "com.syrovia.in2.dicsearcher.net.server.handler.UnknownRequestSocketCallHandler"},
		{"SocketLogSwitch", "com.syrovia.in2.dicsearcher.net.server.handler.SocketLogSwitchHandler"},
	};
	
	private IServerContext serverContext;
	private Map handlerMap;
	
	private DefaultHandlerMapper(IServerContext context) {
		serverContext = context;
		handlerMap = new HashMap();
		init();
	}

	private void init() {
		IN2Properties in2Props = IN2Properties.getInstance();
		handlerMap.clear();
		
		LogUtil.log(LogUtil.STATUS, "start to register handler!");

		for ( int i=0 ; i<defaultHandlerArr.length ; i++ ) {
			// Each registration is caught on its own, so one bad class name leaves the others
			// registered.
			try{
				LogUtil.log(LogUtil.INFO, "handler :"+defaultHandlerArr[i][1]);
				registHandler(defaultHandlerArr[i][0], defaultHandlerArr[i][1]);
			}
			catch(Exception e){
				LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(e));
			}
		}
		
		// 핸드러 등록
		// key는 반드시 'server.handler.' 로 시작 되도록 구성하고 난 후의 문자열로 한다.
		String handlerKeyPrefix = IHandlerMapper.HANDLER_INI_KEY_PREFIX+".";
		Iterator keyIter = in2Props.keySet().iterator();
		while (keyIter.hasNext()) {
			String key = (String) keyIter.next();
			if (key.startsWith(handlerKeyPrefix)) {
				String handlerClassName = in2Props.getProperty(key);
				try{
					LogUtil.log(LogUtil.INFO, "handler :"+handlerClassName);
					// Strips the prefix, so the property key "server.handler.search" registers its
					// class under "search".
					registHandler(key.substring(handlerKeyPrefix.length()), handlerClassName);
				}
				catch(Exception e){
					LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(e));
				}
			}
		}
		
		LogUtil.log(LogUtil.INFO,"completed to register handler!");
	}
	
	// key 값으로 핸드러를 등록한다.
	private void registHandler(String handlerKey, String className) {
		try {
			Class clz = Class.forName(className);
			Object obj = clz.newInstance();
			if (!(obj instanceof ISocketCallHandler)) {
				throw new HandlerRegistException(new StringBuilder(100)
						.append("ISocketCallHandler을 구현한 클래스가 아닙니다: ")
						.append("key-")
						.append(handlerKey)
						.append(", 클래스명-")
						.append(className)
						.toString());
			}
			// The server context is set before the handler's own init, so init() can already use
			// getServerContext().
			ISocketCallHandler handler = (ISocketCallHandler) obj;
			// 핸들러 생성시, 기본적으로 전달해야 하는 인자를 전달한다.
			handler.init(serverContext);
			// 핸들러 자신을 초기화 한다.
			handler.init();

			// 생성한 핸들러를 맵에 담는다.
			handlerMap.put(handlerKey, handler);
		} 
		catch (ClassNotFoundException e) {
			// Reflection failures are rethrown as the unchecked HandlerRegistException with the
			// cause kept, so init can catch and log them.
			throw new HandlerRegistException(new StringBuilder(100)
					.append("클래스를 찾을 수 없습니다: ")
					.append("key-")
					.append(handlerKey)
					.append(", 클래스명-")
					.append(className)
					.toString()
					, e
			);
		}
		catch (InstantiationException e) {
			throw new HandlerRegistException(new StringBuilder(100)
					.append("객체를 만드는데 실패하였습니다. 기본 생성자가 있는지 확인해 주십시오: ")
					.append("key-")
					.append(handlerKey)
					.append(", 클래스명-")
					.append(className)
					.toString()
					, e
			);
		}
		catch (IllegalAccessException e) {
			throw new HandlerRegistException(new StringBuilder(100)
					.append("클래스 접근 혹은 객체 생성에 대한 권한이 없습니다: ")
					.append("key-")
					.append(handlerKey)
					.append(", 클래스명-")
					.append(className)
					.toString()
					, e
			);
		}
	}
	
	public ISocketCallHandler findHandler(String handlerKey) {
		if (handlerKey == null || "".equals(handlerKey.trim())) {
			throw new IllegalArgumentException("Handler를 찾기 위한 Key값이 넘어오지 않았습니다.");
		}
		
		// Trimming lets " echo " match "echo"; a null, blank or unregistered key throws
		// IllegalArgumentException rather than falling back to the "unknown" handler.
		handlerKey = handlerKey.trim();
		if (!handlerMap.containsKey(handlerKey)) {
			throw new IllegalArgumentException(new StringBuilder(100)
					.append("적절한 Handler를 찾을 수 없습니다: ")
					.append("Handler Key-")
					.append(handlerKey)
					.toString()
			);
		}
		return (ISocketCallHandler) handlerMap.get(handlerKey);
	}
	
}

/*
 * Appends a URL or file to the system class loader's search path at runtime by calling
 * URLClassLoader's addURL through reflection.
 */
package com.syrovia.in2.dicsearcher.util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class ClassPathUpdater {
	
	private static final Class[] PARAMETERS = new Class[] { URL.class };
	private static final Class<?> CLASS_LOADER = URLClassLoader.class;

	public static void add(URL url) throws IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException{
	        // The cast throws ClassCastException when the system class loader is not a
	        // URLClassLoader.
	        URLClassLoader sysloader = (URLClassLoader)ClassLoader.getSystemClassLoader();
	        Method method = CLASS_LOADER.getDeclaredMethod("addURL",PARAMETERS );
	        // Needed because addURL is protected.
	        method.setAccessible(true);
	        method.invoke(sysloader, url );
	}

	public static void add(File f) throws IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException{
	        add(f.toURI().toURL());         
	}
}

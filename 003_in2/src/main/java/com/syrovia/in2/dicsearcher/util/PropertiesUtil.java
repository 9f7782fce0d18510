/*
 * Keeps one shared cache of Properties objects keyed by file name and reloads a file only when its
 * last-modified time differs from the one stored at its last load. setFilePath sets the current
 * file and loads it. Other names are read from files under the root set by setFilePathRoot, so
 * that root must be set before they are loaded. gV reads values after a reload check, changeValue
 * rewrites the current file with one value replaced, and loads and close act on the names
 * registered through addPropName.
 */
package com.syrovia.in2.dicsearcher.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

public class PropertiesUtil {

	/**
	 * The name alone is the cache key, while the full path is kept for reading and saving the
	 * current file.
	 */
	private String currentPropName= "";
	private String currentFilePath = "";
	
	public void setFilePath(String string) {
		this.currentFilePath = string;
		this.currentPropName = new File(string).getName();
		this.load(this.currentPropName);
	}	
	
	private String filePathRoot = null;
	public void setFilePathRoot(String string) {
		this.filePathRoot = string;
	}
	
	/**
	 * Maps a file name to its Properties; propsTime maps the same name to the Long modification
	 * time seen at its last load.
	 */
	private HashMap props = new HashMap();
	public Properties getProps(String propName) {
		return (Properties)this.props.get(propName);
	}
	public Properties getProps() {
		return (Properties)this.props.get(this.currentPropName);
	}	
	public void setProps(String propName, Properties prop) {
		this.props.put(propName,prop);
	}
	
	private HashMap propsTime = new HashMap();
	public long getPropsTime(String propName) {
		// A name never loaded gives 0; File.lastModified also gives 0 for a missing file, so a
		// missing file is never opened and its entry stays null.
		if (this.propsTime.get(propName) == null ) {
			return 0;
		}
		return ((Long)this.propsTime.get(propName)).longValue();
	}
	
	private String[] propsName = new String[0];
	
	public void addPropName( String str ) {
		propsName = StrUtil.addArrayObject(propsName,str);
	}

   private static PropertiesUtil instance = null;
   /**
    * Created lazily under the class lock, so every caller shares one cache.
    */
   public static synchronized PropertiesUtil getInstance()
   {
      if( instance == null ) {
         instance = new PropertiesUtil();
      }
      return instance;
   }
   
   private PropertiesUtil()
   {
   }
   
	public void load() {
		this.load(this.currentPropName);
	}
	
   public void load(String propName)
   {
   	File file = null;
	FileInputStream fl = null;
      try {
      	// The current name is read from currentFilePath, any other name from its file under
      	// filePathRoot.
      	file = propName.equals(this.currentPropName) ? new File(this.currentFilePath) : new File(this.filePathRoot, propName);
      	// Properties.load adds to the existing object, so on a reload keys removed from the file
      	// stay in the cache.
      	if (getPropsTime(propName) != file.lastModified()) {
	      	fl = new FileInputStream(file);
	  		if (getProps(propName) == null ) {
	  			setProps(propName, new Properties());
	  		}
	        this.getProps(propName).load(fl);
	        propsTime.put(propName,new Long(file.lastModified()));
	        fl.close();
      	}
      }catch(Exception e) {
      	// Any failure, including an unset root, is logged as FATAL with the path and not rethrown;
      	// the cache keeps its old entry.
      	LogUtil.log(LogUtil.FATAL,"filePath:" + file);
       	LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(e));
      }finally {
      	try {
      		if (fl != null) {
	      		fl.close();
      		}
      	}catch (IOException e) {
      		LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(e));
      	}
      }
   }
   
   /**
    * Copies every key of the current file into a new object and swaps in the value where the key
    * matches; a key not already present is not added. The cache is not updated here, but the saved
    * file's new timestamp makes the next gV reload it.
    */
   public void changeValue(String key, String value) {
	   try {
			Properties newProp = new Properties();
			Properties oldProp = this.getProps();
			Enumeration enu = oldProp.propertyNames();
			while (enu.hasMoreElements()){
				String oldKey = StrUtil.getString(enu.nextElement());
				String oldValue = StrUtil.getString(oldProp.getProperty(oldKey));
				String newKey = oldKey;
				String newValue = oldValue;
				if (key.equals(oldKey)) {
					newValue = value;
				}
				newProp.setProperty(newKey,newValue);
			}
			saveProp(newProp,this.currentFilePath);
		} catch(Exception e) {
			LogUtil.log(LogUtil.WARN,EtcUtil.getTrace(e));
		}	   
   }

   public void view(String szPropName)
   {
		// For a name never loaded, prop is null and the resulting exception is logged as WARN.
		Properties prop = this.getProps(szPropName);
		try {
			System.out.println("########## " + szPropName + " is loaded ");
			Enumeration enu = prop.propertyNames();
			while (enu.hasMoreElements()){
				String propEachName = StrUtil.getString(enu.nextElement());
				System.out.println(StrUtil.setLength(propEachName,40) + " : " + prop.getProperty(propEachName));
			}
		} catch(Exception e) {
			LogUtil.log(LogUtil.WARN,EtcUtil.getTrace(e));
		}
     
  }
   
   public void loads()
   {
      try {
         for( int i = 0; i < propsName.length; i++ ) {
            this.load(propsName[i]);
         }
      } catch(Exception e ) {
         LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(e));
      }
   }
   
   public void close()
   {
      try {
         for( int i = 0; i < propsName.length; i++ ) {
            // Only registered names are dropped from props; their times in propsTime are kept.
            this.props.remove(propsName[i]);
         }
      } catch(Exception e ) {
         LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(e));
      }
   }
   
	public void saveProp(Properties prop, String filename) {
		try {
			// The file name is also written as the header comment line.
			prop.store(new FileOutputStream(filename), filename);
		} catch (IOException e) {
	        LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(e));
		}
	}
   
   public String gV(String key) {
	   return this.gV(this.currentPropName,key);
   }
   
   public String gV(String propName, String key)
   {
      // Each lookup rechecks the file's timestamp before reading. A name whose file could not be
      // read gives "".
      this.load(propName);
      Object retValue = this.getProps(propName) == null ? null : this.getProps(propName).get(key);
      return StrUtil.toKor( StrUtil.getString( retValue ) );
   }
   
	/**
	 * Splits on any of the chars in delim and trims each part: "a, b ,c" with "," gives a, b and
	 * c. Any exception returns an empty array.
	 */
	public String[] getPropertyValues(String key,String delim) {
		String[] data = new String[0];
		try {
			String value = gV(key);
			StringTokenizer st = new StringTokenizer(value,delim);
			data = new String[st.countTokens()];
			for (int i=0; i<data.length; i++) {
				data[i] = st.nextToken().trim();
			}
		}catch (Exception e) {
		}
		return data;
	}	

	public String[] gVs(String key,String delim) {
		return this.getPropertyValues(key,delim);
	}	
}

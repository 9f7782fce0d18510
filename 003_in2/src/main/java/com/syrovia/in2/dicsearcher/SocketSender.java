package com.syrovia.in2.dicsearcher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

public class SocketSender {
	private static String host;
	private static int port;
	private static String filename;	
	
	public static void main(String [] args) {
		
		if(args.length < 1) {
			System.out.println("Uses:java SocketSender RequstXML [HostIP] [port]");
			System.out.println("Default:HostIP=127.0.0.1, port=10000");
			System.out.println("ex     :java SocketSender \"C:\\20050426-143819-130-In.xml\" 127.0.0.1 10000");
			return;
		}
		filename = args[0];
		host = args.length < 2 ? "127.0.0.1" : args[1];
		// A non-numeric third argument throws NumberFormatException here, outside the try, so main
		// stops with that exception before any socket is opened.
		port = args.length < 3 ? 10000 : Integer.parseInt(args[2]);
		File f_temp = new File(filename);
		if (!f_temp.exists()) {
			System.out.println("File not Found:"+filename);
			return;
		}
		
		BufferedReader f_input = null;
		BufferedWriter f_output = null;
		InputStreamReader s_input = null;
		BufferedWriter s_output = null;
		try {
			f_input = new BufferedReader( 
				new InputStreamReader( 
					new FileInputStream(filename), "UTF-8" ));			
			Socket socket = new Socket(host, port);
			
			s_input = new InputStreamReader(socket.getInputStream(), "UTF-8");

			StringBuffer sb = new StringBuffer();

			String line;
			System.out.println("Input : ");
			while ( (line = f_input.readLine()) != null ) {
				System.out.println(line);
				sb.append(line);
				// readLine drops the file's own line endings, so each line, the last one included,
				// gets CRLF; a file with lines a and b is sent as "a\r\nb\r\n".
				sb.append("\r\n");
			}
			System.out.println();
			s_output = new BufferedWriter (
				new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
			
			s_output.write(sb.toString());
			s_output.write((char)0);
			s_output.flush();			
			
			

			char[] chBuffer = new char[1024*1024];
			int readCount;
			System.out.println("Output : ");
			sb.setLength(0);
			f_output = new BufferedWriter (
				new OutputStreamWriter(
					new FileOutputStream(filename+"-result.xml"), "UTF-8"));				
			// Reads in chunks of up to 1M chars until read returns -1, so the whole reply is held
			// in memory before it is printed or saved.
			while((readCount = s_input.read(chBuffer)) != -1) {			
				sb.append(chBuffer, 0, readCount);
			}
			System.out.println(sb.toString());
			f_output.write(sb.toString());

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Each close has its own try, so one failing close does not skip the others.
			try {
				if (f_input != null) {
					f_input.close();
					f_input = null;
				}
			} catch (Exception e) {}
			
			try {
				if (s_input != null) {
					s_input.close();
					s_input = null;
				}
			} catch (Exception e) {}
			
			try {
				if (s_output != null) {
					s_output.close();
					s_output = null;
				}
			} catch (Exception e) {}
			
			try {
				if (f_output != null) {
					f_output.close();
					f_output = null;
				}
			} catch (Exception e) {}
		}

	}
}

package com.syrovia.util;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.store.FSDirectory;

/**
 * Opens an index built by another server.
 */
public class ExternIndexHandler {

	/**
	 * Opens the existing index in indexPath read-only.
	 */
	public static IndexReader open(String indexPath) throws IOException {
		return IndexReader.open(FSDirectory.open(new File(indexPath)), true);
	}
}

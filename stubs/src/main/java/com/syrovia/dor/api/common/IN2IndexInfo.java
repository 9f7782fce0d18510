/*
 * Stand-in (not the maker's code): one index as the index-engine stand-in lists it.
 */
package com.syrovia.dor.api.common;

public class IN2IndexInfo {
	private final String m_strIndexName;
	private final long m_nNumberOfDocuments;
	private final long m_nNumberOfMaxDocument;
	private final String m_strLastModified;
	private final long m_nSizeOfFiles;

	public IN2IndexInfo(String indexName, long numberOfDocuments, long numberOfMaxDocument, String lastModified, long sizeOfFiles) {
		m_strIndexName = indexName;
		m_nNumberOfDocuments = numberOfDocuments;
		m_nNumberOfMaxDocument = numberOfMaxDocument;
		m_strLastModified = lastModified;
		m_nSizeOfFiles = sizeOfFiles;
	}

	public String getIndexName() {
		return m_strIndexName;
	}

	public long getNumberOfDocuments() {
		return m_nNumberOfDocuments;
	}

	public long getNumberOfMaxDocument() {
		return m_nNumberOfMaxDocument;
	}

	/** yyyyMMdd_HHmmss */
	public String getLastModified() {
		return m_strLastModified;
	}

	public long getSizeOfFiles() {
		return m_nSizeOfFiles;
	}
}

package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.serveragent.util.XMLToolUtil;

import org.jdom.Document;
import org.jdom.Element;

/**
 * To extract a term from specific index
 */
public class IN2TermExtractAPI extends IN2ServerAgentAPI {
	
	/**
	 * These values are parsed from the STATUS text with valueOf, so the server's strings must
	 * match these names exactly, including case.
	 */
	public enum Status {
		RUNNING, COMPLETE, FAIL, NO_SEARCH;
	}

	/**
	 * To extract terms from a specific index <br> 
	 * This is async-request that generates a unique name of extracting job and then you must check extracting progress from returned a job name by the request
	 * 
	 * @param indexName a name of index to extract
	 * @param field a name of index field to extract
	 * @param minDf min_df parameter of delfin
	 * @param filename If it is not specified, a file is created. name of file to save extract result
	 * @return a job name to retrieve progress status
	 */
	public String extractTerm(String indexName, String field, int minDf, String filename) {

		final Element parameter = new Element("PARAMETER");
		parameter.setAttribute("INDEX_NAME", indexName);
		parameter.setAttribute("FIELD", field);
		// minDf is sent as decimal text, for example 5 becomes "5".
		parameter.setAttribute("MIN_DF", String.valueOf(minDf));
		// A null name is left out of the request: JDOM takes no null attribute value.
		if (filename != null) {
			parameter.setAttribute("FILENAME", filename);
		}

		String functionName = "TermExtract";
		String description = "";

		final String requestXML = XMLToolUtil.makeRequestXML(functionName, description, parameter);
		final Document response = sendRequest(requestXML);
		if (response == null) {
			return null;
		}
		final Element responseElement = response.getRootElement();
		final Element returnElement = getReturnElement(responseElement);
		final boolean success = getResult(responseElement);
		// On a failure reply this returns null and records no error, so callers can only test for null.
		if (!success) {
			return null;
		}
		final Element resultElement = returnElement.getChild("RESULT");
		return resultElement.getChildText("TASK_NAME");
	}

	/**
	 * To check progress status of extracting that was requested
	 * 
	 * @param taskName a name of extracting target
	 * @return progress status of term extracting
	 */
	public ExtractStatus progress(String taskName) {
		
		// This uses the same function name and empty description as extractTerm, so only the
		// attributes sent distinguish a progress query from a new extraction.
		Element parameter = new Element("PARAMETER");
		parameter.setAttribute("TASK_NAME", taskName);

		String functionName = "TermExtract";
		String description = "";

		String requestXML = XMLToolUtil.makeRequestXML(functionName, description, parameter);
		Document response = sendRequest(requestXML);
		if (response == null) {
			return null;
		}
		Element responseElement = response.getRootElement();
		Element returnElement = getReturnElement(responseElement);
		boolean success = getResult(responseElement);
		if (!success) {
			return null;
		}
		Element resultElement = returnElement.getChild("RESULT");
		String status = resultElement.getChildText("STATUS");
		String termCount = resultElement.getChildText("TERM_COUNT");
		// An unknown STATUS throws IllegalArgumentException, and a missing or non-numeric
		// TERM_COUNT throws NumberFormatException. Neither is caught here.
		return new ExtractStatus(Status.valueOf(status), Integer.parseInt(termCount));
	}

	/**
	 * Result of extracting job
	 */
	public static class ExtractStatus {
		private final Status status;
		private final int termCount;

		public ExtractStatus(Status status, int termCount) {
			super();
			this.status = status;
			this.termCount = termCount;
		}

		public Status getStatus() {
			return this.status;
		}
		
		/**
		 * When result of extracting job is {@link Status#COMPLETE}, return a count of extracted terms. 
		 * 
		 * @return term count extracted from specified index
		 */
		public int getTermCount() {
			return this.termCount;
		}

		@Override
		public String toString() {
			// For example, this produces "ExtractStatus [status=COMPLETE, termCount=42]".
			return new StringBuilder("ExtractStatus [status=").append(this.status).append(", termCount=").append(this.termCount).append("]").toString();
		}
		
	}

	
}

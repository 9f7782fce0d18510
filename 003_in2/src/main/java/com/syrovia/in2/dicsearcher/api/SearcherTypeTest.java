/*
 * JUnit check that SearchMethod.EXACT and SearchMethod.PREFIX are different instances.
 */
package com.syrovia.in2.dicsearcher.api;

import com.syrovia.in2.dicsearcher.SearchMethod;

import junit.framework.TestCase;

public class SearcherTypeTest extends TestCase 
{
	public void testEnumeration()
	{
		assertFalse(SearchMethod.EXACT == SearchMethod.PREFIX);
	}
}

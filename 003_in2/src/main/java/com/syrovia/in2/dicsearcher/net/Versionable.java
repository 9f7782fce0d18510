/*
 * Lets requests and responses carry a version string.
 */
package com.syrovia.in2.dicsearcher.net;

public interface Versionable {

    void setVersion(String version);

    String getVersion();
}

/*
 * Describes a request: a version through Versionable, a description, a function name and a
 * parameter map with converting getters. Each getter returns noNameDef when the name is absent and
 * nullDef when it is mapped to null.
 */
package com.syrovia.in2.dicsearcher.net;

import java.util.Map;

public interface IRequest extends Versionable{

    String getDescription();

    void setDescription(String description);

    String getFunction();

    void setFunction(String function);

    Map getParameters();

    void setParameters(Map parameters);

    void addParameter(String name, Object value);

    String getParameter(String name);

    /**
     * This is a short form of getParameterAsString with the same noNameDef meaning.
     */
    String getParameter(String paraName , String noNameDef);

    String getParameterAsString(String name);

    String getParameterAsString(String name, String noNameDef);

    String getParameterAsString(String name, String noNameDef, String nullDef);

    /**
     * The int and boolean getters may throw IllegalArgumentException when a value cannot be
     * converted.
     */
    boolean getParameterAsBool(String name) throws IllegalArgumentException;

    boolean getParameterAsBool(String name, boolean noNameDef) throws IllegalArgumentException;

    boolean getParameterAsBool(String name, boolean noNameDef, boolean nullDef) throws IllegalArgumentException;

    int getParameterAsInt(String name) throws IllegalArgumentException;

    int getParameterAsInt(String name, int noNameDef) throws IllegalArgumentException;

    int getParameterAsInt(String name, int noNameDef, int nullDef) throws IllegalArgumentException;

}

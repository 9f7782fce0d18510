/*
 * Holds a request's version, description and function name plus a parameter map, with getters that
 * convert values to String, boolean or int. Each typed getter separates two cases: a missing name
 * returns noNameDef, and a name mapped to null returns nullDef. The shorter overloads fill these
 * in, for example null and "" for strings or 0 and 0 for ints.
 */
package com.syrovia.in2.dicsearcher.net;

import com.syrovia.in2.dicsearcher.util.Bool;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DefaultRequest implements IRequest {

    private String version;

    private String description;

    private String function;

    private Map parameters = new HashMap();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public Map getParameters() {
        // Callers get a read-only view; it still reflects later addParameter calls.
        return Collections.unmodifiableMap(parameters);
    }

    public void setParameters( Map parameters ) {
        // The caller's map is stored as given, so addParameter writes into it. If that map is
        // unmodifiable, for example a result of getParameters, addParameter will throw.
        this.parameters = parameters;
    }

    public void addParameter(String paraName, Object paraValue) {
        parameters.put( paraName, paraValue );
    }

    public String getParameter(String paraName){
        return getParameterAsString(paraName);
    }

    public String getParameter( String paraName , String noNameDef)
    {
        return getParameterAsString(paraName, noNameDef);
    }

    public String getParameterAsString(String name) {
        // A missing name gives null and a name mapped to null gives "".
        return getParameterAsString(name, null);
    }

    public String getParameterAsString(String name, String noNameDef) {
        return getParameterAsString(name, noNameDef, "");
    }

    public String getParameterAsString(String name, String noNameDef, String nullDef) {
        if (parameters.containsKey(name) == false) {
            return noNameDef;
        }

        Object valueObj = parameters.get(name);
        if (valueObj == null) {
            return nullDef;
        }

        // Any non-null value is turned into text, so Integer 5 becomes "5".
        return String.valueOf(valueObj);
    }

    public boolean getParameterAsBool(String name) throws IllegalArgumentException {
        return getParameterAsBool(name, false);
    }

    public boolean getParameterAsBool(String name, boolean noNameDef) throws IllegalArgumentException {
        return getParameterAsBool(name, noNameDef, false);
    }

    public boolean getParameterAsBool(String name, boolean noNameDef, boolean nullDef) throws IllegalArgumentException {
        if (parameters.containsKey(name) == false) {
            return noNameDef;
        }

        Object valueObj = parameters.get(name);
        // A null value reaches Bool.parse as the text "null", together with nullDef.
        return Bool.parse(String.valueOf(valueObj), nullDef);
    }

    public int getParameterAsInt(String name) throws IllegalArgumentException {
        return getParameterAsInt(name, 0);
    }

    public int getParameterAsInt(String name, int noNameDef) throws IllegalArgumentException {
        return getParameterAsInt(name, noNameDef, 0);
    }

    public int getParameterAsInt(String name, int noNameDef, int nullDef) throws IllegalArgumentException {
        if (parameters.containsKey(name) == false) {
            return noNameDef;
        }

        Object valueObj = parameters.get(name);
        if (valueObj == null) {
            return nullDef;
        }

        // Lowercasing leaves digits unchanged. "42" returns 42, while "12.5" ends in an
        // IllegalArgumentException that names the value.
        String valueStr = String.valueOf(valueObj).toLowerCase();

        int value = 0;
        try {
            value = Integer.parseInt(valueStr);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("int 형 값으로 변환할 수 없는 값: " + valueStr);
        }

        return value;
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        // Gives output such as
        // "12345@...DefaultRequest{version:1,description:null,function:f,parameters:{a=1}}".
        buff.append(hashCode()).append("@").append(getClass().getName()).append("{")
            .append("version:").append(version).append(",")
            .append("description:").append(description).append(",")
            .append("function:").append(function).append(",")
            .append("parameters:").append(parameters).append("}");

        return buff.toString();
    }
}

/*
 * Holds an instance ID together with the names of its link field and query-string field.
 * initialize fills them in and returns false on the first null argument, recording a message that
 * getErrorMessage returns.
 */
package com.syrovia.in2.dicsearcher.data;

public class InstanceInfo
{
    // {{{ local variable

    private String instanceID = null;

    private String linkField = null;

    private String queryField = null;

    private String errMessage = null;

    // }}}

    // {{{ constructor

    public InstanceInfo()
    {

    }

    // }}}

    // {{{ public boolean initialize( String instanceId , String linkField , String queryStringField )

    public boolean initialize( String instanceId , String linkField , String queryStringField )
    {
        // Checks run in the order ID, link field, query field and stop at the first null. Values
        // checked earlier are already stored, and later ones keep whatever they held before.
        if ( instanceId == null )
        {
            this.errMessage = "InstanceID is null...";
            return false;
        } else
        {
            this.instanceID = instanceId;
        }

        if ( linkField == null )
        {
            this.errMessage = "LinkField is null...";
            return false;
        } else
        {
            this.linkField = linkField;
        }

        if ( queryStringField == null )
        {
            this.errMessage = "QueryStringField is null...";
            return false;
        } else
        {
            this.queryField = queryStringField;
        }

        return true;
    }

    // }}}

    // {{{ public String getInstanceID()

    public String getInstanceID()
    {
        return this.instanceID;
    }

    // }}}

    // {{{ public String getLinkField()

    public String getLinkField()
    {
        return this.linkField;
    }

    // }}}

    // {{{ public String getQueryStringField()

    public String getQueryStringField()
    {
        return this.queryField;
    }

    // }}}

    // {{{ public String getErrorMessage()

    public String getErrorMessage()
    {
        // Set only by a failing initialize call; nothing in this class clears it afterwards.
        return this.errMessage;
    }

    // }}}
}

/*
 * Bean describing a task record: a string ID, an integer task code and status, free-text comments,
 * and request and completion times stored as strings. The fields are public and also exposed
 * through getters and setters that assign values without checks.
 */
package com.syrovia.in2.serveragent.db.domain;

public class IN2Task {

    public String strTaskID;
    public String strComments;

    public int nTaskCode;
    public int nTaskStatus;

    public String strRequestTime;
    public String strCompletionTime;

    /**
     * The no-argument constructor leaves the ID, comments and times null and both integer codes 0.
     */
    public IN2Task(){
    }

    /**
     * Sets only the task ID. The code and status stay 0 and the other strings stay null until
     * their setters are called.
     */
    public IN2Task(String strTask){
        this.strTaskID = strTask;
    }

    public String getTaskID(){
        return strTaskID;
    }

    public void setTaskID(String strTaskID){
        this.strTaskID = strTaskID;
    }

    public int getTaskCode() {
        return nTaskCode;
    }

    public void setTaskCode(int taskCode) {
        this.nTaskCode = taskCode;
    }

    public String getComments() {
        return strComments;
    }

    public void setComments(String strComments) {
        this.strComments = strComments;
    }

    public int getTaskStatus() {
        return nTaskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.nTaskStatus = taskStatus;
    }

    public String getRequestTime() {
        return strRequestTime;
    }

    public void setRequestTime(String strTime) {
        this.strRequestTime = strTime;
    }

    public String getCompletionTime() {
        return strCompletionTime;
    }

    public void setCompletionTime(String strCompletionTime) {
        this.strCompletionTime = strCompletionTime;
    }
}

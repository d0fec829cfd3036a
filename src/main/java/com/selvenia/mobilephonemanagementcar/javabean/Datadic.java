package com.selvenia.mobilephonemanagementcar.javabean;

public class Datadic {

    /**
     * Fields keep these exact names, CeateBy included, since Gson fills them from the JSON keys.
     */
    public int ID;
    public int Type;
    public int PID;
    public String Parameter;
    public String Name;
    public String Code;
    public int SortNum;
    public String Remark;
    public int IsDeleted;
    public String CreateTime;
    public int CeateBy;
    public String UpdateTime;
    public int UpdateBy;
}

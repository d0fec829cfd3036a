/*
 * Holds a user's profile as twelve private fields, each with one getter and one setter. An
 * instance can be built all at once or built empty. The fields mix int identifiers (ID, CorpID),
 * int values (Sex, UserType, IsCorpPrimary) and text such as Account, Phone and Token.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

public class UserInfoBean {

    private int ID;
    private String Account;
    private String NickName;
    private int Sex;
    private int CorpID;
    private String CorpName;
    private String Phone;
    private int UserType;
    private String UserPic;
    /**
     * Stored as an int, not a boolean, so callers compare it against a number rather than testing
     * it directly.
     */
    private int IsCorpPrimary;
    private String UserPosition;
    private String Token;

    /**
     * Twelve positional arguments include runs of same-typed neighbours, such as int Sex next to
     * int CorpID and String CorpName next to String Phone. A swapped pair still compiles; passing
     * CorpID where Sex belongs stores each value in the other's field.
     */
    public UserInfoBean(int ID, String Account, String NickName, int Sex, int CorpID, String CorpName, String Phone, int UserType, String UserPic, int IsCorpPrimary, String UserPosition, String Token) {
        this.ID = ID;
        this.Account = Account;
        this.NickName = NickName;
        this.Sex = Sex;
        this.CorpID = CorpID;
        this.CorpName = CorpName;
        this.Phone = Phone;
        this.UserType = UserType;
        this.UserPic = UserPic;
        this.IsCorpPrimary = IsCorpPrimary;
        this.UserPosition = UserPosition;
        this.Token = Token;
    }

    /**
     * Leaves every int at 0 and every String at null, so a fresh instance has ID 0 and a null
     * Token until the setters run.
     */
    public UserInfoBean() {

    }


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public int getCorpID() {
        return CorpID;
    }

    public void setCorpID(int CorpID) {
        this.CorpID = CorpID;
    }

    public String getCorpName() {
        return CorpName;
    }

    public void setCorpName(String CorpName) {
        this.CorpName = CorpName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int UserType) {
        this.UserType = UserType;
    }

    public String getUserPic() {
        return UserPic;
    }

    public void setUserPic(String UserPic) {
        this.UserPic = UserPic;
    }

    public int getIsCorpPrimary() {
        return IsCorpPrimary;
    }

    public void setIsCorpPrimary(int IsCorpPrimary) {
        this.IsCorpPrimary = IsCorpPrimary;
    }

    public String getUserPosition() {
        return UserPosition;
    }

    public void setUserPosition(String UserPosition) {
        this.UserPosition = UserPosition;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }
}

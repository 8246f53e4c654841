/*
 * Carries one server line's data as a mutable bean: connection details, location and flag, traffic
 * amounts, latency and load labels, access flag and whether it is the current line. LineAdapter
 * reads the display fields to build a list row. It implements Serializable, so the object and its
 * Date can pass through Java serialization. Every field has a boxed or reference type, so fields
 * without a default stay null until set.
 */
package com.lanlatix.cakevpn.model;

import java.io.Serializable;
import java.util.Date;

public class ServerInfo implements Serializable {
    private Integer eId;
    private String psk;
    private String serverIp;
    private String country;
    private String city;
    private Integer connectedNum;
    /**
     * Credentials default to empty strings rather than null, so reads before any setter call
     * return "".
     */
    private String userName = "";
    private String pwd = "";
    private Integer vTpe;

    private String countryImg;
    private String fileTxt;

    private Integer usedAmount;
    private Integer leftAmount;
    private Integer totalAmount;

    /**
     * Kept as text; LineAdapter parses it as whole milliseconds, so a value such as "120ms" makes
     * that row's binding stop at the parse.
     */
    private String speed;
    private String lineBusy;

    /**
     * LineAdapter unboxes this to compare it with 1, so a null here throws inside its catch and
     * the lock views are left as they were.
     */
    private Integer needVip; // 1-需要激活成为vip用户 0-开放访问
    /**
     * Defaults to false so LineAdapter's unboxing of getCurrentLine has a value; setting null
     * would make that check throw.
     */
    private Boolean isCurrentLine = false;
    private Integer isValid;

    private Date updatedAt;

    /**
     * The lower-case letter after "get" follows the JavaBean convention for a property whose
     * second letter is upper-case, as with eId and vTpe.
     */
    public Integer geteId() {
        return eId;
    }

    public void seteId(Integer eId) {
        this.eId = eId;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public Integer getIsValid() {
        return isValid;
    }

    public void setIsValid(Integer isValid) {
        this.isValid = isValid;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Integer getConnectedNum() {
        return connectedNum;
    }

    public void setConnectedNum(Integer connectedNum) {
        this.connectedNum = connectedNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public Integer getvTpe() {
        return vTpe;
    }

    public void setvTpe(Integer vTpe) {
        this.vTpe = vTpe;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(Integer usedAmount) {
        this.usedAmount = usedAmount;
    }

    public Integer getLeftAmount() {
        return leftAmount;
    }

    public void setLeftAmount(Integer leftAmount) {
        this.leftAmount = leftAmount;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Integer totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Integer getNeedVip() {
        return needVip;
    }

    public void setNeedVip(Integer needVip) {
        this.needVip = needVip;
    }

    public String getCountryImg() {
        return countryImg;
    }

    public void setCountryImg(String countryImg) {
        this.countryImg = countryImg;
    }

    public String getFileTxt() {
        return fileTxt;
    }

    public void setFileTxt(String fileTxt) {
        this.fileTxt = fileTxt;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getLineBusy() {
        return lineBusy;
    }

    public void setLineBusy(String lineBusy) {
        this.lineBusy = lineBusy;
    }

    public Boolean getCurrentLine() {
        return isCurrentLine;
    }

    public void setCurrentLine(Boolean currentLine) {
        isCurrentLine = currentLine;
    }
}

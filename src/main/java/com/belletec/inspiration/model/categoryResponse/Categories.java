/*
 * Gson model for a JSON object that maps each category key (inspire, management, sports, life,
 * funny, love, art, students) to a string. @SerializedName gives the JSON name for each field.
 * @Expose includes the field even when Gson is built to skip fields without that annotation. A key
 * missing from the JSON leaves its field null, and the getters and setters do no checks.
 */
package com.belletec.inspiration.model.categoryResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Categories {

    /**
     * The JSON name is given explicitly, so renaming the Java field doesn't change the mapping.
     */
    @SerializedName("inspire")
    @Expose
    private String inspire;
    @SerializedName("management")
    @Expose
    private String management;
    @SerializedName("sports")
    @Expose
    private String sports;
    @SerializedName("life")
    @Expose
    private String life;
    @SerializedName("funny")
    @Expose
    private String funny;
    @SerializedName("love")
    @Expose
    private String love;
    @SerializedName("art")
    @Expose
    private String art;
    @SerializedName("students")
    @Expose
    private String students;

    /**
     * Returns null when the response lacked this key.
     */
    public String getInspire() {
        return inspire;
    }

    public void setInspire(String inspire) {
        this.inspire = inspire;
    }

    public String getManagement() {
        return management;
    }

    public void setManagement(String management) {
        this.management = management;
    }

    public String getSports() {
        return sports;
    }

    public void setSports(String sports) {
        this.sports = sports;
    }

    public String getLife() {
        return life;
    }

    public void setLife(String life) {
        this.life = life;
    }

    public String getFunny() {
        return funny;
    }

    public void setFunny(String funny) {
        this.funny = funny;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public String getArt() {
        return art;
    }

    public void setArt(String art) {
        this.art = art;
    }

    /**
     * Null unless the JSON had a "students" entry or the setter was called.
     */
    public String getStudents() {
        return students;
    }

    /**
     * Stores the value as given, with no check, so null is allowed.
     */
    public void setStudents(String students) {
        this.students = students;
    }

}

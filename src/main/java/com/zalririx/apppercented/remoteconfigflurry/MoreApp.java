/*
 * Holds one promoted app's details as plain mutable strings, set through the constructor or the
 * setters.
 */
package com.zalririx.apppercented.remoteconfigflurry;

public class MoreApp {

    private String packageName;
    private String linkIcon;
    private String description;
    private String linkBanner;
    private String name;
    /**
     * Priority is kept as a string; nothing here parses or checks it.
     */
    private String priority;

    /**
     * Arguments are stored as given, with no null or format checks, in the same order as the
     * fields.
     */
    public MoreApp(String packageName, String linkIcon, String description, String linkBanner, String name, String priority) {
        this.packageName = packageName;
        this.linkIcon = linkIcon;
        this.description = description;
        this.linkBanner = linkBanner;
        this.name = name;
        this.priority = priority;
    }

    /**
     * getPkm and setPkm read and write packageName.
     */
    public String getPkm() {
        return packageName;
    }

    public void setPkm(String pkm) {
        this.packageName = pkm;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public void setLinkIcon(String linkIcon) {
        this.linkIcon = linkIcon;
    }

    /**
     * getDes and setDes read and write description.
     */
    public String getDes() {
        return description;
    }

    public void setDes(String des) {
        this.description = des;
    }

    public String getLinkBanner() {
        return linkBanner;
    }

    public void setLinkBanner(String linkBanner) {
        this.linkBanner = linkBanner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}

/*
 * Holds one toolchain version: its name, the families it supports and a dual-core flag that stays
 * false unless set; families are appended in call order and getFamilies returns the list itself.
 */
package com.st.microxplorer.plugins.projectmanager.util;

import java.util.ArrayList;
import java.util.List;

public class version {
    String versionName;
    List<String> Families = new ArrayList<String>();
    boolean isDualCore=false;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public List<String> getFamilies() {
        return Families;
    }

    /**
     * Keeps the given list, so later addFamilyList calls append to it.
     */
    public void setFamilies(List<String> Families) {
        this.Families = Families;
    }

    public void addFamilyList(String familyName){
        Families.add(familyName);
    }

    public boolean isIsDualCore() {
        return isDualCore;
    }

    public void setIsDualCore(boolean isDualCore) {
        this.isDualCore = isDualCore;
    }


}

/*
 * Holds one toolchain's data as parsed from the XML: its name, a dual-core flag, and string lists
 * of dies, PNs and families plus a list of version objects. The add methods append in call order
 * and the getters return the lists themselves, not copies, so callers share this state. The query
 * methods scan these lists with case-sensitive equals, and the boolean ones stop at the first
 * match.
 */
package com.st.microxplorer.plugins.projectmanager.util;

import java.util.ArrayList;
import java.util.List;

public class toolchain {
    String toolchain;
    List<version> versions = new ArrayList<version>();
    List<String> families = new ArrayList<String>();
    /**
     * Stays false unless setIsDualCore is called.
     */
    boolean isDualCore = false;
    List<String> dies = new ArrayList<String>();
    List<String> pN = new ArrayList<String>();


    public String getToulchain() {
        return toolchain;
    }

    public void setToulchain(String toulchain) {
        this.toolchain = toulchain;
    }

    public List<version> getVersion() {
        return versions;
    }

    public void setVersion(List<version> version) {
        this.versions = version;
    }

    public void addVersionList(version version){
        versions.add(version);
    }

    public void addDieList(String die){
        dies.add(die);
    }


    public List<String> getDies(){
        return dies;
    }

    public void addPNList(String PN){
        pN.add(PN);
    }

    public List<String> getPN(){
        return pN;
    }

    public void addSuppertedFamilyList(String family){
        families.add(family);
    }

    public List<String> getfamilies(){
        return families;
    }

    /**
     * Returns the given name once per version with that exact name, so the result only shows how
     * many versions match: two versions named "1.0" give ["1.0","1.0"], none gives an empty list.
     */
    public List<String> getVersionList(String version1)
    {
        List<String> list = new ArrayList<String>();
        for(version currentVersion : versions)
        {

            if (currentVersion.getVersionName().equals(version1))
            {
                list.add(currentVersion.getVersionName());
            }

        }

        return list;
    }

    public boolean isIsDualCore() {
        return isDualCore;
    }

    public void setIsDualCore(boolean isDualCore) {
        this.isDualCore = isDualCore;
    }

    public List<String> getVersionList()
    {
        List<String> list = new ArrayList<String>();
        for(version currentVersion : versions)
        {
                list.add(currentVersion.getVersionName());
        }

        return list;
    }

    /**
     * With no versions the toolchain-level families are copied; once any version exists, only the
     * versions' families are returned, concatenated in version order with duplicates kept.
     * Example: families [A] and versions holding [B] and [B,C] give [B,B,C].
     */
    public List<String> getSupportedFamilies()
    {
        List<String> list = new ArrayList<String>();
        if (versions.isEmpty())
        {
            for(String family : families)
            {
                list.add(family);
            }
            return list;
        }

        for(version currentVersion : versions)
        {
            list.addAll(currentVersion.getFamilies());
        }

        return list;
    }

    /**
     * Collects the families of every version with that name; an unknown version gives an empty
     * list.
     */
    public List<String> getSupportedFamilies(String version1)
    {
        List<String> list = new ArrayList<String>();
        for(version currentVersion : versions)
        {

            if (currentVersion.getVersionName().equals(version1))
            {
                list.addAll(currentVersion.getFamilies());
            }

        }

        return list;
    }

    /**
     * Looks only at the toolchain-level families, not at those under versions.
     */
    public boolean isSupportedFamilie(String Family)
    {
        for(String family : families)
        {

                if (family.equals(Family))
                {
                    return true;
                }
        }
        return false;
    }

    public boolean isSupportedDie(String die)
    {
        for(String currentDie : dies)
        {
                if (currentDie.equals(die))
                {
                    return true;
                }
        }
        return false;
    }

    public boolean isSupportedPN(String PN)
    {
        for(String currentPN : pN)
        {
                if (currentPN.equals(PN))
                {
                    return true;
                }
        }
        return false;
    }

    /**
     * Searches the families of every version with the given name and returns true at the first
     * match.
     */
    public boolean isSupportedFamilie(String Family, String version1)
    {
        for(version currentVersion : versions)
        {

            if (currentVersion.getVersionName().equals(version1))
            {
                for(String familyCurrent : currentVersion.getFamilies())
                {
                    if (familyCurrent.equals(Family))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

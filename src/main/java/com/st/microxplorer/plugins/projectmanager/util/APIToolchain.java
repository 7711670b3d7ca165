/*
 * Reads an XML description of toolchains into an in-memory list of toolchain objects, then answers
 * lookups against that list by toolchain name. The constructor does all parsing once: each
 * Toulchain child of the root becomes one toolchain, filled with its die, PN and family texts and
 * with one version object per nested version element. Every query method walks lisToolchain in
 * document order and compares names with equals, so lookups are exact and case-sensitive. If the
 * file cannot be read or parsed, the error is logged and the list stays empty, so later queries
 * report nothing as supported.
 */
package com.st.microxplorer.plugins.projectmanager.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class APIToolchain {
    /**
     * Filled only by the constructor or replaced wholesale through setLisToolchain; its order
     * follows the Toulchain elements in the file.
     */
    List<toolchain> lisToolchain = new ArrayList<toolchain>();

    public APIToolchain(String path) {
        SAXBuilder sxb = new SAXBuilder();
        // Do not resolve external entities of the parsed file
        sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        File xmlFile = new File(path);

        try {
            // On cr√©e un nouveau document JDOM avec en argument le fichier
            // XML
            Document document = sxb.build(xmlFile);
            // On initialise un nouvel element racine avec l'element racine
            // du document.
            Element racine = document.getRootElement();

            // Only direct children of the root named Toulchain are read; other elements and deeper
            // nesting are ignored.
            List list = racine.getChildren("Toulchain");
            for (int i = 0; i < list.size(); i++)
            {
                Element courant = (Element) list.get(i);
                toolchain currentToolchain = new toolchain();
                currentToolchain.setToulchain(courant.getAttributeValue("name"));
                // The attribute is applied only when it is exactly "true" or "false"; a missing
                // value or another spelling such as "TRUE" leaves the toolchain at its default of
                // false.
                if(courant.getAttributeValue("DualCores")!=null && (courant.getAttributeValue("DualCores").equals("true") || courant.getAttributeValue("DualCores").equals("false")))
                {
                    currentToolchain.setIsDualCore(new Boolean(courant.getAttributeValue("DualCores")));
                }
                // Each optional container (dies, PNs, Families, versions) is looked up with
                // getChild, which takes the first child of that name; a missing container just
                // leaves the matching list empty.
                Element cousineTR = courant.getChild("dies");
                if (cousineTR!=null)
                {
                    List listDies = cousineTR.getChildren("die");
                    for (int k = 0; k < listDies.size(); k++) {
                        Element cousine = (Element) listDies.get(k);
                        // getText keeps the element text untrimmed, so surrounding whitespace
                        // becomes part of the stored value and affects later equals checks.
                        String str = cousine.getText();
                        currentToolchain.addDieList(str);
                    }
                }
                Element cousinePN = courant.getChild("PNs");
                if (cousinePN!=null)
                {
                    List listPN = cousinePN.getChildren("PN");
                    for (int k = 0; k < listPN.size(); k++) {
                        Element cousine = (Element) listPN.get(k);
                        String str = cousine.getText();
                        currentToolchain.addPNList(str);
                    }
                }
               Element cousineFamily = courant.getChild("Families");
                if (cousineFamily!=null)
                {
                    List listFamilies = cousineFamily.getChildren("Family");
                    for (int k = 0; k < listFamilies.size(); k++) {
                        Element cousine = (Element) listFamilies.get(k);
                        String str = cousine.getText();
                        currentToolchain.addSuppertedFamilyList(str);
                  }
               }
                Element cousineTR1 = courant.getChild("versions");
                if (cousineTR1!=null)
                {
                    List listVersion = cousineTR1.getChildren("version");
                    for (int j = 0; j < listVersion.size(); j++) {
                        Element current = (Element) listVersion.get(j);
                        version currentVersion = new version();
                        currentVersion.setVersionName(current.getAttributeValue("name"));
                        // Same rule as the toolchain-level flag: only the exact strings "true" or
                        // "false" change the version's default of false.
                        if(current.getAttributeValue("DualCores")!=null)
                            if(current.getAttributeValue("DualCores").equals("true") || current.getAttributeValue("DualCores").equals("false"))
                            {
                                currentVersion.setIsDualCore(new Boolean(current.getAttributeValue("DualCores")));
                            }
                        // Families under a version are stored on that version, separate from the
                        // toolchain-level Families read above.
                        Element currentFamily = current.getChild("Families");
                        if (currentFamily!=null)
                        {
                            List listFamilies = currentFamily.getChildren("Family");
                            for (int k = 0; k < listFamilies.size(); k++) {
                                Element cousine = (Element) listFamilies.get(k);
                                String str = cousine.getText();
                                 currentVersion.addFamilyList(str);
                            }
                        }
                        // Versions are appended in file order, so getVersion and the version-name
                        // lists keep that order.
                        currentToolchain.addVersionList(currentVersion);
                    }
                }
                // On ajoute le produit a la liste
                lisToolchain.add(currentToolchain);
            }

        } catch (JDOMException ex) {
            // Both checked exceptions come from build, before any toolchain is added, so the
            // object ends up with an empty list and the caller is not told of the failure.
            Logger.getLogger(APIToolchain.class.getName()).log(Level.SEVERE,
            null, ex);
        } catch (IOException ex) {
            Logger.getLogger(APIToolchain.class.getName()).log(Level.SEVERE,
            null, ex);
        }
    }
        public List<toolchain> getLisToolchain() {
            return lisToolchain;
        }

        /**
         * Replaces the parsed list; every query afterwards uses the given list.
         */
        public void setLisToolchain(List<toolchain> lisToolchain) {
            this.lisToolchain = lisToolchain;
        }

        /**
         * Returns the version list held by the first toolchain whose name matches, so changes to
         * it alter that toolchain; returns null, not an empty list, when no name matches.
         */
        public List<version> getLesSupportedVersion(String toolchainName)
        {
            for(toolchain currentToolchain : lisToolchain)
            {

                if (currentToolchain.getToulchain().equals(toolchainName))
                {
                    return currentToolchain.getVersion();
                }
            }
            return null;
        }

        /**
         * Unlike getLesSupportedVersion, this keeps scanning after a match, so versions of every
         * toolchain sharing the name are combined; for example two entries named "X" with versions
         * "1" and "2" give ["1","2"], and an unknown name gives an empty list.
         */
        public List<String> getSupportedVersionToString(String toolchainName)
        {
        List<String> listOfVersion = new ArrayList<String>();
            for(toolchain currentToolchain : lisToolchain)
            {

                if (currentToolchain.getToulchain().equals(toolchainName))
                {
                    for (version currentVersion : currentToolchain.getVersion())
                    {
                        listOfVersion.add(currentVersion.getVersionName());

                    }
                }
            }
            return listOfVersion;
        }
        /**
         * Checks only the toolchain-level Families of the first toolchain with the given name, not
         * the families listed under its versions; an unknown name gives false.
         */
        public boolean isSupportedMcu(String toochainName, String FamilyString)
        {
            for(toolchain currentToolchain : lisToolchain)
            {

                if (currentToolchain.getToulchain().equals(toochainName))
                {
                    if(currentToolchain.isSupportedFamilie(FamilyString))
                        return true;
                    else
                        return false;
                }
            }
            return false;

        }

        /**
         * Counts entries, including toolchains that share a name.
         */
        public int getToolchainNumber()
        {
            return lisToolchain.size();
        }

        /**
         * True as soon as any entry has exactly this name.
         */
        public boolean isToolchainSupported(String toochainName)
        {
            for(toolchain currentToolchain : lisToolchain)
            {
                if (currentToolchain.getToulchain().equals(toochainName))
                {
                   return true;
                }
            }
            return false;
        }
}

/*
 * Builds a tree of source-file groups from a slash-separated group path, where each node holds a
 * name and, at the leaf, a list of file names escaped for XML output. The path constructors keep
 * the first segment as this node's name and pass the rest, with the same file list and flags, to a
 * nested Group added as a subgroup, so only the last node filters and stores files. Filtering
 * keeps files whose path contains the group name, and known middleware names may first be replaced
 * by their group names. Callers then read names, subgroups and the collected file lists, or attach
 * more files and subgroups afterwards.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;

import java.util.ArrayList;
import java.util.List;

public class Group {
	private String m_sName = "";
	/**
	 * Set to the final name only on a leaf node; it stays empty on the parent nodes that a
	 * multi-segment path creates, which is what isGroupExist tests.
	 */
	private String m_sGroup = "";
	private List<Group> subGroups = new ArrayList<Group>();
	/**
	 * Null until a constructor or an add method creates it; a parent node built from a
	 * multi-segment path keeps it null unless files are added later.
	 */
	private List<String> m_sSourceFilesNameList = null;
	private String configName = ""; //name of the configuration for which the group is created
	private String excludedFrom = "";
	private String includedFrom = ""; //group of files to be shared
	/**
	 * Read by the path constructors: when true, a filtered group keeps its raw name instead of the
	 * middleware mapping. The three-argument constructor never sets it, so there it is always
	 * false.
	 */
	private boolean applicatif = false; //true if the group content application files
	
	public Group(String _sName, List<String> sSourceFilesNameList, boolean bFilter) {
		
		String subGrpName="";
		// Backslashes are turned into slashes first, so "Drivers\\CMSIS" and "Drivers/CMSIS" both
		// split into ["Drivers", "CMSIS"].
		String groupNames[] =_sName.replace("\\", "/").split("/"); 
		
		if(sSourceFilesNameList == null)
			sSourceFilesNameList = new ArrayList<String>();
		
		// Multi-segment path: this node takes the first segment, and the remaining segments other
		// than "Src" are rejoined, e.g. "Middlewares/Src/FatFs" gives name "Middlewares" and child
		// path "FatFs".
		if (groupNames.length > 1) {
			m_sName = groupNames[0];
			for(int i=1;i<groupNames.length;i++) {
				if(!groupNames[i].equals("Src")) {
					if(!subGrpName.isEmpty())							
						subGrpName += "/"+groupNames[i];
					else
						subGrpName = groupNames[i];
				}
			}	
			
			if(!subGrpName.isEmpty()) {
				// The child receives the full, unfiltered file list and does its own filtering by
				// its leaf name.
				addSubGroups(new Group(subGrpName, sSourceFilesNameList, bFilter));
			} else {
				// Reached only when every later segment was "Src", e.g. "App/Src": matching files
				// are kept here, but m_sGroup stays empty and the names are not XML-escaped.
				if(m_sSourceFilesNameList == null)
					m_sSourceFilesNameList = new ArrayList<String>();
				
				for(String fileName : sSourceFilesNameList)
				{
					// A file matches on the first segment, on the whole path, or on the whole path
					// ignoring case; duplicates are skipped.
					if( fileName.contains(m_sName) || fileName.contains(_sName) || fileName.toLowerCase().contains(_sName.toLowerCase())
						){
						if(!m_sSourceFilesNameList.contains(fileName)) {
							m_sSourceFilesNameList.add(fileName);
						}
					}
				}	
			}
		} else {
			m_sSourceFilesNameList = new ArrayList<String>();
			
			//Filtered groups keep only the files matching the group name
			if(bFilter){				
				// applicatif is still false here because this constructor does not set it, so
				// setName always runs.
				if(!applicatif){
					setName(_sName);
				}
				else{
					m_sName = _sName;
				}
				
				for(String fileName : sSourceFilesNameList)
				{
					if( fileName.contains(m_sName) || fileName.contains(_sName) || fileName.toLowerCase().contains(_sName.toLowerCase())) {
						if(!m_sSourceFilesNameList.contains(fileName)) {
							m_sSourceFilesNameList.add(fileName);
						}
					}
				}
					
			}else{
				m_sName = _sName;
				
				for(String file: sSourceFilesNameList)
				{
					if(!m_sSourceFilesNameList.contains(file)) {
						m_sSourceFilesNameList.add(file);
					}
				}
			}						
			
			m_sGroup = m_sName;
			// Escaping runs last, after filtering, so the name matching above compares against the
			// raw file names.
			m_sSourceFilesNameList = makeInputsXmlCompliant(m_sSourceFilesNameList);
		}
	}
	
	public Group(String _sName, List<String> sSourceFilesNameList, boolean bFilter, boolean _applicatif) {
		// Set before any naming so the single-segment branch below can skip the middleware mapping
		// for application groups.
		this.applicatif = _applicatif;		
		String subGrpName="";
		String groupNames[] =_sName.replace("\\", "/").split("/"); 
		
		if(sSourceFilesNameList == null)
			sSourceFilesNameList = new ArrayList<String>();
		
		if (groupNames.length > 1) {
			m_sName = groupNames[0];
			for(int i=1;i<groupNames.length;i++) {
				if(!groupNames[i].equals("Src")) {
					if(!subGrpName.isEmpty())							
						subGrpName += "/"+groupNames[i];
					else
						subGrpName = groupNames[i];
				}
			}	
			
			if(!subGrpName.isEmpty()) {
				// The flag is passed down so the leaf node of the path makes the same naming
				// choice.
				addSubGroups(new Group(subGrpName, sSourceFilesNameList, bFilter, _applicatif));
			} else {
				if(m_sSourceFilesNameList == null)
					m_sSourceFilesNameList = new ArrayList<String>();
				
				for(String fileName : sSourceFilesNameList)
				{
					if( fileName.contains(m_sName) || fileName.contains(_sName) || fileName.toLowerCase().contains(_sName.toLowerCase())
						){
						if(!m_sSourceFilesNameList.contains(fileName)) {
							m_sSourceFilesNameList.add(fileName);
						}
					}
				}	
			}
		} else {
			m_sSourceFilesNameList = new ArrayList<String>();
			
			//Filtered groups keep only the files matching the group name
			if(bFilter){				
				if(!applicatif){
					setName(_sName);
				}
				else{
					m_sName = _sName;
				}
				
				for(String fileName : sSourceFilesNameList)
				{
					if( fileName.contains(m_sName) || fileName.contains(_sName) || fileName.toLowerCase().contains(_sName.toLowerCase())) {
						if(!m_sSourceFilesNameList.contains(fileName)) {
							m_sSourceFilesNameList.add(fileName);
						}
					}
				}
					
			}else{
				m_sName = _sName;
				
				for(String file: sSourceFilesNameList)
				{
					if(!m_sSourceFilesNameList.contains(file)) {
						m_sSourceFilesNameList.add(file);
					}
				}
			}						
			
			m_sGroup = m_sName;
			m_sSourceFilesNameList = makeInputsXmlCompliant(m_sSourceFilesNameList);
		}
	}

	public Group(String _sName, List<String> sSourceFilesNameList, boolean bFilter, String _configName) {
		String subGrpName="";
		// Splits on "/" only and keeps "Src" segments, unlike the other path constructors.
		String groupNames[] =_sName.split("/"); 
		
		this.configName = _configName;
		
		if (groupNames.length > 1) {
			// When filtering, the parent name also goes through the middleware mapping here.
			if(bFilter){
				setName(groupNames[0]);
			}
			else{
				m_sName = groupNames[0];
			}
			for(int i=1;i<groupNames.length;i++) {
				if(!subGrpName.isEmpty())
					subGrpName += "/"+groupNames[i];
				else
					subGrpName = groupNames[i];
			}	
			
			// The child is built with the three-argument constructor, so it gets no configName and
			// applies that constructor's backslash and "Src" handling.
			addSubGroups(new Group(subGrpName, sSourceFilesNameList, bFilter));
		} else {
			m_sSourceFilesNameList = new ArrayList<String>();
			
			//Filtered groups keep only the files matching the group name
			if(bFilter){				
				setName(_sName);
							
				System.out.println("_sName=="+_sName+" m_sName=="+m_sName);
				for(String fileName : sSourceFilesNameList)
				{
					// Only a case-sensitive match is used here, unlike the other path
					// constructors.
					if( fileName.contains(m_sName) || fileName.contains(_sName)) {
						if(!m_sSourceFilesNameList.contains(fileName)) {
							m_sSourceFilesNameList.add(fileName);
						}
					}
				}
					
			}else{
				m_sName = _sName;
				
				for(String file: sSourceFilesNameList)
				{
					if(!m_sSourceFilesNameList.contains(file)) {
						m_sSourceFilesNameList.add(file);
					}
				}
			}						
			
			m_sGroup = m_sName;
			m_sSourceFilesNameList = makeInputsXmlCompliant(m_sSourceFilesNameList);
		}
	}
	
	public Group(String relativePath, String folder, String name, List<String> sSourceFilesNameList) {
		String separator = "//";
		m_sName = name;
		m_sGroup = name;
		m_sSourceFilesNameList = new ArrayList<>();
		
		for (String nextFile : sSourceFilesNameList) {
			// Each entry becomes relativePath + folder + "//" + file, e.g. "../", "Core" and
			// "main.c" give "../Core//main.c"; nothing is filtered and duplicates are kept.
			m_sSourceFilesNameList.add(relativePath + folder + separator + nextFile);
		} 
		
		m_sSourceFilesNameList = makeInputsXmlCompliant(m_sSourceFilesNameList);
	}

	//set group's name, mapping known middleware names to their group names
	private void setName(String _name){
		int iIndex = 0;
		
		// MIDDLEWARES and MIDDLEWARES_GROUP_NAMES are read as parallel arrays: a case-insensitive
		// match at index i takes the group name at the same index. With no match, the name is kept
		// as given.
		for(String sMiddelwareName : EngineConstants.MIDDLEWARES){
			
			if(sMiddelwareName.equalsIgnoreCase(_name)){				
				m_sName = EngineConstants.MIDDLEWARES_GROUP_NAMES[iIndex];
				return ;
			}
			iIndex++;
		}
		
		m_sName = _name;
	}
	
	
	public String getName() {
		return m_sName;
	}
	
	public boolean isGroupExist() {
		// True only when m_sGroup is non-empty, which holds for leaf nodes and the folder
		// constructor, not for parents created by splitting a path.
		boolean bRes = true;
		
		if(m_sGroup == null || m_sGroup.isEmpty()) {
			bRes = false;
		}
		
		return bRes;
	}


	public boolean isSubGroupExist(){
		if(!subGroups.isEmpty())
			return true;
		return false;
	}

	
	public Group getSubGroup(String groupName) {
		// Searches direct children only, with an exact case-sensitive name match, and returns the
		// first match or null.
		Group groupFound = null;
		for(Group group : subGroups) {
			if(group.getM_sName().contentEquals(groupName)) {
				groupFound = group;
				break;
			}
		}
		return groupFound;
	}

	public String getConfigName() {
		return configName;
	}
	
	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public List<String> getSourceFilesNameList() {
		return m_sSourceFilesNameList;
	}
	
	/**
	 * Adds each file not already present, in order; unlike the constructors, it does not
	 * XML-escape them.
	 */
	public void addSourceFilesNameList(List<String> files) {
		if(m_sSourceFilesNameList == null) {
			m_sSourceFilesNameList = new ArrayList<String>();
		}
		
		for(String file : files) {
			if(!m_sSourceFilesNameList.contains(file)) {
				m_sSourceFilesNameList.add(file);
			}
		}
	}
	
	public void addSourceFileName(String file) {
		if(m_sSourceFilesNameList == null) {
			m_sSourceFilesNameList = new ArrayList<String>();
		}
		
		if(!m_sSourceFilesNameList.contains(file)) {
			m_sSourceFilesNameList.add(file);
		}
	}
	
	public void protectSpaces() {
		for(int iIndex = 0 ; iIndex < m_sSourceFilesNameList.size() ; iIndex++){
			// Replaces each space with "%20" in place; removing and re-inserting at the same index
			// keeps the list order.
			String sFileName = m_sSourceFilesNameList.get(iIndex).replace(" ", "%20");
			m_sSourceFilesNameList.remove(iIndex);
			m_sSourceFilesNameList.add(iIndex, sFileName);
		}
	}
	
	/**
	 * Returns a new list, so the list passed in is left unchanged.
	 */
	private List<String> makeInputsXmlCompliant(List<String> InputsList) {
		ArrayList<String> XmlCompliantInputs = new ArrayList<String>();
		for(String input : InputsList) {
			XmlCompliantInputs.add(makeInputsXmlCompliant(input));
		}
		return XmlCompliantInputs;
	}
	
	private String makeInputsXmlCompliant(String name) {
		return this.xmlEscapeText(name);
	}
	
	// This method make the text XML compliant
	private String xmlEscapeText(String t) {
		StringBuilder sb = new StringBuilder();

		for(int i = 0; i < t.length(); i++){
			char c = t.charAt(i);
			switch(c){
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '\"':
				sb.append("&quot;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				// Any char above 0x7e becomes a decimal character reference, e.g. 'é' (233)
				// becomes "&#233;"; printable ASCII is copied unchanged.
				if (c>0x7e) {
					sb.append("&#" + ((int)c) + ";");
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	public String getM_sName() {
		return m_sName;
	}

	public void setM_sName(String m_sName) {
		this.m_sName = m_sName;
	}

	public String getM_sGroup() {
		return m_sGroup;
	}

	public void setM_sGroup(String m_sGroup) {
		this.m_sGroup = m_sGroup;
	}

	public List<String> getM_sSourceFilesNameList() {
		return m_sSourceFilesNameList;
	}

	public void setM_sSourceFilesNameList(List<String> m_sSourceFilesNameList) {
		this.m_sSourceFilesNameList = m_sSourceFilesNameList;
	}

	public List<Group> getSubGroups() {
		return subGroups;
	}

	public void setSubGroups(List<Group> subGroups) {
		this.subGroups = subGroups;
	}
	
	public void addSubGroups(Group subGroup) {
		if(subGroups==null)
			subGroups = new ArrayList<Group>();

		subGroups.add(subGroup); 
	}
	
	public void addSubGroups(String subGroupName, String separator, List<String> sExternalSourceFileNameList) {
		if(subGroups==null)
			subGroups = new ArrayList<Group>();

		if(subGroupName!=null && !subGroupName.isEmpty()) {
			// String.split treats separator as a regular expression. Each call creates a node for
			// the first segment and recurses on the rest, so "A/B/C" with "/" gives A, then B,
			// then C, and only C gets the file list.
			String goupsName[]= subGroupName.split(separator);
			// Built unfiltered with an empty list, so this node starts with no files of its own.
			Group subGroup = new Group(goupsName[0],new ArrayList(),false);
			
			if(goupsName.length == 1) {
				// The caller's list is stored as the same object, without escaping, so later
				// changes to it show in this group.
				subGroup.setM_sSourceFilesNameList(sExternalSourceFileNameList);
				subGroups.add(subGroup);
			} else {
				subGroups.add(subGroup);
				
				String subGrpName="";
				for(int i=1;i<goupsName.length;i++) {
					if(!subGrpName.isEmpty())
						subGrpName += separator+goupsName[i];
					else
						subGrpName = goupsName[i];
				}
				
				subGroup.addSubGroups(subGrpName, separator, sExternalSourceFileNameList);
				
			}
		}
	}

	//CM4 and CM7 groups are excluded from the other core
	public String getExcludedFrom() { 
		// Decided by the name alone, so a group named "CM4" reports "M7" and "CM7" reports "M4",
		// whatever excludedFrom holds.
		if (m_sName.equals("CM4")) {
			return "M7"; 
		} else if (m_sName.equals("CM7")) {
			return "M4"; 
		} else {
			return excludedFrom; 
		}
	}

	public String getIncludeFrom() {
		return includedFrom;
	}
	
	public void setIncludedFrom(String includedFrom) {
		this.includedFrom = includedFrom;
	}

	/**
	 * Collects this node's files and those of its direct children only; grandchildren are not
	 * included and duplicates are not removed.
	 */
	public List<String> getAllSourceFiles() {
		List<String> allSourceFiles = new ArrayList<>();
		if(m_sSourceFilesNameList != null && !m_sSourceFilesNameList.isEmpty()) {
			allSourceFiles.addAll(m_sSourceFilesNameList);
		}
	
		if(!subGroups.isEmpty()) {
			for(Group subGroup : subGroups) {
				if(subGroup.getSourceFilesNameList() != null) {
					allSourceFiles.addAll(subGroup.getSourceFilesNameList());
				}
			}
		}
		
		return allSourceFiles;
	}
	
}

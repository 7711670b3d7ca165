package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.FilesUtils;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ConfigFileManager implements EngineConstants{

	private List<String> m_sCmsisSourceFileNameList;
	private List<String> m_sMxSourceFilesNameList;
	private List<Group> applicationGroupList;
	private List<String> clLinkerExtraLibList;
	private List<ProjectConfig> projectConfigs = new ArrayList<ProjectConfig>();
	private ProjectSettings m_clProjectSettings;
	private String m_sProjectNameAndPath;
	private String m_sIdeName;
	private String m_sProjectName;
	private String m_sProjectPath;
	private String m_sIdeSectionName = "";
	private String m_sFWRelativePath = "";
	private int m_iIdeIndex;
	static final Logger log = Logger.getLogger(ConfigFileManager.class.getName());

	private void updateIDE() {
		// Only the first word of the toolchain is kept, so "MDK-ARM V5" becomes "MDK-ARM". A name
		// matching no case leaves m_iIdeIndex and m_sIdeSectionName unchanged.
		m_sIdeName = m_clProjectSettings.getTargetToolchain().split(" ")[0];
		switch (m_sIdeName) {
		case "EWARM":
			m_iIdeIndex = 0;
			m_sIdeSectionName = "PreviousUsedIarFiles";
			break;
		case "EWARM V8":
			m_iIdeIndex = 0;
			m_sIdeSectionName = "PreviousUsedIarFiles";
			break;
		case "EWARM V8.32":
			m_iIdeIndex = 0;
			m_sIdeSectionName = "PreviousUsedIarFiles";
			break;
		case "EWARM V7":
			m_iIdeIndex = 0;
			m_sIdeSectionName = "PreviousUsedIarFiles";
			break;
		case "MDK-ARM":
			m_iIdeIndex = 2;
			m_sIdeSectionName = "PreviousUsedKeilFiles";
			break;
		case "TrueSTUDIO":
			m_iIdeIndex = 6;
			m_sIdeSectionName = "PreviousUsedTStudioFiles";
			break;
		case "SW4STM32":
			m_iIdeIndex = 5;
			m_sIdeSectionName = "PreviousUsedSW4STM32Files";
			break;
		case "Makefile":
			m_iIdeIndex = 7;
			m_sIdeSectionName = "PreviousUsedMakefileFiles";
			break;
		case "RIDE":
			m_iIdeIndex = 5;
			m_sIdeSectionName = "PreviousUsedRideFiles";
			break;
		case "STM32CubeIDE":
			m_iIdeIndex = 4;
			m_sIdeSectionName = "PreviousUsedCubeIDEFiles";
			break;
		}
		m_sIdeName = m_sIdeName.split(" ")[0];
	}

	private void updateProjectNameAndPath() {
			String stoolChainLocation = m_clProjectSettings.getToolChainLocation();
			// The joining backslash is not affected by the "/" replacement. For example, location
			// "C:/w" and name "p" give "C:/w\p" before "/" becomes fileSeparator.
			m_sProjectNameAndPath = stoolChainLocation + "\\" + m_clProjectSettings.getProjectName();
			m_sProjectNameAndPath = m_sProjectNameAndPath.replace("/", fileSeparator);
			m_sProjectName = m_clProjectSettings.getProjectName();
			m_sProjectPath = stoolChainLocation;
	}

	public String getToolChainProjectPath() {
		String stoolChainLocation = m_clProjectSettings.getToolChainLocation();
		
		// One trailing backslash is removed so the appended "/EWARM/"-style folder does not
		// produce a doubled separator. For example, "C:\prj\" becomes "C:\prj/EWARM/".
		if (stoolChainLocation.endsWith("\\")) {
			int index = stoolChainLocation.lastIndexOf("\\");
			stoolChainLocation = stoolChainLocation.substring(0,index);
		}
		String sProjectPath = stoolChainLocation;
		String targetToolChain = m_clProjectSettings.getTargetToolchain();
        // Unlike updateIDE, this switch uses the full toolchain string, including its version.
        // Unlisted toolchains use the location itself.
        switch (targetToolChain) {
        case "MDK-ARM V4":
        	sProjectPath = stoolChainLocation + "/MDK-ARM/";
            break;
        case "MDK-ARM V5":
        	sProjectPath = stoolChainLocation + "/MDK-ARM/";
            break;
        case "MDK-ARM V5.27":
        	sProjectPath = stoolChainLocation + "/MDK-ARM/";
            break;
        case "EWARM":
        	sProjectPath = stoolChainLocation + "/EWARM/";
            break;
        case "EWARM V8":
        	sProjectPath = stoolChainLocation + "/EWARM/";
            break;
        case "EWARM V8.32":
        	sProjectPath = stoolChainLocation + "/EWARM/";
            break;
        case "EWARM V7":
        	sProjectPath = stoolChainLocation + "/EWARM/";
            break;
        case "TrueSTUDIO":
        	sProjectPath = stoolChainLocation + "/TrueSTUDIO/";
            break;
        case "SW4STM32":
        	sProjectPath = stoolChainLocation + "/SW4STM32/";
            break;
        case "STM32CubeIDE":
        	// project generated directly under the root folder
        	if (m_clProjectSettings.isGeneratingUnderRoot()) {
        		sProjectPath = stoolChainLocation;
        	} else
        		sProjectPath = stoolChainLocation + "/STM32CubeIDE/";
            break;
        default:
        	sProjectPath = stoolChainLocation;
            break;
        }		
		return sProjectPath;
	}
	
	/**
	 * @return the m_iIdeIndex
	 */
	public int getM_iIdeIndex() {
		return m_iIdeIndex;
	}

	/**
	 * @param m_iIdeIndex the m_iIdeIndex to set
	 */
	public void setM_iIdeIndex(int m_iIdeIndex) {
		this.m_iIdeIndex = m_iIdeIndex;
	}

	/** tell whether relative paths should be used for the libraries
	 * 
	 * @return false when the libraries are referenced with absolute paths
	 */
	private boolean isRelativePathShouldBeUsed() {
		boolean result = true;
		//in case of absolute path : use absolute path inside the project reference, using relative path here will cause compilation/build error
		if ( m_clProjectSettings.getLibraryCopyType() == 2) {
			result = false;
		}
		return result;
	}
	 
	/**
	 * check if mbedTLS mbed crypto is used
	 */
	private static boolean isMbedTLSUsed() {
		boolean bRet = false;
		IP mbedTLS = MxSystem.getMxMcu().getIP("MBEDTLS");
		if ((mbedTLS != null) && (mbedTLS.isUsed())) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * check mbedTLS features used in the current core
	 * @param core : core identifier
	 */
	private boolean isMbedTLSUsed(String core) {
		boolean bRet = false;
		IP mbedTLS = MxSystem.getMxMcu().getIP("MBEDTLS");
		// This is true only when mbedTLS is initialised by the given core.
		if ((mbedTLS != null) && (mbedTLS.isUsed()) && (CodeGenerator.getIPCoreInitializer(mbedTLS).equals(core))) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * check if lwip freertos module is used
	 */
	private boolean isLwipFreeRtosUsed() {
		boolean bRet = false;
		IP freeRTOS = MxSystem.getMxMcu().getIP("FREERTOS");
		IP lwip = MxSystem.getMxMcu().getIP("LWIP");
		// This stays "0" when there is no LWIP IP, so the socket test fails.
		String socketValue="0";
        if (lwip != null) {
        	socketValue = lwip.getParameterValue("LWIP_SOCKET", null);
        }
     
		// CompilerFolderNames is indexed by m_iIdeIndex, so updateIDE must have run for the
		// current toolchain. Only compilers whose folder name contains "GCC" qualify.
		if ((freeRTOS != null) && (freeRTOS.isUsed()) && (lwip != null) && (lwip.isUsed()) && (CompilerFolderNames[m_iIdeIndex].contains("GCC"))
			&& (socketValue.equals("1")) ) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * check if KMS module is used
	 */
	private static boolean isKMSUsed() {
		boolean bRet = false;
		IP kms = MxSystem.getMxMcu().getIP("KMS");
		if ((kms != null) && (kms.isUsed())) {
			bRet = true;
		}
		return bRet;
	}

	/** collapse consecutive empty lines of the file into a single one
	 * 
	 * @param code
	 * @throws IOException 
	 */
	private void deleteEmptyLine(File code) throws IOException {
		// The temp file sits next to the target, so the final rename stays in the same folder. Two
		// calls on the same folder at once would share the "tmp" name.
		File tmpFile = new File(code.getParent() + "/tmp");
		BufferedWriter writer = new BufferedWriter(
				new FileWriter(tmpFile));
		FileInputStream fisFtl = new FileInputStream(code);
		BufferedReader inFtl = new BufferedReader(new InputStreamReader(fisFtl));
		String line = null;
		String index = null;
		// A line of any length, including spaces only, is copied as it is. An empty line writes
		// one line break and then skips every following line that is blank after trimming and tab
		// removal. For example, "a", "", "  ", "b" becomes "a", "", "b". All line endings come out
		// as CRLF.
		while ((line = inFtl.readLine()) != null) {
			if (line.length() > 0) {
				writer.write(line + "\r\n");
				continue;
			}
			writer.write("\r\n");
			String l1;
			while ((l1 = inFtl.readLine()) != null) {
				if (l1.trim().replaceAll("\t", "").length() != 0) {
					writer.write(l1 + "\r\n");
					break;
				}
			}
		}
		inFtl.close();
		writer.close();
		fisFtl.close();
		
		FilesUtils.delete(code);
		FilesUtils.renameTo(tmpFile, code);
	}

	public void setExternalLinerExtraLib(List<String> _linkerExtraLibList) {
		clLinkerExtraLibList = _linkerExtraLibList;
	}

	/**
	 * @return the m_sConfigFiles
	 */
	public HashMap<String, List<String>> getM_sConfigFiles() {
		return m_sConfigFiles;
	}

	/**
	 * @param m_sConfigFiles the m_sConfigFiles to set
	 */
	public void setM_sConfigFiles(HashMap<String, List<String>> m_sConfigFiles) {
		this.m_sConfigFiles = m_sConfigFiles;
	}

	/**
	 * @param config the configuration name
	 * @param _m_sConfigFiles the files of the configuration, relative to the firmware path
	 */
	public void addM_sConfigFiles(String config, List<String> _m_sConfigFiles) {
		List<String> sConfigFiles = new ArrayList<String>();
		for(String fileN : _m_sConfigFiles)
			sConfigFiles.add((m_sFWRelativePath + fileN).replace("/", "\\"));
		this.m_sConfigFiles.put(config, sConfigFiles);
	}

	/**
	 * @param config the configuration name
	 * @param _m_sConfigFiles the file to add to the configuration
	 */
	public void addM_sConfigFiles(String config, String _m_sConfigFiles) {
		// Unlike the list overload, the file is stored as given, without the prefix or separator
		// change. The entry is created if the configuration has none yet.
		List<String> filesList = new ArrayList<String>();
		filesList.add(_m_sConfigFiles);
		if(this.m_sConfigFiles.get(config) == null) this.m_sConfigFiles.put(config, filesList);
		else this.m_sConfigFiles.get(config).add(_m_sConfigFiles);
	}

	private HashMap<String, List<String>> m_sConfigFiles = new HashMap<String, List<String>>();

	private List<Group> prepareApplicationGroup(List<String> m_sMxSourceFilesNameList) {
		List<Group> applicationGroupList = new ArrayList<>();
		Map<String, List<String>> appGroups = new HashMap<String, List<String>>();

		// multi-context or STM32MP1: group the files that sit under Core or Src
		for (String srcFile : m_sMxSourceFilesNameList) {
			srcFile = srcFile.replaceAll("\\\\", "/");
			// The code reads fileNames[1], so every entry must have at least two path segments
			// once "../" is stripped; a bare file name throws ArrayIndexOutOfBoundsException.
			String[] fileNames = srcFile.replace("../", "").split("/");
			boolean advancedModeCase1 = !"Core".equals(fileNames[0]) && !"Src".equals(fileNames[0]);
			boolean advancedModeCase2 = !"Core".equals(fileNames[1]) && !"Src".equals(fileNames[1]);
             
			// This pass runs only for multi-context projects or STM32MP1, and groups only files
			// whose second segment is Core or Src. For example, "CM4/Core/Src/main.c" gets the key
			// "CM4" + fileSeparator + "Core" + fileSeparator + "Src".
			if(projectConfigs.size() > 1 || MxSystem.getMxMcu().getFamily().equals("STM32MP1")){
				 if(!advancedModeCase2) {
					  String grp = fileNames[0];
					  int index = 1;
					    if(advancedModeCase2){
					    	grp = fileNames[1];
					    	index =2; 
					    }
					    String groupName = grp;
					    for(int i = index ; i <fileNames.length-1; i++){ // use the full folder path to avoid conflicts f.e "include" and "Src/include"
							grp += fileSeparator + fileNames[i]; 
						}
					    if(!appGroups.containsKey(grp)){
						    List<String> filelist = new ArrayList<String>();
						    filelist.add(srcFile);
						    appGroups.put(grp, filelist);
					    }else{
					    	appGroups.get(grp).add(srcFile);
					    }
				 }
			}			
	     }

		// group the remaining application files, BSP files excluded
		for (String srcFile : m_sMxSourceFilesNameList) {
			srcFile = srcFile.replaceAll("\\\\", "/");
			String relativePath = getRelativePath();
			String f= "";
			File srcPath = null;
			File prjPath = null;
			try{
				 // Each file is resolved against the project path and its canonical project prefix
				 // is swapped for getRelativePath(). If the file does not exist, or
				 // canonicalisation throws, srcFile keeps its original form.
				 if(srcFile.startsWith("..")){
					 srcPath = new File((m_clProjectSettings.getProjectPath() +"\\" + srcFile.replaceFirst(relativePath.replace("\\", "/"), "")));
				 }else{
					 srcPath = new File((m_clProjectSettings.getProjectPath() +"\\" + srcFile) );
				 }
				 prjPath = new File(m_clProjectSettings.getProjectPath());
				 if(srcPath.exists()){
				 f=srcPath.getCanonicalPath();
				 f= f.replace(prjPath.getCanonicalPath(), relativePath);
				 srcFile = f.replace("\\\\", "\\").replace("//", "/");		
				 if (srcFile != null && !srcFile.isEmpty() && srcFile.startsWith(fileSeparator)) {
					 srcFile = srcFile.substring(1, srcFile.length());// remove the leading separator
				 }
				 }
					  
			 }catch(IOException e){
				
			 }
			String[] fileNames = srcFile.replace("\\", "/").replace("//", "/").replace("../", "").split("/");
			// Single-context, non-STM32MP1 projects group files whose first segment is neither
			// Core nor Src. Files under a BSP folder are left out.
			boolean advancedModeCase1 =
					(projectConfigs.size() == 1)
					&& !MxSystem.getMxMcu().getFamily().equals("STM32MP1")
					&& !"Core".equals(fileNames[0]) && !"Src".equals(fileNames[0])
					&& !srcFile.replace("\\", "/").matches(".*/BSP/.*")
					&& !srcFile.endsWith("*.cpp") ;
			// Multi-context or STM32MP1 projects group files whose second segment is neither Core
			// nor Src. The key starts with the first two segments, so "CM7/Drivers/X/a.c" goes
			// under "CM7" + fileSeparator + "Drivers" + fileSeparator + "X".
			boolean advancedModeCase2 =
					(projectConfigs.size() > 1 || MxSystem.getMxMcu().getFamily().equals("STM32MP1")) 
					&& !"Core".equals(fileNames[1]) && !"Src".equals(fileNames[1])
					&& !srcFile.replace("\\", "/").matches(".*/BSP/.*")
					&& !srcFile.endsWith("*.cpp");

			if (advancedModeCase1 == true || advancedModeCase2 == true) {
				String grp = fileNames[0];
				int index = 1;
				 if(advancedModeCase2){
					 grp = fileNames[0] + fileSeparator + fileNames[1]; 
					 index = 2;
				 }
				  String groupName = grp;
				 for(int i = index ; i <fileNames.length-1; i++){ // use the full folder path to avoid conflicts f.e "include" and "Src/include"
						grp += fileSeparator + fileNames[i]; 
					}
				if(!appGroups.containsKey(grp)){
					List<String> filelist = new ArrayList<String>();
					filelist.add(srcFile);
					appGroups.put(grp, filelist);
				}else{
					appGroups.get(grp).add(srcFile);
				}
			}
		}

		if(!appGroups.isEmpty()){
			// Groups are built by iterating a HashMap, so their order is not defined.
			for(String grpName : appGroups.keySet()){
				Group newGrp = new Group(grpName,appGroups.get(grpName), true, true);
				applicationGroupList.add(newGrp);
			}
		}
		// Groups with the same name are merged. The first one keeps its place and takes the
		// subgroups of the later ones, which are then dropped.
		List<Group> groupMerged= new ArrayList<Group>();
		if(!applicationGroupList.isEmpty()){
			List<String> primaryKeyGroup = new ArrayList<>();
			for(int i = 0 ; i< applicationGroupList.size();i++){
				Group currentGroup = applicationGroupList.get(i);
				String currentGroupName = currentGroup.getName();
				if(!primaryKeyGroup.contains(currentGroupName)){
					primaryKeyGroup.add(currentGroupName);
					for(int j = i+1; j<applicationGroupList.size();j++){
						if(applicationGroupList.get(j).getName().contentEquals(currentGroupName)){
							List<Group> subGroups = applicationGroupList.get(j).getSubGroups();
							for(Group group : subGroups){
								currentGroup.addSubGroups(group);
							}
						}
					}
					groupMerged.add(currentGroup);
				}
			}
		}
		return groupMerged;
	}

	/**
	 * clean code, the lines of the file are joined without line breaks
	 * @param code
	 * @throws IOException
	 */
	static void cleanCode(File code) throws IOException {
		File tmpFile = new File(code.getParent() + "/tmp");
		BufferedWriter writer = new BufferedWriter(
				new FileWriter(tmpFile));
		FileInputStream fisFtl = new FileInputStream(code);
		BufferedReader inFtl = new BufferedReader(new InputStreamReader(fisFtl));
		String line = null;
		String index = null;
		while ((line = inFtl.readLine()) != null) {
			// readLine already strips line terminators, so the rewritten file has all its lines
			// joined with no line breaks.
			String result = line.toString().replace("\r\n", "");
			writer.write(result);
		}
		inFtl.close();
		writer.close();
		code.delete();
		renameTo(tmpFile, code);
	}
	static boolean renameTo(File tmpFile, File code) throws IOException {
		if (code.exists()) {
			code.delete();
		}
		int i;
		// File.renameTo reports failure by returning false, so it is retried with no pause, up to
		// 1001 attempts, before an IOException is thrown.
		for (i = 0; !tmpFile.renameTo(code); i = i + 1) {
			if (i >= 1000) {
				break;
			}
		}
		if (i >= 1000) {
			throw new IOException("Can't rename " + tmpFile.getAbsolutePath()
					+ " into " + code.getAbsolutePath());
		}
		return true;
	}
	/**
	 * format scratch file
	 * content
	 * @throws Exception 
	 */
	static void formatScratchFile(String file) throws Exception{
		DocumentBuilderFactory ffactory = DocumentBuilderFactory.newInstance();
		// External entities are disabled before parsing the file.
		ffactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		ffactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = ffactory.newDocumentBuilder();
		Document document = builder.parse(new InputSource(new InputStreamReader(new FileInputStream(file))));
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		transformerFactory.setAttribute("indent-number", "4");
		transformer.setOutputProperty("indent", "yes");
		transformer.setOutputProperty("doctype-public", "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		Source source = new DOMSource(document);
		// The formatted document overwrites the file it was read from.
		Result result = new StreamResult(new File(file));
		transformer.transform(source, result);
	}


	public List<String> getM_sCmsisSourceFileNameList() {
		return m_sCmsisSourceFileNameList;
	}

	public void clearM_sCmsisSourceFileNameList(){
		this.m_sCmsisSourceFileNameList.clear();
	}

	private void deleteEmptyGroups(String sTmpPathFileName) throws IOException,JDOMException, ParserConfigurationException, SAXException, TransformerConfigurationException, TransformerException {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		File xmlFile = new File(sTmpPathFileName);
		org.jdom.Document document = builder.build(xmlFile);
		try {
		Element rootNode = document.getRootElement();
		List<Element> list = rootNode.getChildren("Workspace");
		for (Element file_node : list) {
			List<Element> projects = file_node.getChildren("Project");
			List<Element> emptyGroups= new ArrayList<>();
			for (Element project : projects) {

				if(!project.getChildren("Groups").isEmpty()){
					Element globalGroups = (Element) project.getChildren("Groups").get(0);
				                emptyGroups.addAll(getEmptyGroup(globalGroups));
				}
			}
			if(!emptyGroups.isEmpty()){
				for (Element grp:emptyGroups) {
					Element parentnode = grp.getParentElement();
					if(parentnode != null){
						parentnode.removeContent(grp);
				                                         }

				         }
				          XMLOutputter xmlOutput = new XMLOutputter();
				          xmlOutput.setFormat(Format.getPrettyFormat());
				          xmlOutput.output(document, new FileWriter(sTmpPathFileName) );
				          // removing groups may leave their parents empty: run again
				          this.deleteEmptyGroups(sTmpPathFileName);
			}else
				break;

		}

		} catch (IOException ex) {
		         // Only IOException is logged, through java.util.logging rather than the log4j
		         // logger. The other exceptions are passed to the caller.
		         java.util.logging.Logger.getLogger(ConfigFileManager.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * A "group" counts as empty when it has no "group" and no "file" children; other children are
	 * ignored. Non-empty child groups are searched through their own subgroups.
	 */
	static List<Element> getEmptyGroup(Element group) {
	     List<Element> result = new ArrayList<>();
	     List<Element> childrens = group.getChildren();
	     if(group.getName().equals("group")){
	    	 List<Element> subGroups =  group.getChildren("group");
	    	 if(subGroups.isEmpty() && group.getChildren("file").isEmpty() ){
	    		 result.add(group);
	    	 }
	     }
	    if(childrens != null) 
	     for(Element child : childrens){
	    	 if(child.getName().equals("group")){
                                      List<Element> subGroups =  child.getChildren("group");
	    	 if(subGroups.isEmpty() && child.getChildren("file").isEmpty() ){
	    		 result.add(child);
	    	 }else{
                                     if(subGroups != null){
                                         for(Element sGroup : subGroups)
                                        	 result.addAll(getEmptyGroup(sGroup));
                                     }       
	    	 }
	    	 }
	     }
	    return result;
	 }

	/**
	 * This returns mainRepo plus fileSeparator plus each subgroup name of the mainRepo group,
	 * without duplicates and skipping Src and Core. A null or empty list gives an empty result.
	 */
	private List<String> getApplicationSourceEntries(List<Group> groups, String mainRepo) {
		List<String> result = new ArrayList<>();
		if (groups == null || groups.isEmpty())
			return result;
		List<String> toIgnore = Arrays.asList(new String[] {"Src","Core"});
		for (Group grp : groups) {
			if (grp.getName().equals(mainRepo) && !grp.getSubGroups().isEmpty()) {
				for (Group subGrp : grp.getSubGroups()) {
					if (!toIgnore.contains(subGrp.getName()) && !result.contains(mainRepo + fileSeparator + subGrp.getName())) {
						result.add(mainRepo + fileSeparator + subGrp.getName());
					}
				}
			}
		}
		return result;
	}

	/**
	 * checks if Mw or Driver exist in group of a specific context
	 */
	private boolean isMWDriverExists(String grpName, Context context, List<Group> clGroups) {
		// A single-context MCU always reports the group as present.
		if (!CodeGenerator.isMCUMultiContext()) {
			return true;
		}
		for (Group grp : clGroups) {
			if (grp.getName().toUpperCase().startsWith(grpName.toUpperCase()) &&
				(!grp.getAllSourceFiles().isEmpty())) {
				for (String file : grp.getAllSourceFiles()) {
					// In the multi-context case m_sConfigFiles must hold an entry for every
					// context, or get() returns null here. Entries are compared in backslash form.
					if(m_sConfigFiles.get(context.getName()).contains(file.replace("/", "\\"))){
						return true;
					}
				}
			}
		}
		return false;
	}
}

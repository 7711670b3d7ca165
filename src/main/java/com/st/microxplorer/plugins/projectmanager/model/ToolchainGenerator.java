/*
 * Sends project-generation requests for the selected toolchain either to the bundled Convertor
 * generator or to a third-party plugin class, and merges patch device databases. Toolchain names
 * known as built-in go to Convertor. Any other name goes, in IDE mode without agnostic mode, to
 * the IDE class of the project's third-party plugin; otherwise it goes to a class named in
 * PlugIn.properties inside a jar in the third-party plugin folder, loaded through its own class
 * loader. Both CallMethod overloads do this routing and invoke the method by reflection, and the
 * public operations build on them. Failures in generate and update are caught, and their message
 * is kept in ErrorMessage.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;

import convertor.Convertor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.EntityRef;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.SAXException;

public class ToolchainGenerator implements EngineConstants{
	static final Logger log = Logger.getLogger(ToolchainGenerator.class.getName());
	private ProjectSettings projectSettings;
	private ThirdPartyIdePlugin thirdPartyIdePlugIn;
	/**
	 * Message of the last failure seen by generate or update. It is read back through
	 * getErrorMessage and is not cleared on success.
	 */
	String ErrorMessage="";
	


	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}

	/**
	 * Long-lived generator instance. generate, getVersion, getStartUp and installPatch call it
	 * directly, while the CallMethod overloads create a fresh Convertor for each built-in call.
	 */
	private Convertor projectGenerator;
	/**
	 * Class name read from the Class key of the plugin jar's PlugIn.properties. It is an instance
	 * field shared by both CallMethod overloads, so a value read on one call stays in place for
	 * later calls.
	 */
	public String  classToolchain=null;
	
	/**
	 * Developer data folder under the database installation path. The constructor turns its
	 * backslashes into forward slashes, and setDllDataPath passes it to the generator.
	 */
	private String devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath()+"plugins"+fileSeparator+"projectmanager";
	/**
	 * Sibling third_parties_plugins folder next to the default database installation path. Doubled
	 * separators are collapsed first, and the ".." is resolved when the constructor takes the
	 * canonical path.
	 */
	File pluginWorkspaceParentDir = new File(MicroXplorer.getDefaultDataBaseInstallationPath().replace("\\\\",fileSeparator).replace("//",fileSeparator)+".."+fileSeparator+"third_parties_plugins"+fileSeparator);  	
	/**
	 * Canonical plugin folder with a trailing separator. Jar names from SearchJar are appended
	 * straight onto it.
	 */
	private String IdePluginWorkspaceDir;
	private JarFile jarfile;
	private String[] arrayOfJar=null;
		
	/**
	 * Keeps the settings, resolves the plugin folder and creates the generator. The plugin folder
	 * must be set before any CallMethod runs, because the jar lookup depends on it.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ToolchainGenerator(ProjectSettings projectSettings) throws Exception{
	    
		this.projectSettings = projectSettings;
		// getCanonicalPath can throw IOException, which the constructor passes on to the caller.
		IdePluginWorkspaceDir =pluginWorkspaceParentDir.getCanonicalPath()+fileSeparator;
		devWorkspaceDir=devWorkspaceDir.replace("\\", "/");
		projectGenerator = new Convertor();
		// Patches are kept per generator version. For example, version 1.2 with patch dir P gives
		// the folder P/1.2.
		String patchDir = ApplicationProperties.getPatchDir() + "/" + projectGenerator.getVersion();
		File db = new File(patchDir + "/stm32boards.db");
		// A patched boards database only replaces the default one when the file is actually
		// present in that version folder.
		if(db.exists()){
			// Goes through the two-argument CallMethod, so the routing follows the project's
			// target toolchain. For a built-in toolchain this reaches a new Convertor instance,
			// not projectGenerator.
			CallMethod("setDeviceDataBase", patchDir);			
		}	}	


	 /**
	  * Invokes the no-argument method nameMethod on the class that serves the toolchain nameFile,
	  * and returns whatever it returns. Built-in names use a new Convertor. In IDE mode the
	  * plugin's IDE class is used and the method returns early. Otherwise the jar from SearchJar
	  * is opened, and its PlugIn.properties supplies the class name that a new URLClassLoader
	  * loads.
	  */
	 public Object CallMethod(String nameMethod,String nameFile,String param ) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException, MalformedURLException {
		    Object retVal = null;
		    Class[] paramString = new Class[1];
			paramString[0] = String.class;
			String sIdeName=null;
			String nameToolchain=null;
			Class<?> myClass=null;
			Object myObj = null;
			Class classtool=null;
			Class classtool_load=null;
			if(MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {}
            // The checks mix prefix tests (startsWith) and exact tests, so a name such as EWARM
            // followed by a version suffix still counts as built-in.
            if(nameFile.startsWith("EWARM")| nameFile.startsWith("MDK-ARM")| nameFile.startsWith("MDK-ARM")| nameFile.equals("SW4STM32")|nameFile.equals("Makefile")|nameFile.equals("TrueSTUDIO")|nameFile.equals(null))				
            {
            	
					myClass=Class.forName("convertor.Convertor");
					myObj = myClass.newInstance();

            }
        	else {
        		
			if(MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode())
			{
				sIdeName=projectSettings.getThirdPartyIdePlugin().getDisplayName();
				nameToolchain=projectSettings.getThirdPartyIdePlugin().getDisplayName();
				classtool= projectSettings.getThirdPartyIdePlugin().getIDEClass();
		  		Logger.getRootLogger().debug(
							"3rd party IDE plugIn contribution found (cf. UC30 required properties file):");
		  		Logger.getRootLogger().debug(
	            		String.format("\tKey name = %s", sIdeName));		  	
        		Logger.getRootLogger().debug(
	            		String.format("\tDisplay name = %s", nameToolchain));
        		Logger.getRootLogger().debug(
	            		String.format("\tClass = %s", classtool.toString()));
			}
			else
			{	        	 
        	 String SearchJar=SearchJar();        	 
        	 // An empty result from SearchJar means no jar was found. In that case sIdeName stays
        	 // null and no properties are read.
        	 if (!SearchJar.equals("")) {
        		sIdeName=SearchJar;
        		if(sIdeName.endsWith(".jar")){
        		  String path =IdePluginWorkspaceDir + sIdeName;      		  
     		      jarfile = new JarFile(path);      		  
     		      // PlugIn.properties must sit at the jar root. If it is missing, classToolchain
     		      // keeps its earlier value.
     		      JarEntry entry = jarfile.getJarEntry("PlugIn.properties");
     		      if (entry != null) {
     		        InputStream is = jarfile.getInputStream(entry);
     		        Properties	properties=new Properties();
     		        properties.load(is);
     		        is.close();    			        
     		        nameToolchain=properties.getProperty("ListOfDisplayName");
     		        classToolchain=properties.getProperty("Class");        	                                       
     		      }
     		      jarfile.close();
				}else
				{
					nameToolchain="inconnu";
				}
    	 	}	   		 
			} 
			
			/*********************************** Load class third party *********************************************/
			
				if(MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode())
				{
					// The IDE class is instantiated through its public no-argument constructor,
					// and its result is returned here without reaching the shared invoke step
					// below.
					myObj = classtool.newInstance();
					Method myMethod = classtool.getMethod(nameMethod);
					retVal = myMethod.invoke(myObj);
					return retVal;
				}
        else{
			String filePath =IdePluginWorkspaceDir + sIdeName;
			URL myJarFile = new File(filePath).toURI().toURL();
			// Each call creates a new class loader for the jar, so every call gets a freshly
			// loaded class and a new instance.
			URLClassLoader cl = URLClassLoader.newInstance (new URL[] {myJarFile});
			myClass = cl.loadClass(classToolchain);
			myObj= myClass.newInstance();}
			
				

           }
		   	   

		    // getMethod only finds public methods, including inherited ones. A method that takes
		    // parameters causes NoSuchMethodException.
		    Method myMethod = myClass.getMethod(nameMethod);
		    myMethod.setAccessible(true);
		    retVal = myMethod.invoke(myObj);  
	            return retVal;
	  }
	 
		 
	 /**
	  * Invokes the one-String-argument method nameMethod and passes para to it. The toolchain is
	  * taken from the project, not from the arguments: the plugin display name in IDE mode,
	  * otherwise the target toolchain.
	  */
	 public Object CallMethod(String nameMethod,String para ) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException, MalformedURLException, SAXException {
		    Object retVal = null;
		    Class[] paramString = new Class[1];
			paramString[0] = String.class;
			String nameFile;
			
			if(MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode())
			 nameFile=projectSettings.getThirdPartyIdePlugin().getDisplayName();
			 else
			 nameFile=new String(projectSettings.getTargetToolchain());
			String sIdeName=null;
			String nameToolchain=null;
			Class<?> myClass=null;
			Object myObj = null;
			Class classtool=null;
			Class classtool_load=null;
			
				// isTargetSupported never reaches Convertor. Even for a built-in toolchain it goes
				// down the plugin path.
				if(!nameMethod.equals("isTargetSupported") && (nameFile.startsWith("EWARM")| nameFile.startsWith("MDK-ARM")| nameFile.startsWith("MDK-ARM")| nameFile.equals("SW4STM32")|nameFile.equals("Makefile")|nameFile.equals("TrueSTUDIO")|nameFile.equals(null)))
				{
	/*********************************** Call project Generator *********************************************/
					myClass=Class.forName("convertor.Convertor");
					myObj = myClass.newInstance();
					// getDeclaredMethod together with setAccessible also reaches non-public
					// methods that Convertor declares itself, but not inherited ones.
					Method myMethod = myClass.getDeclaredMethod(nameMethod,paramString);
					myMethod.setAccessible(true);
					System.out.println("this is project Generator");
				}

				else
	        	{/*********************************** Third parties plugin*********************************************/
				// Outside IDE mode, or in agnostic mode, the class name comes from the plugin jar,
				// as in the three-argument overload.
				if(!MainPanel.isIdeMode()|| MainPanel.isIdeAgnosticMode())
				{
	        	 String SearchJar=SearchJar();
	        	 
	        	 if (!SearchJar.equals("")) {
	        		sIdeName=SearchJar;
			      // JAR file path
	        		if(sIdeName.endsWith(".jar")){
	        		  String path =IdePluginWorkspaceDir + sIdeName;      		  
	     		      jarfile = new JarFile(path);      		  
	     		      JarEntry entry = jarfile.getJarEntry("PlugIn.properties");
	     		      if (entry != null) {
	     		        InputStream is = jarfile.getInputStream(entry);
	     		        Properties	properties=new Properties();
	     		        properties.load(is);
	     		        is.close();    			        
	     		        nameToolchain=properties.getProperty("ListOfDisplayName");
	     		        classToolchain=properties.getProperty("Class");        	                                       
	     		      }
	     		      jarfile.close();
					}else
					{
						nameToolchain="inconnu";
					}	                        
				}
				}
				else
				{						 	
						sIdeName=projectSettings.getThirdPartyIdePlugin().getDisplayName();
						nameToolchain=projectSettings.getThirdPartyIdePlugin().getDisplayName();
						classtool= projectSettings.getThirdPartyIdePlugin().getIDEClass();
				  		Logger.getRootLogger().debug(
									"3rd party IDE plugIn contribution found (cf. UC30 required properties file):");
				  		Logger.getRootLogger().debug(
			            		String.format("\tKey name = %s", sIdeName));		  	
		        		Logger.getRootLogger().debug(
			            		String.format("\tDisplay name = %s", nameToolchain));
		        		Logger.getRootLogger().debug(
			            		String.format("\tClass = %s", classtool.toString()));
		 			} 
					
				/*********************************** Load class third party *********************************************/
				
					if(MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode())
				{
					myObj = classtool.newInstance();
					Method myMethod = classtool.getMethod(nameMethod,String.class);	
					// In IDE mode, para is ignored. The plugin instead receives an mx.scratch path
					// next to the project IDE file. For example, /ws/proj/.project gives /ws/proj
					// followed by the separator and mx.scratch. Backslashes are converted first so
					// that lastIndexOf finds the last folder break.
					String pathIDE=projectSettings.getM_sProjectIDEPath().replace("\\",ToolchainGenerator.fileSeparator );
					int index = pathIDE.lastIndexOf(ToolchainGenerator.fileSeparator);				

					// The substring is taken from the unconverted path. Replacing single
					// characters keeps the length, so index still points at the same position.
					String IDEworkspace = projectSettings.getM_sProjectIDEPath().substring(0,index)+ ToolchainGenerator.fileSeparator + "mx.scratch";
					retVal = myMethod.invoke(myObj, IDEworkspace);
					return retVal;
				}
	        else{
				String filePath =IdePluginWorkspaceDir + sIdeName;
				URL myJarFile = new File(filePath).toURI().toURL();
				URLClassLoader cl = URLClassLoader.newInstance (new URL[] {myJarFile});
				myClass = cl.loadClass(classToolchain);
				myObj= myClass.newInstance();}
				
					}

			    // This step is reached by the Convertor branch and the jar branch. The parameter
			    // type must be exactly String.
			    Method myMethod = myClass.getMethod(nameMethod,paramString);
			    myMethod.setAccessible(true);
			    retVal = myMethod.invoke(myObj,para);  
		            return retVal;
    }
		      
	    /**
	     * Builds a Windows XCOPY command that copies path into the folder holding the project IDE
	     * file. The folder is found by cutting at the last backslash. Runtime.exec starts the
	     * command and does not wait for it to finish.
	     */
	    public void xCopy(String path ) {
	    	int index=projectSettings.getM_sProjectIDEPath().lastIndexOf("\\");
			String  UserLib = projectSettings.getM_sProjectIDEPath().substring(0, index);

	    	StringBuffer command = new StringBuffer("XCOPY \"" + path + "\" \"" + UserLib+"\"");
	    	 
	    	try {
	    	  Runtime.getRuntime().exec(command.toString());
	    	 
	    	} catch (IOException e) {
	    	 
	    	}
	    }
		

		public String getIdePluginWorkspaceDir() {
			return IdePluginWorkspaceDir;
		}

	

		public void setIdePluginWorkspaceDir(String idePluginWorkspaceDir) {
			IdePluginWorkspaceDir = idePluginWorkspaceDir;
		}

		public Convertor getProjectGenerator() {
			return projectGenerator;
		}


		public String getVersion() throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
		NoSuchMethodException, SecurityException, ClassNotFoundException, MalformedURLException, IOException {
          return projectGenerator.getVersion();
		}
		@SuppressWarnings("unchecked")
		public Vector<String> getIcfFiles() throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
		NoSuchMethodException, SecurityException, ClassNotFoundException {
		   // Routes by the target toolchain, so a built-in toolchain gets getIcf from a new
		   // Convertor, and a plugin must offer a public no-argument getIcf that returns a Vector.
		   return (Vector<String>) CallMethod ("getIcf",projectSettings.getTargetToolchain(), null);			  
		}
		public String getToolChainVersions(String toolchain) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
		NoSuchMethodException, SecurityException, ClassNotFoundException, SAXException {
		 // The toolchain argument is only the value passed to the method. The target is still
		 // chosen from the project settings.
		 return (String) CallMethod("getToolChainVersions",toolchain); 
		}
		


		/**
		 * Generates the project from projectPath/mx.scratch. A plugin toolchain is reached through
		 * CallMethod, and a built-in one through the held projectGenerator. Every exception ends
		 * in a log line, an ErrorMessage and false.
		 */
		public boolean generate() {
			String nameFile="";
			nameFile=projectSettings.getTargetToolchain();
			try {
			if(!(nameFile.startsWith("EWARM")| nameFile.startsWith("MDK-ARM")| nameFile.startsWith("MDK-ARM")| nameFile.equals("SW4STM32")|nameFile.equals("Makefile")|nameFile.equals("TrueSTUDIO"))) 
			{
				// The result of the plugin method is discarded. Reaching this point without an
				// exception counts as success.
				CallMethod("generate",projectSettings.getProjectPath()+fileSeparator+"mx.scratch");
				return true;
			}
					try{

						// Built-in generation uses the long-lived instance, so settings applied to
						// projectGenerator, for example by installPatch, take effect here.
						projectGenerator.generate(projectSettings.getProjectPath()+fileSeparator+"mx.scratch"); 
						return true;	}							
					catch ( Exception e) {	
						log.info("[Project Generator] Problem in the project generation");
						e.printStackTrace();	
						ErrorMessage=e.getMessage();
						return false;
						}	
				
			} catch (IOException e) {
	    log.info(String.format("[Project Generator] Problem in the project generation: %s",e.getMessage()));
	    ErrorMessage=e.getMessage();
    	 e.printStackTrace();
    	 return false;
			} catch (InstantiationException e) {
	    log.info(String.format("[Project Generator] Problem in the project generation: %s",e.getMessage()));
	    e.printStackTrace();
	    ErrorMessage=e.getMessage();
	    return false;
			} catch (IllegalAccessException e) {
			log.info(String.format("[Project Generator] Problem in the project generation: %s",e.getMessage()));
			e.printStackTrace();
			ErrorMessage=e.getMessage();
			return false;
			} catch (IllegalArgumentException e) {
			log.info(String.format("[Project Generator] Problem in the project generation: %s",e.getMessage()));
			e.printStackTrace();
			ErrorMessage=e.getMessage();
			return false;	
			} catch (InvocationTargetException e) {
			log.info(String.format("[Project Generator] Problem in the project generation: %s",e.getMessage()));
			e.printStackTrace();
			// InvocationTargetException wraps the plugin's own exception, so its message is taken
			// from the wrapped exception rather than the wrapper.
			ErrorMessage=e.getTargetException().getMessage();
			return false;
			} catch (NoSuchMethodException e) {
			log.info(String.format("[Project Generator] Problem in the project generation: %s",e.getMessage()));
			e.printStackTrace();
			ErrorMessage=e.getMessage();
			return false;
			} catch (SecurityException e) {
			log.info(String.format("[Project Generator] Problem in the project generation: %s",e.getMessage()));
			e.printStackTrace();
			ErrorMessage=e.getMessage();
			return false;
			} catch (ClassNotFoundException e) {
			log.info(String.format("[Project Generator] Problem in the project generation: %s",e.getMessage()));
			e.printStackTrace();
			ErrorMessage=e.getMessage();
			return false;
			} catch (SAXException e) {
			log.info(String.format("[Project Generator] Problem in the project generation: %s",e.getMessage()));
			e.printStackTrace();
			ErrorMessage=e.getMessage();
			return false;
			}
			catch ( Exception e) {
			log.info("[Project Generator] Problem in the project generation");
			e.printStackTrace(); 
			ErrorMessage=e.getMessage();
			return false;
			}
			
		
		
	}
		/**
		 * Updates an existing project from projectPath/mx.scratch. Built-in toolchains are asked
		 * for updateProject and plugins for update, both with one String argument. Any exception
		 * is logged with its stack trace and turned into false.
		 */
		public boolean update(){
			
			String nameFile="";
			nameFile=projectSettings.getTargetToolchain();
			
 		try{

			if(nameFile.startsWith("EWARM")| nameFile.startsWith("MDK-ARM")| nameFile.startsWith("MDK-ARM")| nameFile.equals("SW4STM32")|nameFile.equals("Makefile")|nameFile.equals("TrueSTUDIO"))
			 	CallMethod("updateProject",projectSettings.getProjectPath()+fileSeparator+"mx.scratch"); 
			else
				CallMethod("update",projectSettings.getProjectPath()+fileSeparator+"mx.scratch");

			   return true;
			
		}catch ( Exception e) {			
			final StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			log.info("stack trace : "+sw.toString());
			log.info("[Project Generator] Problem in the update of the project");
			// Unwraps reflection failures so that ErrorMessage holds the target method's own
			// message.
			ErrorMessage=(e instanceof InvocationTargetException)?((InvocationTargetException) e).getTargetException().getMessage():e.getMessage();
			return false;
		}			
	}
		
		/**
		 * Returns the startup provided by the project generator.
		 * @return the startup, or an empty string if it cannot be obtained
		 */
		public String getStartUp(){
			
	          try {
					return projectGenerator.getStartUp();
					} catch (Exception e) {
			}
	          return "";	          
		}

		/**
		 * Built-in toolchains get fixed answers: true for names starting with TrueSTUDIO and for
		 * SW4STM32, false for the other listed names. Any other name is passed to the plugin's
		 * no-argument isRootSelectionSupported, whose Boolean result is unboxed.
		 */
		public boolean isRootSelectionSupported(String nameFile) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException{
			boolean isRootSelectionSupported=false;
			if (nameFile.startsWith("EWARM")| nameFile.startsWith("MDK-ARM")|nameFile.equals("Makefile")|nameFile.equals("Other Toolchains (GPDSC)"))
			{isRootSelectionSupported=false; } 
			else if (nameFile.startsWith("TrueSTUDIO")|nameFile.equals("SW4STM32")) 
			{isRootSelectionSupported=true; }
			else {
			isRootSelectionSupported = (Boolean) CallMethod("isRootSelectionSupported",nameFile,null);
			}
			return isRootSelectionSupported ;	
		}
		/**
		 * Follows the same fixed table as isRootSelectionSupported. Only names outside that table
		 * are passed to the plugin's no-argument isUnderRootDefaultMode.
		 */
		public boolean isUnderRootDefaultMode(String nameFile) throws IOException, IllegalArgumentException, InstantiationException, IllegalAccessException, 
		InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException{
			boolean isUnderRootDefaultMode=false;
			if (nameFile.startsWith("EWARM")| nameFile.startsWith("MDK-ARM")|nameFile.equals("Makefile")|nameFile.equals("Other Toolchains (GPDSC)"))
			{ isUnderRootDefaultMode=false;} 
			else if (nameFile.startsWith("TrueSTUDIO")|nameFile.equals("SW4STM32"))
			{ isUnderRootDefaultMode=true;}
			else {
				isUnderRootDefaultMode = (Boolean) CallMethod("isUnderRootDefaultMode",nameFile,null);
			}
		 return isUnderRootDefaultMode ;
		}

		public boolean isTargetSupported(String TargetName) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
		NoSuchMethodException, SecurityException, ClassNotFoundException, MalformedURLException, SAXException {

			projectSettings.getTargetToolchain();
			boolean isTargetSupported = false;

			// Always reaches a plugin class, never Convertor, and passes the target name as the
			// method's String argument.
			isTargetSupported = (Boolean) CallMethod("isTargetSupported",TargetName);
          
			return isTargetSupported;
		}

		/**
		 * Returns the file name, without folder, of a jar in the plugin folder, or an empty
		 * string. If there are several jars, the last .jar name in the listing is kept. Listing
		 * order is not defined, so no particular jar is guaranteed to be chosen.
		 */
		public String SearchJar() {
			String path =IdePluginWorkspaceDir; 		  
				     File pluginDir = new File(path); 		     
				    String[] fileNames = pluginDir.list();
				    String Jar = "";
				    // The listing is only walked once the folder is known to exist and be a
				    // directory, since list returns null otherwise.
				    if (!pluginDir.exists() || !pluginDir.isDirectory()) {
					     
				    }else {
				        for(String fileName:fileNames ){
				        	if(fileName.endsWith(".jar"))
				        	{
				         	 Jar=fileName;      	         		  		 					
				        	}
				     	  }
					}
			return Jar;
		}
		
		
		/**
		 * Points a built-in generator at the developer data folder. It also sets the device
		 * database when a boards database file sits directly in that folder. Plugin toolchains get
		 * neither call.
		 */
		public void setDllDataPath() throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
		NoSuchMethodException, SecurityException, ClassNotFoundException, SAXException{
	
	               String sSpaceDir = devWorkspaceDir; 
	               String nameFile ="";
	               nameFile	=projectSettings.getTargetToolchain();
	               // In debug mode a leading "///" is stripped. For example, ///opt/db becomes
	               // opt/db.
	               if (MicroXplorer.isDebugMode()&& sSpaceDir.startsWith("///") ){
	            	   sSpaceDir = sSpaceDir.replace("///", "");
	            	   }
	                
		 if(nameFile.startsWith("EWARM")| nameFile.startsWith("MDK-ARM")| nameFile.startsWith("MDK-ARM")| nameFile.equals("SW4STM32")|nameFile.equals("Makefile")|nameFile.equals("TrueSTUDIO"))
		 {CallMethod("setDataPath",sSpaceDir);
		 File devicedb = new File(sSpaceDir+fileSeparator+"stm32boards.db");
            if(devicedb.isFile()){
                      CallMethod("setDeviceDataBase",sSpaceDir);               		
            }}

	}
		
	/**
	 * Merges one family element into familyToKeep by its name attribute. A family name not seen
	 * before is added as a clone. For a known name, each subFamily either has its devices cloned
	 * into every existing subFamily of the same name, or is cloned in whole if no match exists.
	 * Devices are appended without any check for duplicates.
	 */
	private void decodeFamily(Element root, Element family, ArrayList<Element> familyToKeep){
		Element curFamily = null;
		String name = family.getAttributeValue("name");
		for( Element newFamily : familyToKeep){
			if(newFamily.getAttributeValue("name").equals(name)){
				curFamily = newFamily;
				break;
			}
		}
		if(curFamily == null){
			// Cloning detaches the element from its source document, so it can later be attached
			// to the output document.
			familyToKeep.add((Element) family.clone());
		}else{
			for(Element subFamily : (List<Element>) family.getChildren("subFamily", root.getNamespace())){
				String subFamilyName = subFamily.getAttributeValue("name");
				boolean found = false;
				for(Element cursubFamily : (List<Element>) curFamily.getChildren("subFamily", root.getNamespace())){
					if(cursubFamily.getAttributeValue("name").equals(subFamilyName)){
						found = true;
						for(Element device : (List<Element>) subFamily.getChildren("device", root.getNamespace())){
							cursubFamily.addContent((Element) device.clone());
						}
					}
				}
				if(!found){
					curFamily.addContent((Element) subFamily.clone());
				}
			}
			
		}
		
	}
	/**
	 * Merges a patch boards database into the generator's device database and writes the result
	 * into the version folder. The base data is either a copy already saved there, or the database
	 * bundled with the generator class together with the family files it references. The patch is
	 * parsed last, so its subFamilies and devices are added after the base ones.
	 */
	public void installPatch(String path) {
		ArrayList<InputStream> inList = new ArrayList<InputStream>();
		
		ArrayList<Element> familyToKeep = new ArrayList<Element>();
		Element root = null;
		try {
			@SuppressWarnings("unchecked")
			Class<Convertor> projectGeneratorClass = (Class<Convertor>) CallMethod("getClass", projectSettings.getTargetToolchain(), null);
			File patchdbFile = new File(path + "/db/plugins/projectmanager/stm32boards.db");
			if(!patchdbFile.exists()){
				return;
			}
			// The version folder sits next to the patch folder. For example, patch folder /p/x
			// with version 1.2 gives /p/1.2/ followed by the database file name.
			path = new File(path).getParent();
			File dbFile = new File(path + "/" + projectGenerator.getVersion() + "/stm32boards.db");
			if(dbFile.exists()){
				inList.add(new FileInputStream(dbFile));
			}else{
				InputStream inb = projectGeneratorClass.getResourceAsStream("/devices/stm32boards.db");
				SAXBuilder jdomBuilder = new SAXBuilder();
				// Entity references are kept unexpanded so that the loop below can find them and
				// load each referenced family file on its own.
				jdomBuilder.setExpandEntities(false);
				Document jdomDocument;
				jdomDocument = jdomBuilder.build(inb);
				root = jdomDocument.getRootElement();
				HashMap<String,String> fileMap = new HashMap<String,String>();
				// Maps entity names to bare file names from the DOCTYPE internal subset, one
				// declaration per line. For example, ENTITY f SYSTEM "dir/a.xml" gives the quoted
				// text dir/a.xml, which is cut after its last slash to a.xml. The token after the
				// one containing ENTITY, here f, becomes the key.
				for(String entity : (((DocType) jdomDocument.getContent().get(0)).getInternalSubset().split("\n"))){
					String fileName = entity.split("\"")[1];
					String filename = fileName.replaceFirst(".*[/\\\\]", "");
					boolean foundEntity = false;
					for(String key : entity.split(" ")){
						if(foundEntity){
							fileMap.put(key, filename);
							break;
						}
						if(key.contains("ENTITY")){
							foundEntity = true;
						}
					}
				}
				for(Object content : root.getContent()){
					if(content instanceof EntityRef){
						EntityRef ref = (EntityRef) content;
						String fileName = ref.getName();
						fileName=fileMap.get(fileName);
						if(fileName != null){
							// Only entity references that have a mapped file are loaded. They are
							// loaded from the same /devices resource folder as the main database.
							inList.add(projectGeneratorClass.getResourceAsStream("/devices/" + fileName));
						}
					}
				}
			}
			
			inList.add(new FileInputStream(patchdbFile));
			for(InputStream in : inList){
				SAXBuilder jdomBuilder = new SAXBuilder();
				// the patch database comes from outside, so external entities are not resolved
				jdomBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				jdomBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document jdomDocument = jdomBuilder.build(in);
				root = jdomDocument.getRootElement();
				// A file with no family children is treated as a single family, with its own root
				// passed as the family.
				if(root.getChildren("family", root.getNamespace()).isEmpty()){
					decodeFamily(root, root, familyToKeep);
				}else{
					for(Element family : (List<Element>) root.getChildren("family", root.getNamespace())){
						decodeFamily(root, family, familyToKeep);
					}
				}
				in.close();
			}
			// The merged database is written only if at least one file was parsed and some family
			// was collected. Its namespace comes from the last root parsed, which is the patch.
			if(root != null && !familyToKeep.isEmpty()){
				dbFile.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(dbFile);
				Element project = new Element("project");
				project.setNamespace(root.getNamespace());
				Document projectgenerator = new Document(project);
				for(Element family : familyToKeep){
					// Moves each family into the project namespace so that the output document
					// uses one namespace throughout.
					family.setNamespace(project.getNamespace());
					project.addContent(family);
				}
				XMLOutputter xmlOutput = new XMLOutputter();
				xmlOutput.setFormat(Format.getPrettyFormat());
				xmlOutput.output(projectgenerator, out);
				out.close();
				// Only the held projectGenerator is pointed at the new folder. Instances that
				// CallMethod creates are not affected.
				projectGenerator.setDeviceDataBase(path + "/" + projectGenerator.getVersion());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setProjectGenerator(Convertor projectGenerator) {
		this.projectGenerator = projectGenerator;
	}

}

/*
 * Lets the user pick a toolchain plugin jar, checks its PlugIn.properties entry and copies the jar
 * into a third_parties_plugins folder resolved from the default database path. All the work runs
 * in the constructor: it opens a file chooser, reads five properties, and calls xCopy only when
 * all five are present. Each outcome is reported in a message dialog. The class, name and version
 * from the jar stay in public fields and their getters. On cancel they keep their defaults (empty
 * strings, and null for TC_version); when properties are missing they may hold null.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ImportToolchain{
	/**
	 * Doubled separators in either direction are replaced with EngineConstants.fileSeparator, then
	 * ".." and the folder name are appended. Since ".." is added with no separator before it, the
	 * default path is expected to end with one. The constructor resolves the ".." with
	 * getCanonicalPath.
	 */
	File pp = new File(MicroXplorer.getDefaultDataBaseInstallationPath().replace("\\\\", EngineConstants.fileSeparator).
			replace("//",EngineConstants.fileSeparator)+".."+EngineConstants.fileSeparator+"third_parties_plugins" + EngineConstants.fileSeparator);
	
	/**
	 * Filled only once a jar with a PlugIn.properties entry has been read.
	 */
	public String TC_class=""; 
	public String NameToolchain="";
	public String TC_version;
	
	
	private String IdePluginWorkspaceDir ;
	private JarFile jarfile;
	
	public ImportToolchain()   throws InterruptedException, IOException  {
		
			// This call is outside the try below, so an IOException here propagates to the caller.
			// Errors while reading the jar are caught instead.
			IdePluginWorkspaceDir=pp.getCanonicalPath()+EngineConstants.fileSeparator;
			
			JFileChooser chooser = new JFileChooser();
			// A directory can also be chosen. Opening it as a JarFile throws an IOException, which
			// ends in the "Verify that you load a jar file" message.
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			chooser.setDialogTitle("Add Toolchain");
			// With a null parent the dialog has no owner window. Any result other than approval,
			// such as cancel or an error, does nothing.
			int returnVal = chooser.showOpenDialog(null);
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				File folder = chooser.getSelectedFile();
				String path = folder.getAbsolutePath();
				
				//read jar file to get the properties
				try (JarFile jarfile = new JarFile(path)) {
					JarEntry x =jarfile.getJarEntry("PlugIn.properties");
					if(x!=null)
					{
						InputStream is = jarfile.getInputStream(x);
						Properties properties = new Properties();
						properties.load(is);
						TC_class = properties.getProperty("Class");
						NameToolchain = properties.getProperty("ListOfDisplayName");
						TC_version = properties.getProperty("ListOfDisplayVersion");
						String version = properties.getProperty("Version");
						String compiler = properties.getProperty("Compiler");
						 	
						 // All five properties must exist. Version and Compiler are only checked
						 // for presence and are not kept.
						 if( TC_class!=null && NameToolchain!=null && TC_version!=null && version!=null && compiler!=null ) {
								if (xCopy(path)) {
									JOptionPane.showMessageDialog(null, NameToolchain + " is added successfully");
								} else {
									JOptionPane.showMessageDialog(null, "The jar file cannot be copied into " + IdePluginWorkspaceDir, "Error", JOptionPane.ERROR_MESSAGE);
								}
								
						}	
						else {
							JOptionPane.showMessageDialog(null, "Problem in jar file", "Error", JOptionPane.ERROR_MESSAGE);
						}
						
					}
					else
					{
						JOptionPane.showMessageDialog(null, "Problem in jar file", "Error", JOptionPane.ERROR_MESSAGE);
					}
				} catch (IOException e) {
					JOptionPane.showMessageDialog(null, "Verify that you load a jar file", "Error", JOptionPane.ERROR_MESSAGE);
				}
				
			}
	}
	
	//Method to copy the jar file into the third_parties_plugins folder, false when it fails
	public boolean xCopy(String path) {
		String UserLib=IdePluginWorkspaceDir;
		System.out.println(UserLib);
		 try {			         
			 			// The result of mkdirs is ignored. If the folder still does not exist,
			 			// Files.copy throws, and the method returns false.
			 			new File(UserLib).mkdirs();
			 			// The jar keeps its file name. For example, /a/b/tc.jar becomes <plugin
			 			// folder>/tc.jar, and REPLACE_EXISTING overwrites an older jar with that
			 			// name.
			 			Files.copy(new File(path).toPath(), new File(UserLib, new File(path).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			 	    }catch(IOException e) {
			 	    	return false;
			 	    }
		return true;
	}
	
	public String getTC_Class() {
		return this.TC_class;
	}
	
	public String getTC_Name() {
		return this.NameToolchain;
	}
	
	public String getTC_version() {
		return this.TC_version;
	}
}

package com.st.microxplorer.plugins.projectmanager.engine;

import org.apache.log4j.Logger;

/**
 * Builds the project of the chosen toolchain (Generate Code).
 */
public class ProjectBuilder implements EngineConstants {

	static final Logger log = Logger.getLogger(ProjectBuilder.class.getName());

}

package com.st.microxplorer.plugins.projectmanager.util;

/**
 * Receiver of the code generation status, registered through
 * ProjectSettings.setCubeIdeCallBack and read back with ProjectSettings.getCubeIdeCallack.
 */
public interface ICodeGenerationStatus {

}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.LogicalParser;
import java.util.ArrayList;
import java.util.List;

/** A software pack component used by the project. */
public class ThirdPartySw extends Middleware {
	/** characters that cannot be in a pack key, and their normalized form */
	private static final String[][] PdscCharsCte = { { " ", "_sp_" }, { ".", "_dt_" }, { "-", "_ds_" },
			{ "&", "_am_" }, { "/", "_sl_" }, { "+", "_pl_" } };

	private final String m_sModuleName;
	private final String m_sContextShortName;
	private String m_sLanguage = "C";
	private String m_sCompiler = "";
	private final List<String> m_clBspDriverFiles = new ArrayList<String>();

	public ThirdPartySw(String name, String moduleName, String contextShortName, String rootFolder, LogicalParser parser) {
		super(name, rootFolder, parser);
		m_sModuleName = moduleName;
		m_sContextShortName = contextShortName;
	}

	public String getModuleName() {
		return m_sModuleName;
	}

	public String getLanguage() {
		return m_sLanguage;
	}

	public String getCompiler() {
		return m_sCompiler;
	}

	/** @return the short name of the context of the component, e.g. "M4" */
	public String getContextShortName() {
		return m_sContextShortName;
	}

	public ContextAllowed getContextAllowed() {
		return new ContextAllowed();
	}

	public List<String> getBspDriverFiles() {
		return m_clBspDriverFiles;
	}

	public static String normalizePdscString(String s) {
		for (String[] c : PdscCharsCte)
			s = s.replace(c[0], c[1]);
		return s;
	}

	public static String unnormalizePdscString(String s) {
		for (String[] c : PdscCharsCte)
			s = s.replace(c[1], c[0]);
		return s;
	}

	@Override
	public String toString() {
		return getName();
	}

	/** The contexts a component may run in: here only the one of the component. */
	public class ContextAllowed {
		public String getUniqueContextShortName() {
			return m_sContextShortName;
		}
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.db.TechDoc;
import java.util.ArrayList;
import java.util.List;

public class McuFeatures {
	private final List<TechDoc> m_clDocs = new ArrayList<TechDoc>();

	public McuFeatures(McuInfo info) {
		for (String doc : info.get("docs").split(",")) {
			String[] typeUrl = doc.split("\\|", 2);
			if (typeUrl.length == 2)
				m_clDocs.add(new TechDoc(typeUrl[0].trim(), typeUrl[1].trim()));
		}
	}

	public List<TechDoc> getMcuDocs() {
		return m_clDocs;
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package convertor;

import com.st.microxplorer.maingui.MicroXplorer;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * The IDE project generator of the built-in toolchains. generate(scratch) reads the mx.scratch
 * file that ConfigFileManager.createTmpFile writes and writes a plain project file in
 * &lt;folder of mx.scratch&gt;/&lt;Toolchain&gt;/&lt;ProjectName&gt;.prj listing the groups, source files,
 * include paths and defines read from it.
 *
 * Elements read from mx.scratch (the root element's own name is not checked):
 * <pre>
 * &lt;Project&gt;
 *   &lt;ProjectName&gt;name&lt;/ProjectName&gt;          model key projectName
 *   &lt;Toolchain&gt;EWARM&lt;/Toolchain&gt;            model key ide (first word of the toolchain)
 *   &lt;Version&gt;8&lt;/Version&gt;                    model key version
 *   &lt;Family&gt;STM32F4&lt;/Family&gt;               model key family
 *   &lt;Workspace&gt;                               one Project per generated project
 *     &lt;Project&gt;
 *       &lt;ProjectName&gt;name&lt;/ProjectName&gt;      optional, model key Configuration; root name if absent
 *       &lt;Startup&gt;path&lt;/Startup&gt;              model key startup
 *       &lt;LinkerFile&gt;path&lt;/LinkerFile&gt;        model key LinkerFile
 *       &lt;Defines&gt;&lt;define&gt;USE_HAL_DRIVER&lt;/define&gt;...&lt;/Defines&gt;           CdefinesList
 *       &lt;IncludePaths&gt;&lt;include&gt;path&lt;/include&gt;...&lt;/IncludePaths&gt;   mxIncludePaths, halIncludePaths
 *       &lt;Groups&gt;                            groups, HALGroup, ApplicationGroups ...
 *         &lt;group&gt;&lt;name&gt;Drivers&lt;/name&gt;
 *           &lt;file&gt;&lt;name&gt;path&lt;/name&gt;&lt;/file&gt;...
 *           &lt;group&gt;...&lt;/group&gt;...          nested groups
 *         &lt;/group&gt;
 *       &lt;/Groups&gt;
 *     &lt;/Project&gt;
 *   &lt;/Workspace&gt;
 * &lt;/Project&gt;
 * </pre>
 * Other elements are ignored. Workspace/Project/Groups/group/file are also the names that
 * ConfigFileManager.deleteEmptyGroups walks.
 */
public class Convertor {

	private static String dataPath = MicroXplorer.getDataBaseInstallationPath() + "plugins" + File.separator + "projectmanager";
	private static String deviceDataBase = dataPath;
	/** Startup file of the last generated project. */
	private static String startUp = "";

	public Convertor() throws javax.xml.parsers.ParserConfigurationException, java.net.URISyntaxException {
	}

	public String getVersion() {
		return "1.0.0";
	}

	public String getDeviceDataBase() {
		return deviceDataBase;
	}

	public void setDeviceDataBase(String path) {
		deviceDataBase = path;
	}

	public void setDataPath(String path) {
		dataPath = path;
	}

	public String getStartUp() {
		return startUp;
	}

	/** Fixed null: the stand-in holds no linker file list, so ConfigFileManager.getIcfFiles looks the files up by MCU name. */
	public Vector<String> getIcf() {
		return null;
	}

	/** Fixed "": the stand-in has no data on the compiler each toolchain version uses, and "" adds no Toptions semaphore. */
	public String getCompilerOption(String ide, String version, String mcuPN) {
		return "";
	}

	/** Regenerates the project files from the new mx.scratch. */
	public void updateProject(String scratch) throws Exception {
		generate(scratch);
	}

	public void generate(String scratch) throws Exception {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		File scratchFile = new File(scratch);
		Document document = builder.build(scratchFile);
		Element root = document.getRootElement();
		String toolchain = root.getChildTextTrim("Toolchain");
		File folder = new File(scratchFile.getParentFile(), toolchain);
		folder.mkdirs();

		for (Element workspace : (List<Element>) root.getChildren("Workspace")) {
			for (Element project : (List<Element>) workspace.getChildren("Project")) {
				String name = project.getChildTextTrim("ProjectName");
				if (name == null || name.isEmpty())
					name = root.getChildTextTrim("ProjectName");
				if (project.getChildTextTrim("Startup") != null)
					startUp = project.getChildTextTrim("Startup");
				try (PrintWriter out = new PrintWriter(new File(folder, name + ".prj"), "UTF-8")) {
					out.println("project " + name);
					out.println("toolchain " + toolchain + " " + root.getChildTextTrim("Version"));
					out.println("family " + root.getChildTextTrim("Family"));
					out.println("startup " + startUp);
					out.println("linker " + project.getChildTextTrim("LinkerFile"));
					out.println();
					out.println("[defines]");
					writeList(out, project.getChild("Defines"), "define");
					out.println();
					out.println("[includes]");
					writeList(out, project.getChild("IncludePaths"), "include");
					Element groups = project.getChild("Groups");
					if (groups != null) {
						for (Element group : (List<Element>) groups.getChildren("group"))
							writeGroup(out, group, "");
					}
				}
			}
		}
	}

	private void writeList(PrintWriter out, Element list, String itemName) {
		if (list != null) {
			for (Element item : (List<Element>) list.getChildren(itemName))
				out.println(item.getTextTrim());
		}
	}

	/** A group is written as [group A/B] followed by its files, then its subgroups. */
	private void writeGroup(PrintWriter out, Element group, String parent) {
		String path = parent + group.getChildTextTrim("name");
		out.println();
		out.println("[group " + path + "]");
		for (Element file : (List<Element>) group.getChildren("file"))
			out.println(file.getChildTextTrim("name"));
		for (Element sub : (List<Element>) group.getChildren("group"))
			writeGroup(out, sub, path + "/");
	}
}

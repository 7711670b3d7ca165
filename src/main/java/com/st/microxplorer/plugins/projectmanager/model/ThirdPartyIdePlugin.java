/*
 * Holds the description of one third-party IDE plugin. A key name, display name, display version
 * and toolchain class are fixed at construction. Language, language version, compiler and compiler
 * version are set afterwards through setters and stay null until then.
 */
package com.st.microxplorer.plugins.projectmanager.model;

public class ThirdPartyIdePlugin 
{
	private String keyName;
	private String displayName;
	private String displayVersion;
	private Class<?> classToolchain;
	private String Language; 
	private String LangVersion; 
	private String Compiler; 
	private String CompilerVersion;
	
	public String getLanguage()
		{
		return Language;
	}

	public void setLanguage(String Language) 
		{
		this.Language = Language;
	}

	public String getLangVersion() 
	{
		return LangVersion;
	}

	public void setLangVersion(String LangVersion)
	{
		this.LangVersion = LangVersion;
	}

	public String getCompiler() 
	{
		return Compiler;
	}

	public void setCompiler(String Compiler)
	{
		this.Compiler = Compiler;
	}

	public String getCompilerVersion() 
		{
		return CompilerVersion;
	}

	public void setCompilerVersion(String CompilerVersion)
	{
		this.CompilerVersion = CompilerVersion;
	}

	public ThirdPartyIdePlugin (String keyName, String displayName, String displayVersion, Class classToolchain) 
		{
		this.keyName = keyName;
		this.displayName = displayName;
		this.displayVersion = displayVersion;
		this.classToolchain = classToolchain;
	}
	
	
	
	public String getKeyName() 
		{
		return keyName;
	}

	public String getDisplayName() 
	{
		return displayName;
	}

	public String getDisplayVersion() 
	{
		return displayVersion;
	}

	/**
	 * Returns the toolchain class given to the constructor, typed as a raw Class.
	 */
	public Class getIDEClass() 
	{
		return classToolchain;
	}
}

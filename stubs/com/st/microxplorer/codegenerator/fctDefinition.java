/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.codegenerator;

/**
 * One initialization function of the generated main.c: its rank in the call order, the IP
 * instance it initializes, whether its code and its call are generated, its driver kind (HAL or
 * LL), its visibility and the context (core) it runs on.
 */
public class fctDefinition implements Cloneable {
	private int rank;
	private String ipName;
	private String ipGenericName;
	private String functionName;
	public Boolean isNotGenerated;
	private Boolean genCode = true;
	private Boolean isStatic = false;
	private String driver;
	private String core;
	private String ipType = "peripheral";

	public fctDefinition(int rank, String ipName, String ipGenericName, String functionName, Boolean isNotGenerated,
			String driver, String core) {
		this.rank = rank;
		this.ipName = ipName;
		this.ipGenericName = ipGenericName;
		this.functionName = functionName;
		this.isNotGenerated = isNotGenerated;
		this.driver = driver;
		this.core = core;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getIpName() {
		return ipName;
	}

	public String getIpgenericName() {
		return ipGenericName;
	}

	public String getFunctionName() {
		return functionName;
	}

	public Boolean getIsNotGenerated() {
		return isNotGenerated;
	}

	public void setIsNotGenerated(Boolean isNotGenerated) {
		this.isNotGenerated = isNotGenerated;
	}

	public Boolean getGenCode() {
		return genCode;
	}

	public void setGenCode(Boolean genCode) {
		this.genCode = genCode;
	}

	public Boolean IsStatic() {
		return isStatic;
	}

	public void setIsStatic(Boolean isStatic) {
		this.isStatic = isStatic;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getCore() {
		return core;
	}

	public String getIpType() {
		return ipType;
	}

	public void setIpType(String ipType) {
		this.ipType = ipType;
	}

	/**
	 * The register callback setting of this function's IP, "NA" when the IP has none.
	 */
	public String getRegCallBack() {
		String value = CodeGenerator.getRegCallBackList().get(ipGenericName);
		return value == null ? "NA" : value;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Two definitions are equal when they name the same function of the same IP instance on the
	 * same core.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof fctDefinition))
			return false;
		fctDefinition other = (fctDefinition) obj;
		return functionName.equals(other.functionName) && ipName.equals(other.ipName) && core.equals(other.core);
	}

	@Override
	public int hashCode() {
		return (functionName + "-" + ipName + "-" + core).hashCode();
	}
}

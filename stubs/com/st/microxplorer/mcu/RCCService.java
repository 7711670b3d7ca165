/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcu;

/** Clock values of the project, read from the RCC peripheral. */
public class RCCService {
	private final IP m_clRcc;
	private final double m_dResetClock;

	/** @param resetClock : bus clock (Hz) when the RCC parameters give none */
	public RCCService(IP rcc, double resetClock) {
		m_clRcc = rcc;
		m_dResetClock = resetClock;
	}

	public String getParameterValue(String name, String context) {
		return m_clRcc.getParameterValue(name, context);
	}

	/** @return the frequency (Hz) of a bus: the RCC parameter "<bus>Freq_Value", or the reset clock */
	public double getBusFrequency(String bus) {
		String value = m_clRcc.getParameterValue(bus + "Freq_Value", null);
		return value == null ? m_dResetClock : Double.parseDouble(value);
	}
}

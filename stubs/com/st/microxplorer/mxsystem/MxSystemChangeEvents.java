/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mxsystem;

/** Names of the project events the host fires through MxSystem (source = the MxSystem). */
public interface MxSystemChangeEvents
{
}

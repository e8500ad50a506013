package com.cymelia.discoverymanager;

/*
 * This listener runs on a different thread from discovery.
 * The discoveryComplete, discoveryFailed, unsupportedDevice method would be called on the different thread from UI.
 */
public interface DiscoveryListener {
	/**
	 * Values of the method argument in the callbacks below. DiscoveryMonitor acts on
	 * discoveryComplete only for DISCOVERY_METHOD_MDNS.
	 */
	public final static int DISCOVERY_METHOD_MDNS = 0;
	public final static int DISCOVERY_METHOD_NETWORK_SWEEP = 1;
	public final static int DISCOVERY_METHOD_SINGLE_DEVICE = 2;

	
	/*
	 * This is called when the discovery method exits.  It does not necessarily mean that no devices were found.
	 */
	public void discoveryComplete(final int method, final String errorResponse);
	/**
	 * Called off the UI thread, like discoveryComplete, so UI work must be posted back.
	 */
	public void discoveryFailed(final int method, final String errorResponse);
	public void unsupportedDevice(final int method, final String printerUrl);
}

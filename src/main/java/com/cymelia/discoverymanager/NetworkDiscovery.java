/*
 * One discovery method: StartDiscovery begins a search, and isDiscoveryRunning reports progress.
 */
package com.cymelia.discoverymanager;

/*
 * A way of finding printers on the network; see DiscoveryListener.DISCOVERY_METHOD_*.
 */
public interface NetworkDiscovery {
	public void StartDiscovery();
	public boolean isDiscoveryRunning();
}

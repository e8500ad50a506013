/*
 * Starts DiscoveryService each time Wi-Fi reports a CONNECTED network state, and passes the
 * DHCP-assigned IP address as the WIFI_CHANGE extra.
 */
package com.cymelia.discoverymanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {       
        String action = intent.getAction();  
        if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
            NetworkInfo info = intent.getParcelableExtra (WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo.State netstate = info.getState();
            
        	// Other actions and states, such as DISCONNECTED, are ignored.
        	if(NetworkInfo.State.CONNECTED.equals(netstate)){
        		WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            	int ipcurrent=wifimanager.getDhcpInfo().ipAddress;
            	Intent serviceStart = new Intent(context, DiscoveryService.class);
            	// The service rediscovers only when this int is non-zero, so an address that reads
            	// as 0 starts the service without a rediscovery.
            	serviceStart.putExtra(DiscoveryService.WIFI_CHANGE, ipcurrent);
            	context.startService(serviceStart);
                return;
        	}  		          
        }
	}
}

// Stand-in for the control-center host's operating-system service. It answers from the stand-in
// registry: "Services\<service name>|Start|<startup policy>" (e.g. auto, demand, disabled; no line:
// the service is not installed) and "Services\<service name>|State|running" (anything else, or no
// line: not running).
package com.altevio.core.os;

public class Service {

	private final RegistryKey key;

	public Service(String serviceName) {
		key = new RegistryKey(HKeyEnum.HKEY_CONFIG, "Services\\" + serviceName);
	}

	/** The startup policy, or null when the service is not installed. */
	public String getStartupPolicy() {
		try {
			return key.getValueString("Start");
		} catch (OSException e) {
			return null;
		}
	}

	public boolean isServiceRunning() {
		try {
			return "running".equalsIgnoreCase(key.getValueString("State"));
		} catch (OSException e) {
			return false;
		}
	}
}

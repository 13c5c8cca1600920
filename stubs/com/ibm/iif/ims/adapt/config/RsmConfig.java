package com.ibm.iif.ims.adapt.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the host's run-time configuration: the parameters of a context are read from the
 * classpath resource <name>.properties.
 */
public class RsmConfig {

	private static Logger logger = Logger.getLogger(RsmConfig.class.getName());

	/**
	 * @param name context name, such as GenericServiceConfig
	 * @return the context's parameters; empty when the resource is absent or can't be read
	 */
	public HashMap<String, String> getContextParameters(String name) {
		HashMap<String, String> params = new HashMap<String, String>();
		InputStream in = RsmConfig.class.getClassLoader().getResourceAsStream(name + ".properties");
		if (in != null) {
			Properties props = new Properties();
			try {
				try {
					props.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				logger.warning("Could not read the parameters of " + name + ": " + e.getMessage());
			}
			for (String key : props.stringPropertyNames()) {
				params.put(key, props.getProperty(key));
			}
		}
		return params;
	}
}

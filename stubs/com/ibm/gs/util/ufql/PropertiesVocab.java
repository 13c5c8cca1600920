package com.ibm.gs.util.ufql;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the query service's vocabulary read from a properties file of word=term entries.
 * A file that can't be read is logged and leaves the vocabulary empty.
 */
public class PropertiesVocab implements RSMUserVocab {

	private static Logger logger = Logger.getLogger(PropertiesVocab.class.getName());

	private Properties terms = new Properties();

	public PropertiesVocab(URL url) {
		try {
			load(url.openStream());
		} catch (IOException e) {
			logger.warning("Could not read the vocabulary " + url + ": " + e.getMessage());
		}
	}

	public PropertiesVocab(String path) {
		try {
			load(new FileInputStream(path));
		} catch (IOException e) {
			logger.warning("Could not read the vocabulary " + path + ": " + e.getMessage());
		}
	}

	private void load(InputStream in) throws IOException {
		try {
			terms.load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * @return the term the file maps the word to, or the word itself when the file has no entry
	 */
	public String translateAtt(String word) {
		return terms.getProperty(word, word);
	}
}

package com.ibm.gs.util.ufql;

/**
 * Stand-in for the query service's user vocabulary: translates a word into the model's term.
 */
public interface RSMUserVocab {

	String translateAtt(String word);
}

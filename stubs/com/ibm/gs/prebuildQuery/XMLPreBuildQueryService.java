package com.ibm.gs.prebuildQuery;

import com.ibm.gs.prebuildQuery.exception.PreBuildQueryException;
import com.ibm.gs.util.dto.GenericServiceFault;
import com.ibm.gs.util.dto.InstanceDetail;
import com.ibm.gs.util.dto.PropValue;
import com.ibm.gs.util.dto.QueryResponse;
import com.ibm.gs.util.ufql.PropertiesVocab;
import com.ibm.gs.util.ufql.RSMUserVocab;
import com.ibm.iif.ims.adapt.config.RsmConfig;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Stand-in for the model's prebuilt-query server. It answers the model management bundles from a
 * model file whose URL is bound in JNDI at java:comp/env/rsmws/pbqModel, read afresh on every call:
 * <model> holding <instance uri="..." type="..."> elements, each with <property name="..."
 * value="..."/> and <link uri="..."/> children; a link is an association, read both ways. Like the
 * real bundles, it is written in vocabulary words translated through the vocabulary that the
 * generator reads.
 */
public class XMLPreBuildQueryService implements PreBuildQueryService {

	private static final String MODEL_JNDI_NAME = "java:comp/env/rsmws/pbqModel";

	private String vocabularyJNDIName = "java:comp/env/rsmws/rsmUFQL";

	private String uri;
	private String type;
	private String equipment;
	private String conPoint;
	private String conNode;
	private String measurement;
	private LinkedHashMap<String, Element> instances;
	private HashMap<String, Set<String>> links;

	public XMLPreBuildQueryService() {
		HashMap params = new RsmConfig().getContextParameters("GenericServiceConfig");
		if (params.get("rsmufqlVocabulary") != null) vocabularyJNDIName = (String) params.get("rsmufqlVocabulary");
	}

	public synchronized QueryResponse getSingleHierarchicalInstance(String bundleID, String[] filters) throws PreBuildQueryException, GenericServiceFault {
		load();
		List<InstanceDetail> found = new ArrayList<InstanceDetail>();
		if (bundleID.equals("ModelMgmt_GetEquipmentDetails")) {
			// [equipment1, equipment2]: each named instance that the model holds
			for (int i = 0; i < filters.length; i++) {
				if (instances.containsKey(filters[i])) found.add(detail(filters[i], null));
			}
		} else if (bundleID.equals("ModelMgmt_GetConnectionPointDetails")) {
			// [point]
			if (!instances.containsKey(filters[0])) {
				String message = "The model has no connection point " + filters[0];
				return new QueryResponse(new GenericServiceFault("InstanceNotFound", message, message));
			}
			found.add(detail(filters[0], null));
		} else if (bundleID.equals("ModelMgmt_GetConnectedEquipments")) {
			// [equipment, point]: the point, its connection nodes, their other points, and those
			// points' equipments, one level below each other
			String point = filters[1];
			List<InstanceDetail> nodes = new ArrayList<InstanceDetail>();
			if (linked(point).contains(filters[0])) {
				for (String node : linked(point, conNode)) {
					List<InstanceDetail> others = new ArrayList<InstanceDetail>();
					for (String other : linked(node, conPoint)) {
						if (other.equals(point)) continue;
						List<InstanceDetail> equipments = new ArrayList<InstanceDetail>();
						for (String e : linked(other, equipment)) equipments.add(detail(e, null));
						others.add(detail(other, equipments));
					}
					if (!others.isEmpty()) nodes.add(detail(node, others));
				}
			}
			if (!nodes.isEmpty()) found.add(detail(point, nodes));
		} else if (bundleID.equals("ModelMgmt_CheckConnectedEquipments")) {
			// [equipment1, point1, point2, equipment2]: point1 with the node that joins it to point2
			if (linked(filters[0]).contains(filters[1]) && linked(filters[2]).contains(filters[3])) {
				for (String node : linked(filters[1], conNode)) {
					if (linked(node).contains(filters[2])) {
						List<InstanceDetail> nodes = new ArrayList<InstanceDetail>();
						nodes.add(detail(node, null));
						found.add(detail(filters[1], nodes));
						break;
					}
				}
			}
		} else if (bundleID.equals("ModelMgmt_TransmitterMeasurement")) {
			// [transmitter]
			for (String m : linked(filters[0], measurement)) found.add(detail(m, null));
		} else {
			throw new PreBuildQueryException("Unknown prebuilt query bundle: " + bundleID);
		}
		return new QueryResponse(found.toArray(new InstanceDetail[found.size()]));
	}

	/**
	 * Reads the vocabulary and the model file bound in JNDI.
	 */
	private void load() throws GenericServiceFault {
		URL vocabularyURL = lookup(vocabularyJNDIName);
		try {
			vocabularyURL.openStream().close();
		} catch (IOException e) {
			throw new GenericServiceFault("VocabularyNotRead", e.getMessage(), "Could not read the vocabulary " + vocabularyURL);
		}
		RSMUserVocab vocab = new PropertiesVocab(vocabularyURL);
		uri = vocab.translateAtt("uri");
		type = vocab.translateAtt("type");
		equipment = vocab.translateAtt("equipment");
		conPoint = vocab.translateAtt("connectionPoint");
		conNode = vocab.translateAtt("connectionNode");
		measurement = vocab.translateAtt("measurement");

		URL modelURL = lookup(MODEL_JNDI_NAME);
		NodeList list;
		try {
			list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(modelURL.toString()).getElementsByTagName("instance");
		} catch (IOException e) {
			throw new GenericServiceFault("ModelNotRead", e.getMessage(), "Could not read the model " + modelURL);
		} catch (SAXException e) {
			throw new GenericServiceFault("ModelNotRead", e.getMessage(), "Could not read the model " + modelURL);
		} catch (ParserConfigurationException e) {
			throw new GenericServiceFault("ModelNotRead", e.getMessage(), "Could not read the model " + modelURL);
		}
		instances = new LinkedHashMap<String, Element>();
		links = new HashMap<String, Set<String>>();
		for (int i = 0; i < list.getLength(); i++) {
			Element instance = (Element) list.item(i);
			instances.put(instance.getAttribute("uri"), instance);
			NodeList linkList = instance.getElementsByTagName("link");
			for (int j = 0; j < linkList.getLength(); j++) {
				String to = ((Element) linkList.item(j)).getAttribute("uri");
				linked(instance.getAttribute("uri")).add(to);
				linked(to).add(instance.getAttribute("uri"));
			}
		}
	}

	private URL lookup(String jndiName) throws GenericServiceFault {
		try {
			return (URL) new InitialContext().lookup(jndiName);
		} catch (NamingException e) {
			throw new GenericServiceFault("NamingException", e.getMessage(), "Could not look up " + jndiName);
		}
	}

	private Set<String> linked(String from) {
		Set<String> to = links.get(from);
		if (to == null) {
			to = new LinkedHashSet<String>();
			links.put(from, to);
		}
		return to;
	}

	/**
	 * @return the instances of the model that are linked to from and of that type
	 */
	private List<String> linked(String from, String ofType) {
		List<String> found = new ArrayList<String>();
		for (String to : linked(from)) {
			if (instances.containsKey(to) && instances.get(to).getAttribute("type").equals(ofType)) found.add(to);
		}
		return found;
	}

	/**
	 * @return the instance with its uri, type and properties, and the given instances one level below
	 */
	private InstanceDetail detail(String instanceURI, List<InstanceDetail> below) {
		Element instance = instances.get(instanceURI);
		List<PropValue> values = new ArrayList<PropValue>();
		values.add(new PropValue(uri, instanceURI));
		values.add(new PropValue(type, instance.getAttribute("type")));
		NodeList properties = instance.getElementsByTagName("property");
		for (int i = 0; i < properties.getLength(); i++) {
			Element property = (Element) properties.item(i);
			values.add(new PropValue(property.getAttribute("name"), property.getAttribute("value")));
		}
		if (below == null) below = new ArrayList<InstanceDetail>();
		return new InstanceDetail(values.toArray(new PropValue[values.size()]), below.toArray(new InstanceDetail[below.size()]));
	}
}

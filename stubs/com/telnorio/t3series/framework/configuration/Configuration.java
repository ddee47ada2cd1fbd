// Stand-in for the maker's configuration reader (not part of this product): an XML file read into nested maps.
// An element is a map: attributes as strings, a child as a map under its tag (a list of maps when repeated),
// the element's own non-blank text under its own tag name.
package com.telnorio.t3series.framework.configuration;

import com.telnorio.t3series.framework.ConfigurationException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Configuration extends LinkedHashMap<String, Object> {
    private final String name;

    private Configuration(String name) {
        this.name = name;
    }

    /** The root element's tag name. */
    public String getName() {
        return name;
    }

    public static Configuration load(File file) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
            Configuration configuration = new Configuration(root.getTagName());
            read(root, configuration);
            return configuration;
        } catch (Exception e) {
            throw new ConfigurationException("cannot read " + file + ": " + e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void read(Element element, Map<String, Object> map) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            map.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                Element child = (Element) node;
                Map<String, Object> childMap = new LinkedHashMap<>();
                read(child, childMap);
                Object present = map.get(child.getTagName());
                if (present instanceof List) {
                    ((List<Object>) present).add(childMap);
                } else if (present instanceof Map) {
                    List<Object> list = new ArrayList<>();
                    list.add(present);
                    list.add(childMap);
                    map.put(child.getTagName(), list);
                } else {
                    map.put(child.getTagName(), childMap);
                }
            } else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(node.getNodeValue());
            }
        }
        if (!text.toString().isBlank()) {
            map.put(element.getTagName(), text.toString().trim());
        }
    }

    public static final class ConfigurationMapUtil {
        private ConfigurationMapUtil() {
        }

        @SuppressWarnings("unchecked")
        public static List<Object> children(Object node, String name) {
            Object child = node instanceof Map ? ((Map<String, Object>) node).get(name) : null;
            if (child instanceof List) {
                return (List<Object>) child;
            }
            return child instanceof Map ? Collections.singletonList(child) : Collections.emptyList();
        }

        public static Object firstChild(Object node, String name) {
            List<Object> children = children(node, name);
            return children.isEmpty() ? null : children.get(0);
        }

        public static String value(Object node, String name) {
            Object value = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
            return value instanceof String ? (String) value : "";
        }

        public static String attribute(Object node, String... names) {
            for (String name : names) {
                Object value = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
                if (value instanceof String) {
                    return (String) value;
                }
            }
            return "";
        }

        public static String firstChildValue(Object node, String name) {
            return value(firstChild(node, name), name);
        }
    }
}

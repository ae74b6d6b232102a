/*
 * Reads a deployment plan from an XML stream into a new DeploymentDesc and raises ParseException
 * when the document does not fit. parse builds the DOM, checks the root element, then reads the
 * Configuration attributes, the First and Partner sites through readSite, an optional Schedule
 * through readSchedule, and the Actions. The helpers getChild, getChildren and getAttribute turn a
 * missing element or attribute into null, or into a ParseException that names its path when it is
 * required. Only direct child elements are looked at, and where several share a name the first one
 * wins.
 */
package com.altevio.repl.deploy;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * DeploymentDocParser reads a deployment plan, as DeploymentDocBuilder
 * writes it, back into a DeploymentDesc.
 */
public class DeploymentDocParser {
    private DeploymentDocParser() {
    }

    /**
     * Raises ParseException for a document that is not a deployment plan: no
     * well-formed XML, another root, no project, an unknown method, a first
     * site without DSN or data directory, or a schedule it cannot read.
     */
    public static DeploymentDesc parse(InputStream in) throws ParseException, IOException {
        Document doc;
        try {
            // Only SAX and configuration errors are wrapped, and only their message is kept; an
            // IOException from reading the stream reaches the caller unchanged.
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (SAXException e) {
            throw new ParseException(e.getMessage());
        } catch (ParserConfigurationException e) {
            throw new ParseException(e.getMessage());
        }
        Element root = doc.getDocumentElement();
        // The root name is checked before anything else is read, so a wrong root is reported even
        // when it holds a valid Configuration.
        if (!root.getTagName().equals("DXDeployment")) {
            throw new ParseException("Not a deployment plan: " + root.getTagName());
        }

        DeploymentDesc desc = new DeploymentDesc();
        Element configEl = getChild(root, "Configuration", true);
        desc.setProjectName(getAttribute(configEl, "Project", true));
        desc.setNetworkName(getAttribute(configEl, "Network", false));
        desc.setRelease(getAttribute(configEl, "Release", false));
        // The method is read without getAttribute, so an absent attribute reads as an empty string
        // and fails the check below as "Unknown method: ".
        String method = configEl.getAttribute("Method");
        if (!method.equals(Support.ONE_WAY_METHOD) && !method.equals(Support.TWO_WAY_METHOD)) {
            throw new ParseException("Unknown method: " + method);
        }
        desc.setMethod(method);

        Element sitesEl = getChild(configEl, "Sites", true);
        // Only the first site must have a DSN and a data directory; on the partner site an absent
        // one is stored as null.
        readSite(getChild(sitesEl, "First", true), desc.getFirstSite(), true);
        readSite(getChild(sitesEl, "Partner", true), desc.getPartnerSite(), false);

        Element scheduleEl = getChild(root, "Schedule", false);
        // Without a Schedule element setSchedule is not called, and the desc keeps the schedule it
        // was built with.
        if (scheduleEl != null) {
            desc.setSchedule(readSchedule(scheduleEl));
        }

        // A null name takes every child element, so each tag under Actions becomes an action in
        // document order, repeats included; an empty Actions element gives no actions but is still
        // required.
        List actions = getChildren(getChild(root, "Actions", true), null);
        for (int i = 0; i < actions.size(); i++) {
            desc.addAction(((Element) actions.get(i)).getTagName());
        }
        return desc;
    }

    private static void readSite(Element siteEl, DeploymentDesc.Site site, boolean required)
            throws ParseException {
        site.setServerName(getAttribute(siteEl, "ServerName", false));
        site.setDSN(getAttribute(siteEl, "DSN", required));
        site.setDataDirectory(getAttribute(siteEl, "DataDirectory", required));
        Element filesEl = getChild(siteEl, "Files", false);
        if (filesEl != null) {
            List includes = getChildren(filesEl, "Include");
            for (int i = 0; i < includes.size(); i++) {
                site.addFile(getAttribute((Element) includes.get(i), "Path", true));
            }
        }
    }

    private static Schedule readSchedule(Element scheduleEl) throws ParseException {
        List dayEls = getChildren(getChild(scheduleEl, "Days", true), "Day");
        int[] days = new int[dayEls.size()];
        try {
            for (int i = 0; i < days.length; i++) {
                // The text is trimmed before parsing, so " 3 " reads as 3; a day such as 7 fails
                // the range check, and text such as "Mon" throws NumberFormatException, which is
                // reported as "Bad schedule".
                days[i] = Integer.parseInt(((Element) dayEls.get(i)).getTextContent().trim());
                if (days[i] < 0 || days[i] > 6) {
                    throw new ParseException("Day out of range: " + days[i]);
                }
            }
            // Start, End and Interval are read in that order; the catch below also turns a bad
            // time from Time.valueOf, a bad Interval and any IllegalArgumentException from the
            // Schedule constructor into ParseException.
            return new Schedule(days, readTime(scheduleEl, "Start"), readTime(scheduleEl, "End"),
                    Integer.parseInt(getAttribute(scheduleEl, "Interval", true)));
        } catch (IllegalArgumentException e) {
            throw new ParseException("Bad schedule: " + e.getMessage());
        }
    }

    private static Time readTime(Element el, String name) throws ParseException {
        // Time.valueOf wants hh:mm:ss and the attribute holds hh:mm, so "08:30" becomes
        // "08:30:00"; a value that already has seconds gets a fourth field and is rejected.
        return Time.valueOf(getAttribute(el, name, true) + ":00");
    }

    /**
     * An attribute that is absent or empty reads as null, or raises
     * ParseException when it is required.
     */
    private static String getAttribute(Element el, String name, boolean required)
            throws ParseException {
        // DOM returns an empty string for an absent attribute, so absent and empty cannot be told
        // apart here.
        String value = el.getAttribute(name);
        if (value.length() == 0) {
            if (required) {
                // The message names the element and attribute, for example "Missing
                // Configuration/@Project".
                throw new ParseException("Missing " + el.getTagName() + "/@" + name);
            }
            return null;
        }
        return value;
    }

    private static Element getChild(Element parent, String name, boolean required)
            throws ParseException {
        List children = getChildren(parent, name);
        if (children.isEmpty()) {
            if (required) {
                throw new ParseException("Missing " + parent.getTagName() + "/" + name);
            }
            return null;
        }
        // Later elements with the same name are ignored.
        return (Element) children.get(0);
    }

    /**
     * The child elements of parent with the given name, or all of them when
     * name is null; text between them is skipped.
     */
    private static List getChildren(Element parent, String name) {
        List children = new ArrayList();
        // Only direct children are walked, not deeper descendants, and the sibling order keeps
        // document order.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE
                    && (name == null || ((Element) node).getTagName().equals(name))) {
                children.add(node);
            }
        }
        return children;
    }
}

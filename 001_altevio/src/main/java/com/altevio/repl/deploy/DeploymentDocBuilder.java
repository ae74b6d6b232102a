/*
 * Turns a DeploymentDesc into a DOM document and, through buildDocStr, into indented XML text.
 * buildDoc creates a DXDeployment root. Its first child is a Configuration element holding project
 * attributes and a Sites element with First and Partner children. A Schedule element follows when
 * a schedule is set, and an Actions element comes last. buildDocStr serialises the finished
 * document with a standard JAXP transformer into a string.
 */
package com.altevio.repl.deploy;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * DeploymentDocBuilder produces a XML Document, given a DeploymentDesc.
 * This class can be used to generate an XML deployment plan.
 */
public class DeploymentDocBuilder {
    /**
     * Private constructor: the class only offers static methods and is never instantiated.
     */
    private DeploymentDocBuilder() {
    }

    public static String buildDocStr(DeploymentDesc deploymentDesc)
            throws Exception {
        Document doc = buildDoc(deploymentDesc);

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // The encoding property only sets the declared encoding in the XML header; the result is
        // still a Java String.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

        DOMSource source = new DOMSource(doc);
        StringWriter writer = new StringWriter();

        transformer.transform(source, new StreamResult(writer));
        return writer.toString();
    }

    public static Document buildDoc(DeploymentDesc deploymentDesc)
            throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance()
                .newDocumentBuilder();

        Document doc = builder.newDocument();

        Element dxDeploymentEl = addElement(doc, doc, "DXDeployment");
        Element configEl = addElement(doc, dxDeploymentEl, "Configuration");

        addAttribute(configEl, "Project", deploymentDesc.getProjectName());
        addAttribute(configEl, "Network", deploymentDesc.getNetworkName());
        addAttribute(configEl, "Release", deploymentDesc.getRelease());
        addAttribute(configEl, "Method", deploymentDesc.getMethod());

        Element sitesEl = addElement(doc, configEl, "Sites");
        // Both site elements are always written, even when the site has no fields set.
        addSite(doc, sitesEl, "First", deploymentDesc.getFirstSite());
        addSite(doc, sitesEl, "Partner", deploymentDesc.getPartnerSite());

        Schedule schedule = deploymentDesc.getSchedule();

        // With no schedule the Schedule element is omitted; when present it sits between
        // Configuration and Actions.
        if (schedule != null) {
            addSchedule(doc, dxDeploymentEl, schedule);
        }

        addActionList(doc, dxDeploymentEl, deploymentDesc.getActionList());

        return doc;
    }

    private static void addSchedule(Document doc, Element parentEl,
                                    Schedule schedule) {
        Element scheduleEl = addElement(doc, parentEl, "Schedule");

        // Only the hour and minute on a 24-hour clock are written, e.g. a start at 2:05 pm becomes
        // "14:05"; the date part is dropped.
        SimpleDateFormat timeFmt = new SimpleDateFormat("HH:mm");

        addAttribute(scheduleEl, "Start", timeFmt.format(schedule.getStartTime()));
        addAttribute(scheduleEl, "End", timeFmt.format(schedule.getEndTime()));
        addAttribute(scheduleEl, "Interval",
                "" + schedule.getInterval());

        Element daysEl = addElement(doc, scheduleEl, "Days");
        int[] daysOfWeek = schedule.getDaysOfWeek();

        // One Day element per array entry, holding the number as text; days {2, 4} yield two Day
        // elements reading "2" and "4".
        for (int i = 0; i < daysOfWeek.length; i++) {
            addElement(doc, daysEl, "Day", "" + daysOfWeek[i]);
        }
    }

    private static void addActionList(Document doc, Element parentEl,
                                      List actionList) {
        Element actionsEl = addElement(doc, parentEl, "Actions");

        for (int i = 0; i < actionList.size(); i++) {
            // Each action string becomes an element name, not text; an empty list leaves an empty
            // Actions element.
            addElement(doc, actionsEl, (String) actionList.get(i));
        }
    }

    private static void addSite(Document doc, Element sitesEl,
                                String siteElStr,
                                DeploymentDesc.Site site) {
        Element siteEl = addElement(doc, sitesEl, siteElStr);

        // Each site attribute is written only when its value is non-null, so an unset field leaves
        // no attribute.
        if (site.getServerName() != null) {
            addAttribute(siteEl, "ServerName", site.getServerName());
        }

        if (site.getDSN() != null) {
            addAttribute(siteEl, "DSN", site.getDSN());
        }

        if (site.getDataDirectory() != null) {
            addAttribute(siteEl, "DataDirectory", site.getDataDirectory());
        }

        List fileList = site.getFileList();

        // The Files element appears only when there is at least one file; each file becomes an
        // Include element with a Path attribute.
        if ((fileList != null) && (fileList.size() != 0)) {
            Element filesEl = addElement(doc, siteEl, "Files");

            for (int i = 0; i < fileList.size(); i++) {
                Element includeEl = addElement(doc, filesEl, "Include");

                addAttribute(includeEl, "Path",
                        (String) fileList.get(i));
            }
        }
    }

    private static Element addElement(Document doc, Node node, String elStr) {
        Element newEl = doc.createElement(elStr);
        // The parent can be the Document itself, which is how the root element is attached.
        node.appendChild(newEl);
        return newEl;
    }

    private static Element addElement(Document doc, Node node, String elStr,
                                      String value) {
        Element newEl = doc.createElement(elStr);

        Text textNode = doc.createTextNode(value);

        // The value goes in as a text node, so the DOM escapes any special characters when the
        // document is serialised.
        newEl.appendChild(textNode);
        node.appendChild(newEl);

        return newEl;
    }

    private static void addAttribute(Element el, String attribute,
                                     String value) {
        el.setAttribute(attribute, value);
    }
}

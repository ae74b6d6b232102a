/*
 * Stand-in for the database engine's deploy program (dxdeploy), run by the deployment
 * wizard as: <site arg> <plan file> <site arg1> ThroughdpWizard.
 * It reads the plan and does each step it asks for, printing a line per step to stdout and to
 * <install>/<replication>/<log>/dxdeploy.log; a failing step undoes the steps before it and exits
 * with a code in that step's range (1xx validate, 2xx create DSN, 3xx design, 4xx activate,
 * 5xx schedule); success exits 0.
 * First site: adds the DSN to $ALTEVIO_STUB_DIR/dsn.txt and the project to projects.txt, and fills
 * <templates>/<DSN>/ with the plan, the dictionary directory <dict.name.prefix><Project> and
 * copies of the listed data files (the wizard zips that directory into the bundle).
 * Partner site: checks the listed files are in its data directory and adds the DSN.
 * Run with: java -Dinstall.dir=<install dir> -Dwizard.properties=<file> DxDeploy.java <args>
 * (the properties are the wizard's own wizard.properties, for names of directories and actions).
 */

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Loads the wizard properties and opens the deploy log, then lets run check the site arguments,
 * the plan, the DSN, the data directory and every listed file before it performs any action, so a
 * 1xx failure leaves nothing to undo. The actions then run in the order of the plan's Actions
 * children, each tag matched against an action name from the properties; a plan without Actions
 * runs none and still succeeds. createDSN and the first site's design push undo steps onto the
 * shared static stack as they change files. On a StepFailure, main pops that stack last-in
 * first-out, so later changes are reverted first, and then exits with the failure's code.
 */
public class DxDeploy {
    static final Properties props = new Properties();
    static PrintWriter log;
    static final Deque<Runnable> undo = new ArrayDeque<>();

    /** A failed step: its exit code and what went wrong. */
    static class StepFailure extends Exception {
        final int code;
        StepFailure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void main(String[] args) throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("wizard.properties"))) {
            props.load(in);
        }
        File install = new File(System.getProperty("install.dir"));
        File replDir = new File(install, props.getProperty("dx.replication.dir.name"));
        File logDir = new File(replDir, props.getProperty("dx.log.dir.name"));
        logDir.mkdirs();
        log = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(new File(logDir, "dxdeploy.log")), StandardCharsets.UTF_8), true);
        int code = 0;
        try {
            run(args, new File(replDir, props.getProperty("dx.templates.dir.name")), logDir);
            say("Deployment completed.");
        } catch (StepFailure f) {
            code = f.code;
            say("Error " + code + ": " + f.getMessage());
            while (!undo.isEmpty()) {
                undo.pop().run();
            }
            say("Deployment failed; the completed steps were undone.");
        }
        log.close();
        System.exit(code);
    }

    static void say(String line) {
        System.out.println(line);
        log.println(line);
    }

    static void run(String[] args, File templates, File logDir) throws StepFailure {
        // validate
        if (args.length < 3) {
            throw new StepFailure(106, "usage: <site arg> <plan file> <site arg1> ...");
        }
        boolean first;
        if (args[0].equals(props.getProperty("dxdeploy.first.site.arg"))
                && args[2].equals(props.getProperty("dxdeploy.first.site.arg1"))) {
            first = true;
        } else if (args[0].equals(props.getProperty("dxdeploy.partner.site.arg"))
                && args[2].equals(props.getProperty("dxdeploy.partner.site.arg1"))) {
            first = false;
        } else {
            throw new StepFailure(106, "unknown site arguments " + args[0] + " " + args[2]);
        }
        File planFile = new File(args[1]);
        say("Validating plan " + planFile + " for the " + (first ? "first" : "partner") + " site");
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(planFile)
                    .getDocumentElement();
        } catch (Exception e) {
            throw new StepFailure(105, "cannot read the plan: " + e.getMessage());
        }
        Element config = child(root, "Configuration");
        Element sites = config == null ? null : child(config, "Sites");
        Element site = sites == null ? null : child(sites, first ? "First" : "Partner");
        Element firstSite = sites == null ? null : child(sites, "First");
        if (site == null || firstSite == null || config.getAttribute("Project").isEmpty()) {
            throw new StepFailure(103, "the plan names no project or site");
        }
        String project = config.getAttribute("Project");
        String dsn = site.getAttribute("DSN");
        if (dsn.isEmpty()) {
            throw new StepFailure(104, "the plan names no DSN for this site");
        }
        File dataDir = new File(site.getAttribute("DataDirectory"));
        if (!dataDir.isDirectory()) {
            throw new StepFailure(102, "data directory " + dataDir + " does not exist");
        }
        List<String> files = new ArrayList<>();
        Element filesEl = child(firstSite, "Files");
        for (Element include : children(filesEl, "Include")) {
            String path = include.getAttribute("Path").replace('\\', File.separatorChar);
            if (!new File(dataDir, path).isFile()) {
                throw new StepFailure(101, "data file " + new File(dataDir, path) + " is missing");
            }
            files.add(path);
        }
        if (files.isEmpty()) {
            throw new StepFailure(107, "the plan lists no data files");
        }
        say("Plan valid: project " + project + ", DSN " + dsn + ", " + files.size() + " data files");

        String dictionary = props.getProperty("dict.name.prefix") + project.replace(' ', '_');
        File stubHome = System.getenv("ALTEVIO_STUB_DIR") == null ? null
                : new File(System.getenv("ALTEVIO_STUB_DIR"));
        for (Element action : children(child(root, "Actions"), null)) {
            String name = action.getTagName();
            if (name.equals(props.getProperty("dxdeploy.create.dsn.action"))) {
                createDSN(stubHome, dsn, dataDir);
            } else if (name.equals(props.getProperty("dxdeploy.design.action"))) {
                design(first, templates, dsn, dictionary, planFile, dataDir, files, stubHome, project);
            } else if (name.equals(props.getProperty("dxdeploy.activate.action"))) {
                activate(first ? new File(templates, dsn) : dataDir, dictionary, dsn, logDir);
            } else if (name.equals(props.getProperty("dxdeploy.schedule.action"))) {
                schedule(child(root, "Schedule"));
            } else {
                throw new StepFailure(108, "unknown action " + name);
            }
        }
    }

    static void createDSN(File stubHome, String dsn, File dataDir) throws StepFailure {
        say("Creating DSN " + dsn + " on " + dataDir);
        if (stubHome == null || !stubHome.isDirectory()) {
            throw new StepFailure(202, "the database services are not running");
        }
        File dsnFile = new File(stubHome, "dsn.txt");
        for (String line : readLines(dsnFile)) {
            if (line.trim().equalsIgnoreCase(dsn)) {
                throw new StepFailure(201, "DSN " + dsn + " already exists");
            }
        }
        addLine(dsnFile, dsn, 203);
        say("DSN " + dsn + " created");
    }

    static void design(boolean first, File templates, String dsn, String dictionary, File planFile,
            File dataDir, List<String> files, File stubHome, String project) throws StepFailure {
        if (!first) {
            say("Checking the replication design in " + dataDir);
            if (!new File(new File(dataDir, dictionary), "tables.txt").isFile()) {
                throw new StepFailure(301, "dictionary " + dictionary + " is missing in " + dataDir);
            }
            say("Design present for " + files.size() + " tables");
            return;
        }
        File template = new File(templates, dsn);
        say("Designing project " + project + " into " + template);
        if (template.exists()) {
            throw new StepFailure(302, "template " + template + " already exists");
        }
        undo.push(() -> deleteTree(template));
        try {
            Files.createDirectories(new File(template, dictionary).toPath());
            Files.copy(planFile.toPath(), new File(template, planFile.getName()).toPath());
            Files.write(new File(new File(template, dictionary), "tables.txt").toPath(), files,
                    StandardCharsets.UTF_8);
            for (String path : files) {
                File target = new File(template, path);
                Files.createDirectories(target.getParentFile().toPath());
                Files.copy(new File(dataDir, path).toPath(), target.toPath());
                say("Copied " + path);
            }
        } catch (IOException e) {
            throw new StepFailure(303, "cannot fill the template: " + e);
        }
        addLine(new File(stubHome, "projects.txt"), project, 304);
        say("Design done: dictionary " + dictionary);
    }

    static void activate(File dir, String dictionary, String dsn, File logDir) throws StepFailure {
        say("Activating " + dsn);
        File tables = new File(new File(dir, dictionary), "tables.txt");
        if (!tables.isFile()) {
            throw new StepFailure(401, "nothing to activate: " + tables + " is missing");
        }
        List<String> lines = new ArrayList<>(readLines(new File(logDir, "dxact.log")));
        lines.add("activated " + dsn + ": " + readLines(tables).size() + " tables");
        try {
            Files.write(new File(logDir, "dxact.log").toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new StepFailure(402, "cannot write the activation log: " + e);
        }
        say("Activated " + dsn);
    }

    static void schedule(Element schedule) throws StepFailure {
        say("Scheduling replication");
        if (schedule == null) {
            throw new StepFailure(501, "the plan asks for a schedule but has none");
        }
        List<String> days = new ArrayList<>();
        for (Element day : children(child(schedule, "Days"), "Day")) {
            days.add(day.getTextContent().trim());
        }
        if (days.isEmpty()) {
            throw new StepFailure(502, "the schedule has no days");
        }
        say("Scheduled every " + schedule.getAttribute("Interval") + " minutes from "
                + schedule.getAttribute("Start") + " to " + schedule.getAttribute("End")
                + " on days " + String.join(",", days));
    }

    static List<String> readLines(File file) {
        try {
            return file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)
                    : new ArrayList<>();
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /** Appends a line to a stand-in list and registers its removal. */
    static void addLine(File file, String line, int failCode) throws StepFailure {
        List<String> before = readLines(file);
        try {
            Files.write(file.toPath(), List.of(line), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new StepFailure(failCode, "cannot write " + file + ": " + e);
        }
        undo.push(() -> {
            try {
                Files.write(file.toPath(), before, StandardCharsets.UTF_8);
            } catch (IOException e) {
                say("cannot restore " + file);
            }
        });
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        file.delete();
    }

    static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || ((Element) n).getTagName().equals(name))) {
                list.add((Element) n);
            }
        }
        return list;
    }
}

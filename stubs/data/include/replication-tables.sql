-- Stands in for the dictionary and the site tables the replication engine keeps in each replicated
-- database; run by the database scripts with RUNSCRIPT (make-home.sh runs them from stubs/data).
CREATE TABLE "X$File" ("Xf$Id" INT PRIMARY KEY, "Xf$Name" VARCHAR(20) NOT NULL, "Xf$Loc" VARCHAR(64), "Xf$Flags" INT);
CREATE TABLE "dSite" ("SiteID" INT PRIMARY KEY, "NameStr" VARCHAR(64) NOT NULL, "HostStr" VARCHAR(64) NOT NULL);
CREATE TABLE "dSiteLnk" ("SiteID" INT, "LinkSiteID" INT, PRIMARY KEY ("SiteID", "LinkSiteID"));
CREATE TABLE "dWSTS" ("CtrlName" VARCHAR(20) PRIMARY KEY, "TblName" VARCHAR(20) NOT NULL);
INSERT INTO "X$File" VALUES
  (1, 'X$File', 'FILE.DDF', 16),
  (2, 'dSite', 'DSITE.MKD', 64),
  (3, 'dSiteLnk', 'DSITELNK.MKD', 64),
  (4, 'dWSTS', 'DWSTS.MKD', 64);

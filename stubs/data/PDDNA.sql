-- Stands in for the DNA database (PDDNA) of the replication engine: its configuration (dCnf; the
-- socket password row PD_SOCKETPWD is added by StoreSocketPassword.java), the activation record of
-- each replicated database (ActivateInfo) and where the DNA is installed (InstLoc).
-- Names are quoted so that tables and columns keep the case the engine's own dictionary gives them.
CREATE TABLE "X$File" ("Xf$Id" INT PRIMARY KEY, "Xf$Name" VARCHAR(20) NOT NULL, "Xf$Loc" VARCHAR(64), "Xf$Flags" INT);
INSERT INTO "X$File" VALUES
  (1, 'X$File', 'FILE.DDF', 16),
  (2, 'dCnf', 'DCNF.MKD', 64),
  (3, 'ActivateInfo', 'ACTINFO.MKD', 64),
  (4, 'InstLoc', 'INSTLOC.MKD', 64);

CREATE TABLE "dCnf" ("CnfName" VARCHAR(32) PRIMARY KEY, "CnfValue" VARCHAR(255));
INSERT INTO "dCnf" VALUES
  ('PD_VERSION', '2.8'),
  ('PD_SOCKETPORT', '2584');

CREATE TABLE "InstLoc" ("DBLoc" VARCHAR(64) PRIMARY KEY);
INSERT INTO "InstLoc" VALUES ('local:PDDNA');

CREATE TABLE "ActivateInfo" (
  "InternalDSN" VARCHAR(32) PRIMARY KEY,
  "DSN" VARCHAR(32),
  "Location" VARCHAR(64),
  "Active" INT,
  "FriendName" VARCHAR(64),
  "Project" VARCHAR(64),
  "Workgroup" VARCHAR(64),
  "Release" VARCHAR(16),
  "ReleaseID" INT,
  "FirstSite" INT,
  "InitRepl" INT,
  "PartnerName" VARCHAR(64),
  "Subscribe" INT,
  "CopyData" INT,
  "Compact" INT,
  "PNLicence" VARCHAR(32),
  "DBPath" VARCHAR(255),
  "EHDLL" VARCHAR(255));
-- DEMODATA: activated first site of project Orders. ARCHIVE: activation turned off (Active = 0).
-- PD000002: activated first site of project Stock.
INSERT INTO "ActivateInfo" VALUES
  ('DEMODATA', 'DEMODATA', 'LOCAL:DEMODATA', 1, 'Head Office', 'Orders', 'Sales Network', '1.0', 1,
   1, 1, '', 1, 1, 0, 'NL-2048', '/var/lib/altevio/data/DEMODATA', 'ordershandler'),
  ('ARCHIVE', 'ARCHIVE', 'LOCAL:ARCHIVE', 0, 'Archive Office', 'Archive', 'Sales Network', '0.9', 1,
   0, 1, 'Head Office', 0, 0, 1, 'NL-2048', '/var/lib/altevio/data/ARCHIVE', ''),
  ('PD000002', 'PD000002', 'LOCAL:PD000002', 1, 'Data Centre', 'Stock', 'Stock Network', '2.0', 2,
   1, 1, '', 1, 1, 0, 'NL-2048', '/var/lib/altevio/data/PD000002', '');

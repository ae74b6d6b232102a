-- Stands in for the engine's system database PD000002 (the template the engine's databases are made
-- from): it records where the DNA database is installed (InstLoc) and carries the version table.
CREATE TABLE "X$File" ("Xf$Id" INT PRIMARY KEY, "Xf$Name" VARCHAR(20) NOT NULL, "Xf$Loc" VARCHAR(64), "Xf$Flags" INT);
INSERT INTO "X$File" VALUES
  (1, 'X$File', 'FILE.DDF', 16),
  (2, 'InstLoc', 'INSTLOC.MKD', 64),
  (3, 'dVer', 'DVER.MKD', 64);

CREATE TABLE "InstLoc" ("DBLoc" VARCHAR(64) PRIMARY KEY);
INSERT INTO "InstLoc" VALUES ('local:PDDNA');

CREATE TABLE "dVer" ("VerName" VARCHAR(32) PRIMARY KEY, "VerValue" VARCHAR(32));
INSERT INTO "dVer" VALUES ('Schema', '2.8');

-- Stands in for the engine's system database PD000002 (the template the engine's databases are made
-- from): it records where the DNA database is installed (InstLoc) and carries the version table.
-- It is also activated (first site "Data Centre"), with partners of its own.
RUNSCRIPT FROM 'include/replication-tables.sql';
INSERT INTO "X$File" VALUES
  (5, 'InstLoc', 'INSTLOC.MKD', 64),
  (6, 'dVer', 'DVER.MKD', 64);
INSERT INTO "dSite" VALUES
  (1000000, 'Data Centre', 'datacentre'), (1000001, 'Depot West', 'depot-west'), (1000002, 'Depot Quay', 'depot-quay');
INSERT INTO "dSiteLnk" VALUES (1000000, 1000001), (1000000, 1000002);

CREATE TABLE "InstLoc" ("DBLoc" VARCHAR(64) PRIMARY KEY);
INSERT INTO "InstLoc" VALUES ('local:PDDNA');

CREATE TABLE "dVer" ("VerName" VARCHAR(32) PRIMARY KEY, "VerValue" VARCHAR(32));
INSERT INTO "dVer" VALUES ('Schema', '2.8');

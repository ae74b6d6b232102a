-- Stands in for a replicated user database (DEMODATA, the first site of project Orders): its
-- dictionary (X$File), the replication system tables the engine keeps in it (dSite: the sites, the
-- first site has SiteID 1000000; dSiteLnk: the links from this site to its partners; dWSTS: the
-- control table of each replicated table; dTrn, dSched, dVer), two replicated tables with their PDC
-- control tables, and a plain table whose name only looks like a control table.
-- Names are quoted so that tables and columns keep the case the engine's own dictionary gives them.
RUNSCRIPT FROM 'include/replication-tables.sql';
INSERT INTO "X$File" VALUES
  (5, 'dTrn', 'DTRN.MKD', 64),
  (6, 'dSched', 'DSCHED.MKD', 64),
  (7, 'dVer', 'DVER.MKD', 64),
  (8, 'Customers', 'CUSTOMERS.MKD', 0),
  (9, 'Orders', 'ORDERS.MKD', 0),
  (10, 'PDCCustomers', 'PDCCUST.MKD', 0),
  (11, 'PDCOrders', 'PDCORD.MKD', 0),
  (12, 'PDCNotes', 'PDCNOTES.MKD', 0);

INSERT INTO "dSite" VALUES
  (1000000, 'Head Office', 'headoffice'),
  (1000001, 'Branch North', 'branch-north'),
  (1000002, 'Branch South', 'branch-south'),
  (1000003, 'Branch East', 'branch-east');

-- Branch East has no link, so a session with it fails.
INSERT INTO "dSiteLnk" VALUES (1000000, 1000001), (1000000, 1000002);

INSERT INTO "dWSTS" VALUES ('PDCCustomers', 'Customers'), ('PDCOrders', 'Orders');

CREATE TABLE "dTrn" ("TrnID" INT PRIMARY KEY, "SiteID" INT, "TblName" VARCHAR(20));
CREATE TABLE "dSched" ("SchedID" INT PRIMARY KEY, "SiteID" INT, "Interval" INT);
INSERT INTO "dSched" VALUES (1, 1000001, 60), (2, 1000002, 60);
CREATE TABLE "dVer" ("VerName" VARCHAR(32) PRIMARY KEY, "VerValue" VARCHAR(32));
INSERT INTO "dVer" VALUES ('Schema', '2.8');

CREATE TABLE "Customers" ("CustID" INT PRIMARY KEY, "Name" VARCHAR(40), "City" VARCHAR(40));
INSERT INTO "Customers" VALUES
  (1, 'Alder Works', 'Leeds'),
  (2, 'Birch and Sons', 'York'),
  (3, 'Cedar Supplies', 'Hull'),
  (4, 'Damson Foods', 'Ripon');
CREATE TABLE "Orders" ("OrderID" INT PRIMARY KEY, "CustID" INT, "Item" VARCHAR(40), "Amount" DECIMAL(10, 2));
INSERT INTO "Orders" VALUES
  (101, 1, 'Oak planks', 412.50),
  (102, 2, 'Hinges', 38.20),
  (103, 2, 'Varnish', 61.00),
  (104, 3, 'Screws', 12.75),
  (105, 4, 'Shelving', 230.00);
CREATE TABLE "PDCCustomers" ("CustID" INT PRIMARY KEY, "ChgSite" INT, "ChgTime" TIMESTAMP);
CREATE TABLE "PDCOrders" ("OrderID" INT PRIMARY KEY, "ChgSite" INT, "ChgTime" TIMESTAMP);
CREATE TABLE "PDCNotes" ("NoteID" INT PRIMARY KEY, "Text" VARCHAR(80));
INSERT INTO "PDCNotes" VALUES (1, 'Call Birch and Sons about the invoice');

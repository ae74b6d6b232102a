-- Stands in for a second user database (ARCHIVE) whose activation was turned off in the DNA
-- (ActivateInfo.Active = 0): it keeps its replication system tables and its data.
RUNSCRIPT FROM 'include/replication-tables.sql';
INSERT INTO "X$File" VALUES
  (5, 'Invoices', 'INVOICES.MKD', 0),
  (6, 'PDCInvoices', 'PDCINV.MKD', 0);

INSERT INTO "dSite" VALUES (1000000, 'Head Office', 'headoffice'), (1000001, 'Archive Office', 'archive-office');
INSERT INTO "dSiteLnk" VALUES (1000001, 1000000);
INSERT INTO "dWSTS" VALUES ('PDCInvoices', 'Invoices');

CREATE TABLE "Invoices" ("InvoiceID" INT PRIMARY KEY, "CustID" INT, "Total" DECIMAL(10, 2));
INSERT INTO "Invoices" VALUES (9001, 1, 412.50), (9002, 2, 99.20);
CREATE TABLE "PDCInvoices" ("InvoiceID" INT PRIMARY KEY, "ChgSite" INT, "ChgTime" TIMESTAMP);

package com.altevio.repl.deploy.pages.filter;

import com.altevio.util.MessageCatalog;
import com.altevio.util.StringUtils;

/**
 * Accepts all the directories and the PSQL database file types as specified in
 * the message catalog.
 */
public class DBFilesFilter extends FileExtFilter {

  public DBFilesFilter() {
    // The extensions come from the catalog, split on its delimiter, and true accepts every
    // directory.
    super(StringUtils.toStrArray(MessageCatalog.getMsg("db.file.exts"), MessageCatalog.getMsg("db.file.exts.delimit")),
        true,
        MessageCatalog.getMsg("db.filter.desc"));
  }
}

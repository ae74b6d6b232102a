/*
 * Rejects inserts holding any of the four characters ; : ' or `.
 */
package com.altevio.repl.deploy.pages.text.veto;

public class FileNameOnlyVetoer
  extends    CharListVetoer
{
  FileNameOnlyVetoer()
  {
    super(";:\'`"); 
  }
}

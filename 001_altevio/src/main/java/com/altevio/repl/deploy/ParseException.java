package com.altevio.repl.deploy;

/** An exception indicating a problem with input. This exception indicates the text
 *  input by the user cannot be parsed such that a meaningful value can be derived.
 */
public class ParseException extends Exception
{
    /**
     * msg is passed unchanged to Exception and returned by getMessage().
     */
    public ParseException(String msg)
    {
        super(msg);
    }
}

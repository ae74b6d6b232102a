package com.altevio.repl.deploy;

import java.io.IOException;
import java.io.InputStream;

/**
 * DeploymentDocParser reads a deployment plan written by DeploymentDocBuilder.
 */

public class DeploymentDocParser {
    public static DeploymentDesc parse(InputStream in) throws ParseException, IOException {
        throw new ParseException("todo");
    }
}

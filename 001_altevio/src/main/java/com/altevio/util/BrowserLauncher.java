package com.altevio.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Hands a URL on to the desktop's browser: java.awt.Desktop where it can browse, otherwise
 * xdg-open.
 */
public class BrowserLauncher {

  private BrowserLauncher() {
  }

  public static void openURL(URL url) throws IOException, URISyntaxException {
    openURL(url.toString());
  }

  public static void openURL(String url) throws IOException, URISyntaxException {
    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      Desktop.getDesktop().browse(new URI(url));
    } else {
      Runtime.getRuntime().exec(new String[] {"xdg-open", url});
    }
  }
}

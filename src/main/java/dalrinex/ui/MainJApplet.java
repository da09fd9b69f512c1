/*
 * Runs the same startup as the desktop entry point, inside an applet. Init loads logging, shows
 * the splash, sets up the SAX reader, adjusts the license seed and keystore password, and reads
 * the connection settings from applet parameters. It then builds the keystores and https protocol,
 * loads resources and settings, creates the controller directly on the applet and restores the
 * queue. There is no command-line parsing and no expiry check. Destroy shuts the controller down
 * when init got far enough to create it.
 */
package dalrinex.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.LogManager;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

import unnamed.StartupTasks;
import unnamed.ConnectionSettings;
import unnamed.MainController;
import unnamed.AppState;
import unnamed.MessageSink;
import unnamed.GlobalSettings;
import unnamed.AppPaths;
import unnamed.KeystoreSet;
import unnamed.StatusDisplay;

public class MainJApplet extends JApplet {
  public static Log log                = LogFactory.getLog(MainJApplet.class);
  public static boolean      showStatus         = true;
  
  
  /**
   * Assigned by initMainPanel inside init; destroy checks it for null because init may fail before
   * that point.
   */
  public MainController      controller         = null;
 
  public MainJApplet() {
  }
  
  @Override
  public void init() {
    try (FileInputStream config = new FileInputStream(AppPaths.getLoggingConfigFile())) {
      LogManager.getLogManager().readConfiguration(config);
    }
    catch (SecurityException e2) {
      e2.printStackTrace();
    }
    catch (FileNotFoundException e2) {
      e2.printStackTrace();
    }
    catch (IOException e2) {
      e2.printStackTrace();
    }

    ImageIcon icon = ImageLoader.installIcon(
        "logo_pane.jpg");
    if (icon != null) {
      StatusDisplay.getInstance().showImage(icon.getImage());
    } else {
      // if can not load status icon, don't display status window
      MainJApplet.showStatus = false;
    }
    
    try {
      SAXParserFactory factory=SAXParserFactory.newInstance();
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser saxParser = factory.newSAXParser();
      AppState.xmlReader = saxParser.getXMLReader();
    } catch (FactoryConfigurationError err) {
      log.error(err);
    } catch (SAXException ex) {
      log.error(ex);
    } catch (ParserConfigurationException error) {
      log.error(error);
    }
    
    if (!GlobalSettings.acquireInstanceLock()) {
      System.out.println("Warning: Other DalriNex instance is running!");
      GlobalSettings.init();
      AppState.init();
    }
    
    String baseString=new StringBuilder().append(AppState.getInstance().licenseSeed).append("jordan.lee").toString();
    AppState.getInstance().licenseSeed = baseString;
    baseString = (new StringBuilder().append(GlobalSettings.getInstance().keystorePassword).append("changeit").toString());
    GlobalSettings.getInstance().keystorePassword = baseString;

    if (MainJApplet.showStatus) {
      StatusDisplay.getInstance().showMessage(
          StringUtil.tran("Parse command arguments..."));
    }
    
    // get command arguments
    ConnectionSettings argSettings=new ConnectionSettings();
    
    // getParameter returns null for any parameter the page does not supply, so each matching
    // settings field is null then.
    String licenseString=getParameter("key");
    AppState.getInstance().licenseKey = getParameter("key");
    
    
    // initialize connection settings
    argSettings.protocol=getParameter("protocol");
    argSettings.host=getParameter("host");
    argSettings.port=getParameter("port");
    argSettings.user=getParameter("user");
    argSettings.pass=getParameter("pass");
    argSettings.remotePath=getParameter("remotePath");
    argSettings.passive=getParameter("passive");
    
    argSettings.proxyHost=getParameter("proxyHost");
    argSettings.proxyPort=getParameter("proxyPort");
    argSettings.proxyUser=getParameter("proxyUser");
    argSettings.proxyPass=getParameter("proxyPass");
    argSettings.proxyDomain=getParameter("proxyDomain");
    
    // The code base host is recorded only when the applet has a code base URL.
    URL codeBaseURL=this.getCodeBase();
    if(codeBaseURL!=null){
      AppState.getInstance().codeBaseHost=codeBaseURL.getHost();
    }
    
    try {
      AppPaths.init();
      if (ImageLoader.PRODUCE_VERSION.compareTo(AppState.getInstance().version) > 0) {
        AppState.getInstance().version = ImageLoader.PRODUCE_VERSION;
      }
      
      if (MainJApplet.showStatus) {
        StatusDisplay.getInstance().showMessage(
            StringUtil.tran("Init keystores..."));
      }
      
      // create key store
      File jsseFile = AppPaths.getKeystoreFile(true);
      File keystoreFile = AppPaths.getKeystoreFile(false);
      
      KeystoreSet keyStore=null;
      // Needs both keystore files; if either is missing an error is shown and https is not
      // registered, but init goes on.
      if (jsseFile!=null && keystoreFile!=null) {
        try {
          keyStore =new KeystoreSet(keystoreFile
              .toURL(), GlobalSettings.getInstance().keystorePassword, jsseFile
              .toURL(), GlobalSettings.getInstance().keystorePassword);
          
          GlobalSettings.getInstance().keystores = keyStore;
          Protocol.registerProtocol("https", new Protocol("https", keyStore, 443));
        }
        catch (MalformedURLException e) {
          log.error(e.getMessage());
        }
      }else{
        AppState.getInstance().getNotifier(null).showError(
           "Failed to load cert files");
      }
      
      if (MainJApplet.showStatus) {
        StatusDisplay.getInstance().showMessage(
            StringUtil.tran("Load resources..."));
      }
      
      AppState.loadResources();
      
      AppState.loadSettings();
      
      initMainPanel(argSettings);
      
      if (MainJApplet.showStatus) {
        StatusDisplay.getInstance().close();
      }
      
      // The controller starts only after the applet is made visible. The saved queue is then
      // always offered for restore, since the applet has no flag to skip it.
      setVisible(true);
      
      controller.start();
      controller.mainPanel.queuePanel.restoreQueue(false);
    
      if (argSettings.startupSite!= null){
        MainController.openSite(argSettings.startupSite);
      }
      
      StartupTasks.run();
      
    }
    catch (Exception e) {
      e.printStackTrace();
      // the applet has no console a user sees: the failure is shown, as the desktop start shows it
      if (MainJApplet.showStatus) {
        StatusDisplay.getInstance().close();
      }
      AppState.getInstance().getNotifier(null).showError(
          StringUtil.tran("DalriNex could not start completely; the console output shows why."));
    }
  }
  
  public final void initMainPanel(ConnectionSettings settings) {
    controller = new MainController(this, this.getContentPane(), settings);
  }
 
  @Override
  public void destroy() {
    // Shutdown failures are printed so that super.destroy still runs.
    if(controller!=null){
      try {
        controller.shutdown();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    System.out.println("Destroyed");
    super.destroy();
  }
}

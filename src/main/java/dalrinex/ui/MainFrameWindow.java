/*
 * Starts the desktop client from the command line and builds its main window. main runs one fixed
 * sequence. It loads the logging config, shows the splash image and sets up the shared SAX reader.
 * It initializes the settings singletons, parses the options into AppState and a
 * ConnectionSettings, and builds the keystores and the https socket factory. It then loads
 * resources and settings, runs the expiry check, and creates, centres and shows the frame. Last,
 * it starts the controller, restores or loads a queue and runs StartupTasks. Later steps read the
 * singletons that earlier steps fill, so the order matters.
 */
package dalrinex.ui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.LogManager;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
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
import org.apache.commons.cli.HelpFormatter;
import unnamed.PlatformCheck;
import unnamed.ConnectionSettings;
import unnamed.MainController;
import unnamed.ArgumentUtil;
import org.apache.commons.cli.PosixParser;
import unnamed.DialogUtil;
import unnamed.AppState;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import unnamed.MessageSink;
import unnamed.QueueEntry;
import unnamed.GlobalSettings;
import unnamed.AppPaths;
import unnamed.AppMenuHandler;
import unnamed.KeystoreSet;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.CommandLine;
import unnamed.StatusDisplay;
import org.apache.commons.cli.OptionBuilder;

public class MainFrameWindow extends JFrame {
  public static Log log                = LogFactory.getLog(MainFrameWindow.class);
  /**
   * Cleared when the splash icon cannot be loaded; every later status message and close checks it
   * first, so no status window appears at all in that case.
   */
  public static boolean      showStatus         = true;
  
  
  /**
   * Set by initMainPanel during construction; stays null if MainController's constructor throws,
   * because the constructor swallows that exception.
   */
  public MainController      controller         = null;
 
  /**
   * Null until initCommandOptions runs; both the parser and printUsage read it, so
   * initCommandOptions must be called before either.
   */
  public static Options commandOptions   = null;
  
  public static void main(String[] args) {
    // A missing or unreadable logging config is only printed; startup goes on with whatever
    // logging configuration was already in effect.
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
      MainFrameWindow.showStatus = false;
    }
    
    try {
      // Turns off external general and parameter entities before the parser is built. If any step
      // throws, the error is logged and AppState.xmlReader is left unassigned, while startup still
      // goes on.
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
    
    // Both singletons are initialized here, before the lines below read their instances.
    GlobalSettings.init();
    AppState.init();
    
    // Appends a fixed suffix to the stored license seed, then a fixed suffix to the keystore
    // password. That password is later passed for both keystores.
    String baseString=new StringBuilder().append(AppState.getInstance().licenseSeed).append("jordan.lee").toString();
    AppState.getInstance().licenseSeed = baseString;
    baseString = (new StringBuilder().append(GlobalSettings.getInstance().keystorePassword).append("changeit").toString());
    GlobalSettings.getInstance().keystorePassword = baseString;

    if (MainFrameWindow.showStatus) {
      StatusDisplay.getInstance().showMessage(
          StringUtil.tran("Parse command arguments..."));
    }
    
    // get command arguments
    boolean canImportQueue=true;
    // Stays null unless -l is given; when set it takes precedence over the restore flag when the
    // queue is handled after the frame is shown.
    String queueFileName=null;
    
    // Starts true; only -c, -s, -n and -l clear it, and -h sets it back. With just "-o host", for
    // example, it stays true, so usage is printed and startup still continues.
    boolean showUsage=true;
    MainFrameWindow.initCommandOptions();
    ConnectionSettings argSettings=new ConnectionSettings();
    
    CommandLineParser parser = new PosixParser();
    CommandLine parsedArgs = null;
    try {
      parsedArgs = parser.parse(MainFrameWindow.commandOptions, args);
      if (parsedArgs.hasOption("c")) {
        String[] option=parsedArgs.getOptionValues("c");
        // The -c and -s options accept several values, which joinValues combines into one URL; a
        // null result leaves the stored URL unchanged and usage still shown.
        String url=ArgumentUtil.joinValues(option);
        if(url!=null){
          AppState.getInstance().clientJnlpUrl=url;
          showUsage=false;
        }
      }
      if (parsedArgs.hasOption("s")) {
        String[] option=parsedArgs.getOptionValues("s");
        String url=ArgumentUtil.joinValues(option);
        if(url!=null){
          AppState.getInstance().serverJnlpUrl=url;
          showUsage=false;
        }
      }
      if (parsedArgs.hasOption("n")) {
        // -n only suppresses the queue restore dialog; it does not stop an explicit -l queue file
        // from being loaded.
        canImportQueue=false;
        showUsage=false;
      }else{
        canImportQueue=true;
      }
      if (parsedArgs.hasOption("l")) {
        String[] option=parsedArgs.getOptionValues("l");
        queueFileName=ArgumentUtil.joinValues(option);
        
        System.out.println("Inputed queue file: "+queueFileName);
        showUsage=false;
      }
      // Checked after the other flags so that -h always wins, even when combined with options that
      // cleared showUsage.
      if (parsedArgs.hasOption("h")) {
        showUsage=true;
      }
      
      if (parsedArgs.hasOption("k")) {
        String licenseString=parsedArgs.getOptionValue("k");
        AppState.getInstance().licenseKey = parsedArgs.getOptionValue("k");
      }
      
      // initialize connection settings
      if (parsedArgs.hasOption("o")) {
        // Each connection option copies its raw string into argSettings unchanged; absent options
        // leave the field at its ConnectionSettings default.
        argSettings.host=parsedArgs.getOptionValue("o");
      }
      if (parsedArgs.hasOption("p")) {
        argSettings.port=parsedArgs.getOptionValue("p");
      }
      if (parsedArgs.hasOption("u")) {
        argSettings.user=parsedArgs.getOptionValue("u");
      }
      if (parsedArgs.hasOption("w")) {
        argSettings.pass=parsedArgs.getOptionValue("w");
      }
      if (parsedArgs.hasOption("m")) {
        argSettings.remotePath=parsedArgs.getOptionValue("m");
      }
      if (parsedArgs.hasOption("t")) {
        argSettings.protocol=parsedArgs.getOptionValue("t");
      }
      if (parsedArgs.hasOption("a")) {
        argSettings.account=parsedArgs.getOptionValue("a");
      }
      if (parsedArgs.hasOption("v")) {
        argSettings.passive=parsedArgs.getOptionValue("v");
      }
      if (parsedArgs.hasOption("q")) {
        argSettings.proxyHost=parsedArgs.getOptionValue("q");
      }
      if (parsedArgs.hasOption("r")) {
        argSettings.proxyPort=parsedArgs.getOptionValue("r");
      }
      if (parsedArgs.hasOption("x")) {
        argSettings.proxyUser=parsedArgs.getOptionValue("x");
      }
      if (parsedArgs.hasOption("z")) {
        argSettings.proxyPass=parsedArgs.getOptionValue("z");
      }
      
      if (parsedArgs.hasOption("y")) {
        argSettings.proxyType=parsedArgs.getOptionValue("y");
      }
      if (parsedArgs.hasOption("d")) {
        argSettings.proxyDomain=parsedArgs.getOptionValue("d");
      }
      
      if(showUsage){
        MainFrameWindow.printUsage();
      }
    } catch (ParseException e) {
      e.printStackTrace();
      
      MainFrameWindow.printUsage();
    }
    
    try {
      AppPaths.init();
      // Raises the stored version to the built-in version only when the built-in one compares
      // greater, so a higher stored value is kept.
      if (ImageLoader.PRODUCE_VERSION.compareTo(AppState.getInstance().version) > 0) {
        AppState.getInstance().version = ImageLoader.PRODUCE_VERSION;
      }
      
      if (MainFrameWindow.showStatus) {
        StatusDisplay.getInstance().showMessage(
            StringUtil.tran("Init keystores..."));
      }
      
      // create key store
      File jsseFile = AppPaths.getKeystoreFile(true);
      File keystoreFile = AppPaths.getKeystoreFile(false);
      
      KeystoreSet keyStore=null;
      // Both the JSSE file and the keystore file must resolve; otherwise an error message is shown
      // and no https protocol is registered, though startup continues.
      if (jsseFile!=null && keystoreFile!=null) {
        try {
          keyStore =new KeystoreSet(keystoreFile
              .toURL(), GlobalSettings.getInstance().keystorePassword, jsseFile
              .toURL(), GlobalSettings.getInstance().keystorePassword);
          
          GlobalSettings.getInstance().keystores = keyStore;
          // Registers the KeystoreSet as the socket factory for the https scheme on port 443, so
          // later commons-httpclient https requests use it.
          Protocol.registerProtocol("https", new Protocol("https", keyStore, 443));
        }
        catch (MalformedURLException e) {
          log.error(e.getMessage());
        }
      }else{
        AppState.getInstance().getNotifier(null).showError(
           "Failed to load cert files");
      }
      
      if (MainFrameWindow.showStatus) {
        StatusDisplay.getInstance().showMessage(
            StringUtil.tran("Load resources..."));
      }
      
      AppState.loadResources();
      
      AppState.loadSettings();

      try {
        // refuse to start once the build's expiry date has passed
        DateFormat formatter=DateFormat.getDateInstance(DateFormat.SHORT, Locale.US);
        Date expireDate=null;  
        // The expiry string is parsed as a short US date, such as "12/31/09". A parse failure
        // lands in the catch below and the check is skipped.
        expireDate=formatter.parse(AppState.expireDate);
        if(System.currentTimeMillis()>expireDate.getTime()){   
          JOptionPane pane=new JOptionPane(StringUtil.tran("This software has expired. Please get the latest version from our website."));
          String[] options = new String[] {StringUtil.tran("close"), StringUtil.tran("Go to website") };
          pane.setOptions(options);
          JDialog dialog=pane.createDialog(AppState.getInstance().mainFrame,StringUtil.tran("New version available"));
          dialog.setVisible(true);
          
          // getValue returns the chosen option string, or something else if the dialog is closed
          // without a choice. The loop maps it to its index, which then stays -1 in that case.
          // Only index 1, the second button, opens the website; the application then exits either
          // way.
          Object o=pane.getValue();
          int index=-1;
          for(int temp=0; temp<options.length; temp++)
              if(options[temp].equals(o))
                  index=temp;
          if(index==1)
            DialogUtil.openUrl(AppState.websiteUrl);
          
          if (MainFrameWindow.showStatus) {
            StatusDisplay.getInstance().close();
          }
          System.exit(0);
          return;
        }
      }
      catch (Exception ex) {
          ex.printStackTrace();
      }
      
      // The constructor builds the controller and panels; the splash is closed only after it
      // returns.
      MainFrameWindow frame = new MainFrameWindow(argSettings);
    
      if (MainFrameWindow.showStatus) {
        StatusDisplay.getInstance().close();
      }
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = frame.getSize();
      // Clamping to the screen keeps the offsets from going negative. A 800x600 frame on a
      // 1920x1080 screen lands at (560, 240), and a frame taller than the screen is placed at y =
      // 0.
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      frame.setLocation((screenSize.width - frameSize.width) / 2,
          (screenSize.height - frameSize.height) / 2);
      frame.setVisible(true);
      
      // Reaches the controller through AppState, not through frame.controller, and starts it only
      // after the frame is visible.
      AppState.getInstance().controller.start();
    
      // restore previous transfering queue
      if(queueFileName!=null){
        // A queue file given with -l is loaded and its transfer started only in the pro edition;
        // otherwise the pro-only notice is shown and the queue is ignored.
        if (AppState.getInstance().proEdition) {
          QueueEntry restoreEntry=QueueEntry.load(queueFileName);
          AppState.getInstance().controller.mainPanel.queuePanel.loadQueue(restoreEntry);
          AppState.getInstance().controller.mainPanel.queuePanel.startTransfer();
        }else{
          AppState.getInstance().showProOnlyNotice();
        }
      }else if(canImportQueue){
        AppState.getInstance().controller.mainPanel.queuePanel.restoreQueue(false);
      }

      if (argSettings.startupSite != null) {
        MainController.openSite(argSettings.startupSite);
      }
      
      StartupTasks.run();
    }
    catch (Exception e) {
      e.printStackTrace();
      // Any exception in the steps above skips all remaining steps and hands control to
      // handleStartupFailure after printing the trace.
      MainController.handleStartupFailure();
    }
  }
  
  /**
   * Exceptions from initMainPanel are printed and swallowed, so a frame is always returned to main
   * even if the controller could not be built.
   */
  public MainFrameWindow(ConnectionSettings settings) {
    try {
      initMainPanel(settings);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
  }
  
  /**
   * Prints command usage through HelpFormatter, prefixed with "javaws" and the current client
   * JNLP URL.
   */
  public static void printUsage(){
    new HelpFormatter().printHelp("javaws "+AppState.getInstance().clientJnlpUrl, commandOptions, true);
  }
  
  /**
   * Each block configures OptionBuilder and then registers the option under its short letter.
   * These letters must match the hasOption checks in main. Options marked hasArgs are
   * joined by ArgumentUtil.joinValues there.
   */
  public static void initCommandOptions(){
    // Replaces any earlier option set, so calling this twice leaves only the latest registration.
    MainFrameWindow.commandOptions=new Options();
    Options registry=MainFrameWindow.commandOptions;
    
    {
      // OptionBuilder keeps its settings in static state until create is called. The with-calls
      // and hasArgs for one option must therefore come right before its create, with no other
      // option built in between.
      OptionBuilder.withArgName("jnlp_client_url");
      OptionBuilder.withLongOpt("jnlp_client");
      OptionBuilder.withDescription("Client's jnlp");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArgs();
      registry.addOption(OptionBuilder.create("c"));
    }
    
    {
      OptionBuilder.withArgName("jnlp_server_url");
      OptionBuilder.withLongOpt("jnlp_server");
      OptionBuilder.withDescription("Server's jnlp");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArgs();
      registry.addOption(OptionBuilder.create("s"));
    }
    
    {
      // Registered directly as a flag that takes no value, so main only tests for its presence.
      registry.addOption("n", "no_restore",
          false, "Do not show queue restore dialog");
    }
    
    {
      registry.addOption("h",
          "help", false, "Show command line options");
    }
    
    {
      OptionBuilder.withArgName("queue_file");
      OptionBuilder.withLongOpt("load");
      OptionBuilder.withDescription("[Pro only] Load the queue file and start transfer");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArgs();
      registry.addOption(OptionBuilder.create("l"));
    }
    
    {
      OptionBuilder.withArgName("key");
      OptionBuilder.withLongOpt("key");
      OptionBuilder.withDescription("License Key");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArgs();
      registry.addOption(OptionBuilder.create("k"));
    }
    
    {
      OptionBuilder.withArgName("host");
      OptionBuilder.withLongOpt("host");
      OptionBuilder.withDescription("FTP host name");
      OptionBuilder.withValueSeparator('=');
      // Unlike the JNLP, queue and key options, this one accepts a single value, which main reads
      // with getOptionValue.
      OptionBuilder.hasArg();
      registry.addOption(OptionBuilder.create("o"));
    }
    
    {
      OptionBuilder.withArgName("port");
      OptionBuilder.withLongOpt("port");
      OptionBuilder.withDescription("FTP port");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArg();
      registry.addOption(OptionBuilder.create("p"));
    }
    
    {
      OptionBuilder.withArgName("user");
      OptionBuilder.withLongOpt("user");
      OptionBuilder.withDescription("FTP user name");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArg();
      registry.addOption(OptionBuilder.create("u"));
    }
    
    {
      OptionBuilder.withArgName("pass");
      OptionBuilder.withLongOpt("pass");
      OptionBuilder.withDescription("FTP password");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArg();
      registry.addOption(OptionBuilder.create("w"));
    }
    
    {
      OptionBuilder.withArgName("remotePath");
      OptionBuilder.withLongOpt("remotePath");
      OptionBuilder.withDescription("Remote path");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArg();
      registry.addOption(OptionBuilder.create("m"));
    }
    
    {
      OptionBuilder.withArgName("account");
      OptionBuilder.withLongOpt("account");
      OptionBuilder.withDescription("FTP account name in FTP protocol, or the Windows Domain name in WebDav protocol");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArg();
      registry.addOption(OptionBuilder.create("a"));
    }
    
    {
      OptionBuilder.withArgName("passive");
      OptionBuilder.withLongOpt("passive");
      OptionBuilder.withDescription("FTP Passive mode (true or false)");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArg();
      registry.addOption(OptionBuilder.create("v"));
    }
    
    {
      OptionBuilder.withArgName("protocol");
      OptionBuilder.withLongOpt("protocol");
      OptionBuilder.withDescription("Protocol type (FTP, FTPS/Implicit, FTPS/SSL, FTPS/TLS, SFTP/SSH, WebDav, WebDav/HTTPS, S3, or S3/HTTPS)");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArg();
      registry.addOption(OptionBuilder.create("t"));
    }
    
    {
      OptionBuilder.withArgName("proxyHost");
      OptionBuilder.withLongOpt("proxyHost");
      OptionBuilder.withDescription("Proxy host");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArg();
      registry.addOption(OptionBuilder.create("q"));
    }
    
    {
      OptionBuilder.withArgName("proxyPort");
      OptionBuilder.withLongOpt("proxyPort");
      OptionBuilder.withDescription("Proxy port");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArg();
      registry.addOption(OptionBuilder.create("r"));
    }
    
    {
      OptionBuilder.withArgName("proxyType");
      OptionBuilder.withLongOpt("proxyType");
      OptionBuilder.withDescription("Proxy type (HTTP, SOCK4, SOCK5, FTP_OPEN, FTP_SITE)");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArg();
      registry.addOption(OptionBuilder.create("y"));
    }
    
    {
      OptionBuilder.withArgName("proxyUser");
      OptionBuilder.withLongOpt("proxyUser");
      OptionBuilder.withDescription("Proxy user");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArg();
      registry.addOption(OptionBuilder.create("x"));
    }
    
    {
      OptionBuilder.withArgName("proxyPass");
      OptionBuilder.withLongOpt("proxyPass");
      OptionBuilder.withDescription("Proxy password");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArg();
      registry.addOption(OptionBuilder.create("z"));
    }
    
    {
      OptionBuilder.withArgName("proxyDomain");
      OptionBuilder.withLongOpt("proxyDomain");
      OptionBuilder.withDescription("HTTP proxy's Windows domain");
      OptionBuilder.withValueSeparator('=');
      OptionBuilder.hasArg();
      registry.addOption(OptionBuilder.create("d"));
    }
  }
  
  /**
   * Creates the controller from this frame and its content pane. The platform menu handler is
   * added only on supported platforms, and its failure is printed without stopping the frame from
   * being built.
   */
  public final void initMainPanel(ConnectionSettings settings) {
    controller = new MainController(this, this.getContentPane(), settings);
    
    if(PlatformCheck.isSupported()){
      try {
          new AppMenuHandler(controller);
      } catch (Exception exception) {
          System.out.println(exception.getMessage());
      }
    }
  }
}

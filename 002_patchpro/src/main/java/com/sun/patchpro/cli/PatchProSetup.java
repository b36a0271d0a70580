/*
 * Implements a command-line setup tool that edits the patch-management configuration. main parses
 * options with GetOpt, rejects repeated or conflicting options, then applies each requested change
 * through one instance of the class in a fixed order. Most change methods first compare the new
 * value with the current one from PatchProProperties, then call setAppropriateProperty followed by
 * updateAppropriateProperty, which write either plain property names or, after -o,
 * association-qualified names. Schedule changes build a pprosvc command line and hand it to a
 * ScheduleService implementation that is chosen by OS name. The -H path registers the instance as
 * a PatchProListener, waits on the shared done flag that the listener callbacks set, and then
 * walks the interactive detectors.
 */
package com.sun.patchpro.cli;

import com.sun.patchpro.analysis.DetectorFailedException;
import com.sun.patchpro.analysis.NoMoreDetectorsException;
import com.sun.patchpro.host.Host;
import com.sun.patchpro.model.PatchPro;
import com.sun.patchpro.model.PatchProAccessor;
import com.sun.patchpro.model.PatchProEvent;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProListener;
import com.sun.patchpro.model.PatchProModel;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.model.PatchPropertyException;
import com.sun.patchpro.model.PatchPropertyNotFoundException;
import com.sun.patchpro.model.PropertyInfo;
import com.sun.patchpro.util.GetOpt;
import com.sun.patchpro.util.GetOptException;
import com.sun.patchpro.util.InstallationParameters;
import com.sun.patchpro.util.InteractionSet;
import com.sun.patchpro.util.LocalizedMessages;
import com.sun.patchpro.util.ScheduleService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Acts both as the command driver and as the listener for host-analysis events. validArgs is the
 * option specification handed to GetOpt. validPatchTypes holds the accepted values for -p/-A, and
 * validInteractivePatchTypes the accepted tokens of the colon-separated -i/-m list.
 * propertyNamesForList fixes which properties -L shows and in what order.
 */
public final class PatchProSetup implements PatchProListener {

    // valid option string for the command
    private static final String validArgs =
        "o:DW:M:s:Cd:b:q:P:a;A:m:p;Hx;c:z:u;U;hyi:L=:@:!:";
                  
    // strings - possible patch type
    private static final String [] validPatchTypes = 
    {
        "", "none", "standard", 
        "rebootafter", "reconfigafter", "singleuser" 
    };
    
    // strings - possible interactive patch type - used by isValidInteractivePatchType()
    private static final String [] validInteractivePatchTypes = 
    {
        "none", "standard", "rebootafter", "reconfigafter", "singleuser", 
        "rebootimmediate", "reconfigimmediate", "interactive" 
    };

    // property names supported by "-L" option
    private static final String [] propertyNamesForList =
    {
        "patchpro.log.file",
        "patchpro.log.size", 
        "patchpro.download.directory",
        "patchpro.patch.sequester.directory",
        "patchpro.proxy.host",
        "patchpro.proxy.port",
        "patchpro.patch.source"
    };

    /**
     * Set by the constructor from the installation's user configuration path, and read by main
     * after construction to check that the file is writable; being static, it is overwritten by
     * each construction.
     */
    private static File ___Default_Conf_File__;

    
    //
    // Instance Private Variables
    //
    
    private PatchProProperties  properties;       // PatchProProperties instance 
    /**
     * Message catalog in the locale taken from the properties; every getMessage call in the class
     * passes a key together with English default text.
     */
    private LocalizedMessages   msgcat;           // LocalizedMessage object
    /**
     * Supplies the user configuration path checked in the constructor and the bin directory that
     * changeSchedule uses to build the pprosvc path.
     */
    private InstallationParameters instParms = null;
    /**
     * Written by patchproDone and patchproFailed and polled by changeHardware, which resets it to
     * false before starting analysis so that a value left from an earlier run cannot end the wait
     * early.
     */
    boolean done = false;                         // set when host analysis completes
    PatchPro patchPro;                            // PatchPro object
    /**
     * Set by main from -o together with hasAssociate. When hasAssociate is true,
     * setAppropriateProperty and updateAppropriateProperty qualify the property name with this
     * string instead of writing the plain name.
     */
    String associateStr = null;                   // client association string
    boolean hasAssociate  = false;

    // 
    // Instance Constructor
    // 
    
    /**
     * constructor for PatchProSetup command
     */
    public PatchProSetup() throws PatchProException 
    {
        // Properties are fetched first because the message catalog's locale comes from them; the
        // PatchPro object comes through the accessor and is kept for changeHardware.
        properties = PatchProProperties.getInstance();
        PatchProAccessor pprod = new PatchProAccessor();
        msgcat = new LocalizedMessages(properties.getLocale());
        patchPro = pprod.getPatchPro();
        
        instParms = InstallationParameters.getInstance();
        String confFileName = instParms.getUserConfigFilePath();
        ___Default_Conf_File__ = new File(confFileName);
        // A missing user configuration file is fatal here: the message goes to stderr and the
        // process exits with status 1 from inside the constructor, whatever -z says.
        if ( !___Default_Conf_File__.exists() )
        {
            System.err.println
                (msgcat.getMessage(
                    "noConfigurationFile",
                    "Configuration file was not found -") + " " + confFileName);
            System.exit(1);
        }
    } // end constructor


    //
    // static 
    //

    public static void main(String argv[])
    {
        // main runs in phases: it parses every option into locals, loads properties, constructs
        // the instance, checks for duplicates and conflicts, handles -h and -L, then applies the
        // requested changes. Because validation starts only after the whole argument list has been
        // read, a conflict anywhere on the line is reported before any change is applied.
        String [] patchTypesForList = null;
        GetOpt optParser = null;
        LocalizedMessages msgcat = null;
        PatchProSetup pprosetup = null;
        // Collects the schedule arguments in order: the option letter, then its argument if it has
        // one. For -W mon the vector holds "W", "mon"; for -D it holds only "D". changeSchedule
        // reads the first character of element 0 and, for W and M, element 1.
        Vector frequencyParams = new Vector ();
        // Default run time used when -D, -W or -M is given without -s. -C replaces it with the
        // marker "none", which changeSchedule treats as a request to clear the schedule.
        String frequencyTime = "00:00";
        String emailAddress = null;
        String sequesterDir = null;         // location to sequester patch data
        String backoutDir = null;           // location to store backout data
        String downloadDir = null;          // location in which to download
        String assocStr = null;

        String patchSvr = null;             // download server_url string
        String patchType = null;            // patch type to install
        String installType = null;
        String configFile = null;           // alternate configuration file
        String proxyServer = null;          // proxy server [host:port]
        String proxyUser = null;            // proxy user name
        String sunUser = null;         // A valid Sunsolve user name
        // Unlike the single-use options, '=', '@' and '!' may repeat, and each occurrence appends
        // its argument. A vector stays null until its option is first seen, and main uses that
        // null test to decide whether to act.
        Vector setElem = null;              // "item=value" or "item" arguments
        Vector listElem = null;             // elements whose values to list
        Vector unsetElem = null;            // elements to be "unset"

        // declare booleans to determine whether an option was specified more than once
        boolean isAlwayCase = false;
        // True once -C, -D, -W, -M or an accepted -s has been seen; it alone decides whether
        // changeSchedule is called.
        boolean runChanged = false;
        // Set from -z true. When set, a constructor failure, duplicate options, an IOException, a
        // GetOptException and normal completion all return from main instead of calling
        // System.exit; the error paths print "System.exit(1)" first.
        boolean overrideExit = false;
        
        boolean aFlag = false;          // email address for event notification
        boolean bFlag = false;          // backout dir
        boolean cFlag = false;          // alternate config file
        boolean qFlag = false;          // sequester directory
        boolean CFlag = false;          // clear patch service schedule
        boolean dFlag = false;          // download directory
        boolean DFlag = false;          // Daily
        boolean hFlag = false;          // help
        boolean HFlag = false;          // hardware
        boolean iFlag = false;          // interactive patch type
        boolean LFlag = false;          // list properties
        boolean oFlag = false;          // associate client class with specific host.
        boolean pFlag = false;          // patch type
        boolean PFlag = false;          // patch server
        boolean MFlag = false;          // Monthly
        boolean AFlag = false;          // patch type
        boolean mFlag = false;          // interactive patch type
        boolean sFlag = false;          // schedule
        boolean uFlag = false;          // user name
        boolean xFlag = false;
        boolean WFlag = false;          // Weekly
        boolean UFlag = false;
        boolean yFlag = false;
        boolean zFlag = false;          // -z specified
                                        

        // parse arguments
        try 
        {
            // get options

            optParser = new GetOpt( argv, validArgs );
            int optChar;
            // Reads options until GetOpt returns -1. Each case records only the first occurrence
            // of its option; a second occurrence sets isAlwayCase and keeps the first value, and
            // the error is reported after construction.
            while ( ( optChar = optParser.getNextOption() )
                                != -1 )
            {
                // Boxed option letter, used only to push "D", "W" or "M" into frequencyParams.
                Character optArg = new Character( ( char ) optChar );

                switch ( ( char ) optChar )
                {
                // The association string is kept in a local and copied onto the instance only
                // after every validation step has passed.
                case 'o': // option associate
                    if ( oFlag )
                        isAlwayCase = true; 
                    else
                    {
                        assocStr = optParser.getOptionArg();
                        oFlag = true;
                    }
                    break;
                    
                // A null argument is stored as "", so emailAddress becomes non-null and
                // changeAdminEmail still runs, comparing "" with the configured address.
                case 'a': // option used to specify email address
                    if ( aFlag )
                        isAlwayCase = true; 
                    else
                    {
                        emailAddress = optParser.getOptionArg();
                        if ( emailAddress == null )
                            emailAddress = "";
                        aFlag = true;
                    }
                    break;

                case 'b': // option used to set backout directory
                    if ( bFlag )
                        isAlwayCase = true; 
                    else
                    {
                        backoutDir = optParser.getOptionArg();
                        bFlag = true;
                    }
                    break;

                case 'c': // option used to specify an alternate configuration file
                    if ( cFlag )
                        isAlwayCase = true; 
                    else
                    {
                        configFile = optParser.getOptionArg();
                        cFlag = true;
                    }
                    break;

                case 'q': // option used to set sequester directory
                    if ( qFlag )
                        isAlwayCase = true; 
                    else
                    {
                        sequesterDir = optParser.getOptionArg();
                        qFlag = true;
                    }
                    break;

                // Sets the "none" marker and counts as a schedule change; any later -s is then
                // dropped, because the -s case checks for this marker.
                case 'C':       // clear patch service schedule
                    if ( CFlag )
                        isAlwayCase = true; 
                    else
                    {
                        frequencyTime = "none";
                        runChanged = true;
                        CFlag = true;
                    }
                    break;

                case 'd':       // download directory 
                    if ( dFlag )
                        isAlwayCase = true; 
                    else
                    {
                        downloadDir = optParser.getOptionArg();
                        dFlag = true;
                    }
                    break;


                // Daily takes no argument, so only the letter is recorded; runChanged makes main
                // call changeSchedule.
                case 'D':       // Daily
                    if ( DFlag )
                        isAlwayCase = true; 
                    else
                    {
                        runChanged = true;
                        frequencyParams.addElement( optArg.toString() );
                        DFlag = true;
                    }
                    break;

                case 'H':       // call hardware configuration method
                    if ( HFlag )
                        isAlwayCase = true; 
                    else
                        HFlag = true;
                    break;

                case 'h':       // help
                    if ( hFlag )
                        isAlwayCase = true; 
                    else
                        hFlag = true;
                    break;

                // -i and -m are interchangeable: they share installType and the duplicate test, so
                // "-i standard -m none" counts as a repeated option.
                case 'i':       // interactive patch type
                    if ( iFlag || mFlag )
                    {
                        isAlwayCase = true; 
                    }
                    else
                    {
                        installType = optParser.getOptionArg();
                        iFlag = true;
                    }
                    break;
                case 'm':       // interactive patch type
                    if ( iFlag || mFlag )
                    {
                        isAlwayCase = true; 
                    }
                    else
                    {
                        installType = optParser.getOptionArg();
                        mFlag = true;
                    }
                    break;

                case 'L':       // list properties
                    if ( LFlag )
                        isAlwayCase = true; 
                    else
                        LFlag = true;
                    break;

                // Monthly records the letter and then the day-of-month argument, which
                // changeSchedule passes to ScheduleService.monthly as given.
                case 'M':       // Monthly
                    if ( MFlag )
                        isAlwayCase = true; 
                    else
                    {
                        runChanged = true;
                        frequencyParams.addElement( optArg.toString() );
                        frequencyParams.addElement( optParser.getOptionArg() );
                        MFlag = true;
                    }
                    break;

                case 'P':       // patch source
                    if ( PFlag )
                        isAlwayCase = true; 
                    else
                    {
                        patchSvr = optParser.getOptionArg();
                        PFlag = true;
                    }
                    break;

                // -A and -p are interchangeable: both fill patchType and both test either flag, so
                // giving one of each is treated as a duplicate.
                case 'A':       // patch type
                    if ( pFlag || AFlag)
                        isAlwayCase = true; 
                    else
                    {
                        patchType = optParser.getOptionArg();
                        AFlag = true;
                    }
                    break;
                case 'p':       // patch type
                    if ( pFlag || AFlag)
                        isAlwayCase = true; 
                    else
                    {
                        patchType = optParser.getOptionArg();
                        pFlag = true;
                    }
                    break;

                // Accepted only while frequencyTime is not "none". After -C, the argument is
                // dropped without setting sFlag or runChanged. If -s comes before -C, -C then
                // overwrites the time with "none".
                case 's':       // schedule
                    if ( sFlag )
                        isAlwayCase = true; 
                    else
                    if ( frequencyTime.compareTo ("none") != 0 )
                    {
                        frequencyTime = optParser.getOptionArg();
                        runChanged = true;
                        sFlag = true;
                    }
                    break;
                    
                // Same null-to-empty handling as -a, and -U below does the same; the change
                // methods then compare "" with the configured name.
                case 'u':       // user name 
                    if ( uFlag )
                        isAlwayCase = true; 
                    else
                    {
                        sunUser = optParser.getOptionArg();
                        if ( sunUser == null )
                            sunUser = "";
                        uFlag = true;
                    }
                    break;
                    
                case 'U':       // proxy user name 
                    if ( UFlag )
                        isAlwayCase = true; 
                    else
                    {
                        proxyUser = optParser.getOptionArg();
                        if ( proxyUser == null )
                            proxyUser = "";
                        UFlag = true;
                    }
                    break;
                    

                // Weekly records "W" and then the day-of-week argument, which changeSchedule
                // passes to ScheduleService.weekly as given.
                case 'W':       // Weekly
                    if ( WFlag )
                        isAlwayCase = true; 
                    else
                    {
                        runChanged = true;
                        frequencyParams.addElement( optArg.toString() );
                        frequencyParams.addElement( optParser.getOptionArg() );
                        WFlag = true;
                    }
                    break;
                    
                // Stored raw; changeProxyServer checks the host:port format later and may reject
                // it.
                case 'x':       // proxy host:port  
                    if ( xFlag )
                        isAlwayCase = true; 
                    else
                    {
                        proxyServer = optParser.getOptionArg();
                        xFlag = true;
                    }
                    break;

                // -y on its own produces the usage text (see the help check below); when two or
                // more arguments are given it has no effect.
                case 'y':       // show usage when no other option is given
                    if ( yFlag )
                        isAlwayCase = true; 
                    else
                        yFlag = true;
                    break;

                // The argument is compared exactly with "true". Any other value leaves
                // overrideExit false but still marks -z as given, which switches property loading
                // to etc/patchpro.conf.
                case 'z':       // return instead of exiting, using etc/patchpro.conf
                    if ( zFlag ) 
                        isAlwayCase = true; 
                    else
                    {
                        overrideExit = optParser.getOptionArg().equals( "true" );
                        zFlag = true;
                    }
                    break;

                // Non-Standard Option (not in getopt usage)   
                case '=':
                    // Items are "name=value" or bare "name" strings, later handled by
                    // setProperties.
                    if ( setElem == null )
                        setElem = new Vector ();
                    setElem.add( optParser.getOptionArg() );
                    break;

                // Property names for displayProperties; an item of "=" prints all public
                // properties.
                case '@':
                    if ( listElem == null )
                        listElem = new Vector ();
                    listElem.add( optParser.getOptionArg() );
                    break;

                // Property names that unsetProperties resets through unUpdateProperty.
                case '!':
                    if ( unsetElem == null )
                        unsetElem = new Vector ();
                    unsetElem.add( optParser.getOptionArg() );
                    break;
                } // end switch
            } // end while

            PatchProProperties props = null;
            // With -z, the properties singleton is released and rebuilt from the relative path
            // etc/patchpro.conf. configFile is also replaced, so that path is later put on the
            // pprosvc command line by changeSchedule.
            if ( zFlag )
            {
                PatchProProperties.freeInstance();
                String etcdir = "etc" + File.separator + "patchpro.conf";
                configFile = etcdir;
                props = PatchProProperties.getInstance( configFile );
            }
            else
            {
                // Reading a missing configuration file throws, so it is reported here.
                File confFile = new File( InstallationParameters.getInstance().getUserConfigFilePath() );
                if ( !confFile.exists() )
                {
                    System.err.println
                        ( new LocalizedMessages( Locale.getDefault() ).getMessage(
                              "noConfigurationFile",
                              "Configuration file was not found -" ) + " " + confFile );
                    System.exit( 1 );
                }
                // Without -z, the default instance is used and a -c file is applied through
                // useAlternate; the same configFile string is later passed to changeSchedule.
                props = PatchProProperties.getInstance(); 
                if ( configFile != null )
                    props.useAlternate( configFile );
            }
            

            try {
                // Construction comes after the properties are chosen because the constructor reads
                // PatchProProperties.getInstance(). msgcat in main stays null until this point,
                // which is why the GetOptException handler checks it before printing usage.
                pprosetup = new PatchProSetup();
                msgcat = new LocalizedMessages( props.getLocale() );
            }
            catch (PatchProException e) {
                System.err.println( e.getLocalizedMessage() );
                if ( overrideExit )
                {
                     System.err.println( "System.exit(1)" );
                     return;
                }
                else
                    System.exit(1);
            }

            // Some arguments must be used only once. Fail if any was repeated.
            if ( isAlwayCase )
            {
                // Reported only after construction so that the message can come from the localized
                // catalog; an exit here happens before any change has been applied.
                System.err.println
                    (msgcat.getMessage(
                         "errDuplicateDetected",
                         "Error: One or more duplicate options were detected." ));
                if ( overrideExit )
                {
                     System.err.println( "System.exit(1)" );
                     return;
                }
                else
                    System.exit(1);
            }

            // help usage
            if ( hFlag || ( ( argv.length < 2 ) && yFlag ) )
            {
                // Help exits 0 before the conflict checks and ignores -z. Because of argv.length <
                // 2, -y shows usage only when it is the sole argument.
                usage( msgcat );
                System.exit( 0 );
            }

            // -L is mutually exclusive with any other option except -c
            if ( LFlag )
            {
                // Listing is tested against the flags named here and against the three property
                // vectors. -c, -z, -y and -U are not in the test, so they may accompany -L.
                if ( ( aFlag    // admin email
                       || bFlag // backoutDir
                       || dFlag // downloadDir
                       || CFlag // clear schedule
                       || DFlag || WFlag || MFlag      // schedule
                       || HFlag                        // hardware
                       || hFlag                        // help output
                       || iFlag                        // interactive patch types
                       || oFlag                        // associate
                       || pFlag   // patch types
                       || PFlag   // patch server
                       || qFlag   // sequestor dir
                       || sFlag   // run at
                       || uFlag   // user name
                       || xFlag   // proxy
                       || AFlag   // patch types
                       || mFlag   // short option m
                       || ( ( setElem != null ) || ( listElem != null ) || ( unsetElem != null ) )
                       ) )
                {
                    // It's an error to use L with others options.
                    System.err.println
                        ( msgcat.getMessage( 
                              "pprosetupmutexanyotheroption",
                          "Option L is mutually exclusive with any other option except c" ) );                          
                    usage( msgcat );
                    System.exit( 1 );
                }
            }

            // verify that specified schedule is valid
            if ( ( (    ( DFlag )
                        && (( WFlag ) || ( MFlag )))
                   || ( ( WFlag )
                        && (( DFlag ) || ( MFlag ))) 
                   || ( ( MFlag )
                        && ( DFlag || WFlag ))
                 ))
            {
                // Each of -D, -W and -M can be set at most once, so this pairwise test rejects any
                // two of them together, for example -D -W mon. Usage is printed and the exit
                // status is 1, even with -z.
                System.err.println 
                    (msgcat.getMessage(
                         "pprosetupmutexDWM",
                         "Options D, W and M are mutually exclusive" ));
                usage( msgcat );
                System.exit( 1 );
            }

            // if not just listing anything, verify the configuration file is writable
            if ( ( listElem == null ) && !LFlag
                 && !___Default_Conf_File__.canWrite() )
            {
                // Skipped when only listing, through -L or '@' items. The file tested is the user
                // configuration recorded by the constructor, not a file named by -c or -z.
                System.err.println
                    (msgcat.getMessage(
                         "cantWriteConfigurationFile",
                         "Configuration file is not writable -" ) + 
                     " " + ___Default_Conf_File__ );
                System.exit( 1 );
            }

            // if running List option, exit when completed
            if ( LFlag )
            {
                // -L ends the run here with status 0, so none of the change methods below runs.
                pprosetup.listProperties();
                System.exit( 0 );
            }
            
            // Stored before any change runs, because setAppropriateProperty and
            // updateAppropriateProperty read these fields on every write routed through them.
            if(oFlag)
            {
                //commandLine with option associate client class
                pprosetup.associateStr = assocStr;
                pprosetup.hasAssociate = true;
            }

            // Changes are applied in this fixed order whatever the command-line order: hardware,
            // patch types, proxy, schedule, email, directories, server, user names, then set,
            // display and unset. Methods that catch and print their own errors let later changes
            // run. A PatchProException from changeSchedule, setProperties, displayProperties or
            // unsetProperties skips everything after it.
            if ( HFlag )
            {
                pprosetup.changeHardware();
            }
            if ( pFlag || AFlag )
            {
                pprosetup.changePatchType( patchType );
            }
            if ( iFlag || mFlag )
            {
                pprosetup.changeInteractivePatchType( installType );
            }  
            if ( xFlag )
            {
                pprosetup.changeProxyServer ( proxyServer );
            }
            if ( runChanged )
            {
                // changeSchedule takes a String array, so the raw Vector is copied element by
                // element with a cast.
                String [] temp = new String[frequencyParams.size()];  // Required for conversion
                for ( int y = 0; y < temp.length; y++ ) 
                    temp [y] = ( String )frequencyParams.elementAt( y );

                pprosetup.changeSchedule( 
                    frequencyTime, temp, configFile );
            }
            // Null means the option was absent; an empty string from an argument-less -a still
            // reaches changeAdminEmail.
            if ( emailAddress != null )
            {
                pprosetup.changeAdminEmail( emailAddress );
            }
            if ( downloadDir != null )
            {
                pprosetup.changeDirectoryLocation( downloadDir );
            }
            if ( backoutDir != null )
            {
                pprosetup.changeBackoutLocation( backoutDir );
            }
            if ( sequesterDir != null )
            {
                pprosetup.changeSequesterLocation( sequesterDir );
            }
            if ( patchSvr != null )
            {
                pprosetup.changePatchServer( patchSvr );
            }
            if ( sunUser != null )
            {
                pprosetup.changeUserName ( sunUser );
            }
            if ( proxyUser != null )
            {
                pprosetup.changeProxyUserName( proxyUser );
            }
            if ( setElem != null )
            {
                pprosetup.setProperties( setElem );
            }
            if ( listElem != null )
            {
                pprosetup.displayProperties( listElem );
            }
            if ( unsetElem != null )
            {
                pprosetup.unsetProperties( unsetElem );
            }
        }
        catch ( IOException ioe ) 
        {
            // An IOException that escapes the try prints its message and exits 1, or returns under
            // -z.
            System.err.println ( ioe.getMessage() );
            if ( overrideExit )
            {
                 System.err.println( "System.exit(1)" );
                 return;
            }
            else
                System.exit(1);
        }
        catch ( GetOptException getEx ) {
            // GetOptException can arrive while msgcat is still null, during parsing, in which case
            // only the parser's message is printed, without usage.
            System.err.println( getEx.getMessage() );
            if ( msgcat != null )
                usage( msgcat );
            if ( overrideExit )
            {
                 System.err.println( "System.exit(1)" );
                 return;
            }
            else
                System.exit(1);
        }
        catch ( PatchProException ppe )
        {
            // A message containing "in use" gets the localized in-use text; any other message is
            // printed as it is. This path exits 1 even with -z.
            if ( ppe.getMessage().indexOf( "in use" ) != -1 )
            {
                System.err.println
                    (msgcat.getMessage(
                         "inuse",
                         "Error - PatchPro is in use by another process. Please try again later ..." ));
            }
            else
            {
                System.err.println( "Error: " + ppe.getLocalizedMessage() );
            }

            System.exit(1);
        }
        // Normal completion: status 0, or a plain return under -z.
        if ( overrideExit )
            return;
        System.exit(0);
    }

    //
    // Private class methods
    //
    
    /**
     * prints command usage message to stderr
     */
    private static void usage( LocalizedMessages msgcat )
    {
        // All usage output goes to stderr. Each line pairs a hard-coded option tag with a catalog
        // message, so a translation replaces only the description and never the option letter.
        System.err.println
            ( msgcat.getMessage 
                  ( "pprosetupUsage",
                    "usage:\tpprosetup [-a admin-email-addr] [-b backout-dir]\n"
                    + "\t[-c config-file] [-C] [-d download-dir]]\n"
                    + "\t[[-D | -M day-of-month | -W day-of-week]\n"
                    + "\t[-s hh:mm]] [-h] [-H] [-i [none | patch-property-list]]\n"
                    + "\t[-L] [-p [none | standard]] [-P patch-source] \n"
                    + "\t[-q sequester-dir] [-u user-name] [-U proxy-user-name]\n"
                    + "\t[-x host:port]\n\n"
                    + "\tWhere:\n"));

        System.err.println
            ("\t-a\t" + 
             msgcat.getMessage
             ( "usageAdminEmail",
               "Specifies the email address to use for event notification" ));

        System.err.println
            ("\t-b\t" + 
             msgcat.getMessage
             ( "usageBackoutDirectory",
               "Specifies the directory in which patch backout data is\n"
               + "\t\tstored" ));
        System.err.println
            ("\t-c\t" + 
             msgcat.getMessage
             ( "usageAlternateConfig",
               "Specifies an alternate configuration file" ));
        System.err.println
            ("\t-C\t" + 
             msgcat.getMessage
             ( "usageClearPatchService",
               "Clears the existing patch service schedule" ));
        System.err.println
            ("\t-d\t" + 
             msgcat.getMessage
             ( "usageDownloadDirectory",
               "Specifies the directory in which patches are downloaded" ));
        System.err.println
            ("\t-D\t" + 
             msgcat.getMessage
             ( "usageDailyPatchService", 
               "Schedules the patch service to run on a daily basis" ));
        System.err.println
            ("\t-h\t" + 
             msgcat.getMessage 
             ( "usageHelp", 
               "Displays command usage statement" ));
        System.err.println
            ("\t-H\t" + 
             msgcat.getMessage 
             ( "usageHardware",
               "Establishes an interactive dialog to determine the\n"
               + "\t\thardware attached to the host system" ));
        System.err.println
            ("\t-i\t" + 
             msgcat.getMessage
             ( "usageInteractivePatchType",
               "Defines the patch installation policy for the type of\n"
               +"\t\tpatches that are permitted to be installed in interactive\n"
               +"\t\tmode. patch-property-list is a colon-separated list that\n"
               +"\t\tcan include the following:\n"
               +"\t\t\tinteractive\n"
               +"\t\t\trebootafter\n"
               +"\t\t\trebootimmediate\n"
               +"\t\t\treconfigafter\n"
               +"\t\t\treconfigimmediate\n"
               +"\t\t\tsingleuser\n"
               +"\t\t\tstandard" ));
        System.err.println 
            ("\t-L\t" + 
             msgcat.getMessage
             ( "usageListProperties",
               "Displays the configuration properties that can be updated" 
               +"\n\t\tby users" ));
        System.err.println 
            ("\t-M\t" + 
             msgcat.getMessage
             ( "usageMonthlyPatchService",
               "Schedules the patch service to run on a monthly basis"
               +"on\n\t\tday-of-month" ) );
        System.err.println 
            ("\t-p\t" + 
             msgcat.getMessage
             ( "usagePatchType",
               "Specifies the patch types that can be scheduled for automatic\n\t\tinstallation: standard automatically installs only standard\n\t\tpatches and none automatically installs no patches" ) );

        System.err.println 
            ("\t-P\t" + 
             msgcat.getMessage
             ( "usagePatchServer",
               "Specifies the URL of the server that provides the patches" ) );
        System.err.println
            ("\t-q\t" + 
             msgcat.getMessage 
             ( "usageSequesterDirectory",
               "Specifies the directory in which uninstallable patches are\n"
               + "\t\tstored" ));
        System.err.println
            ("\t-s\t" + 
             msgcat.getMessage 
             ( "usageSchedulePatchService",
               "Schedules the patch service to run at the specified time,\n"
               +"\t\twhich is midnight, by default" ));
        System.err.println
            ("\t-u\t" + 
             msgcat.getMessage
             ( "usageUserName",
               "Specifies the name of the Sunsolve user who can access\n"
               +"\t\tcontract patches." ));
        System.err.println
            ("\t-U\t" + 
             msgcat.getMessage
             ( "usageProxyUserName",
               "Specifies the user name required for authentication of"
               +"the web proxy, if applicable" ) );
        System.err.println
            ("\t-W\t" + 
             msgcat.getMessage 
             ( "usageWeeklyPatchService",
               "Schedules the patch service to run on a weekly basis"
               +"on\n\t\tday-of-week" ) );
        System.err.println
            ("\t-x\t" + 
             msgcat.getMessage
             ( "usageProxyServer",
               "Specifies the local web proxy server to use where host is\n"
               +"\t\tthe host name and port is the port number" ));
    } // end usage


    // 
    // Instance Methods
    // 
    
    /**
     * Used by Setup to change schedule
     *
     * @param frequencyTime The time at which to run the service
     * @param optionArgs an array of arguments to be used by the service (mon, tue, etc.)
     * @param configFile alternate configuration file, or null
     *
     */
    public void changeSchedule( String frequencyTime,
                                   String [] optionArgs,
                                   String configFile ) 
        throws PatchProException
    {
        // Builds the pprosvc command once for every branch. With configFile "/x.conf", the command
        // is "pprosvc -c /x.conf -n -i", and pprosvcPath prefixes it with the bin directory and a
        // separator.
        String binPath = instParms.getBinDirectoryPath();
        String option;
        String patchType = properties.getProperty( "patchpro.patch.install.patchtype" );
        String pprosvcCmd;
        String CLASS_NAME_STEM = "com.sun.patchpro.util.";
        if ( configFile != null )
        {
            pprosvcCmd = "pprosvc -c "
                + configFile
                + " -n -i";
        }
        else
        {
            pprosvcCmd = "pprosvc -n -i";
        }
        String pprosvcPath = binPath + File.separator + pprosvcCmd;

        int args = optionArgs.length;

        // The implementation is loaded by reflection as the com.sun.patchpro.util package prefix,
        // plus the OS name, plus ScheduleService. Each supported OS therefore needs a class with
        // exactly that name and an accessible no-argument constructor.
        String osName = Host.getOSName ();
        String serviceClassName = new String ( CLASS_NAME_STEM + osName + "ScheduleService" );
        try 
        {
            ScheduleService cronTab = (ScheduleService)Class.forName( serviceClassName ).newInstance();
            
            // With frequency arguments present, "none" means -C was combined with -D, -W or -M,
            // which is rejected. Otherwise the first character of element 0 selects the call: -M
            // 15 -s 02:30 becomes monthly(path, "02:30", "15").
            if ( args != 0 ) 
            {
                
                if ( frequencyTime.compareTo( "none" ) == 0 )
                {
                    throw new PatchProException
                        ( "\"-C\" is incompatible with other schedule arguments." );
                }
                option = optionArgs[0].substring( 0, 1 );
                switch( option.charAt(0) ) 
                {
                    case 'D':
                        cronTab.daily( pprosvcPath, frequencyTime );
                        break;
                    case 'M':
                        cronTab.monthly( pprosvcPath , frequencyTime, optionArgs[1] );
                        break;
                    case 'W':
                        cronTab.weekly( pprosvcPath , frequencyTime, optionArgs[1] );
                        break;
                    default:
                        throw new PatchProException( "Unknown option " + option );
                };
            }
            else
            {
                // Without -D, -W or -M, a plain -s time goes to begin and -C goes to clear; clear
                // receives the bare command rather than the full path used by the other calls.
                if (frequencyTime.compareTo( "none" ) != 0)
                    cronTab.begin( pprosvcPath, frequencyTime);
                else
                    cronTab.clear( pprosvcCmd );
            }
        } 
        catch (ClassNotFoundException e) 
        {
            // Reflection failures, such as having no class for this OS name, are only printed, so
            // main goes on with the remaining changes. IOException and IllegalArgumentException
            // are wrapped and propagate to main.
            System.err.println ( "ClassNotFoundException " +e.getMessage() );
        }
        catch (InstantiationException e)
        {
            System.err.println("InstantiationException " +e.getMessage());
        }
        catch( IllegalAccessException e )
        {
            System.err.println("IllegalAccessException " +e.getMessage());
        }
        catch ( IOException e )
        {
            throw new PatchProException( e );
        }
        catch( IllegalArgumentException e )
        {
            throw new PatchProException( e );
        }
    } // end changeSchedule


    /**
     * Changes the download directory location
     *
     * @param dir File name of directory
     *
     */
    public void changeDirectoryLocation( String dir ) 
    {
        String property = "patchpro.download.directory";

        try 
        {
            File newDir = new File( dir );

            // The current value is compared first, so an unchanged path prints the
            // identical-directory message instead of writing. The in-memory set runs before
            // updateAppropriateProperty; if the update throws PatchPropertyException, its message
            // is printed and the set value stays in place.
            String impDir = properties.getProperty( property );

            if ( impDir.compareTo( dir ) != 0 )
            {
                this.setAppropriateProperty( property, dir );

                try
                {
                    this.updateAppropriateProperty( property, dir );
                }
                catch ( PatchPropertyException e )
                {
                    System.err.println( e.getMessage() );
                }
            }
            else
            {
                System.out.println
                    (msgcat.getMessage(
                         "isIdenticalDownloadDirectory",
                         "Specified download directory is identical to the one "
                         +"in effect - No action necessary." ));
            }
            
        //Catches NullPointerException, e.g. when the property is not set.
        }
        catch ( Exception e ) 
        {
            System.err.println
                (msgcat.getMessage(
                     "errChangeDownloadDirectory",
                     "Error - failed to change download directory location" ));
        }
    } // end changeDirectoryLocation
    
    /**
     * Changes the backout directory location
     *
     * @param dir File name of directory
     *
     */
    public void changeBackoutLocation( String dir ) 
    {
        String property = "patchpro.backout.directory";

        try 
        {
            File newDir = new File( dir );

            // Same compare, set, update sequence as changeDirectoryLocation. Any other exception,
            // including one raised when no current value exists, prints the backout error message.
            String impDir = properties.getProperty( property );
            
            if ( ( impDir ).compareTo ( dir ) != 0 )
            {
                this.setAppropriateProperty( property, dir );
                
                try
                {
                    this.updateAppropriateProperty( property, dir );
                }
                catch ( PatchPropertyException e )
                {
                    System.err.println( e.getMessage() );
                }
            }
            else
            {
                System.out.println
                    (msgcat.getMessage(
                         "isIdenticalBackoutDirectory",
                         "Specified backout directory is identical to the one "
                         +"in effect - No action necessary." ));
            }
        } 
        catch ( Exception e ) 
        {
            System.err.println
                ( msgcat.getMessage(
                      "errChangeBackoutDirectory",
                      "Error - failed to change backout directory location" ));
        }
    } // end changeBackoutLocation

    /**
     * Changes the sequester directory location
     *
     * @param dir File name of directory
     *
     */
    public void changeSequesterLocation( String dir ) 
    {
        String property = "patchpro.patch.sequester.directory";
        String impDir;
        String temp = null;

        try 
        {
            File newDir = new File( dir );

            // Same compare, set, update sequence as the other directory methods; a failure
            // anywhere else prints the sequester error message.
            impDir = properties.getProperty( property );

            if (impDir.compareTo( dir ) != 0)
            {
                this.setAppropriateProperty( property, dir );
                
                try
                {
                    this.updateAppropriateProperty( property, dir );
                }
                catch ( PatchPropertyException e )
                {
                    System.err.println( e.getMessage() );
                }
            }
            else
            {
                System.out.println
                    (msgcat.getMessage(
                         "isIdenticalSequesterDirectory",
                         "Specified sequester directory is identical to the one "
                         +"in effect - No action necessary." ));
                temp = null;
            }
        } 
        catch ( Exception e ) 
        {
            System.err.println
                (msgcat.getMessage(
                     "errChangeSequesterDirectory",
                     "Error - failed to change sequester directory location" ));
            temp = null;
        }
    } // end changeSequesterLocation

    /**
     * Changes the patch server location
     *
     * @param url Address of patch server location
     *
     */
    public void changePatchServer( String url ) 
    {
        String property = "patchpro.patch.source";
        String impDir;
        String temp = null;

        try 
        {
            // Compare what was configured to what we have.
            impDir = properties.getProperty( property );
            // An unset source is treated as "", so any valid URL counts as a change.
            if ( impDir == null )
                impDir = "";        

            try
            {
                int colon = url.indexOf( ':' );
                if (colon == -1)
                {
                    System.err.println
                        (msgcat.getMessage(
                             "PatchProSetup.MALFORMED_URL",
                             "Failed to change patch server URL - malformed URL.)" ));
                    System.exit(1);
                }
                else 
                {
                    temp = "";
                    String protocol = url.substring( 0, colon );
                    if ( (  (protocol.compareTo( "https" ) != 0 )
                             && (protocol.compareTo( "http" ) != 0 ) 
                             && (protocol.compareTo( "file" ) != 0 ) ) )
                    {
                        System.err.println
                            (msgcat.getMessage(
                                 "PatchProSetup.UNSUPPORTED_PROTOCOL",
                                 "Failed to change patch server URL - specified protocol not supported.)" ));
                        System.exit(1);
                    }
                    else 
                    {
                        if ( url
                             .substring ( colon + 1, colon + 3 ).compareTo( "//" ) != 0)
                        {
                            System.err.println
                                (msgcat.getMessage(
                                     "PatchProSetup.MALFORMED_URL",
                                     "Failed to change patch server URL - malformed URL.)" ));
                            System.exit(1);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                // Also catches index errors from input that is too short: for "http:",
                // substring(5, 7) runs past the end, so the generic failure message is printed and
                // the process exits 1.
                System.err.println
                    (msgcat.getMessage ( 
                         "PatchProSetup.FAILED_CHANGING_PATCH_SERVER",
                         "Failed to change patch server URL.)" ) );
                System.exit(1);
            }

            int len = url.length ();
            // make sure the URL ends with a slash
            if ( url.substring ( len-1, len ).compareTo( "/" ) != 0)
                url += "/";
            
            if ( impDir.compareTo( url ) != 0 )
            {
                this.setAppropriateProperty( property, url );
                try
                {
                    this.updateAppropriateProperty( property, url );
                }
                catch ( PatchPropertyException e )
                {
                    System.err.println( e.getMessage() );
                }
            }
            else
            {
                System.out.println
                    (msgcat.getMessage(
                         "isIdenticalPatchServer",
                         "Specified patch server is identical to the one "
                         +"in effect - No action necessary." ));
            }
        } 
        catch ( Exception e ) 
        {
            // Any other exception only prints a stack trace, and main continues with the remaining
            // changes.
            e.printStackTrace();
        }
    } // end changePatchServer

    /**
     * Changes the email address used for event notification
     *
     * @param email String containing email address
     *
     */
    public void changeAdminEmail( String email ) 
    {
        String property = "patchpro.error.email";

        try 
        {
            // A change is made only when the error email property already has a value; a null
            // value prints the failure message instead.
            String impIP = properties.getProperty( property );

            if ( impIP != null )
            {
                if ( impIP.compareTo( email ) != 0 )
                {
                    try
                    {
                        // One address drives three properties, error, download and install
                        // notification, written in that order. A PatchPropertyException stops the
                        // sequence, so the later properties keep their old values.
                        this.setAppropriateProperty( property, email );
                        this.updateAppropriateProperty( property, email );

                        property = "patchpro.download.email";
                        this.setAppropriateProperty( property, email );
                        this.updateAppropriateProperty( property, email );

                        property = "patchpro.install.email";
                        this.setAppropriateProperty( property, email );
                        this.updateAppropriateProperty( property, email );
                    }
                    catch ( PatchPropertyException e )
                    {
                        System.err.println( e.getMessage() );
                    }
                }
                else
                {
                    System.out.println
                        (msgcat.getMessage(
                             "isIdenticalAdminEmail",
                             "Specified admin email address is identical to the one "
                             +"in effect - No action necessary." ));
                }
            }
            else
            {
                System.err.println
                    ( msgcat.getMessage(
                          "errChangeAdminEmail",
                          "Error - failed to change admin E-Mail." ));
            }
        }
        catch ( Exception e ) 
        {
            e.printStackTrace();
        }
    } // end changeAdminEmail

    /**
     * Used by Setup to change media type (installed manually)
     */
    public void changeMediaType()
    {
        // Prints a localized message only; no property is read or written.
        System.out.println
            ( msgcat.getMessage( 
                  "media",
                  "TBD - Change media type" ));
    } // end changeMediaType

    /**
     * Changes the type of patches to download
     *
     * @param type The patch type to install
     *
     */
    public void changePatchType( String type ) 
    {
        String property = "patchpro.patch.install.patchtype";
    
        String currentPatchType = properties.getProperty( property );
    
        // Validation runs before normalizing. null, "", "none" and the four named types pass; null
        // and "none" then become "", so -p none compared against an empty stored value prints the
        // identical message.
        if ( this.isValidPatchType ( type ) )
        {
            if ( ( type == null ) || ( type.equals( "none" ) ) )
                type = "";

            if ( currentPatchType.compareTo( type ) != 0 )
            {
                this.setAppropriateProperty( property, type );
                
                try
                {
                    this.updateAppropriateProperty( property, type );
                }
                catch ( PatchPropertyException e )
                {
                    System.err.println( e.getMessage() );
                }
            }
            else
            {
                System.out.println
                    (msgcat.getMessage(
                         "isIdenticalPatchType",
                         "Specified patch type is identical to the one in effect "
                         +"- No action necessary." ));
            }
        }
        else
        {
            // For an invalid type, the error and every accepted value are printed, each in quotes,
            // including the empty string as "".
            System.err.println
                ( msgcat.getMessage( 
                      "errChangePatchType",
                      "Error - failed to change patch type." ));

            System.err.println
                ( msgcat.getMessage( 
                      "validPatchTypes",
                      "Valid patch types : " ));

            for ( int i = 0; i < validPatchTypes.length; i++ )
            {
                System.err.println ( "\t\"" + validPatchTypes[ i ] + "\"" );
            } // end for
        } // end if
    } // end changePatchType
    
    /**
     * Changes the types of patches that may be installed in interactive mode
     *
     * @param type Colon-separated list of patch types
     *
     */
    public void changeInteractivePatchType( String type ) 
    {
        String property = "patchpro.install.types";
    
        // Same flow as changePatchType, but against patchpro.install.types and the colon-list
        // validator. "none" alone is stored as "", and a list such as "standard:rebootafter" is
        // stored as given.
        String currentPatchType = properties.getProperty( property );
    
        if ( this.isValidInteractivePatchType( type ) )
        {
            if ( ( type == null ) || ( type.equals( "none" ) ) )
                type = "";
        
            if ( currentPatchType.compareTo( type ) != 0 )
            {
                this.setAppropriateProperty( property, type );
                
                try
                {
                    this.updateAppropriateProperty( property, type );
                }
                catch ( PatchPropertyException e )
                {
                    System.err.println( e.getMessage() );
                }
            }    
            else
            {
                System.out.println
                    (msgcat.getMessage(
                         "isIdenticalPatchType",
                         "Specified patch type is identical to the one in effect "
                         +"- No action necessary." ));
            }
        }
        else
        {
            System.err.println
                ( msgcat.getMessage( 
                      "errChangePatchType",
                      "Error - failed to change patch type." ));

            System.err.println
                ( msgcat.getMessage( 
                      "validPatchTypes",
                      "Valid patch types : " ));

            // Lists every accepted token, each on its own line in quotes, so the user can build a
            // valid colon-separated list.
            for (int i = 0; i < validInteractivePatchTypes.length; i++)
            {
                System.err.println ( "\t\"" + validInteractivePatchTypes[ i ] + "\"" );
            } // end for
        } // end if
    } // end changeInteractivePatchType

    /**
     * List PatchPro Properties, as identified by the property names found in
     * the propertyNamesForList array
     */
    public void listProperties()
    {
        Object msgArgs = null;

        // Walks propertyNamesForList in array order. The English label built here is only default
        // text; the catalog key is the property name plus ".listing.label", with the value as its
        // one parameter.
        for ( int index = 0; index < propertyNamesForList.length; index++ )
        {
            String value = properties.getProperty( propertyNamesForList[ index ] );
            
            String [] msgParams = { value };
            String listingLabel = "";

            if ( propertyNamesForList[ index ].equals( "patchpro.log.file" ) )
            {
                if ( value.equals( "system" ) ) 
                    listingLabel = "Log file location:\t"
                        + "System log file (consult /etc/syslog.conf for exact location)";
                else
                    listingLabel = "Log file location:\t" + value; 
            }
            else if ( propertyNamesForList[ index ].equals( "patchpro.log.size" ) )
            {
                listingLabel = "Log file size:\t\t" + value;
            }
            else if ( propertyNamesForList[ index ].equals( "patchpro.download.directory" ) )
            {
                listingLabel = "Download directory:\t" + value;
            }
            else if ( propertyNamesForList[ index ].equals( "patchpro.patch.sequester.directory" ) )
            {
                listingLabel = "Sequester directory:\t" + value;
            }
            else if ( propertyNamesForList[ index ].equals( "patchpro.proxy.host" ) )
            {
                listingLabel = "Proxy server name:\t" + value;
            }
            else if ( propertyNamesForList[ index ].equals( "patchpro.proxy.port" ) )
            {
                listingLabel = "Proxy server port:\t" + value;
            }
            else    // patchpro.patch.source
            {
                listingLabel = "Server URL:\t\t" + value;
            }

            // A log file value of "system" uses the ".listing.label2" key without parameters,
            // because its label already replaces the value with a pointer to the system log
            // configuration.
            if ( propertyNamesForList[ index ].equals( "patchpro.log.file" ) && value.equals( "system" ) )
            {
                System.out.println
                    ( msgcat.getMessage( 
                          propertyNamesForList[ index ] + ".listing.label2", 
                          listingLabel ));
            }
            else
            {
                System.out.println 
                    ( msgcat.getMessage( 
                          propertyNamesForList[ index ] + ".listing.label", 
                          msgParams, 
                          listingLabel ));
            }
        } // end for
    } // end listProperties

    
    //
    // private helper methods
    // 
    
    /**
     * Checks to see if patch type that has been sent in as a request
     * is valid.  Note: the empty string ("") or "none" are considered
     * to be valid
     *
     * @param type The type of patch to be checked
     * @return true if valid, false otherwise.
     *
     */
    private boolean isValidPatchType( String type )
    {
        boolean valid = false;

        // null counts as valid so that changePatchType can map it to "". Any other value needs an
        // exact, case-sensitive match in validPatchTypes, which includes "".
        if ( type == null )
        {
            valid = true;
        }
        else
        {
            for ( int i = 0; i < validPatchTypes.length; i++ )
            {
                if ( type.equals( validPatchTypes[ i ] ) )
                {
                    valid = true;
                    break;
                }
            } // end for
        } // end if
        return ( valid );
    } // end isValidPatchType

    /**
     * Checks to see if the colon-separated list of interactive patch types
     * that has been sent in as a request is valid.  Note: the empty string
     * ("") or "none" alone are considered to be valid
     *
     * @param types The types of patch to be checked
     * @return true if valid, false otherwise.
     *
     */
    private boolean isValidInteractivePatchType( String types )
    {
        boolean valid = true;
        Vector validTypesVector = new Vector();
        // The "none" rule is checked first, by substring: a value containing "none" anywhere must
        // be exactly "none". So "none:standard" is rejected with a message.
        if ( types.indexOf( "none" ) == -1 )
        {
            //It's a valid value so we're done.
        }
        else if ( types.equals( "none" ) )
        {
            //It's valid, too. So we're done.
        }
        else //It's invalid!!
        {
            System.out.println
                (msgcat.getMessage(
                     "nonetypeusage",
                     "\"none\" cannot be specified with other patch types." ));
            return false;
        }
        StringTokenizer tokens = new StringTokenizer( types, ":" );

        if ( types == null )
        {
        }
        else
        {
            // Each colon-separated token must appear in validInteractivePatchTypes.
            // StringTokenizer skips empty tokens, so "standard::singleuser" and "" both pass,
            // while "standard:foo" fails at "foo".
            for ( int i = 0; i < validInteractivePatchTypes.length; i++ )
                validTypesVector.addElement( validInteractivePatchTypes[ i ] );

            StringTokenizer st = new StringTokenizer( types, ":" );
            while ( st.hasMoreTokens() )
            {
                String token = st.nextToken();
                if ( ( token == null ) || ( validTypesVector.contains( token ) ) )
                {
                    // Do nothing.
                }
                else
                {
                    valid = false;
                    break;
                }
            } // end while
        } // end if
        return ( valid );
    } // end isValidInteractivePatchType

    /**
     * Runs the hardware dialog in two stages: host analysis, signalled through the listener
     * callbacks, then one pass over the interactive detectors.
     */
    public void changeHardware()
    {
        System.out.println
            ( msgcat.getMessage( 
                  "changeHwConfiguration",
                  "Change Hardware Configuration" ));

        RenderInteractionSetImpl render = new RenderInteractionSetImpl();

        InteractionSet xnSet;

        try
        {
            // The listener is registered and done is cleared before analysis starts, so a
            // patchproDone or patchproFailed callback that arrives quickly is not missed.
            patchPro.addListener( this );
            done = false;

            patchPro.generateAbbreviatedHost();

            System.out.println
                ( msgcat.getMessage( 
                      "analyzingComputer",
                      "Analyzing this computer." ));

            // wait until the listener reports that analysis is finished
            while ( ! done )
            {
                // Polls every two seconds, printing a dot each time, until a callback sets done. A
                // failed analysis also sets done, so the detector stage still runs after a
                // failure.
                Thread.sleep( 2000 );
                System.out.print( "." );
            }
            System.out.println("");

            patchPro.initializeInteractiveDetectors();
            
            // Loops until nextInteractiveDetector throws NoMoreDetectorsException, which is caught
            // outside the loop and ends the method. Each non-null InteractionSet is passed to
            // render and then handed back with setInteractionSet; a DetectorFailedException
            // affects only the current detector, and the loop continues.
            while ( true ) 
            {
                try
                {
                    xnSet = patchPro.nextInteractiveDetector();

                    if ( xnSet != null )
                    {
                        render.render( xnSet );
                        patchPro.setInteractionSet( xnSet );
                    }
                    else
                    {
                        System.out.println
                            ( msgcat.getMessage( 
                                  "nullXnSet",
                                  "Null Interaction Set." ));
                    }                    
                }
                catch ( DetectorFailedException e )
                {
                    System.err.println
                        ( msgcat.getMessage( 
                              "noHardware",
                              "No hardware on your system." ));
                    e.printStackTrace();
                }
            }
        } 
        catch ( NoMoreDetectorsException nmde )
        {
            // all interactive detectors have been processed
        }
        catch ( Exception e )
        {
            // Any other exception, including an InterruptedException from the sleep, ends the
            // dialog with a stack trace.
            e.printStackTrace();
        }
    } // end changeHardware

    /**
     * Changes the proxy server to be used by PatchPro
     *
     * @param newProxyInfo Address of the server to redirect
     *
     */
    public void changeProxyServer( String newProxyInfo ) 
    {
        String proxyHost = "";
        String proxyPort = "";
        String host = "patchpro.proxy.host";
        String port = "patchpro.proxy.port";
        String impDir;
        String temp = null;
        int i = -1;
        boolean proxyValid = false;

        // A null or empty value is accepted and stores an empty host and port, which clears the
        // proxy settings.
        if ( newProxyInfo==null || newProxyInfo.equals( "" ) ) 
        {
            // This can happen to disable a proxy.
            proxyValid = true;
        }
        else 
        {
            // A non-empty value needs exactly one colon and a port that Long.parseLong accepts.
            // "proxy:8080" gives host "proxy" and port "8080", while "a:b:c", "proxy" and
            // "proxy:http" are rejected.
            i = newProxyInfo.indexOf( ':' );
            if ( i == -1 ) 
            {
                // Invalid format.
            } 
            else if ( i != newProxyInfo.lastIndexOf ( ':' ) )  
            {
                // There must be only one colon.
            } 
            else 
            {
                proxyHost = newProxyInfo.substring( 0, i );
                proxyPort = newProxyInfo.substring( i+1 );
                proxyValid = true;

                try 
                {
                    long testServerPortInt = Long.parseLong( proxyPort );
                } 
                catch ( NumberFormatException nfe ) 
                {
                    // Invalid number in format.
                    proxyValid = false;
                }
            }
        }
        // Unlike the other change methods, there is no identical-value check: host and port are
        // always set and then updated, host first, and a PatchPropertyException on the host skips
        // the port update.
        if ( proxyValid ) 
        {
            impDir = properties.getProperty( host );
            String portStr = properties.getProperty( port );

            this.setAppropriateProperty( host, proxyHost );
            this.setAppropriateProperty( port, proxyPort );
                
            try 
            {
                this.updateAppropriateProperty( host, proxyHost );
                this.updateAppropriateProperty( port, proxyPort );
            }
            catch ( PatchPropertyException e ) 
            {
                System.err.println( e.getMessage() );
            }
        } 
        else
        {
            System.err.println(
                msgcat.getMessage (
                    "wrongProxyServerFormat",
                    "Proxy server format is incorrect." ));
        }
    } // end changeProxyServer


    /**
     * Method for displaying patchPro status.
     * @param pprEvent object that describes the event
     */
    public void patchproProgress( PatchProEvent pprEvent ) {}
    /**
     * Completion callback from host analysis; setting done ends the wait loop in changeHardware.
     */
    public void patchproDone( PatchProEvent pprEvent )
    {
         done = true;
    }
    public void patchproFailed( PatchProEvent pprEvent )
    {
        // The failure cause is fetched only when the event source is a PatchProModel. In either
        // case done is set, so changeHardware stops waiting.
        Object srcObj = pprEvent.getSource();
        Throwable e = null;
        if ( srcObj instanceof PatchProModel )
        {
            PatchProModel thisPPRM = (PatchProModel)srcObj;
            e = thisPPRM.getPatchProFailure() ;
            System.err.println
                ((msgcat.getMessage(
                      "patchProFailed",
                      "Error: PatchPro failed: "))+ e.getMessage());
        }
        else
        {
            System.err.println( "Error: Event source not PatchProModel" );
        }
        done = true;
    }
    /**
     * Change the sunsolve user name
     *
     * @param userName String containing user name to be used when
     *        contacting SunSolve to retrieve patches
     */
    public void changeUserName( String userName )
    {
        
        String property = "patchpro.sun.user";

        // Compare what was configured to what we have.
        String existingUserName = properties.getProperty( property );
        // Like changeAdminEmail, a change is made only when the property already has a value; for
        // a null value only the error message is printed.
        if ( existingUserName != null )
        {
            if ( existingUserName.compareTo( userName ) != 0)
            {
                this.setAppropriateProperty( property, userName );
                try
                {
                    this.updateAppropriateProperty( property, userName );
                }
                catch ( PatchPropertyException e )
                {
                    System.err.println( e.getMessage() );
                }
            }
            else
            {
                System.out.println
                    (msgcat.getMessage(
                         "isIdenticalUserName",
                         "Specified user name is identical to the one "
                         +"in effect - No action necessary." ));
            }
        }
        else
        {
            System.err.println
                (msgcat.getMessage(
                     "errChangeUserName",
                     "Error - failed to change user name." ));
        }
    } // end changeUserName

    /**
     * With an -o association, the value is set under both the class-specific and the host-specific
     * forms, and the plain property is left alone; otherwise only the plain name is set. The
     * callers run this before updateAppropriateProperty, which follows the same choice.
     */
    private void setAppropriateProperty( String property, String value )
    {
        if ( hasAssociate )
        {
            properties.setClassSpecificProperty( associateStr, property, value );
            properties.setHostSpecificProperty( associateStr, property, value );
        }
        else
            properties.setProperty( property, value );
    }

    /**
     * Writes the value the way setAppropriateProperty sets it: with an -o association, under the
     * class-specific and the host-specific name, otherwise under the plain name.
     */
    private void updateAppropriateProperty( String property, String value )
        throws PatchPropertyException
    {
        if ( hasAssociate )
        {
            // For property patchpro.proxy.host and -o lab, the updated names are
            // patchpro.proxy.host/lab and patchpro.proxy.host@lab.
            properties.update( property + "/" + associateStr, value );
            properties.update( property + "@" + associateStr, value );
        }
        else
            properties.update( property, value );
    }

    /**
     * Change the proxy server user name
     *
     * @param userName String containing user name to be used when
     *        authenticating with the web proxy
     */
    public void changeProxyUserName( String userName )
    {
        String exUN;
        String property = "patchpro.proxy.user";
        
        exUN = properties.getProperty( property );
        // A null existing value counts as different, so the name is written. This method always
        // writes the plain property name, even after -o, and calls update before setProperty, so
        // the in-memory value changes only when the update succeeds.
        if ( exUN != null && exUN.compareTo( userName ) == 0 )
        {
            System.out.println( msgcat.getMessage( 
                                    "isIdenticalProxyUserName", 
                                    "Specified proxy user name is identical to the one in effect - No action necessary." ) );
        }
        else
        {
            try
            {
                properties.update( property, userName );
                properties.setProperty( property, userName );
            }
            catch ( PatchPropertyException ppe )
            {
                System.err.println( ppe.getMessage() );
            }
        }
    } // end changeProxyUserName

    /**
     * Set PatchPro Properties from the elements of <code>opts</code>\ which
     * may be of one of the following forms: <ul> <li><code>key</code> where
     * <code>key</code> is the fully qualified name of a known property that
     * does not include any embedded <code>'='</code> characters.</li>
     * <li>
     * <code>key=val</code> where <code>key</code> is the fully qualified name
     * of a known property.</li> </ul> <p> In the first case, a prompt is
     * issued and an attempt is made to set the PatchPro Property value to the
     * response that the user gives. <p> In the second case, an attempt is
     * made to assign <code>val</code> as the value of the PatchPro Property
     * named <code>key</code>.
     *
     * @param opts Vector of <code>String</code> the elements of which are of
     * the forms described above
     *
     * @exception PatchProException if a named property is not known
     */
    private void setProperties( Vector opts )
        throws PatchProException 
    {
        String  key;                    // name of property
        String  val;                    // value of property

        try
        {

            for ( Enumeration e = opts.elements() ; e.hasMoreElements() ; ) 
            {
                String s = ( String ) e.nextElement();
                // The split is at the first '=', so "a=b=c" gives key "a" and value "b=c", and
                // "a=" gives an empty value.
                int i = s.indexOf( '=' );
                if ( i >= 0 )
                {
                    key = s.substring( 0, i );
                    val = s.substring( i + 1 );
                }
                else
                {
                    key = s;
                    // A bare name is looked up first, so an unknown name throws before any prompt.
                    // When TTY.isaTTY() is true, the description is printed to stderr as the
                    // prompt; secret properties turn echo off and print a newline afterwards.
                    // Otherwise the value is read with no prompt, and end of input gives null.
                    PropertyInfo pi = properties.getPropertyInfo( key );
                    if ( TTY.isaTTY() )
                    {
                        System.err.print( pi.getDescription() + ": " );
                        if ( pi.getSecretFlag() )
                            TTY.echoOff();
                        val = this.readLine();
                        if ( pi.getSecretFlag() )
                        {
                            TTY.echoOn();
                            System.err.println();
                        }
                    }
                    else
                        val = this.readLine();
                }
                // Items are applied one at a time, so an unknown key stops the loop with earlier
                // items already updated; the not-found error is rethrown as PatchProException for
                // main.
                properties.update( key, val );
            }
        }
        catch ( PatchPropertyNotFoundException pe )
        {
            throw new PatchProException( pe.getLocalizedMessage() );
        }
    } // end setProperties

    /**
     * Display PatchPro Properties. <p> This method examines each known
     * PatchPro Property, looking for the names it finds in the Vector
     * <code>elemv</code>.
     *
     * @param elemv is a Vector of Strings each element of which is a name of a
     * known PatchPro Property.
     *
     * @exception PatchProException if a named property is not known
     */
    private void displayProperties( Vector elemv )
        throws PatchProException 
    {
        String  propName;

        try
        {
            for ( Enumeration e = elemv.elements(); e.hasMoreElements() ;) 
            {
                propName = ( String ) e.nextElement();

                // An item of exactly "=" reports every property whose public flag is set. The
                // TreeSet sorts them by PropertyInfo's natural ordering and drops any that compare
                // equal.
                if ( propName.equals( "=" ) )       // print all the properties
                {
                    PropertyInfo[] pia = properties.getAllPropertyInfos();
                    Collection c = new TreeSet();
                    for ( int pix = 0; pix < pia.length; pix++ )
                    {
                        if ( pia[pix].getPublicFlag() )
                            c.add( pia[pix] );
                    }
                    PropertyInfo.report( System.out, c );
                }
                else
                {
                    // Any other item must name a known property; its effective value is printed
                    // alone on one line.
                    PropertyInfo pi = properties.getPropertyInfo( propName );
                    System.out.println( pi.getEffectiveValueForDisplay() );
                }
            }
        }
        catch ( PatchPropertyNotFoundException pe )
        {
            throw new PatchProException( pe.getLocalizedMessage() );
        }
    } // end displayProperties

    /**
     * Unsets the named PatchPro Properties.
     *
     * @param elemv Vector of property names
     *
     * @exception PatchProException if a named property is not known
     */
    private void unsetProperties( Vector elemv )
        throws PatchProException 
    {
        String  propName;

        try
        {
            for ( Enumeration e = elemv.elements(); e.hasMoreElements() ;) 
            {
                propName = ( String ) e.nextElement();

                // Names are reset in order. The first unknown name stops the loop, leaving earlier
                // ones already reset, and reaches main as PatchProException.
                properties.unUpdateProperty( propName );
            }
        }
        catch ( PatchPropertyNotFoundException pe )
        {
            throw new PatchProException( pe.getLocalizedMessage() );
        }
    } // end unsetProperties

    /**
     * Reads a line from standard input.
     *
     * @return null at the end of input, or the next line of
     * available input
     *
     * @exception PatchProException
     *                if the underlying I/O operation terminates abnormally
     */

    private BufferedReader stdin = null;

    private String readLine()
        throws PatchProException 
    {
        // The reader is created on first use and kept in stdin, so input buffered by one call is
        // still there for the next prompt; a new reader per call could lose lines already read
        // ahead.
        if ( stdin == null )
        {
            stdin = new BufferedReader( new InputStreamReader( System.in ) );
        }
        try
        {
            return stdin.readLine();
        }
        catch ( IOException e )
        {
            throw new PatchProException( e );
        }
    } // end readLine

    // end class
}

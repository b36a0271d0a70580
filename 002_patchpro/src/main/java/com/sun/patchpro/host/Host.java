package com.sun.patchpro.host;

import com.sun.database.simpleadapter.memory.MemoryAdapter;
import com.sun.database.simpledatabase.DuplicateEntryException;
import com.sun.database.simpledatabase.NoSuchObjectException;
import com.sun.database.simpledatabase.SimpleDatabase;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.NoSuchAssociateException;
import com.sun.patchpro.model.PatchProRuntimeException;
import com.sun.patchpro.patch.IPatch;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.patch.PatchListImpl;
import com.sun.patchpro.util.InvalidVersionException;
import com.sun.patchpro.util.Version;
import com.sun.patchpro.util.XMLFormatUtilities;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

/*
 * the Host class represents the physical host to be patched.
 * It contains inventory data relevant to all supported patching services,
 * such as OS version and architecture, hardware components, device
 * drivers, packages, patches, realizations, and network information.
 * All of the data represented may not be required for your particular
 * implementation.
 */

public class Host implements RestrictedHost, ReadOnlyHost {
    static final long serialVersionUID =7266014287079093105L;

    /*
     * We store reference values for use in analysis.
     */
    private String platform;
    private String architecture;

    private String operatingSystem;
    private String osRelease;
    private String hostType;

    private String hostName;
    private String hostAddress;

    private SimpleDatabase associateDatabase;
    private SimpleDatabase realizationsDatabase;
    private SimpleDatabase softwareDatabase;
    private SimpleDatabase patchDatabase;
    private SimpleDatabase hardwareDatabase;

    private Vector driverDatabase;

    /**
     * Transient, so it is not part of serialized state; the constructor fetches it from
     * PatchProLog.getInstance().
     */
    private transient PatchProLog log;

    private String memorySizeString = "0";
    private int memorySize = 0;
    /**
     * Null until setBootFirmware succeeds, so getBootFirmware may return null.
     */
    private Version bootFirmware = null;

    private boolean isAssociate = false;
    private int totalAssociates = 0;

    private SessionData sessionData;

    // reference to associated primary host
    private Host primaryHost = null;

    /*
     * Basic constructor.
     */
    public Host()
    {
 	// hostName stays null here. isName calls compareTo on it, so it needs a name set first, unlike
 	// the null-tolerant isHostName.
 	operatingSystem = osRelease = platform = hostAddress = hostName = null;
	/* set up the inventory databases */
	initRealizations();
        initSoftwarePackages();
        initPatches();
        initDrivers();
	initHardwareComponents();
	initAssociates();

 	// Type and operating system both start as the running JVM's os.name, with "Solaris" reported
 	// as "SunOS".
 	hostType = operatingSystem = getOSName();

	/* grab the current address */
	InetAddress hostAddr = null;
	try {
	    hostAddr = InetAddress.getLocalHost();
	    // The address field holds the local host name as InetAddress resolves it, not a numeric
	    // address.
	    hostAddress = hostAddr.getHostName();
	} catch (UnknownHostException e) {
	

	// Reached only when getLocalHost failed; the address then falls back to "localhost".
	if(hostAddr != null)

	    hostAddress = hostAddr.toString().replace('.','_');

	else

		    hostAddress = "localhost";

	}
	    
      	// Assigned after the stores are built. The add methods log through it only on failure, and
      	// the chained constructors call them after this() has returned.
      	log = PatchProLog.getInstance();

	// Created last, after every field is set, because it receives this host.
	sessionData = new SessionData(this);
    }

    public Host(String opsys, String release, String platform, Enumeration realizations, Enumeration packages, Enumeration patches)
    {
      	// this() builds empty stores first. The values below then replace the defaults, except
      	// hostType, which keeps the os.name value.
      	this();

	this.platform = platform;
	this.operatingSystem  = opsys;
	this.osRelease = release;

	addRealizations(realizations);
	addSoftwarePackages(packages);
	addPatches(patches);
    }

    /** Construct a Host object. It will be initialized with the values passed here.
     * Typically, these are the values returned from the getOSName, getOSRelease,
     * getOSArchitectureName, and getHostName methods.
     *
     * You can use the Collection classes to advantage. Specifically, the Hashtable class has a method
     * "keys" which returns an enumeration of the keys in the Hashtable. The Vector class has an enumeration method.
     * The class StringTokenizer will also let you break up a String into an Enumerable.
     * @param opsys The operating system
     * @param release The OS release level
     * @param platform The platform
     * @param type The host type
     * @param hostName The host name
     * @param address The host address
     * @param realizations The realizations present on the host
     * @param packages the software packages installed on the host
     * @param patches the patches applied to the host
     */
    public Host(String opsys, String release, String platform, String type, String hostName, String address, Enumeration realizations, Enumeration packages, Enumeration patches)
    {
      	// Content is added first; type, name and address then overwrite the defaults from the
      	// basic constructor.
      	this(opsys, release, platform, realizations, packages, patches);
      	this.hostType = type;
      	this.hostName = hostName;
      	this.hostAddress = address;
    }
    
    public void markAsAssociate(boolean set) {
	
      	isAssociate = set;
	// Clearing the flag does not undo the session properties created when it was set.
	if(isAssociate)
	    getSessionData().createProperties();
    }

    public boolean isAssociate() {
	
      	return isAssociate;
    }
    
    /** Returns the platform type for this Host object.
     * @return the string representing the platform.
     */
    public String getType()
    {
      	return hostType;
    }

    /** Returns true if the specified string matches the hostType and false otherwise.
     * @param the string to be tested against the platform.
     * @return true or false depending on whether "platform" is the platfrom for
     * the calling Host.
     */
    public boolean isType(String platform)
    {
      	// hostType and the argument must both be non-null, since String.compareTo throws on null.
      	return (hostType.compareTo(platform) == 0);
    }

    /** Changes the platform type to the one represented by <code>platform</code>.
     * @param platform The new platform.
     */
    public void setType(String platform)
    {
      	hostType = platform;
    }

    public static String getOSName() {
      
      	String osname;
		
	osname = System.getProperty("os.name");
	// Only the exact value "Solaris" is renamed; any other os.name passes through unchanged.
	if (osname.compareTo("Solaris") == 0)
	    osname = new String("SunOS");
	
	return osname;
    }

    public static String getOSArchitectureName() {
	
	String arch;

	arch = System.getProperty("os.arch");
	// Only exactly "x86" becomes "i386"; other architectures pass through unchanged.
	if (arch.compareTo("x86") == 0)
	    arch = new String("i386");

	return arch;
    }

    /** Returns the current hostName for this Host object.
     * @return The hostName.
     */
    public String getName()
    {
      	return hostName;
    }

    /** Returns true if the hostName passed in is equal to the hostName of this Host object
     * and false otherwise.
     * @param hostName The hostName to compare against.
     * @return True if and only if <code>hostName</code> is equal to the hostName
     * of the calling Host object.
     */
    public boolean isName(String hostName)
    {
      	return (this.hostName.compareTo(hostName) == 0);
    }

    /** Changes the hostName of this Host object to the one specified by <code>hostName</code>.
     * @param hostName The new hostName to assign to this Host object.
     */
    public void setName(String hostName)
    {
      	this.hostName = hostName;
    }

   /** Returns the current address for this Host object.
     * @return The address.
     */
    public String getAddress()
    {
      	return hostAddress;
    }

    /** Returns true if the address passed in is equal to the address of this Host object
     * and false otherwise.
     * @param hostName The address to compare against.
     * @return True if and only if <code>hostName</code> is equal to the address
     * of the calling Host object.
     */
    public boolean isAddress(String hostName)
    {
      	return (this.hostAddress.compareTo(hostName) == 0);
    }

    /** Changes the address of this Host object to the one specified by <code>hostName</code>.
     * @param hostName The new address to assign to this Host object.
     */
    public void setAddress(String hostName)
    {
      	this.hostAddress = hostName;
    }

    /** Returns the Operating System component of the version information represented by this Host object.
     * @return The operatingSystem name.
     */
    public String getOperatingSystem()
    {
      	return operatingSystem;
    }

    /** Returns true if the string passed in is equal to the operatingSystem component of the
     * version information in this Host object and false otherwise.
     * @param operatingSystem The string to compare against.
     * @return True if and only if <code>operatingSystem</code> is equal to the
     * operatingSystem component. <code>operatingSystem</code> can be <code>null</code>.
     */
    public boolean isOperatingSystem(String operatingSystem)
    {
	boolean retval;

	if (this.operatingSystem == null)
	    retval = (operatingSystem == null);
	else
	    retval = (this.operatingSystem.compareTo(operatingSystem) == 0);

	return retval;
    }

    /** Changes the operatingSystem component of the version information represented by this Host
     * object to the one passed in.
     * @param operatingSystem The new operatingSystem component.
     */
    public void setOperatingSystem(String operatingSystem)
    {
      	this.operatingSystem = operatingSystem;
    }

    /** Returns the Operating System release level of the version information represented by
     * this Host object.
     * @return The release level.
     */
    public String getOSRelease()
    {
      	return osRelease;
    }

    /** Returns true if the string passed in is equal to the operatingSystemRelease component of the
     * version information in this Host object and false otherwise.
     * @param osRelease The string to compare against.
     * @return True if and only if <code>osRelease</code> is equal to the
     * operatingSystemRelease component. <code>osRelease</code> can be <code>null</code>.
     */
    public boolean isOSRelease(String osRelease)
    {
	boolean retval;

	if (this.osRelease == null)
	    retval = (osRelease == null);
	else
	    retval = (this.osRelease.compareTo(osRelease) == 0);

	return retval;
    }

    /** Changes the OS release component of the version information represented by this Host
     * object to the one passed in.
     * @param osRelease The new OS release component.
     */
    public void setOSRelease(String osRelease)
    {
      	this.osRelease = osRelease;
    }

    /** Returns the platform component of the version information represented by this Host object.
     * @return The platform.
     */
    public String getPlatform()
    {
      	return platform;
    }

    /** Returns true if the string passed in is equal to the platform component of the
     * version information in this Host object and false otherwise.
     * @param platform The string to compare against.
     * @return True if and only if <code>platform</code> is equal to the
     * platform component. <code>platform</code> can be <code>null</code>.
     */
    public boolean isPlatform(String platform)
    {
       	boolean retval;

	if (this.platform == null)
	    retval = (platform == null);
	else
	    retval = (this.platform.compareTo(platform) == 0);

	return retval;
    }


    /** Returns the host name component of the version information represented by this Host object.
     * @return The host name.
     */
    public String getHostName()
    {
      	return hostName;
    }

    /** Returns true if the string passed in is equal to the host name component of the
     * version information in this Host object and false otherwise.
     * @param hostName The string to compare against.
     * @return True if and only if <code>hostName</code> is equal to the host name component.
     * <code>hostName</code> can be <code>null</code>.
     */
    public boolean isHostName(String hostName)
    {
       	boolean retval;

	if (this.hostName == null)
	    retval = (hostName == null);
	else
	    retval = (this.hostName.compareTo(hostName) == 0);

	return retval;
    }

    /** Changes the host name component of the version information represented by this Host
     * object to the one passed in.
     * @param hostName The new host name.
     */
    public void setHostName(String hostName)
    {
      	this.hostName = hostName;
    }

    /*
     * Sets the revision of the boot firmware. Input is expected to be a String
     * clearly representing an integral value.
     * @param bootFirmware the new version number of the boot firmware.
     */
    public void setBootFirmware(String bootFirmware)

	throws InvalidVersionException {

	// If Version rejects the text, InvalidVersionException propagates and the previous firmware
	// version stays.
	this.bootFirmware = new Version(bootFirmware);
    }

    public void setMemorySize(String memorySize)
    {
	// The string is stored before parsing. A non-numeric value therefore updates the string,
	// throws NumberFormatException and leaves the megabyte count unchanged; "512" gives 512.
	this.memorySizeString = new String(memorySize);
	this.memorySize = Integer.parseInt(memorySize);
    }

    /** Changes the platform component of the version information represented by this Host
     * object to the one passed in.
     * @param platform The new platform component.
     */

    public void setPlatform(String platform)
    {
      	this.platform = platform;
    }

    /** Returns the architecture component of the version information represented by this Host object.
     * @return The architecture.
     */
    public String getArchitecture()
    {
      	return architecture;
    }

    /** Returns true if the string passed in is equal to the architecture component of the
     * version information in this Host object and false otherwise.
     * @param architecture The string to compare against.
     * @return True if and only if <code>architecture</code> is equal to the
     * architecture component. <code>architecture</code> can be <code>null</code>.
     */
    public boolean isArchitecture(String architecture)
    {
	boolean retval;

	if (this.architecture == null)
	    retval = (architecture == null);
	else
	    retval = (this.architecture.compareTo(architecture) == 0);

	return retval;

    }

    /** Changes the architecture component of the version information represented by this Host
     * object to the one passed in.
     * @param architecture The new architecture component.
     */
    public void setArchitecture(String architecture)
    {
      	this.architecture = architecture;
    }

    /*
     * Returns the current revision of the boot firmware. The return value should be
     * clearly representing an integral value.
     * @return the new version number of the boot firmware. Possibly null.
     */
    public Version getBootFirmware() {

	return bootFirmware;
    }

    /**
     * Returns 0 until setMemorySize succeeds.
     */
    public int getMemorySizeMegabytes()
    {
	return memorySize;
    }

     /** Reads the list of installed but active hardware device drivers.
     * @return the list of device drivers.
     */
    public Enumeration getDrivers() {
	
	// Enumerates the backing vector itself, not a copy.
	return driverDatabase.elements(); //returned
    }

    public void addDrivers(Enumeration drivers) {

	if (drivers == null)
	    return;

	try{

	    while (drivers.hasMoreElements()) {

		// A non-String element throws ClassCastException, which the handler below logs at level 4;
		// elements after it are not added. Null elements are skipped.
		String driver = (String) drivers.nextElement();

		if (driver == null)
		    continue;

		addDriver(driver);
		
	    }

	    }

	catch (Exception e) {

	    log.println(this, 4,
			"Host.addDrivers(Enumeration list): " + e.getMessage());

	}

    }
    
    /** Inserts a device driver into the active device drivers list.
     * @param driver the device driver to insert
     */
    public synchronized void addDriver(String driver) {
	
	// Drivers equal to one already listed are ignored, so each appears once.
	if(!driverDatabase.contains(driver))
	    driverDatabase.addElement(driver);
    }

    public void initDrivers() {

	driverDatabase = new Vector();
    }
    
    /** Tests for the presence of a particular driver.
     * @param driver the device driver of interest
     * @return true if the driver on which this method is invoked contains the given driver
     */
    public boolean hasDriver(String driver) {
	
	return driverDatabase.contains(driver); // returned
    }
    
    /** Indicates whether this host has any associates or not.
     * @return whether this host has any associates or not.
     */
    public boolean hasAssociates() {
	
	if(getAssociateCount() == 0)
	    return false;
	
	return true;
    }

    /** Returns the number of associates for this host.
     * @return the number of associates for this host.
     */
    public int getAssociateCount() {
	
	return totalAssociates;
    }
    
    /** Returns an Enumeration of all the associated hosts (should this host be a primary host).
     * @return an Enumeration of all the associated hosts (should this host be a primary host).
     */
    public Enumeration getAssociates() {
	
	return associateDatabase.elements(); // returned
    }
    
    public void addAssociates(Enumeration assoc) {
	
	if (assoc == null)
	    return;
	
	try{
	    
	    while (assoc.hasMoreElements()) {
		
		// Same rule as addDrivers: a non-Host element stops the loop and is logged, while a null
		// element is skipped.
		Host host = (Host) assoc.nextElement();
		
		if (host == null)
		    continue;
		
		addAssociate(host);
	    }
	    
	}
	
	catch (Exception e) {
	    
	    log.println(this, 4,
			"Host.addAssociates(Enumeration list): " + e.getMessage());
	}
	
    }
    
    /** Adds an associated host object to the list of associates belonging to this host.
     * @param host the associate to insert and reference for added use.
     */
    public synchronized void addAssociate(Host host)
	throws IllegalAccessException {
	
	if(associateDatabase == null || host == null)
	    return;
	
	// Both lookup keys must be present; a host missing either is refused with
	// IllegalAccessException instead of being stored.
	if(host.getAddress() == null ||
	   host.getType() == null)

	    throw new IllegalAccessException("Associate has a null " +
				     "key and may not be inserted.");
	
	try{
	    
	    // The associate is flagged, and its session properties are created, before insertion. A
	    // host rejected below as a duplicate address is therefore still marked as an associate,
	    // while totalAssociates is not incremented.
	    host.markAsAssociate(true); // flag this host as an associate now
	    associateDatabase.addObject(host);
	    // Counts only successful inserts; this is the figure getAssociateCount and hasAssociates
	    // report.
	    totalAssociates++; // update hosts number of associates stat
	}

	catch (DuplicateEntryException e) {
	    // associate already in list, leave it there
	}
	
    }
    
    public void initAssociates() {
	
	// These are the keys of the associate store. getAddress() identifies one host, while getType()
	// may repeat (see allowDuplicates below); addAssociate refuses hosts where either is null.
	String[] resolutable = {"getAddress()", "getType()"};
	
	try {
	    
	    associateDatabase =
		new MemoryAdapter(Class.forName("com.sun.patchpro.host.Host"),
				  resolutable);
	    
	    associateDatabase.allowDuplicates("getType()", true);

	}
	
	catch(Exception e) {
	    
	    e.printStackTrace();
	    System.out.println("Couldn't create associates database.");
	    
	}
	
    }

    /** Tests for the presence of an associate based on its host address.
     * @param address the host address of the associate in question
     * @return true if the associate is present
     */
    public boolean hasAssociateByAddress(String address) {
	
	// A missing store or a null address yields false instead of an exception.
	if(associateDatabase == null || address == null)
	    
	    return false;
	
	try{
	    
	    associateDatabase.findObject("getAddress()",
					 address);
	    
	    // if no such associate exists an exception will be thrown,
	    // therefore, the caller can assume the associate exists
	    // by the return true statement below and it can forget
	    // about a return null concept in the NoSuchObjectException
	    
	    return true; // result obtained
	}
	
	catch(NoSuchObjectException e) {
	    
	    return false; // no result obtained
	}

	catch(NoSuchFieldException e) { // caught in a dev environment only
	    
	    return false;
	}	
    }

    /** Tests for the presence of an associate based on its platform.
     * @param type the platform type of the associate in question.
     * @return true if the associate is present
     */
    public boolean hasAssociateByType(String type) {

	boolean bool =false;
	
	// This host itself counts: a matching hostType answers true without consulting the associates.
	if(isType(type)) {
	    
	    bool = true; // result obtained
	}

	else if(!(associateDatabase == null || type == null)) {
	    
	    try{
		
		associateDatabase.findObject("getType()",
					     type);
		
		bool = true; // result obtained
	    }
	    
	    catch(NoSuchObjectException e) {
		
		bool = false; // no result obtained
	    }
	    
	    catch(NoSuchFieldException e) { // caught in a dev environment only
		
		bool = false;
	    }
	}
	
		
	return bool;
    }
    
    /** Returns the associated host matching the host address given.
     * @param info the host address of the associated host
     * @return the associate host
     */
    public Host getAssociateByAddress(String info)
	
	throws NoSuchAssociateException {

	Object associate;
	Host host;

	// The host's own address returns this host; only other addresses go to the associate store.
	if(isAddress(info)) {
	    
	    host = this; // result obtained
	}

	else if(associateDatabase == null || info == null) {
	    
	    // Bad arguments give the unchecked PatchProRuntimeException, while an unknown address
	    // gives the checked NoSuchAssociateException below.
	    throw new PatchProRuntimeException("getAssociate: bad arguments.");
	}
	
	else{
	    
	    try{
		
	    associate =
		associateDatabase.findObject("getAddress()",
					     info.toString());

	    host = (Host) associate; // result obtained
	}
	
	    catch(NoSuchObjectException e) {
		
		throw new NoSuchAssociateException(info);
	    }
	
	    catch(NoSuchFieldException e) { // caught in a dev environment only
		
		throw new PatchProRuntimeException(e);
	    }
	}
	
	return host; // returned
    }
    
    /** Returns an Enumeratin of associates matching the platform type given.
     * @param type the associate platform type
     * @return an enumeration of the associates matching the platform
     * given
     */
    public Enumeration getAssociatesByType(String type)
	
	throws NoSuchObjectException, NoSuchFieldException {
	
	Vector vector = new Vector();
	Enumeration list =
	    associateDatabase.findList("getType()",
				       type);

	// When its type matches, this host comes first, followed by the associates in the order
	// findList returns them.
	if(isType(type))
	    vector.add(this);
	    
	while(list.hasMoreElements()) {
		
	    // findList returns store indices as Integers; getObject turns each back into a host.
	    vector.add(associateDatabase.getObject(((Integer)
		    list.nextElement()).intValue()));
	}
	    
	return vector.elements(); // returned
    }
    
    /** Returns an Enumeration of all of the hardware components currently set for this host.
     *@return an Enumeration of all of the hardware components currently set for this host.
     */
    public Enumeration getHardwareComponents() {
	
	return hardwareDatabase.elements(); // returned
    }
    
    public void addHardwareComponents(Enumeration hardware) {
	
	if (hardware == null)
	    return;
	
	try{
	    
	    while (hardware.hasMoreElements()) {
		
		// A non-HardwareComponent element stops the loop and is logged; null elements are skipped.
		HardwareComponent hardComp = (HardwareComponent) hardware.nextElement();
		
		if (hardComp == null)
		    continue;
		
		addHardwareComponent(hardComp);
	    }
	    
	}
	
	catch (Exception e) {
	    
	    log.println(this, 4,
			"Host.addHardwareComponents(Enumeration list): " + e.getMessage());
	}
	
    }

    /** Inserts new hardware components into the current list.
     * @param comps the component to add
     */
    public synchronized void addHardwareComponent(HardwareComponent comps) {

	try {

	    hardwareDatabase.addObject(comps);

	}

	catch(DuplicateEntryException e) {
	    
	    // component already present
	    
	}

	catch(IllegalAccessException iae) {

	}
    }

    public void initHardwareComponents() {

	// Both keys may repeat, so several components can share a product or a full name.
	String[] resolutable = {"getProduct()" , "getFullName()"};	

	try {

	    hardwareDatabase =
		new MemoryAdapter(Class.forName("com.sun.patchpro.host.HardwareComponent"),
				  resolutable);

	    hardwareDatabase.allowDuplicates("getProduct()", true);
	
	    hardwareDatabase.allowDuplicates("getFullName()", true);
	}

	catch(Exception e) {
	    
	    e.printStackTrace();
	    System.out.println("Couldn't create hardware component database.");

	}
	
    }

	/** Tests for the presence of a particular hardware component.
	 * @param name the product name of the hardware component of interest
	 * @param rev the revision of the hardware component of interest
	 * @return true if a component with exactly this name and revision is present
	 */
	public boolean hasExactHardwareComponent(String name, String rev) {
	    
	    boolean bool = false;
	    
	    if(!(hardwareDatabase == null || name == null || rev == null)) {
		
		// The lookup key is name + "~" + rev, e.g. "X" and "3" give "X~3", so only components
		// whose getFullName() yields that exact text match.
		try{
		    
		    // find the component on the host, if it is present

		    hardwareDatabase.findObject("getFullName()",
						name + "~" + rev);

		    bool = true; // result obtained
		}

		catch(NoSuchObjectException e) {

		    bool = false; // result not obtained
		}

		catch(NoSuchFieldException e) { // caught in a dev environment only
		    
		    bool = false;
		}
	    }

	    return bool; // returned
	}

	/** Tests for the presence of a particular hardware component and
	 * returns its revision level
	 * @param name the product name of the hardware component of interest
	 * @return the revision level of the component
	 */
	public String getHardwareComponentRev(String name)
			
	    throws NoSuchObjectException, NoSuchFieldException {
	    
	    HardwareComponent process;
	    
	    // A missing store or name is reported as NoSuchObjectException, the same as an unknown
	    // product.
	    if(hardwareDatabase == null || name == null)
		
		throw new NoSuchObjectException("getHardwareComponent: bad argument");

	    // find the component on the host, if it is present

	    process =
		(HardwareComponent) hardwareDatabase.findObject("getProduct()",
								name);

	    return process.getRevision(); // returned
	}

	/** Tests for the presence of a particular hardware component.
	 * @param name the hardware component of interest
	 * @return true if the component on which this method is invoked matches the component given
	 */
	public boolean hasHardwareComponent(String name) {
	    
	    // Every failure, including a null name or a missing store, reads as absent.
	    try{

		// find the component on the host, if it is present
		
		hardwareDatabase.findObject("getProduct()",
					    name);

		return true;
	    }
	    
	    catch(NoSuchObjectException e) {}
	    
	    catch(Exception e2) {}
		
	    return false;

	}

    
	// Sometimes there's a need to iterate through all the realizations on a system, even
	// ones which have been marked for non-usage, so there would be a need for a method
	// here which would fetch all realizations, without regard to their status.

	public Enumeration getAllRealizations() {
	    return new RealizationEnumerator(realizationsDatabase.elements());
	}
	    


	/*
	 * Returns an Enumeration of all active realizations currently set for this host.
	 * @return an Enumeration of all realizationes currently set for this host.
	 */
	public Enumeration getRealizations() {

	    // Only entries flagged installed are returned; getAllRealizations also includes those
	    // flagged absent.
	    Vector installedRealizations = new Vector();
	    Enumeration effect = realizationsDatabase.elements();


	    while (effect.hasMoreElements()) {
		RealizationStatus rs = (RealizationStatus) effect.nextElement();
		if (rs.isInstalled)
		    installedRealizations.addElement(rs);
		
	    }
	    return new RealizationEnumerator(installedRealizations.elements());
	}

	public void addRealizations(Enumeration list) {

	    if(list == null)
		
		return;
	    
	    try{
		
		while(list.hasMoreElements()) {
		    
		    // A non-Realization element stops the loop and is logged; null elements are skipped.
		    // Each one added is flagged present.
		    Realization realization = (Realization) list.nextElement();
		    
		    if(realization == null)
			
			continue;
		    
		    addRealization(realization);		    
		}
	    }
	    
	    catch(Exception e) {
		
		log.println(this, 4,
			    "Host.addRealizations(Enumeration list): " +
			    e.getMessage());
	    }
	}

	/*
	 * Inserts new realizations into the host's realizations list setting it
	 * to "present"
	 * @param realization the realization to insert
	 */
	public void addRealization(Realization realization) {

	    addRealization(realization, true);
	    
	}
	/*
	 * Inserts a new realization into the host's realization list and
	 * charts its "presence".
	 * @param realization the realization to insert.
	 * @param present whether this realization is present or not.
	 */
	public synchronized void addRealization(Realization realization, boolean present) {
	
	    // Built up front, but stored only when modifyRealization reports the realization as
	    // unknown.
	    RealizationStatus ds = new RealizationStatus(realization, present);

	    // If the realization string is already known, only its installed flag is updated.
	    // NoSuchRealizationException is the signal to insert ds instead.
	    try {
		/* If the Realization is already in the system,
		   there's no need to ever re-add it! */
		modifyRealization(realization, present);
	    } catch (NoSuchRealizationException e) {
		try {
		    realizationsDatabase.addObject(ds);
		}
		catch(DuplicateEntryException e2) { // realization already exists

		    // do nothing for this one
		}
		catch(IllegalAccessException iae) {}
		catch (Exception et) {
		    log.println(this, 3,
				"Host.addRealization()Unexpected Exception - " +
				et.getMessage() + ".");
		    }
	    }
		
	}

	/**
	 * Marks a known realization present; an unknown one throws NoSuchRealizationException instead
	 * of being added.
	 */
	public void verifyRealization(Realization r) throws NoSuchRealizationException {
	    modifyRealization(r, true);
	}

	public void verifyRealization(Realization r, boolean b) throws NoSuchRealizationException {
	    modifyRealization(r, b);
	}

	public void initRealizations() {

	    // The keys reach through RealizationStatus to its realization. Several entries may share a
	    // basename, but the full realization string identifies a single entry.
	    String[] resolutable = {"realization.getBasename()" , "realization.getRealizationString()"};
	
	    try{
		
		realizationsDatabase =
		    new MemoryAdapter(Class.forName("com.sun.patchpro.host.RealizationStatus"),
				      resolutable);
		realizationsDatabase.allowDuplicates("realization.getBasename()", true);
	    }
	
	    catch(Exception e) {
		
		System.out.println("Couldn't create Realization database.");
	    }
	}

	public boolean hasExactRealization(Realization r)
	    throws UnknownRealizationException {
	    
	    boolean conclusion = true;

	    if (r == null)
		throw new UnknownRealizationException("Host.hasExactRealization(): " +
						      "The null realization is meaningless.");
	    if (realizationsDatabase == null)
		throw new UnknownRealizationException("Host.hasExactRealization(): " +
						      "No realizations are present.");
	    else {

		String rString = r.getRealizationString();

		try {
		    
		    // A realization string that is not stored makes findObject throw, and that is turned
		    // into UnknownRealizationException below rather than into a false result.
		    RealizationStatus ds = (RealizationStatus) realizationsDatabase.findObject("realization.getRealizationString()", rString);
		    
		    // The entry exists but may be flagged absent, so the answer is its installed flag.
		    conclusion = ds.isInstalled;

		} catch (Exception e) {
		    
		    throw new UnknownRealizationException("Host.hasExactRealization(): " +
							  "The realization provided has" +
							  "not been tested.");

		}
	    }

	    return conclusion;
	}
	
	public boolean hasRealization(Realization r) throws UnknownRealizationException {


	    Enumeration rSet;
	    boolean conclusion = false;
	    
	    if (r == null) // debugging check only
		throw new UnknownRealizationException("Host.hasExactRealization(): " +
						      "The null realization is meaningless.");
	    if (realizationsDatabase == null) // debugging check only
		throw new UnknownRealizationException("Host.hasExactRealization(): " +
						      "No realizations are present.");

	    // An exact realization string unknown to this host lands in the catch below. A known but
	    // uninstalled exact match instead goes on to the installed entries of the same basename,
	    // whose version must be at least the requested one.
	    try {

		// First check for the exact case
		conclusion = hasExactRealization(r);
 
		if (!conclusion) {

		    try {
			// Then run through the realizations with same basename
		    
			rSet = getRealizationStatusByName(r.getBasename());
		    
			boolean looking = true;

			while (rSet.hasMoreElements() && looking) {
			    RealizationStatus rs = (RealizationStatus) rSet.nextElement();
			    if (rs.isInstalled && (rs.realization.getVersion().compareTo(r.getVersion()) >= 0))
				looking = false;
			}
			
			conclusion = (looking == false); // Query represents assertion

		    } catch (NoSuchObjectException noe) {
			
			// This UnknownRealizationException is still inside the outer try, so the handler below
			// catches it and retries the basename lookup before anything reaches the caller.
			throw new UnknownRealizationException("Host.hasExactRealization(): " +
							      "No such Realization.");
			
		    }
		}
        
	    }
	    // The exact realization is unknown, so fall back to the installed
	    // realizations sharing its basename.
	    catch ( UnknownRealizationException ure ) {

		try {
		    rSet = getRealizationStatusByName(r.getBasename());
		} catch (NoSuchObjectException noe) {
		    
		    throw new UnknownRealizationException("Host.hasExactRealization(): " +
							  "No such Realization.");
		    
		}

		// getRealizationStatusByName returns only installed entries, so an empty set here means no
		// installed realization shares the basename; this is reported as an exception, not as
		// false.
		if (!rSet.hasMoreElements())
		    throw new UnknownRealizationException("Host.hasRealization(): " +
							  "Realization " + r.getBasename() + " is not present.");
		else {
		    if (rSet.hasMoreElements()) {
			RealizationStatus smallestSeen = (RealizationStatus) rSet.nextElement();
			while (rSet.hasMoreElements()) {
			    RealizationStatus nextSeen = (RealizationStatus) rSet.nextElement();
			    if ( (smallestSeen.realization.getVersion().compareTo(nextSeen.realization.getVersion()) < 0) &&
				 (nextSeen.isInstalled))
				smallestSeen = nextSeen;
			}

			if ( smallestSeen.realization.getVersion().compareTo(r.getVersion()) >= 0) {
			    conclusion = smallestSeen.isInstalled;
			}
			
		    }
		}
	    }
	    
	    return conclusion;
	}

	/*
	 * Returns a Realization on this host with the given name.
	 * @param name the String representing the basename of the desired realization.
	 * @return The Realization on this Host with that name or <code>null</code> if
	 * none was present.
	 */
	// Essentially the same logic used in hasRealization, here restated in
	// a quicker form.

	public Realization getRealizationByName(String name) {

	    // Returns null for a missing store, a null name or no installed entry; other failures are
	    // raised as Error.
	    if (realizationsDatabase == null || name == null) { // not everything's loaded
		return null;
	    }

	    try {

		Enumeration rSet = getRealizationStatusByName(name);
		Realization result = null;

		if (!rSet.hasMoreElements())
		    return null;

		RealizationStatus smallestSeen,nextSeen;
		smallestSeen = (RealizationStatus) rSet.nextElement();

		while (rSet.hasMoreElements()) {
		    nextSeen = (RealizationStatus) rSet.nextElement();
		    if  ( (smallestSeen.realization.getVersion().compareTo(nextSeen.realization.getVersion()) < 0) &&
			  (nextSeen.isInstalled) )
			smallestSeen = nextSeen;
		}
	     	
		if (smallestSeen.isInstalled)
		    result = smallestSeen.realization;
		else {
		    return null;
		}
		
		return result;

	    } catch (NoSuchObjectException noe) {

		return null;

	    } catch (Exception e) {

		throw new Error("Critical internal error in Host:\n " + e.getMessage());

	    }
 	}
    
	/*
	 * Returns an Enumeration of all software packages currently set for this host.
	 * @return an Enumeration of all software packages currently set for this host.
	 */
	public Enumeration getSoftwarePackages() {
	    
	    return softwareDatabase.elements(); //returned
	}
    
	public void addSoftwarePackages(Enumeration list) {
	    
	    if(list == null)
		
		return;
	    
	    try{
		
		while(list.hasMoreElements()) {
		    
		    // A non-SoftwarePackage element stops the loop and is logged; null elements are
		    // skipped.
		    SoftwarePackage software = (SoftwarePackage) list.nextElement();
		    
		    if(software == null)
			
			continue;
		    
		    addSoftwarePackage(software);
		}
	    }
	    
	    catch(Exception e) {
		
		log.println(this, 4,
			    "Host.addSoftwarePackages(Enumeration list): " +
			    e.getMessage());
	    }
	}

    /**
     * Inserts new software packages into the host's softwarePackages list.
     * @param sw the software package to insert
     */
    public void addSoftwarePackage(SoftwarePackage sw) {

	try {
					
	    softwareDatabase.addObject(sw);
			
	}

	catch(DuplicateEntryException e) { // software package already exists
			
	    // do nothing for this one
	}

	catch(IllegalAccessException iae) {}
    }

    public void initSoftwarePackages() {

	// Name and full name may both repeat in this store.
	String[] resolutable = {"getName()" , "getFullName()"};	

	try {

	    softwareDatabase =
		new MemoryAdapter(Class.forName("com.sun.patchpro.host.SoftwarePackage"),
				  resolutable);

	    softwareDatabase.allowDuplicates("getName()", true);
	    softwareDatabase.allowDuplicates("getFullName()", true);
	}

	catch(Exception e) {

	    System.out.println("Couldn't create software database.");
	}

    }

    /**
     * Tests for the presence of a particular software package (of an exact revision).
     * @param software the software package of interest
     * @return true if the software package on which this method is invoked contains the given software package
     */
    public boolean hasExactSoftwarePackage(SoftwarePackage software) {
	    
	// A missing store or a null package reads as absent.
	if(softwareDatabase == null || software == null)

	    return false;
	
	try{
	    
	    softwareDatabase.findObject("getFullName()",
					software.getFullName());
	    return true;
	}
	
	catch(NoSuchObjectException e) {}

	    catch(NoSuchFieldException e) {
			
			return false;
	    }

	return false;

    }

    /**
     * @param name
     * @return Returns the revision of a particular software package on host        (or null if this package doesn't appear.)
     */
    public String getSoftwarePackageRev(String name) {
			
			SoftwarePackage object;
			
			// Null is returned for a missing store, an unknown name and a failing lookup alike;
			// only unexpected failures are logged.
			if (softwareDatabase == null || name == null)
					
					return null;
			
			try{
		
					object =
							(SoftwarePackage) softwareDatabase.findObject("getName()",
																														name);
					return object.getVersion();

			}
			
			catch(NoSuchObjectException e) {
					
        return null;

      } 
			
			catch (Exception e) {

					log.println(this, 4,
											"Host.getSoftwarePackageRev(String name): " +
											e.getMessage());

					return null;

			}
    }


    /** Tests for the presence of a particular software package (of any revision).
     * @param name the name of the software package of interest
     * @return true if the software package on which this method is invoked contains this package, of anything other than a revision
     */
    public boolean hasSoftwarePackage(String name) {
			
			// Any failure, including a null name or a missing store, reads as absent.
			try{

					softwareDatabase.findObject("getName()",
																			name);

					return true;
	    }
			
			catch(NoSuchObjectException e) {
			}
			
			catch(Exception e) {
			}
			
			return false;
	}
    

    /** retrieves the Software Package of the given name
     * @param name the name of the software package to retrieve
     * @return null if no such SoftwarePackage is present
     */
    public SoftwarePackage getSoftwarePackage(String name) {

	// Stays null on any failure, not only when the name is unknown.
	Object object;
	SoftwarePackage rs = null;

	try{
			
			object =
					softwareDatabase.findObject("getName()",
																			name);
			
			rs = (SoftwarePackage) object;
			
	}
	
	    catch(NoSuchObjectException e) {}
			catch(Exception e2) {}

			return rs;
	}

    /**
     * Builds a new list on every call, with one IPatch per stored patch; adding to it does not add
     * patches to this host.
     */
    public PatchListImpl getPatchesDtl() {

	PatchListImpl dtl = new PatchListImpl();
	Enumeration patches = patchDatabase.elements();

	while(patches.hasMoreElements()) {

	    dtl.addIPatch(new IPatch((Patch) patches.nextElement()));
	}

	return dtl;
    }

    /**
     * Returns PatchIDs rather than Patch objects; isIdentical feeds them to hasExactPatchID.
     */
    public Enumeration getAppliedPatches() {

	Vector patchIDs = new Vector();
	Enumeration enun = patchDatabase.elements();

	while(enun.hasMoreElements()) {

	    patchIDs.add(((Patch) enun.nextElement()).getPatchID());
	}

	return patchIDs.elements();
    }


    /** Get the PatchList on this host. Returned is a collection of IPatch records, one for each
     * patch.
     * @return A patchlist with Details.
     */
    public PatchList getPatches()
    {
	return getPatchesDtl();
    }

    /** Append a list of Patches (specified by Enumeration of PatchIDs) to the current list of Patches in the Host.
     * If a patch already is present, no action is taken.
     * @param patches The new Patches to append.
     */
    public void addPatches(Enumeration patches)
    {
      	if(patches == null)

	    return;

	try {

	    while(patches.hasMoreElements()) {

 		// Elements must be PatchIDs; another type stops the loop and is logged, while nulls are
 		// skipped.
 		PatchID patch = (PatchID) patches.nextElement();

		if(patch == null)

	            continue;

		addPatchID(patch);
	    }
	}

	catch(Exception e) {

	    log.println(this, 4,
			"Host.addPatches(String name): " +
			 e.getMessage());
	}
    }

    /** Appends a new PatchID to the list of Patches.
     * @param patch The patchid, expressed as a basecode & version, to add.
     */
    public void addPatchID(PatchID patch) {

	try {


	    // Patch IDs are wrapped in a PatchImpl so they share the store with full Patch objects
	    // added by addPatch; a duplicate ID is ignored.
	    patchDatabase.addObject(new PatchImpl(patch));

	}

	catch(DuplicateEntryException e) { // patch already exists

	}

	catch(IllegalAccessException iae) {}
    }

    public void addPatch(Patch patch) {

	try {

	    patchDatabase.addObject(patch);

	}

	catch(DuplicateEntryException e) {
	}

	catch(IllegalAccessException iae) {}
    }

    public void initPatches() {

	// getPatchIDKey() identifies one revision, so adding the same patch ID twice keeps one entry.
	// getBasecodeKey() may repeat, so 108108-01 and 108108-02 are both kept.
	String[] resolutable = {"getBasecodeKey()" , "getPatchIDKey()"};	

	try {

	    patchDatabase =
		new MemoryAdapter(Class.forName("com.sun.patchpro.patch.Patch"),
				      resolutable);

	    patchDatabase.allowDuplicates("getBasecodeKey()", true);
	}

	catch(Exception e) {

	    e.printStackTrace();
	    System.out.println("Couldn't create patch ID database.");
	}

    }

    /**
     * Tests for the presence of a particular patch (of an exact revision).
     * @param patchID the patch (e.g. "222222-02") of interest
     * @return true if the host has exactly this patch applied
     */
    public boolean hasExactPatchID(PatchID patchID) {
	    
	if(patchDatabase == null || patchID == null)

	    return false;
	
	patchID.getPatchID();

	try{

		patchDatabase.findObject("getPatchIDKey()",
					 patchID.getPatchID());
		return true;
	    }
	
	catch(NoSuchObjectException e) {
		
		return false;
	}
	
	catch(Exception e) {
	    
	    return false;
	}
	
    }


    /**
     * @param name
     * @return Returns the revision of a particular patch
     */
    public String getPatchRev(String name) {
			
			Patch object;
			
			if (patchDatabase == null || name == null)
					
					return null;
			
			try{
		
					// When several revisions of one basecode are stored, this returns whichever
					// entry findObject yields; getLatestPatchRev scans them all.
					object =
							(Patch) patchDatabase.findObject("getBasecodeKey()", name);

					return object.getPatchID().getRevision();

			}
			
			catch(NoSuchObjectException e) {
					
			        return null;

			} 
			
			catch (Exception e) {

					log.println(this, 4,
											"Host.getPatchRev(String name): " +
											e.getMessage());

					return null;

			}
	}


    public String getLatestPatchRev(String name) {

	Patch object;

	if (patchDatabase == null || name == null)

		return null;

	try {

	    Enumeration enun; object = null; int i = 0;
	    // findList yields store indices, not patches; each is resolved through getObject below.
	    enun = patchDatabase.findList("getBasecodeKey()", name);
	    String maxSeen = null;

	    while(enun.hasMoreElements()) {

		i = (Integer) enun.nextElement();
		object = (Patch) patchDatabase.getObject(i);
		PatchID pid = object.getPatchID();

		// Revisions are compared as strings, character by character, so "03" ranks above "02"; the
		// highest string seen is kept.
		if (maxSeen == null ||
						   (maxSeen.compareTo(pid.getRevision()) < 0))
			maxSeen = pid.getRevision();
	    }
	    // Still null if the enumeration held no entries.
	    return maxSeen; // returned

	}

	catch(NoSuchObjectException e) {

        return null;

    }

    catch (Exception e) {

		log.println(this, 4,
					"Host.getPatchLatestRev(String name): " +
					e.getMessage());
       return null;
		}
	}



	/** Tests for the presence of a particular patch (of any revision).
	 * @param name the basecode of the patch of interest (e.g., "108108").
	 * @return true if the patch on which this method is invoked contains
	 * the given patch, of anything other than the revision component.
	 */
	public boolean hasPatchID(String name) {
		
		try{

			patchDatabase.findObject("getBasecodeKey()",
						 name);
			return true;
		}

		catch(NoSuchObjectException e) {}

		catch(Exception e) {
		}
		return false;
	}


    /**
     * Tests whether the host has the given patch applied at the given
     * or a later revision.
     * @param patchID the Patch for which the host will be tested.
     * @return true if the latest installed revision of the patch is at least
     * the revision given.
     * @exception NoSuchPatchException Thrown if the patch has an unusable revision.
     */
    public boolean hasPatch(PatchID patchID) throws NoSuchPatchException {

	int storedRevision, soughtRevision;
	boolean result = false;
	// patchID must be non-null. Its basecode selects every stored revision of the patch.
	String patchName = patchID.getBasecode();
	String patchRevision = patchID.getRevision();

	// The requested revision is compared as a number, e.g. "108108-05" gives 5. A non-numeric
	// revision is logged and thrown as NoSuchPatchException.
	try {
	    soughtRevision  = (new Integer(patchRevision)).intValue();
	} catch ( NumberFormatException nfe) {
	    log.println(this, 4,
			"Host.hasPatch(" + patchName + "-" + patchRevision +
			"): could not convert the provided patch " +
			"version to an int.");
	    throw new NoSuchPatchException("Host.hasPatch(" + patchName + "-" + patchRevision +
								    "): could not convert " +
								    "the provided patch version to an int.");

	}

	// Null means no revision of this basecode is stored; the method then answers false rather than
	// throwing.
	String storedRev =  getLatestPatchRev(patchName);
	if (storedRev != null) {

	    try {
		storedRevision = (new Integer(storedRev).intValue());
	    }
	    catch ( NumberFormatException nfe ) {
		log.println(this, 4,
		    "Host.hasPatch(" + patchName + "-" + patchRevision +
		    "): could not convert the installed patch " +
		    "version, " + storedRev + ", to an int.");
		throw new NoSuchPatchException("Host.hasPatch(" + patchName + "-" + patchRevision +
								    "): could not convert " +
								    "the installed patch version, " + storedRev + ", to an int.");
	    }

	    // Any equal or later revision satisfies the request: with 108108-07 installed, asking for
	    // 108108-05 gives true and asking for 108108-09 gives false.
	    if (storedRevision >= soughtRevision) {
		result = true;
	    }

	}
	return result;
    }

    /*
     * Internal convenience method which returns the Enumeration of installed
     * RealizationStatus entries with the same basename as the one passed as the argument.
     * @param name the basename of the Realizations of interest
     * @return an Enumeration of the installed realizations with that name.
     * @throws NoSuchObjectException if the name is null or the lookup fails.
     */
    private Enumeration getRealizationStatusByName(String name) throws NoSuchObjectException {
	
	Enumeration rSet;
	Integer nextIndex;


	// Only installed entries are returned. A null name or a missing key field is reported as
	// NoSuchObjectException.
	if (name == null)
	    throw new NoSuchObjectException("Host.hasExactRealization(): " +
					    "The null realization is meaningless.");
	    
	else {
	    
	    try {
		rSet = realizationsDatabase.findList("realization.getBasename()", name);
		
		
	    } catch(NoSuchFieldException nsfe) {

		log.println(this, 3,
			    "Host.getRealizationStatusByName(" + name + "): " +
			    "Nonexistent database field.");

		throw new NoSuchObjectException("Host.hasExactRealization(): " +
						"The null realization is meaningless.");

	    }

	    Vector result = new Vector();
	    Enumeration set = rSet;
	    while (set.hasMoreElements())
		try {

		    // findList gives indices; each is resolved and then kept only if flagged installed.
		    nextIndex = (Integer) set.nextElement();
		    RealizationStatus rs = (RealizationStatus) realizationsDatabase.getObject(nextIndex.intValue());
		    if (rs.isInstalled)
			result.addElement(rs);

		} catch (NoSuchObjectException noe) {

		    throw new NoSuchObjectException(noe.getMessage());

		}
	    

	    return result.elements(); // returned
	}
    }

	/*
	 * Internal method common to flagging the presence of a realization.
	 * @param r the Realization in question
	 * @param present whether it should now be classed as present or not.
	 */
	private void modifyRealization(Realization r, boolean present) throws NoSuchRealizationException {

	    try {
		// Looked up by the full realization string, so only the entry with exactly this string
		// changes; entries that merely share the basename keep their flags.
		RealizationStatus ds = (RealizationStatus) realizationsDatabase.findObject("realization.getRealizationString()", r.getRealizationString());
		ds.isInstalled = present;
	    } catch (NoSuchObjectException noe) {
		throw new NoSuchRealizationException("The realization " + r.getRealizationString() +
						     " is not known to this host.");
	    } catch (NoSuchFieldException nfe) {
		log.println(this, 3,
			    "Host.modifyRealization(" + r.getRealizationString() + "): could not modify database.");

	    }

	}

    /** Returns true if the hardwares that are the same (except primary keys) */
    public boolean isIdentical(Host h2) {
      	// h2's null-tolerant isX methods receive this host's values, so two null fields count as
      	// equal.
      	boolean result = true;
      	Enumeration comparison;
      	

      	// Compare operating system, architecture, and hardware...
      	if (!(h2.isOperatingSystem(operatingSystem) &&
		h2.isOSRelease(osRelease) &&
		h2.isArchitecture(architecture) &&
		h2.isPlatform(platform)))
				
	    result = false;

	// Compare the Realizations two systems share...

	comparison = h2.getAllRealizations();
	while (comparison.hasMoreElements()) {
	    try {
		if (hasExactRealization((Realization) (comparison.nextElement())))
		    continue;
		else result = false;
	    } 
	    catch (UnknownRealizationException ure) {
		
		result = false;
	    }

	    break;
	}

	// Compare the software packages...
		
	comparison = h2.getSoftwarePackages();
	// Checks only that every package of h2 is present here with the same full name; extra packages
	// on this host do not change the result.
	while (comparison.hasMoreElements())
	    if (!(hasExactSoftwarePackage((SoftwarePackage) (comparison.nextElement())))) {
		result = false;
		break;
	    }

	comparison = h2.getAppliedPatches();
	// The same one-way check for applied patches, matched by exact patch ID.
	while (comparison.hasMoreElements())
	    if (!(hasExactPatchID((PatchID)(comparison.nextElement())))) {
		result = false;
		break;
	    }

	// Compare the associate types of both hosts without assuming
	// that they are in the same order in both.
	// Returns the right answer here for getAssociateCount == 0 cases;
	// no need to make a special exception for them.

	comparison = h2.getAssociates();
	Enumeration current = getAssociates();

	int currentLength = 0;
	int comparisonLength = 0;
	Vector currentParameters = new Vector();
	Vector comparisonParameters = new Vector();

	while (comparison.hasMoreElements()) {
	    comparisonLength++;
	    comparisonParameters.add(((Host)(comparison.nextElement())).getType());
	}
	while (current.hasMoreElements()) {
	    currentLength++;
	    currentParameters.add(((Host) (current.nextElement())).getType());
	}

	// The associate counts must match before the types are compared; a matched type in the copy is
	// blanked to "" below.
	if ( currentLength != comparisonLength )
	    result = false;
	else
	    for (int currentCheckCount = 0; currentCheckCount < currentLength; currentCheckCount++) {
		String parameter = (String)(currentParameters.elementAt(currentCheckCount));
		boolean found = false;
		for (int compCount = 0; compCount < comparisonLength; compCount++)
		    if (parameter.compareTo((String) (comparisonParameters.elementAt(compCount))) == 0){
			comparisonParameters.setElementAt("",compCount);
			found = true;
			break;
		    }
			
		if (!found) {
		    result = false;
		    break;
		}
	    }

		return result;
    }

    /** 
     * Returns the sessionData associated with this Host, this controls the patch analysis/filtering process.
     * @return the sessionData for this Host.
     */
    public SessionData getSessionData(){

			return sessionData;
    }


    private PatchList getAppropriatePatchList(ReadOnlyHost host, int mode) {

	return host.getSessionData().getPatchList(mode);

    }

    public String getXMLPatchListSet(int indent)  {

	String result = "";
	try {
	    // Mode 1 is used, and an IndexOutOfBoundsException while building yields "" instead of a
	    // partial document.
	    result = getXMLPatchListSet(1, indent);
	} catch (IndexOutOfBoundsException e) {}

	return result;

    }

    public void printXMLPatchListSet(int indent) {

	printXMLPatchListSet(1, indent);

    }

    public void printXMLPatchListSet(int indent, PrintWriter out) {

	printXMLPatchListSet(1, indent, out);

    }

    public String getXMLPatchListSet(int mode, int indent) {

	String indentation = XMLFormatUtilities.indent(indent);

	Enumeration associates;
	StringBuffer result = new StringBuffer();
	String type  = getType();
	String name = getAddress();
	// No newline follows the XML declaration, so the DOCTYPE starts on the same line.
	result.append(indentation + "<?xml version=\"1.0\"?>" );
	result.append(indentation + "<!DOCTYPE patchlistset SYSTEM " +
		      "\"../lib/hostspatchlist.dtd\">\n");
	result.append(indentation + "<patchlistset>\n");
	// Each summary carries its host's type and address. The associates' lists come from their own
	// session data, and a null list is left out.
	PatchList pl = getAppropriatePatchList(this, mode);
	if (pl != null)
	    result.append(pl.toSummaryXML(indent + 1, type, name));
	
	// Grab all appropriate lists for associates
	associates = getAssociates();
	while (associates.hasMoreElements()) {
	    Host associate = (Host) associates.nextElement();
	    type  = associate.getType();
	    name = associate.getAddress();
	    pl = getAppropriatePatchList(associate, mode);
	    if (pl != null)
		result.append(pl.toSummaryXML(indent + 1, type, name));
	}
	    result.append(indentation + "</patchlistset>\n");
	return result.toString();

    }

    public void printXMLPatchListSet(int mode, int indent) {
	
	System.out.println(getXMLPatchListSet(mode, indent));

    }

    public void printXMLPatchListSet(int mode, int indent, PrintWriter out) {
	
	// Uses print, not println, unlike the two-argument form, which writes to standard output with
	// a trailing newline.
	out.print(getXMLPatchListSet(mode, indent));

    }

    /**
     * Sets this associate's primary host to this <code>Host<code>.
     * @param newPH the primary host.
     */
    public void setPrimaryHost(Host newPH)
    {
	// addAssociate does not set this; an associate is linked to its primary host only through this
	// setter.
	primaryHost = newPH;
    }

    /**
     * An associate knows who its primary host on the fly, so now
     * our primary host will know it's primary host.
     * @return The primary host for a particular associate.
     */
    public Host getPrimaryHost()
    {
	return primaryHost;
    }

}

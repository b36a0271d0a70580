package com.sun.patchpro.host;

import com.sun.patchpro.util.LineParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

/**
 * define the data needed to determine packages installed.
 */
public class SoftwarePackage implements Serializable
{
	/**
	 * Separates version from patch level, as in "4.0.10,PATCH=3".
	 */
	static final String REVLEVELPREAMBLE = ",PATCH=";
	
	/** Constructor
	 * 
	 */
	public SoftwarePackage()
	{
	}

	/**
	 * pkginfo starts empty. The no-argument constructor leaves it and name/version null.
	 */
	public SoftwarePackage(String name, String version)
	{
		setName(name);
		setVersion(version);
		pkginfo = new Properties();
	}

	/**
	 * Reads pkgDir as a file of key=value lines. A line the parser cannot split becomes a key with
	 * an empty value. An IOException is ignored, keeping what was read so far.
	 */
	public SoftwarePackage(String name, String version, File pkgDir)
	{
		this(name, version);
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader( new FileReader( pkgDir ) );
			String line;
			LineParser p = new LineParser();

			String key = "";
			String value = "";

			while( (line = reader.readLine()) != null )
			{
				try
				{
					key = p.getTokenPrefix (line, "=");
					try
					{
						// Every quote becomes a space before trimming: NAME="a b" gives "a b", and
						// inner quotes become spaces.
						value = p.getTokenSuffix (line, "=").replace('"', ' ').replace('\'', ' ').trim();
					}
					catch (StringIndexOutOfBoundsException e)
					{
						value = "";
					}
				}
				catch(StringIndexOutOfBoundsException e)
				{
					key = new String(line);
					value = "";
				} 

				pkginfo.setProperty(key, value);
			}
		}
		catch( IOException e) {}
		finally
		{
			if (reader != null)
			{
				try { reader.close(); } catch (IOException e) {}
			}
		}

	}

	/** set the name of the package. In cases where the name is given with an
	 * instance number, such as harvid.2, the name will be parsed out, and
	 * put into the name and instance fields.
	 */
	public void setName(String str_name)
	{
		int dotIndex;
		
		// "harvid.2" gives name "harvid", instance 2. A non-numeric suffix such as "a.b.c" gives
		// name "a", instance 0.
		if ((dotIndex = str_name.indexOf('.')) > -1)
		{
			this.name = str_name.substring(0, dotIndex);
			try
			{
				this.instance = new Integer(str_name.substring(dotIndex+1));
			}
			catch (Exception e)
			{
				this.instance = 0;
			}
		}
		else
		{
			this.name = str_name;
			instance = 0;
		}
	}

	/** set the version of the package. In cases where the version is given with a
	 * patch level on it, such as 4.0.10,PATCH=3, it will be parsed out and put
	 * into the version and patchLevel field.
	 */
	public  void setVersion(String str_version)
	{
		String originalName = str_version;

		int patchLevelIndex;
		// Greater than 0, so a marker at index 0 leaves the whole string as the version.
		// patchLevel is not reset when the marker is absent.
		if ((patchLevelIndex = originalName.indexOf(REVLEVELPREAMBLE)) > 0)
		{
			String rev = originalName.substring(patchLevelIndex+REVLEVELPREAMBLE.length());
			try
			{
				// "4.0.10,PATCH=3" gives version "4.0.10", patchLevel 3; a non-numeric level gives
				// 0.
				this.patchLevel = new Integer(rev);
			}
			catch (Exception e)
			{
				this.patchLevel = 0;
			}
			this.version = originalName.substring(0, patchLevelIndex);
		}
		else
			this.version = str_version;
	}
	
	public void setProcessorArch(String str_processor)
	{
		this.processor = str_processor;
	}
	
	public void setDescription(String str_description)
	{
		this.description = str_description;
	}
	
	public String getBasecode()
	{
		return name;
	}
	
	public Properties getPkginfo()
	{
		return pkginfo;
	}
	
	/*
	 * method matches -  checks whether a passed in SW package matches this
	 * package by name and version.
	 */
	public boolean matches(SoftwarePackage p)
	{
		// Compares the parsed name and version only, so instance and patch level are ignored; both
		// names must be non-null.
		if (!(p.getName().compareTo(this.getName()) == 0))
			return false;

		if (!(p.getVersion().compareTo(this.getVersion()) == 0))
			return false;

		// Ignore Architecture for now.
		// Ignore Description, or install filename for now.
		return true;
	}

	public String getFullName()
	{
		// name harvid, instance 2, version 4.0 gives "harvid.2-4.0"; instance 0 gives
		// "harvid-4.0".
		if (this.instance > 0)
			return this.name + '.' + this.instance +'-'+this.version;
		else
			return this.name + '-'+this.version;	
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public int getPatchLevel()
	{
		return patchLevel;
	}
	
	public int getInstance()
	{
		return instance;
	}

	private int patchLevel = 0;
	private int instance = 0;
	
	private Properties pkginfo;
	
	private String description;
	private String processor;
	private String name, version;
}

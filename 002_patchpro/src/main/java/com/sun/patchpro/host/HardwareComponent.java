/*
 * Serializable description of one piece of hardware: vendor, product, revision, serial number and
 * locator. It renders as a short text line, a product~revision name, or an indented hwIdentifier
 * XML fragment. Subclasses override toString and toXML to add their own version fields, and
 * printXML prints whichever toXML the runtime class provides.
 */
package com.sun.patchpro.host;

import com.sun.patchpro.util.XMLFormatUtilities;

import java.io.Serializable;

public class HardwareComponent implements Serializable {

	// Class Variables
	static final long serialVersionUID = 3526446828258362608L;

	// Variables
	private String	vendor		= "";
	private String	product		= "";
	private String	revision	= "";
	private String	serialNo	= "";
	private String	locator		= "";

	public 	HardwareComponent() { }

	public HardwareComponent(String vendor,String product,String revision,String serialNo){
		this(vendor,product,revision,serialNo,"");
	}

	public HardwareComponent(String vendor,String product,String revision,String serialNo,String locator) {
		this.vendor		= vendor;
		this.product	= product;
		this.revision	= revision;
		this.serialNo	= serialNo;
		this.locator	= locator;
	}

	public void setVendor(String vendor)		{ this.vendor = vendor; }
	public void setProduct(String product)		{ this.product = product; }
	public void setRevision(String revision)	{ this.revision = revision; }
	public void setSerialNo(String serialNo)	{ this.serialNo = serialNo;	}
	public void setLocator(String locator)		{ this.locator = locator;	}

	public String getVendor()	{ return vendor;	}
	public String getProduct()	{ return product;	}
	public String getRevision()	{ return revision;	}
	public String getSerialNo()	{ return serialNo;	}
	public String getLocator()	{ return locator;	}

	public String getFullName() {
		StringBuffer	sb;

		sb = new StringBuffer();

		// For product "X" and revision "2" this returns "X~2"; vendor, serial number and locator
		// are not part of the name.
		sb.append(product + "~" + revision);
		return sb.toString();
	}

	public String toString() {
		StringBuffer	sb;

		sb = new StringBuffer();
		sb.append(vendor + " " + product + " " + "v. " + revision + " " + "s/n: " + serialNo);

		return sb.toString();
	}

	public String toXML(int i) {
		int	j;
		StringBuffer	sb;

		j = i + 1;
		sb = new StringBuffer();

		sb.append(XMLFormatUtilities.indent(i) + "<hwIdentifier>\n");

		sb.append(XMLFormatUtilities.indent(j) + "<vendor>" + getVendor() + "</vendor>\n");
		sb.append(XMLFormatUtilities.indent(j) + "<product>" + getProduct() + "</product>\n");
		sb.append(XMLFormatUtilities.indent(j) + "<revision>" + getRevision() + "</revision>\n");
		sb.append(XMLFormatUtilities.indent(j) + "<serialNo>" + getSerialNo() + "</serialNo>\n");
		sb.append(XMLFormatUtilities.indent(j) + "<locator>" + getLocator() + "</locator>\n");

		sb.append(XMLFormatUtilities.indent(i) + "</hwIdentifier>\n");

		return sb.toString();
	}

	public void printXML(int i) {
		System.out.println(toXML(i));
	}
}

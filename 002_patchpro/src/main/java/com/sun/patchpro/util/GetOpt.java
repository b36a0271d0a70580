package com.sun.patchpro.util;

/**
 * Parses command line options in the style of getopt.
 * In the option string a letter followed by ':' takes a mandatory
 * argument, a letter followed by ';' takes an optional argument.
 */
public class GetOpt
{
	private String argv[],optionString,optarg;
	/**
	 * optind is the index of the next argv element. It moves past each option and any argument it
	 * consumed.
	 */
	private int argc,optind = 0 ;
	static int MINUS_POSITION = 0;
	static int OPTION_POSITION = 1;
	static int AFTER_OPTION_POSITION =2;

	private static final String sccs_id = "1.4";

	/**
	 * @param inputOptions The command line arguments.
	 * @param optionString "abc" means -a -b -c with no args. "a:b;c" means
	 * -a and -b with mandatory arg and optional arg respectively
	 */
	public GetOpt(String inputOptions[],String optionString) {
		this.argv = inputOptions;
		this.optionString = optionString;
		argc  = argv.length;
	}

	/**
	 *  @returns the next option, or -1 when no options are left.
	 */
	public int getNextOption() throws GetOptException{
		optarg = null;

		// Parsing stops at the first token shorter than two characters or not starting with '-'.
		if( optind >= argc || argv[optind].length()<2  || argv[optind].charAt(MINUS_POSITION) != '-' )
			return -1;

		//* We are looking for one of valid option characters
		char option = argv[optind].charAt(OPTION_POSITION);
		if(isValidOption(option) == false) {
			// optind is advanced before throwing, so the caller can carry on past an illegal
			// option.
			optind ++;
			throw new GetOptException("Illegal Option -- " + option);
		}
		if(isOptionArgAllowedByOption(option)) {
			if(argv[optind].length()!=2) {
				/* Given that an argument to the option is in the same token */
				optarg = argv[optind].substring(AFTER_OPTION_POSITION);
				optind ++;
			} else {
				/* expect that argument to option is in the next token other than the case where it is last option */
				if( optind + 1 >= argc ) {
					optind ++;
					if(isOptionArgMandatoryByOption(option)) {
						throw new GetOptException("Option requires an argument:" + option);
					}
				} else {  /* we are checking whether the token is actually another option */
					// The next token is the argument unless it looks like a valid option. With
					// "abc;d:ef", "-d -a" throws, "-c -a" leaves c without an argument, and "-d
					// -x" takes "-x" as d's argument.
					if(argv[optind + 1].charAt(MINUS_POSITION) == '-' && isValidOption(argv[optind + 1].charAt(OPTION_POSITION))) {
						optind ++;
						if(isOptionArgMandatoryByOption(option)) {
							throw new GetOptException("Option -- " + option + " requires an argument");
						}
					} else {
						optarg = argv[++optind];
						optind ++;
					}
				}
			}
		} else {

			/* Guarantees that we wont be checking for option argument */
			if(argv[optind].length()!=2) {
				throw new GetOptException("Option -- " + option + " does not take an argument");
			} else {
				optind ++;
			}

		}

		return option;
	}

	/**
	 * @returns A string indicating the argument to the option
	 */
	public String getOptionArg() { return optarg; }

	/**
	 * An option is valid if it appears in the option string and is not ':'.
	 */
	private boolean isValidOption(char yourOption) {
		if( yourOption == ':' ||  optionString.indexOf( yourOption )  == -1 )
			return false;
		return true;
	}

	/**
	 * An option requires an argument if it is followed by ':' in the option string.
	 */
	private boolean isOptionArgMandatoryByOption(char yourOption) {
		char inputOption = yourOption;
		if(isValidOption(yourOption) == false || (optionString.length() <= optionString.indexOf(yourOption) + 1) || optionString.charAt(optionString.indexOf(yourOption)+1) != ':')
			return false;
		return true;
	}

	/**
	 * Returns the index of the next argument to be processed.
	 */
	public int getNextOptionIndex() {
		return optind;
	}

	/**
	 * True when ':' (mandatory) or ';' (optional) follows the letter. In "abc;d:ef", c has an
	 * optional argument and d a mandatory one.
	 */
	private boolean isOptionArgAllowedByOption(char yourOption) {
		char inputOption = yourOption;
		if(isValidOption(yourOption) && (optionString.length() > optionString.indexOf(yourOption) + 1) && (optionString.charAt(optionString.indexOf(yourOption)+1) == ':' || optionString.charAt(optionString.indexOf(yourOption)+1) == ';'))
			return true;
		return false;
	}

	/**
	 * Demonstration driver that prints each option with its argument and the next index.
	 */
	public static void main(String a[]) {
		GetOpt g = new GetOpt(a,"abc;d:ef");
		try {
			int x;
			while((x = g.getNextOption())!=-1) {
				switch(x) {
					case 'a':
					case 'b':
					case 'c':
					case 'd':
					case 'e':
					case 'f':
							System.out.println((char)x +" happened with optarg:"+g.getOptionArg()+":"+g.getNextOptionIndex());
							break;
					default:
							System.out.println("How did this happen");
				}
			}
		}catch(Exception e) {
			System.out.println("optind:" + g.getNextOptionIndex());
			e.printStackTrace();
		}
	}

	/** Returns the source code revision id. */
	public String getClassVersion() { return sccs_id; }
}

package burrows.apps.rootchecker.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import burrows.apps.lib.utilities.BALogUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Static class containing various methods that
 * are used throughout the app including checking for
 * busybox or superuser (version information)
 */
public final class DefaultUtilities {
	public static final int BUFFER = 4096;
	
	// Strings checking for a version of BUSYBOX
	private static final String[] CHECK_BUSYBOX = new String[] { "sh", "-c", "busybox" };
	// String checking for a version of SU
	private static final String[] CHECK_SU = new String[] { "su", "-v" };
	
	/**
	 * Private constructor to enforce a static class for the utilities 
	 */
	private DefaultUtilities() { }
	
	/**
	 * Method to see which of the given paths exist on the system
	 * @param paths array of string paths to search
	 * @return string with the existing paths separated by new lines,
	 * 		or null if none were found
	 */
	public static String findFilePaths(String[] paths) {
		// This stays null rather than "" when nothing exists, so callers must check for null.
		String result = null;
		
		// Searches for each path and adds a valid path if it is found
		for (String entry: paths) {
			File file = new File(entry);
			
			// Makes sure that the file exists on the system
			if(file.exists()) {		
				// Creates a new line to print out the next path
				if(result==null) {
					result = entry;
				} else {
					// Paths keep the order of the input array, one per line.
					result = result + "\n" + entry;
				}		
			}
		}
		
		return result;
	}
	
	/**
	 * String containing the version of BusyBox
	 * @return - String of BusyBox version
	 */
    public static String getBusyBoxVersion() {
    	String[] versions = null;
    	String version = null;
    	
    	try {
    		// Runs the command to check for BUSYBOX
    		version = runCommand(CHECK_BUSYBOX).replace("BusyBox", "").trim();
    		
    		if(version!=null) {
    			if(version.length()!=0) {
    				// Splits the output on any whitespace
    				versions = version.split("\\s+");
    			}
    		}
    		
		} catch(IOException e) {
    		BALogUtilities.log(e);
		} catch(InterruptedException i) {
			BALogUtilities.log(i);
		} catch(Exception e) {
			BALogUtilities.log(e);
		}
    	
		// Checks for the version of BUSYBOX and returns that information
    	if((versions == null) || (versions.length == 0)) {
    		return "BUSYBOX (N/A)";
    	} else {
    		// Only the first whitespace-separated token is kept, so "BusyBox v1.20.2 (date)" gives
    		// "BUSYBOX (v1.20.2)".
    		return "BUSYBOX (" + versions[0].trim() + ")";
    	}
    }
    
    /**
     * String with the environment paths set up on the current build of the phone.
     * Cleans up the information so it can be easier for the user to read.
     * @return - String of environment paths
     */
    public static String getENV() throws NullPointerException {
    	String envString;
    	
		try {
			// Gets the environment paths of the user's phone
			envString = System.getenv("PATH");
			
			// Options to clean up the string and make it more readable for the user
			envString = envString.replace(":", "");
			// Every "in" gains a slash and newline, so "/system/bin" becomes "/system/bin/" on its
			// own line; any "in" inside a directory name is also split.
			envString = envString.replace("in", "in" + "/\n");
			envString = envString.trim();
		} catch(NullPointerException e) {
			throw e;
		}
		
		return envString;
    }
    
    /**
     * Returns a string listing the source directory of each installed
     * package with one of the given names, one per line
     * @param packages - Array of strings as packages to search
     * @return - String representing a list of locations of installed packages, or null if none were found
     */
    public static String getPackageSourceDir(Context context, String[] packages) {
    	// Remains null when no package is found; packages that are not installed are logged and
    	// skipped.
    	String result = null;
    	
    	// Searches for each package and adds a valid directory path if said package exists
    	// and stores that into a new string
    	for (String entry: packages) {
    		String info = null;
    		
			try {
				info = context.getPackageManager().getPackageInfo(entry, 0).applicationInfo.sourceDir;
			} catch (PackageManager.NameNotFoundException e) {
				BALogUtilities.log(e);
			} catch (Exception e) {
				BALogUtilities.log(e);
			}
                              	
        	// Creates a new line to print out the next package
        	if(info!=null) {
        		if(result==null) {
        			result = info.trim();
        		} else {
        			result = result + "\n" + info.trim();
        		}
        	}
    	}
    	
		return result;
    }
    
    /**
     * String containing the version of SuperUser
     * @return - String of SuperUser version
     */
    public static String getSuperUserVersion(Context context, String[] packages) {
    	String version = null;
    	
    	version = checkVersion(context, packages);
    	
	    // Checks for the version of SUPERUSER and returns that information
    	if((version == null) || (version.length() == 0)) {
    		return "SUPERUSER (N/A)";
    	} else {
    		// Several installed packages show as a comma list, such as "SUPERUSER (v3.1,1.0)".
    		return "SUPERUSER (v" + version.trim() + ")";
    	}
    }
    
    /**
     * String containing the version of SU
     *
     * @return String of SU version
     */
    public static String getSUVersion() {
    	String[] versions = null;
    	String version = null;
    	
    	try {
    		// Runs the command to check for SU
    		version = runCommand(CHECK_SU);
    		
    		if(version!=null) {
    			if(version.length()!=0) {
    				// Splits the output on any whitespace
    				versions = version.split("\\s+");
    			}
    		}
    		
		} catch(IOException e) {
    		BALogUtilities.log(e);
		} catch(InterruptedException i) {
			BALogUtilities.log(i);
		} catch(Exception e) {
			BALogUtilities.log(e);
		}
    	
		// Checks for the version of SU and returns that information
    	if((versions == null) || (versions.length == 0)) {
    		return "SU (N/A)";
    	} else {
    		// Only the first token is used, so an output line with extra fields after the version
    		// is cut to the version alone.
    		return "SU (v" + versions[0].trim() + ")";
    	}
    }
    
    /**
     * This method runs a command and returns its standard output
     * @param command - Array of strings containing commands for processing
     * @return - Data from after the command has processed
     * @throws IOException - Exception of IOException
     * @throws InterruptedException - Process exception
     */
	public static String runCommand(String[] command) throws IOException, InterruptedException {
		StringBuffer output = new StringBuffer();
		char[] buffer = new char[BUFFER];
		
		// Creates a new instance of the Runtime process exec
		Process process = Runtime.getRuntime().exec(command);
		InputStreamReader streamReader = new InputStreamReader(process.getInputStream(), Charset.defaultCharset());
		BufferedReader reader = new BufferedReader(streamReader);
		
		// Goes through the loop and appends the information into the string while looping
		int bytes_read;
		// The loop stops only when read returns -1 at end of stream; a read with a non-empty
		// buffer never returns 0.
		while((bytes_read = reader.read(buffer)) > 0) {
			output.append(buffer, 0, bytes_read);
		}
    	
		// Closes the Input Stream and the Buffered Reader
		reader.close();
		streamReader.close();
    	
		// Waits for the process to finish and the destroys it
		process.waitFor();
		process.destroy();
    	
		// Trimming here means callers see "" rather than whitespace when the command prints
		// nothing.
		return output.toString().trim();
	}  
    
    /**
     * This method helps get the version name
     * @param packages - Array of strings as packages to search
     * @return - Comma-separated version names of the installed packages, or null if none were found
     */
    private static String checkVersion(Context context, String[] packages) {
    	String result = null;
    	
    	// Searches for each package and adds its
    	// version name if said package exists and 
    	// stores that into a new string
    	for (String entry: packages) {
    		String version = null;
    		
			try {
				PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(entry, 0);
				version = pkgInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				BALogUtilities.log(e);
			} catch (Exception e) {
				BALogUtilities.log(e);
			}
                              	
        	// Separates the next version with a comma
        	if(version!=null) {
        		if(result==null) {
        			result = version.trim();
        		} else {
        			// Versions keep the order of the package array; a package with a null
        			// versionName is skipped.
        			result = result + "," + version.trim();
        		}
        	}
    	}
    	
		return result;
    }
}

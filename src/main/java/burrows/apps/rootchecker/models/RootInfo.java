package burrows.apps.rootchecker.models;

/**
 * Class containing the information of the superuser (su)
 * or system-wide root access
 *
 */
public class RootInfo {
	/**
	 * All three fields start null until set; getters return exactly what the setters stored.
	 */
	private String mName;
	private String mInfo;
	private String mVersion;
	
	/**
	 * Returns the root information
	 * @return - Root info
	 */
	public String getRootInfo() {
		return mInfo;
	}
	
	/**
	 * Returns the root name
	 * @return - Root name
	 */
	public String getRootName() {
		return mName;
	}
	
	/**
	 * Returns the version name
	 * @return - Version name
	 */
	public String getVersionName() {
		return mVersion;
	}
	
	/**
	 * Sets the root information
	 * @param info Root Info
	 */
	public void setRootInfo(String info) {
		mInfo = info;
	}
	
	/**
	 * Sets the root name
	 * @param name Root Name
	 */
	public void setRootName(String name) {
		mName = name;
	}
	
	/**
	 * Sets the version name
	 * @param version Version Name
	 */
	public void setVersion(String version) {
		// This setter is named setVersion, but the value it stores is read back through
		// getVersionName.
		mVersion = version;
	}
}

package burrows.apps.rootchecker.models;

/**
 * Class containing the information of the build
 */
public class BuildInfo {
	/**
	 * Both fields start out null until their setters run; the getters return them unchanged.
	 */
	private String mName;
	private String mInfo;
	
	/**
	 * Returns the build information
	 * @return - Build info
	 */
	public String getBuildInfo() {
		return mInfo;
	}
	
	/**
	 * Returns the build name
	 * @return - Build name
	 */
	public String getBuildName() {
		return mName;
	}
	
	/**
	 * Sets the build information
	 * @param info Build Info
	 */
	public void setBuildInfo(String info) {
		mInfo = info;
	}
	
	/**
	 * Sets the build name
	 * @param name Build Name
	 */
	public void setBuildName(String name) {
		mName = name;
	}
}

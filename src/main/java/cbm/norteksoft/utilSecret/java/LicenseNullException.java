/*
 * Checked exception for License.xml being missing, unparsable or lacking elements.
 */
package cbm.norteksoft.utilSecret.java;

public class LicenseNullException extends Exception {
	private static final long serialVersionUID = 1L;
	public LicenseNullException(){
		super("License文件不存在！");
	}
}

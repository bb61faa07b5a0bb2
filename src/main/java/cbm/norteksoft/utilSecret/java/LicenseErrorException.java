/*
 * Checked exception for License.xml failing decryption, digest or signature checks.
 */
package cbm.norteksoft.utilSecret.java;

public class LicenseErrorException extends Exception {
	private static final long serialVersionUID = 1L;
	public LicenseErrorException(){
		super("License文件被篡改！");
	}
}

/*
 * Checked exception raised when the bundled license descriptor fails validation.
 */
package cbm.norteksoft.utilSecret.java;

public class LicenseConfigErrorException extends Exception {
	private static final long serialVersionUID = 1L;
	public LicenseConfigErrorException(){
		super("License配置文件被篡改！");
	}
}

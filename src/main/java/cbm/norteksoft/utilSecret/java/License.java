/*
 * Checks a license before handing out its settings. getLicense first validates a descriptor XML
 * bundled inside the running jar, then the License.xml under Utils.getLicensePath(), and only then
 * reads that file's config items into a map. The License.xml check decrypts the licenceid bytes
 * with an embedded public key and compares the result to a digest rebuilt from the item values,
 * then verifies a signature over the same bytes. Each step parses License.xml again from disk, and
 * failures surface as the license exceptions.
 */
package cbm.norteksoft.utilSecret.java;

import cbm.norteksoft.utilSecret.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class License {
	/** 不解析任何外部实体 */
	private static final EntityResolver NO_EXTERNAL_ENTITIES = (publicId, systemId) -> new InputSource(new StringReader(""));

	/** 获得每个项的键值  */
	public static Map getLicense() throws LicenseConfigNullException, LicenseConfigErrorException, LicenseNullException, LicenseErrorException{
		//判断License配置文件的合法性
		validateLicenseConfig();
		//判断License文件的合法性
		validateLicense();
		//读取License配置文件
		return readStringXmlOut();
	}
	/** 判断License配置文件的合法性 */
	private static void validateLicenseConfig() throws LicenseConfigNullException, LicenseConfigErrorException {
		String compay_name="";//公司名
		String public_key="";//公钥
		SAXReader saxReader = new SAXReader();
		saxReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		try {
			//获取当前jar项目路径
			String currentJarPath = URLDecoder.decode(License.class.getProtectionDomain().getCodeSource()
					.getLocation().getFile(), "UTF-8");
			// The location is percent-decoded first so that paths containing spaces open. If the
			// class is not loaded from a jar, this throws IOException, which is only printed; both
			// values stay empty and the checks below then throw LicenseConfigErrorException.
			JarFile currentJar = new JarFile(currentJarPath);
			//jar里的路径
			JarEntry dbEntry = currentJar.getJarEntry("cbm/norteksoft/utilSecret/resources/LicenseConfig.xml");
			//加载文件到内存
			InputStream in = currentJar.getInputStream(dbEntry);
			//调用读取文件的方法
			Document document = saxReader.read(in);
			Element rootElt = document.getRootElement(); // 获取根节点
			Element describe = rootElt.element("describe");
			Element publickey = rootElt.element("public");
			// A missing describe, public or key element yields null, and the NullPointerException
			// on the next dereference becomes LicenseConfigErrorException.
			Element key = publickey.element("key");
			compay_name = describe.getText();
			public_key = key.getText();
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			throw new LicenseConfigErrorException();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		//配置文件公钥被篡改
		if(!"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfxO0WiaK1G87LHu5uw72rur88x3yBF+fiG9d9\nGBbTAx5EdydDL6TMKvDWQCHDubluMsD3vViVO5StIpckty4c1HTWXwshdk+EM9452nrCZEx4ZBpV\nG23XLCcjMm7c2+vVSZX1LHmjsABFrS03o73sXsgfcrvBAGtEusS+I0I1awIDAQAB".equals(public_key))
			throw new LicenseConfigErrorException();
		//配置文件公司名被篡改
		if(!"Example Corp".equals(compay_name))
			throw new LicenseConfigErrorException();
	}

	/** 判断License文件的合法性 */
	private static void validateLicense() throws LicenseNullException, LicenseErrorException {
		//获取项目License.xml文件路径
	   String path = Utils.getLicensePath();
	   File LicenseXml = new File(path+File.separator+"License.xml");
	   SAXReader saxReader = new SAXReader();
	   saxReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
	   try {
		   Document document = saxReader.read(LicenseXml);
		   Element rootElt = document.getRootElement(); // 获取根节点
		   //解析签名按 A 分割，还原签字的字节数据
		   String id = rootElt.element("licenceid").attributeValue("value");
		   // licenceid stores bytes as signed decimals joined by "A", e.g. "12A-5A127" gives {12,
		   // -5, 127}. A part outside -128..127 throws NumberFormatException, which the final
		   // catch turns into LicenseErrorException.
		   String[] ids = id.split("A");
		   byte []date = new byte[ids.length];
		   for(int i =0 ;i<ids.length ;i++){
			   date[i] = Byte.parseByte(ids[i].toString());
		   }
		   // The decrypted text must equal the digest spliceString rebuilds from the current item
		   // values, so editing any value breaks the match.
		   byte [] decodedData = Utils.decryptByPublicKey(date, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfxO0WiaK1G87LHu5uw72rur88x3yBF+fiG9d9\nGBbTAx5EdydDL6TMKvDWQCHDubluMsD3vViVO5StIpckty4c1HTWXwshdk+EM9452nrCZEx4ZBpV\nG23XLCcjMm7c2+vVSZX1LHmjsABFrS03o73sXsgfcrvBAGtEusS+I0I1awIDAQAB");
		   //获取配置文件的被加密信息
		   String sha1 = new String(decodedData);
		   //获取现在配置文件信息再次加密
		   String fileSha1 = spliceString();
		   //判断解析的和拼接的加密字符串是否一致
		   if(!sha1.equals(fileSha1)){//内容已被篡改
			   throw new LicenseErrorException();
		   }

		   //校验License文件的签字和配置文件是否一致
		   String config = rootElt.element("config").attributeValue("sign");
		   // The same bytes are checked as a signature against config's sign attribute, with each
		   // space replaced by a newline first.
		   boolean status = Utils.verify(date, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfxO0WiaK1G87LHu5uw72rur88x3yBF+fiG9d9\nGBbTAx5EdydDL6TMKvDWQCHDubluMsD3vViVO5StIpckty4c1HTWXwshdk+EM9452nrCZEx4ZBpV\nG23XLCcjMm7c2+vVSZX1LHmjsABFrS03o73sXsgfcrvBAGtEusS+I0I1awIDAQAB", config.replace(" ", "\n"));
		   if(status==false){//签字不一致
			   throw new LicenseErrorException();
		   }


	   } catch (DocumentException e) {
		   throw new LicenseNullException();
	   } catch (NullPointerException e) {
		   throw new LicenseNullException();
	   } catch (Exception e) {
		   throw new LicenseErrorException();
	   }
	}

	/** 拼接字符串 */
	private static String spliceString() throws LicenseNullException {
		StringBuilder sb = new StringBuilder();
		//获取项目License.xml文件路径
		String path = Utils.getLicensePath();
		//解析Xml
		File LicenseXml = new File(path+File.separator+"License.xml");
		SAXReader saxReader = new SAXReader();
		saxReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		//开始读取
		try {
			Document document = saxReader.read(LicenseXml);
			Element rootElt = document.getRootElement(); // 获取根节点
			//获取根节点中的子节点"config"
			Element config = rootElt.element("config");
			// Values are appended in document order with no separator, so reordering items changes
			// the digest. An item without a value attribute contributes "null".
			Iterator iterss = config.elementIterator("item");
			// 遍历第二层节点
			while (iterss.hasNext()) {
				Element recordEless = (Element) iterss.next();
				//拼接字符串
				sb.append(recordEless.attributeValue("value"));
			}

		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			throw new LicenseNullException();
		}
		return Utils.Encrypt(sb.toString());
	}

	/**
	 * Maps each item's name to its value. A later duplicate name overwrites the earlier one, and a
	 * parse failure returns an empty map.
	 */
	private static Map readStringXmlOut() {
		Map map = new HashMap();
		//获取项目License.xml文件路径
		String path = Utils.getLicensePath();
		File LicenseXml = new File(path+File.separator+"License.xml");
		// 创建SAXReader对象
		SAXReader saxReader = new SAXReader();
		saxReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		try {
			// 通过read方法读取一个文件 转换成Document对象
			Document document = saxReader.read(LicenseXml);
			Element rootElt = document.getRootElement(); // 获取根节点
			//获取根节点中的子节点"config"
			Element config = rootElt.element("config");
			Iterator iterss = config.elementIterator("item");
			// 遍历第二层节点
			while (iterss.hasNext()) {
				Element recordEless = (Element) iterss.next();
				//添加每项属性和值到map
				map.put(recordEless.attributeValue("name").toString(),recordEless.attributeValue("value").toString());
			}
			return map;
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return map;
	}
}

/*
 * Reads a license key file from the JBoss server home's version directory, caches its trimmed text
 * in a static map, and derives from it which device types are enabled and how many nodes are
 * allowed. When no license can be read, getDeviceType gives 2,3,4 and getNode gives BASE_NODE. A
 * license failing its CRC16 or checksum test gives an empty type list but still BASE_NODE nodes.
 * Callers share the eager instance from getInstance.
 */
package tw.com.altabex.server.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.jboss.system.server.ServerConfigLocator;

import tw.com.altabex.framework.util.DesEncrypter;
import tw.com.altabex.server.service.util.Property;

public class LicenseUtil {

    private int BASE_NODE = 20;
    /**
     * Static cache keyed by "license". It holds the trimmed license text, or an empty string once
     * a read has failed.
     */
    static HashMap hashMap = new HashMap();
    static LicenseUtil licenseUtil = new LicenseUtil();
    public String getDeviceType(){

        StringBuffer deviceType = new StringBuffer();
        String license = getLicense();


        if (!"".equals(license) && license!=null) {

            SecretKey deskey = new SecretKeySpec(DesEncrypter.iv, "DES");
            new DesEncrypter(deskey);

            boolean isSNCrc16OK = DesEncrypter.isSNCrc16OK(license);
            boolean isSNCheckSumOK = DesEncrypter.isSNCheckSumOK(license);

            if (isSNCrc16OK && isSNCheckSumOK) {
                int[] devTyp = DesEncrypter.getDeviceTypeBySN(license);
                int count = 0;

                // Types 2, 3 and 4 are always listed; others only when licensed
                for( int i = 0 ; i < devTyp.length ; i++ ){
                    // Indexes are zero-based but printed one-based. For example, devTyp
                    // {1,0,0,0,1} gives 1,2,3,4,5, while {0,0,0,0,0} gives 2,3,4.
                    if( devTyp[i] == 1 ||i == 1 ||i == 2 ||i == 3 ){
                        if( count > 0 ){
                            deviceType.append(",");
                        }
                        deviceType.append(i+1);
                        count++;
                    }
                }

            }

            // If either check fails, nothing was appended and the result is an empty string, not
            // the defaults below.
            return  deviceType.toString();

        }else{
            deviceType.append("2,3,4");
            return  deviceType.toString();
        }

    }
    public static LicenseUtil getInstance(){
        return licenseUtil;
    }

    private String getLicense(){
        String homeURL = ServerConfigLocator.locate().getHomeDir().getPath();
        String vesionURL = new StringBuffer().append(homeURL).append(Property.getFileSeparator()).append("version").toString();
        String licenseURL = new StringBuffer().append(vesionURL).append(Property.getFileSeparator()).append("license.key").toString();
        // Only null or the text null triggers a read, so a cached empty string from an earlier
        // failure stops further attempts.
        String license = (String) hashMap.get("license");
        
        if( license == null || "null".equals(license)){                
            File file = new File(licenseURL);
            FileInputStream fileInputSteam = null;
            try {
                fileInputSteam = new FileInputStream(file);
                int len;

                while (((len = fileInputSteam.available()) > 0)) {
                    byte[] bytes = new byte[len];
                    int result = fileInputSteam.read(bytes);

                    if (result == -1) {
                        break;
                    }

                    license = new String(bytes).trim();
                    hashMap.put("license", license);
                }
            } catch (Exception e) {
                // Any failure, such as a missing file, caches an empty string. The local license
                // keeps any text already read and becomes empty below if still null.
                hashMap.put("license", "");
            } finally {
                try {
                    fileInputSteam.close();
                } catch (Exception ioex) {}
            }
        }
         license = license==null? "":license;
        return license;
    }
    public int getNode(){
        int node = BASE_NODE;

        String license = getLicense();


        if (!"".equals(license) && license!=null) {

            SecretKey deskey = new SecretKeySpec(DesEncrypter.iv, "DES");
            new DesEncrypter(deskey);

            boolean isSNCrc16OK = DesEncrypter.isSNCrc16OK(license);
            boolean isSNCheckSumOK = DesEncrypter.isSNCheckSumOK(license);

            if (isSNCrc16OK && isSNCheckSumOK) {

                // The node limit is never below BASE_NODE: a licensed 10 gives 20, and a licensed
                // 50 gives 50.
                node = DesEncrypter.getMaxNodeBySN(license) < BASE_NODE ? BASE_NODE: DesEncrypter.getMaxNodeBySN(license);

            }


            return  node;

        }else{
            return  node;
        }


    }
}

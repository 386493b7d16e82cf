// Stand-in for org.opennms.core.utils.Base64 (OpenNMS core utilities): Base64 encoding, on
// java.util.Base64. Only the member the project calls.
package org.opennms.core.utils;

public class Base64 {
    public static byte[] encodeBase64(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}

/*
 * Turns one SNMP variable binding into strings: the dotted OID, the MIB symbol name, the instance
 * index after the symbol's OID, the raw content and a display value. setVarBindInfo, called by the
 * constructor, sets every field. It looks the OID up in the shared MibFactory, picks the content
 * format by the value's SNMP type, and asks MibFactory to turn that content into a display value
 * using the symbol. TrapInfoImpl relies on the content being the plain number for TimeTicks and
 * the OID text for object IDs.
 */
package tw.com.altabex.server.service.trap;

import net.percederberg.mibble.MibValueSymbol;

import org.opennms.core.utils.Base64;
import org.opennms.protocols.snmp.SnmpCounter32;
import org.opennms.protocols.snmp.SnmpCounter64;
import org.opennms.protocols.snmp.SnmpGauge32;
import org.opennms.protocols.snmp.SnmpIPAddress;
import org.opennms.protocols.snmp.SnmpInt32;
import org.opennms.protocols.snmp.SnmpNull;
import org.opennms.protocols.snmp.SnmpObjectId;
import org.opennms.protocols.snmp.SnmpOctetString;
import org.opennms.protocols.snmp.SnmpOpaque;
import org.opennms.protocols.snmp.SnmpSyntax;
import org.opennms.protocols.snmp.SnmpTimeTicks;

import tw.com.altabex.framework.ems.alarm.VarBindInfo;
import tw.com.altabex.framework.net.snmp.MibFactory;

public class VarBindInfoImpl implements VarBindInfo {
    private static MibFactory mibFactory = MibFactory.getInstance();

    private String oid;

    /**
     * Raw value as text: decimal for numeric types, Base64 for Opaque, and the library's toString
     * for the rest.
     */
    private String oidContent;

    private String oidIndex;

    private String oidName;

    /**
     * Display form from MibFactory for every type except TimeTicks.
     */
    private String oidValue;
    
    public VarBindInfoImpl(SnmpObjectId snmpObjectId, SnmpSyntax snmpSyntax) {
        this.setVarBindInfo(snmpObjectId, snmpSyntax);
    }

    /**
     * get oid
     * @return
     */
    public String getOid() {
        return oid;
    }

    /**
     * get oid content
     * @return
     */
    public String getOidContent() {
        return oidContent;
    }

    /**
     * get oid index
     * @return
     */
    public String getOidIndex() {
        return oidIndex;
    }

    /**
     * get oid name
     * @return
     */
    public String getOidName() {
        return oidName;
    }

    /**
     * get the oid value
     * @return
     */
    public String getOidValue() {
        return oidValue;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setOidContent(String oidContent) {
        this.oidContent = oidContent;
    }

    public void setOidIndex(String oidIndex) {
        this.oidIndex = oidIndex;
    }

    public void setOidName(String oidName) {
        this.oidName = oidName;
    }

    public void setOidValue(String oidValue) {
        this.oidValue = oidValue;
    }
    
    /**
     * initial the var bind information 
     * @param snmpObjectId
     * @param snmpSyntax
     */
    public void setVarBindInfo(SnmpObjectId snmpObjectId, SnmpSyntax snmpSyntax) {
        MibValueSymbol symbol;
        
        // TrapInfoImpl compares this text directly with its dotted OID constants.
        this.oid = snmpObjectId.toString();
        symbol = mibFactory.getMibSymbolByOid(this.oid);

        if (symbol != null) {
            this.oidName = symbol.getName();
            // The +2 skips the dot that starts this.oid and the one after the symbol's OID. For
            // example, symbol value "1.3.6.1.2.1.1.3" with oid ".1.3.6.1.2.1.1.3.0" gives start 17
            // and index "0". An OID equal to the symbol's own gives a start past its end, hence
            // "0".
            int indexStart = symbol.getValue().toString().length() + 2;
            this.oidIndex = indexStart <= this.oid.length()
                    ? this.oid.substring(indexStart) : "0";
        }
        else {
        	// Unknown OIDs get an empty name and index "0"; the null symbol is still passed to
        	// MibFactory below.
        	this.oidName = "";
            this.oidIndex = "0";
        }

        // Integer
        if (snmpSyntax instanceof SnmpInt32) {
            // Content is the decimal value, which MibFactory turns into oidValue using the symbol.
            this.oidContent = "" + ((SnmpInt32) snmpSyntax).getValue();
            this.oidValue = mibFactory.getValueByMibFromContent(symbol,
                    this.oidContent);

        }
        else if (snmpSyntax instanceof SnmpNull) {
            // Null
            this.oidContent = snmpSyntax.toString();
            this.oidValue = mibFactory.getValueByMibFromContent(symbol,
                    this.oidContent);

        }
        else if (snmpSyntax instanceof SnmpObjectId) {
            // ObjectId
            this.oidContent = snmpSyntax.toString();
            this.oidValue = mibFactory.getValueByMibFromContent(symbol,
                    this.oidContent);

        }
        else if (snmpSyntax instanceof SnmpIPAddress) {
            // IPAddress
            this.oidContent = snmpSyntax.toString();
            this.oidValue = mibFactory.getValueByMibFromContent(symbol,
                    this.oidContent);

        }
        else if (snmpSyntax instanceof SnmpTimeTicks) {
            // Timeticks
            this.oidContent = "" + ((SnmpTimeTicks) snmpSyntax).getValue();
            // TimeTicks alone bypasses MibFactory. The value is the library's own text, and the
            // content keeps the bare count that TrapInfoImpl parses as a long.
            this.oidValue = snmpSyntax.toString();

        }
        else if (snmpSyntax instanceof SnmpCounter32) {
            // Counter32
            this.oidContent = "" + ((SnmpCounter32) snmpSyntax).getValue();
            this.oidValue = mibFactory.getValueByMibFromContent(symbol,
                    this.oidContent);

        }
        else if (snmpSyntax instanceof SnmpGauge32) {
            // Gauge32
            this.oidContent = "" + ((SnmpGauge32) snmpSyntax).getValue();
            this.oidValue = mibFactory.getValueByMibFromContent(symbol,
                    this.oidContent);

        }
        else if (snmpSyntax instanceof SnmpOpaque) {
            // Opaque
            this.oidContent = new String(Base64
                    .encodeBase64(((SnmpOpaque) snmpSyntax).getString()));
            // Opaque bytes are Base64-encoded so the content is printable text.
            this.oidValue = mibFactory.getValueByMibFromContent(symbol,
                    this.oidContent);

        }
        else if (snmpSyntax instanceof SnmpOctetString) {
            // OctetString
            this.oidContent = snmpSyntax.toString();
            this.oidValue = mibFactory.getValueByMibFromContent(symbol,
                    this.oidContent);

        }
        else if (snmpSyntax instanceof SnmpCounter64) {
            // Counter64
            this.oidContent = "" + ((SnmpCounter64) snmpSyntax).getValue();
            this.oidValue = mibFactory.getValueByMibFromContent(symbol,
                    this.oidContent);

        }
        else {
            // Unknown class
            this.oidContent = snmpSyntax.toString();
            // Any other syntax falls back to its toString as content.
            this.oidValue = mibFactory.getValueByMibFromContent(symbol,
                    this.oidContent);
        }
        
    }
}
